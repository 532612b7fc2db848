/*
 * Holds shared string constants. These include keys for the first-launch flag, user identity, push
 * message and scheme data, the circle guide flag, registration fields and purchase date, along
 * with two URL templates that each take one %s placeholder.
 */
package core.app.config;

public class AKConstant {
    /**
     * 初次启动
     */
    public static final String APP_FIRST_LANCHER = "app_first_lancher";

    /**
     * 用户信息
     */
    public static final String USER_TOKEN = "user_token";
    public static final String USER_ID = "user_id";
    public static final String USER_MULTIPLE_ITEM_TYPE = "user_multiple_item_type";
    public static final String APP_CONFIG_H5URL = "app_config_h5url";
    public static final String APP_PUSH_MSGID = "app_msgid";
    public static final String APP_PUSH_MSGID_LIST = "app_msgid_list";
    /**
     * Unlike its neighbours, this value has no app_ prefix, so lookups must use this exact string.
     */
    public static final String APP_PUSH_SCHEME = "schemeurl";
    public static final String APP_FIRST_CIRCLE_GUIDE = "app_first_circle_guide";

    /**
     * 链接
     */
    public static final String URL_TAOBAO_GETITEMDESCX = "http://hws.m.taobao.com/cache/mtop.wdetail.getItemDescx/4.1/?data={item_num_id:%s}";//淘宝详描叙述
    /**
     * The single %s fills the callback query parameter.
     */
    public static final String URL_SHOP_APPLOGIN = "https://shop.example/mobile/index.php?m=applogin&c=login&a=to&callback=%s";// app登陆

    public static final String SCHEME_ITEM_ID = "scheme_item_id";//商品ID

    /**
     * 注册信息
     */
    public static final String MOBILE = "mobile";
    public static final String CODE = "code";

    public static final String BUYDATE = "buydate"; //购买时间
}
