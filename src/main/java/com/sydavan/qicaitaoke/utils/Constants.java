package com.sydavan.qicaitaoke.utils;

/**
 * Hawk keys, clipboard label and fixed ids shared by the screens.
 */
public class Constants {
    /** WeChat open platform app id (same placeholder as CoreApp's share setup). */
    public static final String APPIDWX = "YOUR_WECHAT_APP_ID";
    /** Package of the Taobao app. */
    public static final String TAOBAO_PACKAGE_NAME = "com.taobao.taobao";

    /** Label of clips the app copies itself; such clips never open the search prompt. */
    public static final String IS_COPY = "is_copy";

    /** LoginBean of the signed-in user. */
    public static final String ISLOGIN = "is_login";
    /** Boolean: signed in. */
    public static final String LOGIN = "login";
    /** Boolean: the home page should reload after a login. */
    public static final String ISUPDATE = "is_update";
    /** AccountBean of the last password login. */
    public static final String PSD_ACCOUNT = "psd_account";
    /** PersonInfoBean of the signed-in user. */
    public static final String USERINFO = "user_info";
    /** LoginBean of the last WeChat sign-in answer. */
    public static final String WXINFO = "wx_info";
    /** Invite code of the user who invited this install. */
    public static final String INVITECODE = "invite_code";
    /** Channel the install came from ("2" = WeChat). */
    public static final String INVITE_CHANNEL = "invite_channel";

    /** Brand item opened by the brand shop screen. */
    public static final String BRAND_SHOP = "brand_shop";
    /** Boolean: the circle guide still has to be shown. */
    public static final String CIRCLE_GUIDE = "circle_guide";
    /** Boolean: the goods list was opened from a category. */
    public static final String IS_CLASSIFY = "is_classify";
    /** Boolean: the goods list was opened by a search. */
    public static final String SEARCH = "search";
    /** ArrayList<String> of past searches. */
    public static final String SEARCH_HISTORY = "search_history";
    /** Search word of the goods list. */
    public static final String WORD = "word";
    /** Title or search word the goods list was opened with. */
    public static final String WORD_ACTIVITY = "word_activity";
}
