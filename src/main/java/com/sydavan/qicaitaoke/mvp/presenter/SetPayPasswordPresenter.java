/*
 * Presenter for setting a payment password, backed by one SetPayPasswordModel that start()
 * creates. setPayPassword uses an OkHttp callback, parses a BaseBean with Gson and calls the view
 * from OkHttp's thread. getCode and checkCode use Rx, with the request on an IO thread and
 * delivery on the main thread. Every success, whether a BaseBean, a RegisterCodeBean or a
 * CheckCodeBean, goes to updateUI, and every failure goes to loadFail. None of the three request
 * methods creates the model, so start() must run first.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.SetPayPasswordContract;
import com.sydavan.qicaitaoke.mvp.model.SetPayPasswordModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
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

public class SetPayPasswordPresenter implements SetPayPasswordContract.Presenter {

    private SetPayPasswordContract.View mView;
    private Context context;
    private SetPayPasswordModel setPayPasswordModel;


    public SetPayPasswordPresenter(Context context, SetPayPasswordContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void start() {
        initModel();
        // The model is built before the view receives this presenter, so a request issued from
        // setPresenter finds it ready.
        mView.setPresenter(this);
    }

    @Override
    public void setPayPassword(String uid, String token, String paypassword, String verifypassword, String cellnumber) {
        // uid, token, the password and its repeat, and cellnumber pass to the model unchanged;
        // paypassword is not compared with verifypassword anywhere in this class.
        setPayPasswordModel.setPayPassword(uid, token, paypassword, verifypassword, cellnumber).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure shows the IOException's own message.
                mView.loadFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() consumes and closes the body, so only the error branch below needs
                    // close().
                    String json = response.body().string();
                    AKLog.e("json=" + json);
                    BaseBean baseBean;
                    try {
                        // Malformed JSON reports the fixed failure text and returns, so updateUI
                        // is not reached.
                        baseBean = new Gson().fromJson(json, BaseBean.class);
                    } catch (JsonParseException e) {
                        mView.loadFail("修改失败");
                        return;
                    }
                    mView.updateUI(baseBean);
                } else {
                    // A non-success status is closed unread and reported with the same fixed text
                    // as a parse failure.
                    response.close();

                    mView.loadFail("修改失败");
                }

            }
        });
    }

    /**
     * The argument order here is username before genre, and the model's getCode is called in that
     * same order.
     */
    public void getCode(String cellnumber, int username, int genre) {

        setPayPasswordModel.getCode(cellnumber, username, genre).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<RegisterCodeBean>(context) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                // The five known codes map to fixed messages; any other code leaves msg empty.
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
            public void onNext(RegisterCodeBean bean) {
                // A RegisterCodeBean goes to the same updateUI as the BaseBean and CheckCodeBean
                // results, so the view receives all three types through one method.
                mView.updateUI(bean);
            }
        });
    }

    /**
     * Sends the phone code together with the new password and its repeat; the result is a
     * CheckCodeBean delivered on the main thread.
     */
    public void checkCode(String cellnumber,String code,String password,String verifypassword,String username){
        setPayPasswordModel.checkCode(cellnumber,code,password,verifypassword,username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<CheckCodeBean>(context) {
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
                mView.loadFail(msg);
            }


            @Override
            public void onNext(CheckCodeBean bean) {
                mView.updateUI(bean);
            }
        });
    }

    private void initModel() {
        // The model is created only once; later start() calls reuse it.
        if (setPayPasswordModel == null) {
            setPayPasswordModel = new SetPayPasswordModel();
        }
    }
}
