/*
 * Loads the user's profile at login and reports device details. getUserInfo uses a plain RxJava
 * Observer instead of MySubscriber, so an error reaches the view as updateUI(null) rather than
 * loadFail. saveDevice posts through OkHttp and only logs the response body. Both methods call
 * initModel themselves, so neither depends on start() having run.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.LoginContract;
import com.sydavan.qicaitaoke.mvp.model.LoginModel;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;

import core.app.crash.log.AKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mView;

    private LoginModel loginModel;

    private Context context;

    public LoginPresenter(Context context, LoginContract.View view) {
        this.mView = view;
        this.context = context;
    }

    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);
    }

    public void getUserInfo(String userId, String unionId) {
        initModel();
        // A bare Observer means no ExceptionHandle mapping and no context; any Throwable ends in
        // onError.
        loginModel.getUserInfo(userId, unionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PersonInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No message is passed, so the view has to treat a null bean as the failure case.
                mView.updateUI(null);
            }

            @Override
            public void onNext(PersonInfoBean bean) {
                mView.updateUI(bean);
            }
        });
    }

    public void saveDevice(String userId, String unionId, String deviceId, String mobile, String phoneModel, String osVersion, String appVersion, String channel, String hasDownload, String extra) {
        initModel();
        // enqueue runs the request on OkHttp's thread, and neither callback touches the view.
        loginModel.saveDevice(userId, unionId, deviceId, mobile, phoneModel, osVersion, appVersion, channel, hasDownload, extra).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; the log records the raw server
                // reply.
                AKLog.e("okhttp_savedevice = " + response.body().string());
            }
        });
    }

    /**
     * Lazy creation shared by start(), getUserInfo and saveDevice; the first caller builds the
     * model.
     */
    private void initModel() {
        if (loginModel == null) {
            loginModel = new LoginModel();
        }
    }

    public void getMoney(String userId, String unionId) {
    }
}
