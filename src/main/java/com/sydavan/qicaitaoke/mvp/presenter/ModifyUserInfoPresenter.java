/*
 * Submits profile edits (image, nickName, sex) through ModifyUserInfoModel and reports either the
 * parsed LoginBean or a failure text to the view. The model comes from start(), which must be
 * called before modifyUserInfo. The request is enqueued with OkHttp, and both callbacks call the
 * view directly from within the OkHttp callback.
 */
package com.sydavan.qicaitaoke.mvp.presenter;

import android.content.Context;

import com.sydavan.qicaitaoke.mvp.contract.ModifyUserInfoContract;
import com.sydavan.qicaitaoke.mvp.model.ModifyUserInfoModel;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import core.app.crash.log.AKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ModifyUserInfoPresenter implements ModifyUserInfoContract.Presenter {

    private Context context;

    private ModifyUserInfoContract.View mView;

    private ModifyUserInfoModel modifyUserInfoModel;

    public ModifyUserInfoPresenter(Context context, ModifyUserInfoContract.View view) {
        this.context = context;
        this.mView = view;
    }


    @Override
    public void start() {
        initModel();
        mView.setPresenter(this);

    }

    @Override
    public void modifyUserInfo(String userId, String unionId, String image, String nickName, String sex) {
        AKLog.e("nickName="+nickName);
        // Uses modifyUserInfoModel without a null check, so start() must come first.
        modifyUserInfoModel.modifyInfo(userId, unionId, image, nickName, sex).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure passes the IOException's message to the view, and
                // getMessage() may return null.
                mView.loadFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read only for a 2xx response; string() consumes it and closes it.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    AKLog.e("json="+json);
                    LoginBean bean;
                    try {
                        // Malformed JSON raises JsonSyntaxException, a JsonParseException
                        // subclass, so the catch below reports a fixed failure text.
                        bean = new Gson().fromJson(json, LoginBean.class);
                    } catch (JsonParseException e) {
                        mView.loadFail("修改失败");
                        return;
                    }
                    mView.updateUI(bean);
                } else {
                    // A non-2xx response is closed explicitly because its body is never read, and
                    // then a fixed failure text goes to the view.
                    response.close();
                    mView.loadFail("修改失败");
                }
            }
        });
    }

    /**
     * Creates the model once; later calls reuse it.
     */
    private void initModel() {
        if (modifyUserInfoModel == null) {
            modifyUserInfoModel = new ModifyUserInfoModel();
        }
    }
}
