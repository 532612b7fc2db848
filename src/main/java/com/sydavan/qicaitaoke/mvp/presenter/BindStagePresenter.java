/*
 * Binds and reads a user's account details for bindAlipay and getUserAlipay. bindAlipay posts the
 * form with OkHttp enqueue, whose callbacks run off the main thread, so each result is re-posted
 * through runOnUiThread on the context; that context must therefore be a BaseActivity. The reply
 * body is parsed with Gson into a BindStageBean. getUserAlipay instead uses an RxJava observable
 * with io and main-thread schedulers and the usual error-code mapping. start() or getUserAlipay
 * creates the model, and bindAlipay needs start() to have run first.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.BindStageContract;
import com.sydavan.qicaitaoke.mvp.model.BindStageModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BindStageBean;
import com.sydavan.qicaitaoke.mvp.model.bean.UserAlipayBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindStagePresenter implements BindStageContract.Presenter {

    private BindStageContract.View mView;

    private BindStageModel bindStageModel;

    private Context context;

    public BindStagePresenter(Context context, BindStageContract.View view) {
        this.context = context;
        this.mView = view;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);

    }

    @Override
    public void bindAlipay(String userId, String unionId, String aliNumber, String aliTrueName, String idCard, String mobile) {
        // Uses bindStageModel directly, so start() must come before this call.
        bindStageModel.bindAlipayPost(userId, unionId, aliNumber, aliTrueName, idCard, mobile).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) BindStagePresenter.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.loadFail("加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread before switching threads, because string()
                // does blocking I/O and the body can be consumed only once. The value is final so
                // the Runnable can capture it.
                final String json = response.body().string();
                ((BaseActivity) BindStagePresenter.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status passes the HTTP reason phrase from response.message()
                        // to the view. A 2xx body that Gson cannot parse reports a fixed failure
                        // text instead.
                        if (response.isSuccessful()) {
                            BindStageBean bean;
                            try {
                                // Gson signals malformed JSON with JsonSyntaxException, a subclass
                                // of JsonParseException, so the catch below handles it.
                                bean = new Gson().fromJson(json, BindStageBean.class);
                            } catch (JsonParseException e) {
                                mView.loadFail("加载失败");
                                return;
                            }
                            mView.updateUI(bean);
                        } else {
                            mView.loadFail(response.message());
                        }
                    }
                });

            }
        });
    }

    @Override
    public void getUserAlipay(String userId, String unionId) {
        // This check repeats the guard inside initModel. Either way the model exists before use,
        // so this method does not depend on start().
        if (bindStageModel == null) {
            initModel();
        }
        bindStageModel.getUserAlipay(userId, unionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<UserAlipayBean>(context) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable e) {
                // Codes outside the switch leave err as an empty string for loadFail.
                String err = "";
                switch (e.code) {
                    case ExceptionHandle.ERROR.UNKNOWN:
                        err = "未知错误";
                        break;
                    case ExceptionHandle.ERROR.PARSE_ERROR:
                        err = "解析错误";
                        break;
                    case ExceptionHandle.ERROR.NETWORK_ERROR:
                        err = "网络错误";
                        break;
                    case ExceptionHandle.ERROR.HTTP_ERROR:
                        err = "协议出错";
                        break;
                    case ExceptionHandle.ERROR.SSL_ERROR:
                        err = "证书出错";
                        break;
                }
                mView.loadFail(err);
            }

            @Override
            public void onNext(UserAlipayBean bean) {
                mView.updateUI(bean);
            }
        });
    }

    /**
     * Creates the model once; repeated calls keep the same instance.
     */
    private void initModel() {
        if (bindStageModel == null) {
            bindStageModel = new BindStageModel();
        }
    }

}
