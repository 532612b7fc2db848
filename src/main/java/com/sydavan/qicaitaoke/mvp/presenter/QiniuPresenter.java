/*
 * Presenter for an upload screen that talks to one lazily created QiniuModel and reports to a
 * single UploadContract.View. getQiniuToken and getBindStage use Rx, running their requests on an
 * IO thread and observing on the main thread. modifyHeadImg uses an OkHttp Callback and relays
 * each outcome through a main-looper Handler. Every success goes to updateUI, whatever its bean
 * type, and every failure goes to loadFail with a string. start() must come before getQiniuToken
 * and modifyHeadImg, since they use qiniuModel without creating it; getBindStage calls initModel
 * itself.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydavan.qicaitaoke.mvp.contract.UploadContract;
import com.sydavan.qicaitaoke.mvp.model.QiniuModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import core.app.crash.log.AKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QiniuPresenter implements UploadContract.Presenter {
    private QiniuModel qiniuModel;
    private UploadContract.View mView;
    private Context context;
    /**
     * Handler bound to the main looper; posting to it is how the OkHttp callbacks below reach the
     * view on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public QiniuPresenter(Context context, UploadContract.View view) {
        mView = view;
        this.context = context;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    @Override
    public void getQiniuToken() {
        qiniuModel.getQiniuToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<QiniuBean>(context) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                // Any code outside these five cases leaves msg empty.
                switch (ex.code) {
                    case ExceptionHandle.ERROR.UNKNOWN:
                        msg = "未知错误";
                        break;
                    case ExceptionHandle.ERROR.PARSE_ERROR:
                        msg = "解析错误";
                        break;
                    case ExceptionHandle.ERROR.NETWORK_ERROR:
                        msg = "网络错误";
                        break;
                    case ExceptionHandle.ERROR.SSL_ERROR:
                        msg = "证书出错";
                        break;
                    case ExceptionHandle.ERROR.HTTP_ERROR:
                        msg = "协议出错";
                        break;

                }
                mView.loadFail(msg);
            }


            @Override
            public void onNext(QiniuBean bean) {
                mView.updateUI(bean);
            }


        });
    }

    @Override
    public void modifyHeadImg(String userid, String token, String imageurl, String goodsurl, String realname) {
        // This uses an OkHttp callback rather than Rx, so onFailure and onResponse run on OkHttp's
        // worker thread; the view is called on the main thread.
        qiniuModel.modifyInfo(userid, token, imageurl, goodsurl, realname).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException's own message is passed through, unlike the fixed text used for
                // the other failures in this method.
                main.post(() -> mView.loadFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the successful branch needs
                    // no separate close call.
                    String json = response.body().string();
                    AKLog.e("json=" + json);
                    LoginBean loginBean;
                    try {
                        // Gson reports malformed JSON with JsonParseException; catching it sends
                        // the same failure text as a non-success status instead of letting the
                        // exception escape the callback.
                        loginBean = new Gson().fromJson(json, LoginBean.class);
                    } catch (JsonParseException e) {
                        main.post(() -> mView.loadFail("修改失败"));
                        return;
                    }
                    main.post(() -> mView.updateUI(loginBean));
                } else {
                    // A non-success response is closed without reading its body, which releases
                    // the connection.
                    response.close();
                    main.post(() -> mView.loadFail("修改失败"));
                }
            }
        });
    }


    public void getBindStage(String username, String pass) {
        // Unlike the other requests, this one creates the model itself, so it works even if
        // start() was never called.
        initModel();
        qiniuModel.getBalanceMoney(username, pass).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<BalanceMoneyBean>(context) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                switch (ex.code) {
                    case ExceptionHandle.ERROR.UNKNOWN:
                        msg = "未知错误";
                        break;
                    case ExceptionHandle.ERROR.PARSE_ERROR:
                        msg = "解析错误";
                        break;
                    case ExceptionHandle.ERROR.NETWORK_ERROR:
                        msg = "网络错误";
                        break;
                    case ExceptionHandle.ERROR.SSL_ERROR:
                        msg = "证书出错";
                        break;
                    case ExceptionHandle.ERROR.HTTP_ERROR:
                        msg = "协议出错";
                        break;

                }
                // Failures of this request and of getQiniuToken reach the same loadFail, with the
                // same messages.
                mView.loadFail(msg);
            }

            @Override
            public void onNext(BalanceMoneyBean bean) {
                // A BalanceMoneyBean goes to the same updateUI as a QiniuBean or LoginBean, so the
                // view receives several bean types through one method.
                mView.updateUI(bean);
            }

        });
    }

    private void initModel() {
        // The null check lets both start() and getBindStage call this method while keeping one
        // model.
        if (qiniuModel == null) {
            qiniuModel = new QiniuModel();
        }
    }
}
