/*
 * Presenter that issues several account requests through one RegisterModel and reports to one
 * RegisterContract.View. start() does nothing here, so each public method creates the model itself
 * on first use. requestData, forgetPassword, checkCode, the three-argument getCode and loginCode
 * use Rx, running on an IO thread and delivering on the main thread. changePassword and the
 * five-argument getCode use OkHttp callbacks, whose methods run on OkHttp's own thread. Depending
 * on the request, results go to updateUI, checkCode or updateCode on the view, and failures go to
 * loadFail.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.RegisterContract;
import com.sydavan.qicaitaoke.mvp.model.RegisterModel;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPresenter implements RegisterContract.Presenter {


    /**
     * The single view that every callback reports to; it is set once in the constructor.
     */
    private RegisterContract.View view;
    private RegisterModel registerModel;
    private Context context;

    public RegisterPresenter(Context context, RegisterContract.View view) {
        this.context = context;
        this.view = view;

    }

    /**
     * Left empty: unlike the other presenters, this one neither creates the model nor calls
     * setPresenter, so each method below does the lazy creation.
     */
    @Override
    public void start() {

    }

    @Override
    public void requestData(String username, String password, String phone, String key, String introduce, String recommenduser, String genre) {
        // Because this lazy creation is repeated in every method, any of them may be called first.
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        // The seven strings are forwarded unchanged, and the reply is parsed as a LoginBean.
        registerModel.loadData(username, password, phone, key, introduce, recommenduser, genre).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<LoginBean>(context) {

            @Override
            public void onError(ExceptionHandle.ResponseThrowable ex) {
                String msg = "";
                // Codes outside the five cases leave msg empty.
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
                view.loadFail(msg);
            }

            @Override
            public void onNext(LoginBean bean) {
                // The parsed LoginBean goes straight to updateUI; no field is inspected here.
                view.updateUI(bean);

            }
        });
    }

    /**
     * Submits a new password along with cellnumber, code, u and type; the reply is parsed by hand
     * with Gson rather than through an Rx pipeline.
     */
    public void changePassword(String cellnumber, String password, String code, String u, String type) {
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        // enqueue runs the request asynchronously, and onFailure and onResponse are invoked on
        // OkHttp's thread rather than the main thread, so the view calls inside them happen there
        // too.
        registerModel.changeMyPassword(cellnumber, password, code, u, type).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports a fixed message and drops the IOException text.
                view.loadFail("修改失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() consumes the body and closes it.
                    String json = response.body().string();
                    LoginBean loginBean;
                    try {
                        // A body that is not valid JSON for LoginBean reports failure and returns
                        // before updateUI.
                        loginBean = new Gson().fromJson(json, LoginBean.class);
                    } catch (JsonParseException e) {
                        view.loadFail("修改失败");
                        return;
                    }
                    view.updateUI(loginBean);
                } else {
                    // A non-success status closes the response without reading it, then calls
                    // updateUI with an empty string rather than loadFail, so the view receives a
                    // String in this case.
                    response.close();

                    view.updateUI("");
                }

            }
        });
    }

    public void forgetPassword(String username, String key, String password) {
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        // This is a plain Observer, not MySubscriber. A reply reaches updateUI, and a failed
        // request reaches loadFail with ExceptionHandle's text.
        registerModel.forgetPassword(username, key, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginBean>() {

            // Nothing is done on completion; all handling is in onNext and onError.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // ExceptionHandle.handleException classifies the Throwable and its message field
                // goes straight to the view, in place of the local switch used by the MySubscriber
                // calls.
                view.loadFail(ExceptionHandle.handleException(e).message);
            }

            @Override
            public void onNext(LoginBean loginBean) {
                view.updateUI(loginBean);
            }
        });
    }

    /**
     * The phone, code, username, email and invitecode strings all pass to the model unchanged.
     */
    public void checkCode(String cellnumber, String code, String username, String email, String invitecode) {
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        // A checked code goes to the view's checkCode; a failed request reaches loadFail with
        // ExceptionHandle's text, so the view can close its dialog.
        registerModel.checkCode(cellnumber, code, username, email, invitecode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CheckCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.loadFail(ExceptionHandle.handleException(e).message);
            }

            @Override
            public void onNext(CheckCodeBean checkCodeBean) {

                view.checkCode(checkCodeBean);

            }
        });
    }


    /**
     * genre and username are ints and go to the model in the same order they arrive.
     */
    public void getCode(String cellnumber, int genre, int username) {
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        AKLog.e("type = " + genre);
        // A failed request reaches loadFail. On success the bean is logged and passed to
        // updateCode, not updateUI.
        registerModel.getCode(cellnumber, genre, username).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RegisterCodeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.loadFail(ExceptionHandle.handleException(e).message);
            }

            @Override
            public void onNext(RegisterCodeBean registerCodeBean) {
                AKLog.e(registerCodeBean.toString());
                view.updateCode(registerCodeBean);
            }
        });
    }

    public void getCode(String cellnumber, String code, String u, int genre, int username) {
        if (registerModel == null) {
            registerModel = new RegisterModel();
        }

        registerModel.getCode(cellnumber, code, u, genre, username).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    AKLog.e("json=" + json);
                    try {
                        RegisterCodeBean registerCodeBean = new Gson().fromJson(json, RegisterCodeBean.class);
                    } catch (JsonParseException e) {
                        // The reply is not used here; a body that does not parse is only logged.
                    }
                } else {
                    // Closing a non-success response releases its connection.
                    response.close();
                }

            }
        });
    }

    /**
     * Sends userid and login_code and reports back through MySubscriber, using the same five-code
     * message mapping as requestData.
     */
    public void loginCode(String userid, String login_code) {

        if (registerModel == null) {
            registerModel = new RegisterModel();
        }
        registerModel.loginCode(userid, login_code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<LoginBean>(context) {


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
                view.loadFail(msg);
            }


            @Override
            public void onNext(LoginBean bean) {
                view.updateUI(bean);
            }


        });
    }


}
