package com.sydavan.qicaitaoke.ui.personInfo;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.utils.Constants;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;

import apphost.Host;
import core.app.utils.AKAppService;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** For the money and order tests: the server's user logged in, on the mine tab of a later launch. */
public final class MineTab {
    private MineTab() {
    }

    /** Stores what LoginAccountActivity stores after the server's login, launches the app and opens the mine tab. */
    public static void open(Host host) throws IOException {
        Request login = new Request.Builder().url(host.server.baseUrl() + "login/pwd-login").post(new FormBody.Builder()
                .add("mobile", "13800000001").add("password", "qicai123").build()).build();
        LoginBean bean = new Gson().fromJson(new OkHttpClient().newCall(login).execute().body().string(), LoginBean.class);
        Hawk.put(Constants.ISLOGIN, bean);
        Hawk.put(Constants.LOGIN, true);
        Hawk.put("user_token", bean.getData().getUser_info().getToken());
        Hawk.put("user_id", bean.getData().getUser_info().getUser_id());
        AKAppService.setFirstLancher(host.app, false);
        host.launch(null);
        host.waitFor(() -> host.find("alphaIndicator", 0) != null, 5000);
        ((ViewGroup) host.find("alphaIndicator", 0)).getChildAt(4).performClick();
        host.waitFor(() -> Hawk.contains(Constants.USERINFO) && host.find("ll_profit", 0) != null, 5000);
    }

    /** The server's user (10001) in its live state. */
    public static JsonObject user(Host host) {
        return host.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The last SMS code the server sent to the user's mobile under this type. */
    public static String smsCode(Host host, String type) {
        Map<String, String[]> codes = ReflectionHelpers.getField(host.server, "codes");
        return codes.get("13800000001|" + type)[0];
    }

    /** The text of the n-th shown view with this id name, or null. */
    public static String text(Host host, String idName, int n) {
        TextView view = (TextView) host.find(idName, n);
        return view == null ? null : view.getText().toString();
    }
}
