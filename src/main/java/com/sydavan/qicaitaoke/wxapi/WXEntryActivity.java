/*
 * An entry activity for WeChat SDK callbacks. onCreate and onNewIntent both pass the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp; the activity finishes itself if the
 * intent is not handled or throws. onResp accepts only SendAuth answers and sends them either to
 * the static bindHandler, when one is set, or to a sign-in request through NetWork. The sign-in
 * result is written to Hawk and decides which screens are closed or opened before the activity
 * finishes. The activity stays in AKActivityUtil's stack from onCreate to onDestroy, the same
 * stack that login and hasOldLogin search.
 */
package com.sydavan.qicaitaoke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.LoginActivity;
import com.sydavan.qicaitaoke.ui.RegisterActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import core.app.event.LoginStatusEvent;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.ui.loginregister.RegisterWaysActivity;
import core.app.utils.AKActivityUtil;
import core.app.utils.T;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives WeChat's answer to a SendAuth request.
 * Binding (bindHandler set by PersonInfoActivity): the code goes to the handler as a Message with
 * arg1 = 0 and obj = code; the binding screen finishes this activity when its request ends.
 * Sign-in: login/by-code-get-user; the answer is stored under Constants.WXINFO. "1" stores the
 * session as the other logins do, closes the login screens and posts LoginStatusEvent(0); "-502"
 * (WeChat user without an account) opens the bind-phone registration (type 5).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Set while PersonInfoActivity waits for a binding code; null for a sign-in. */
    public static Handler bindHandler;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AKActivityUtil.INSTANCE.add(this);
        api = WXAPIFactory.createWXAPI(this, Constants.APPIDWX, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback when the activity is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            // handleIntent returns false for an intent it does not treat as a WeChat callback.
            // Nothing else would finish the activity in that case.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AKActivityUtil.INSTANCE.remove(this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, such as share results, close the activity with no further
        // handling.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // The code is read only from a successful SendAuth.Resp; on failure it stays null.
        String code = ok ? ((SendAuth.Resp) resp).code : null;
        if (bindHandler != null) {
            Message message = Message.obtain();
            // arg1 is 0 on success and 1 on failure. The handler gets a message in both cases,
            // with obj set to null on failure.
            message.arg1 = ok ? 0 : 1;
            message.obj = code;
            bindHandler.sendMessage(message);
            if (!ok) {
                // After a failure the handler is cleared, so the next SendAuth answer goes to
                // sign-in unless a new handler is set. On success the handler stays set and this
                // method does not finish the activity.
                bindHandler = null;
                T.s(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消授权" : "授权失败");
                finish();
            }
            return;
        }
        if (!ok) {
            T.s(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消授权" : "授权失败");
            finish();
            return;
        }
        login(code);
    }

    private void login(String code) {
        NetWork.getApiService().loginWeChat(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Every error reported through MySubscriber shows the same network message
                        // and closes the activity.
                        T.s("网络错误");
                        finish();
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // The answer is stored before its code is checked, so Constants.WXINFO
                        // holds the latest answer even when the code is not "1".
                        Hawk.put(Constants.WXINFO, loginBean);
                        if (TextUtils.equals("1", loginBean.getCode())) {
                            Hawk.put(Constants.ISLOGIN, loginBean);
                            Hawk.put(Constants.LOGIN, true);
                            Hawk.put(Constants.ISUPDATE, true);
                            // A "1" answer is expected to carry data.user_info. The token and the
                            // user id, stored as a String, are read from there.
                            Hawk.put("user_token", loginBean.getData().getUser_info().getToken());
                            Hawk.put("user_id", String.valueOf(loginBean.getData().getUser_info().getUser_id()));
                            AKActivityUtil.INSTANCE.finish(LoginWaysActivity.class);
                            AKActivityUtil.INSTANCE.finish(LoginActivity.class);
                            // The event is posted only after the session keys are written and the
                            // login screens are told to finish.
                            EventBus.getDefault().post(new LoginStatusEvent(0));
                        } else if (TextUtils.equals("-502", loginBean.getCode())) {
                            // The older login screen goes on to the older registration.
                            if (hasOldLogin()) {
                                RegisterActivity.jump(WXEntryActivity.this, 5);
                            } else {
                                RegisterWaysActivity.jump(WXEntryActivity.this, 5);
                            }
                        } else {
                            T.s(loginBean.getMessage());
                        }
                        // Every branch of onNext ends here. Together with onError, this means the
                        // activity does not outlive the request.
                        finish();
                    }
                });
    }

    /**
     * Returns true only when a LoginActivity in the stack is not already finishing; a screen that
     * is closing does not count.
     */
    private boolean hasOldLogin() {
        for (Activity activity : AKActivityUtil.INSTANCE.getActivityStack()) {
            if (activity instanceof LoginActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
