// Stand-in for the Alibaba Baichuan trade SDK: the Taobao authorisation, granted at once here.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Session mSession;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return mSession != null;
    }

    /** The authorised account, or null. */
    public Session getSession() {
        return mSession;
    }

    /** Grants the authorisation and reports onSuccess(0) on the main thread. */
    public void showLogin(AlibcLoginCallback callback) {
        mSession = new Session("taobao_user", "local-open-id");
        mMain.post(() -> callback.onSuccess(0));
    }

    public void logout(AlibcLoginCallback callback) {
        mSession = null;
        mMain.post(() -> callback.onSuccess(0));
    }

    /** The authorised Taobao account. */
    public static class Session {
        public final String nick;
        public final String openId;

        Session(String nick, String openId) {
            this.nick = nick;
            this.openId = openId;
        }

        @Override
        public String toString() {
            return "Session{nick=" + nick + ", openId=" + openId + "}";
        }
    }
}
