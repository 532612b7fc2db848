/*
 * Declares the app's HTTP API as a Retrofit interface. Each method names a path relative to the
 * base URL of whichever Retrofit instance built the proxy. The annotations decide where each
 * argument goes: @Query values go into the URL, @Field values into a form-encoded body, and a
 * @Body map into a JSON body through the Gson converter. Every method returns an RxJava
 * Observable, so nothing is sent until a caller subscribes, and the reply is parsed into the named
 * bean type. Many calls take the token and uid pair as their first two arguments, while
 * getFansLevel, getQiniuToken and updateApp send neither.
 */
package com.sydavan.qicaitaoke.network;

import com.sydavan.qicaitaoke.mvp.model.bean.ApplyVipBean;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.mvp.model.bean.BindStageBean;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CheckCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleWebDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionListBean;
import com.sydavan.qicaitaoke.mvp.model.bean.FansBean;
import com.sydavan.qicaitaoke.mvp.model.bean.FansLevelBean;
import com.sydavan.qicaitaoke.mvp.model.bean.FeedbackBean;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexAllBean;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexV2Bean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyListBean;
import com.sydavan.qicaitaoke.mvp.model.bean.NoticeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.OrderBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonalProfitBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PosterBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductDetailImgBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.mvp.model.bean.RegisterCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ShareMessage;
import com.sydavan.qicaitaoke.mvp.model.bean.TaoCodeBean;
import com.sydavan.qicaitaoke.mvp.model.bean.UpdateBean;
import com.sydavan.qicaitaoke.mvp.model.bean.UserAlipayBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawDetailBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawRecordBean;

import core.app.entity.HistorySearchOrderBean;
import core.app.entity.IndexClassifyItemBean;
import core.app.entity.IndexMsgBean;
import core.app.entity.RushTimeListBean;
import core.app.entity.TaobaoSuggestResultBean;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * NetWork turns this interface into a runtime proxy with Retrofit.create on each call to
 * getApiService or getWXApiService. Each proxy resolves the paths below against its own Retrofit's
 * base URL, so the paths must stay relative. For example, "goods/index" is appended after the
 * base's index.php/v2/ segment, while "/goods/index" would resolve from the host root and drop
 * that segment.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("code/send-code")
    Observable<RegisterCodeBean> getCode(@Field("mobile")String phone, @Field("type")int type, @Field("code_type")int codeType);
    /**
     * Token and uid travel as URL query values because this is a GET with no body. A null argument
     * is left out of the query string rather than sent empty.
     */
    @GET("index/index")
    Observable<IndexAllBean> getIndexAll(@Query("token")String token, @Query("uid")String uid);
    /**
     * Takes the same token and uid query as getIndexAll but uses a different path and parses into
     * IndexV2Bean. Moving a caller from one to the other also changes the bean it must handle.
     */
    @GET("index/index-v2")
    Observable<IndexV2Bean> getIndexV2(@Query("token")String token, @Query("uid")String uid);
    /**
     * The third argument, named type here, fills the pageNo key, and pageSize follows it. Both are
     * strings, so passing "1" and "10" yields pageNo=1&pageSize=10 after token and uid.
     */
    @GET("index/prompt")
    Observable<IndexMsgBean> getWithdrawMsg(@Query("token")String token, @Query("uid")String uid, @Query("pageNo")String type,
                                            @Query("pageSize")String pageSize);
    /**
     * Takes only token and uid, with no paging or id values, and Gson parses the reply straight
     * into WebUrlBean.
     */
    @GET("system/get-h5-url")
    Observable<WebUrlBean> getWebUrlBean(@Query("token")String token,@Query("uid")String uid);
    @FormUrlEncoded
    @POST("login/register")
    Observable<LoginBean> register(@Field("mobile")String mobile,
                                   @Field("code")String code,
                                   @Field("registe_invite_code")String inviteCode,
                                   @Field("password")String password,
                                   @Field("register_origin")String registOrigin,
                                   @Field("phone_type")String phoneType,
                                   @Field("unionid")String unionId);

    //----------------首页分类项目接口----------
    @GET("classify/view")
    Observable<IndexClassifyItemBean> getClassify(@Query("token")String token,
                                                  @Query("uid")String uid,
                                                  @Query("c_id")String cId);

    //----------------商品-----------------
    @GET("goods/index")
    Observable<ProductListBean> getProductList(@Query("token")String token,
                                               @Query("uid")String uid,
                                               @Query("pageNo")String pageNo,
                                               @Query("pageSize")String pageSize,
                                               @Query("c_id")String cId,
                                               @Query("sort")String sort,
                                               @Query("sort_field")String s_field,
                                               @Query("type")String typeIndex,
                                               @Query("word")String word,
                                               @Query("shop_id")String shopId,
                                               @Query("is_coupon")String is_coupon,
                                               @Query("source_type")String source_type);
    /**
     * id picks the product, and source_type is passed through unchanged. Both go in the query
     * string next to token and uid.
     */
    @GET("goods/view")
    Observable<ProductDetailBean> getProductDetail(@Query("token")String token,
                                                   @Query("uid")String uid,
                                                   @Query("id")String id,
                                                   @Query("source_type")String source_type);
    /**
     * Uses the same id key as getProductDetail but returns ProductDetailImgBean. The two are
     * separate requests, each with its own subscription.
     */
    @GET("goods/image")
    Observable<ProductDetailImgBean> getProductDetailImg(@Query("token")String token,
                                                         @Query("uid")String uid,
                                                         @Query("id")String id);

    /**
     * Returns ProductListBean like getProductList and getRushBuyList, so one list bean serves all
     * three. Search sends only sort, sort_field, word and is_coupon as filters, with no c_id,
     * type, shop_id or source_type. Null filters are omitted from the URL.
     */
    @GET("goods/search")
    Observable<ProductListBean> getSearchProductList(@Query("token")String token,
                                                     @Query("uid")String uid,
                                                     @Query("pageNo")String pageNo,
                                                     @Query("pageSize")String pageSize,
                                                     @Query("sort")String sort,
                                                     @Query("sort_field")String s_field,
                                                     @Query("word")String word,
                                                     @Query("is_coupon")String is_coupon);

    /**
     * startTime is sent as plain text in the query string, and pageNo and pageSize page through
     * the results as in the other list calls.
     */
    @GET("rushbuy/shop-list")
    Observable<ProductListBean> getRushBuyList(@Query("token")String token,
                                               @Query("uid")String uid,
                                               @Query("pageNo")String pageNo,
                                               @Query("pageSize")String pageSize,
                                               @Query("startTime")String startTime);

    //----------------用户账号-----------------
    @FormUrlEncoded
    @POST("login/pwd-login")
    Observable<LoginBean> login(@Field("t")long time, @Field("mobile")String phone, @Field("password")String pwd);

    /**
     * Unlike the password login above, this form carries no t value; only mobile and the SMS code
     * go in the body.
     */
    @FormUrlEncoded
    @POST("login/code-login")
    Observable<LoginBean> loginCode(@Field("mobile")String phone, @Field("code")String code);

    //微信登录
    @GET("login/by-code-get-user")
    Observable<LoginBean> loginWeChat(@Query("code")String code);

    /**
     * All five values, including is_delete, are strings here, while getCode takes type and
     * code_type as ints. Both end up as the same decimal text in a form body, so a caller passes
     * "1" here where getCode takes 1.
     */
    @FormUrlEncoded
    @POST("code/check-code")
    Observable<CheckCodeBean> checkCode(@Field("code")String code,
                                        @Field("mobile")String phone,
                                        @Field("type")String type,
                                        @Field("code_type")String code_type,
                                        @Field("is_delete")String isDelete);
    /**
     * Form POST carrying mobile, code and the new password. It needs no token or uid and returns
     * LoginBean, like login and register.
     */
    @FormUrlEncoded
    @POST("login/forget-pwd")
    Observable<LoginBean> forgetPassword(@Field("mobile")String phone,
                                         @Field("code")String code,
                                         @Field("password")String password);
    //修改密码
    @FormUrlEncoded
    @POST("users/change-pwd")
    Observable<LoginBean> changePassword(@Field("token")String token,
                                         @Field("uid")String uid,
                                         @Field("password")String password,
                                         @Field("new_password")String newPassword,
                                         @Field("confirm_password")String confirmPassword);
    //收藏
    @GET("collection/create")
    Observable<CollectionBean> collectProduct(@Query("token")String token,
                                              @Query("uid")String uid,
                                              @Query("goods_id")String goodsId,
                                              @Query("phone_type")String phone_type);
    /**
     * Undoes collectProduct for the same goods_id but sends no phone_type. Both calls return
     * CollectionBean.
     */
    @GET("collection/cancel")
    Observable<CollectionBean> cancelCollect(@Query("token")String token,
                                              @Query("uid")String uid,
                                              @Query("goods_id")String goodsId);
    /**
     * Pages through the saved items with pageNo and pageSize. The extra t is passed as a string
     * here, whereas login, the query form of getFans and getOrders take t as a long.
     */
    @GET("collection/index")
    Observable<CollectionListBean> getCollections(@Query("token")String token,
                                                  @Query("uid")String uid,
                                                  @Query("pageNo")String pageNo,
                                                  @Query("pageSize")String pageSize,
                                                  @Query("t") String t);
    //-------------圈子---------------
    @GET("consult/index")
    Observable<CircleBean> getCircles(@Query("token")String token,
                                      @Query("uid")String uid,
                                      @Query("pageNo")String pageNo,
                                      @Query("pageSize")String pageSize);

    //圈子推荐
    @GET("goods/advert-item")
    Observable<CirclesRecommendBean> getCircleRecommend(@Query("token")String token,
                                                        @Query("uid")String uid, @Query("pageNo")int pageNo);

    //圈子web资源
    @GET("consult/view")
    Observable<CircleWebDetailBean> getCircleWebDetail(@Query("token")String token, @Query("uid")String uid, @Query("log_id")String log_id);

    //素材管理
    @GET("material/index")
    Observable<CircleMaterialBean> getCircleMaterial(@Query("token")String token, @Query("uid")String uid,
                                                     @Query("pageNo")String pageNo, @Query("pageSize")String pageSize);
    //反馈接口
    @POST("system/feedback")
    Observable<FeedbackBean> feedBack(@Body HashMap<String, String> paramsHashMap);

    //获取海报接口
    @GET("users/create-poster")
    Observable<PosterBean> getPoster(@Query("token")String token,
                                     @Query("uid")String uid, @Query("type")String type);

    //----------------------我邀请人的列表 ---------------------
    @GET("users/get-fans")
    Observable<FansBean> getFans(@Query("t")long t,
                                 @Query("token")String token, @Query("uid")String uid,
                                 @Query("pageNo")String pageNo, @Query("pageSize")String pageSize,
                                 @Query("level")String level, @Query("layer")String layer, @Query("fans_id")String fans_id);

    /**
     * Overloads the GET getFans on the same path. This one POSTs the map as a JSON object through
     * the Gson converter, so every value the server needs must already be in the map, since no
     * parameter adds anything. Java picks the overload by its arguments, so a single HashMap
     * argument always selects this POST form.
     */
    @POST("users/get-fans")
    Observable<FansBean> getFans(@Body HashMap<String, String> paramsHashMap);


    //----------------------我邀请人等级 ---------------------
    @GET("system/level-string")
    Observable<FansLevelBean> getFansLevel();

    //----------------------粉丝订单列表 ---------------------
    @GET("order/index")
    Observable<OrderBean> getOrders(@Query("t")long t, @Query("token")String token, @Query("uid")String uid,
                                    @Query("pageNo")String pageNo, @Query("pageSize")String pageSize, @Query("status")String status);

    //----------------------提交淘宝订单---------------------
    @FormUrlEncoded
    @POST("order/save-user-order")
    Observable<BaseBean> getOrderStatus(@Query("token")String token,
                                        @Query("uid")String uid, @Field("order_id")String order_id);


    //----------------我的收益----------------
    @GET("profit/index")
    Observable<PersonalProfitBean> getProfit(@Query("token")String token,
                                             @Query("uid")String uid,
                                             @Query("pageNo")String pageNo,
                                             @Query("pageSize")String pageSize);

    //------------------获取用户信息------------
    @GET("users/get-user-info")
    Observable<PersonInfoBean> getUserInfo(@Query("token")String token,
                                           @Query("uid")String uid);

    //------------------------提现相关---------------------
    //--------获取余额---------
    @POST("money/get-balance")
    Observable<BalanceMoneyBean> getBalanceMoney(@Query("token")String token,
                                                 @Query("uid")String uid);

    //-------提现详情--------
    @GET("money/view")
    Observable<WithdrawDetailBean> getMoneyDetail(@Query("token")String token,
                                                  @Query("uid")String uid,
                                                  @Query("log_id")String log_id);

    /**
     * Returns WithdrawDetailBean like getMoneyDetail and profitDetail, but keys the record by id
     * instead of log_id.
     */
    @GET("withdrawal/view")
    Observable<WithdrawDetailBean> withdrawDetail(@Query("token")String token,
                                                  @Query("uid")String uid,
                                                  @Query("id")String id);

        //-----提现记录---------

    @POST("money/list")
    Observable<MoneyListBean> getMoneyList(@Query("token")String token,
                                           @Query("uid")String uid,
                                           @Query("pageNo")String pageNo,
                                           @Query("pageSize")String pageSize);

    //-------申请提现-----
    @POST("money/money")
    Observable<MoneyBean> getMoney(@Query("token")String token, @Query("uid")String uid);

    //-------获取通知公告信息----
    @GET("notice/index")
    Observable<NoticeBean> getOfficeNotice(@Query("token")String token, @Query("uid")String uid,
                                           @Query("pageNo")String pageNo, @Query("pageSize")String pageSize);

    //-----获取支付宝信息-----
    @GET("users/get-alipay")
    Observable<UserAlipayBean> getUserAlipay(@Query("token")String token, @Query("uid")String uid);

    //-----绑定支付宝------
    @POST("users/binding-alipay")
    Observable<Object> bindAlipay(@Query("token") String token,
                                  @Query("uid") String uid,
                                  @Query("account") String account,
                                  @Query("name") String name,
                                  @Query("mobile") String mobile,
                                  @Query("password") String password);

    //------查询历史订单------
    @GET("order/local-order")
    Observable<HistorySearchOrderBean> getHistorySearchOrder(@Query("token")String token, @Query("uid")String uid);

    //-------获取七牛云token---------
    @GET("qiniu/token")
    Observable<QiniuBean> getQiniuToken();
    //------保存设备信息----
    @POST("users/save-device")
    Observable<BaseBean> saveDevice(@Body HashMap<String, String> paramsHashMap);

    //启动app更新接口
    @POST("system/app-update")
    Observable<UpdateBean> updateApp(@Query("version")String version, @Query("type")String type);

    //显示分享消息页面
    @GET("system/share-desc")
    Observable<ShareMessage> getShareMessage(@Query("token")String token, @Query("uid")String uid);

    /**
     * Reuses WithdrawDetailBean for a profit record looked up by id, so profit and withdrawal
     * details are parsed by the same bean.
     */
    @GET("profit/view")
    Observable<WithdrawDetailBean> profitDetail(@Query("token")String token, @Query("uid")String uid,
                                                @Query("id")String id);

    /**
     * status narrows the record list, and a null status is left out of the URL. pageNo and
     * pageSize are strings, as in the other list calls.
     */
    @GET("withdrawal/index")
    Observable<WithdrawRecordBean> withdrawRecord(@Query("token")String token, @Query("uid")String uid,
                                                  @Query("pageNo")String pageNo, @Query("pageSize")String pageSize,
                                                  @Query("status")String status);

    /**
     * Token and uid travel in the form body here, next to nick_name, head_portrait and sex, rather
     * than in the query string. A null for any argument drops that field from the body.
     */
    @FormUrlEncoded
    @POST("users/update")
    Observable<LoginBean> modifyUserInfo(@Field("token")String token, @Field("uid")String uid
            , @Field("nick_name")String nick_name, @Field("head_portrait") String head_portrait
            , @Field("sex")String sex);

    @POST("users/create-tao-code")
    Observable<TaoCodeBean> getTaoCode(@Query("token")String token, @Query("uid")String uid, @Query("goods_id")String id,
                                       @Query("device_type")String type);

    /**
     * Sends user_id in addition to uid. Both are query values, so the server receives them as
     * separate keys.
     */
    @GET("rushbuy/remind")
    Observable<BaseBean> remindMe(@Query("token")String token, @Query("uid")String uid, @Query("user_id")String user_id,
                                  @Query("goods_id")String goods_id);

    /**
     * Takes only token and uid. RushTimeListBean comes from core.app.entity rather than the app's
     * bean package, as the suggestion and order-history beans do.
     */
    @GET("rushbuy/time-list")
    Observable<RushTimeListBean> getTimeList(@Query("token")String token, @Query("uid")String uid);

    //申请提升为VIP接口
    @POST("users/update-level")
    Observable<ApplyVipBean> updateVipLevel(@Query("token")String token, @Query("uid")String code_type);

    /**
     * The absolute url (NetWork.suggestUrl) overrides the base URL, so this call always goes to
     * that host, even through getWXApiService. q is appended after the fixed code=utf-8 query.
     * The shared client still adds the app headers to this request.
     */
    @GET
    Observable<TaobaoSuggestResultBean> getSearchSuggest(@Url String url, @Query("q")String word);

    //品牌商城
    @GET("brand/index")
    Observable<BrandBean> getBrandShop(@Query("token")String token,
                                       @Query("uid")String uid, @Query("pageNo")String pageNo,
                                       @Query("pageSize")String pageSize);

    //绑定微信账号
    @GET("users/binding-wechat")
    Observable<BindStageBean> bindWeChat(@Query("token")String token,
                                         @Query("uid")String uid,
                                         @Query("code")String code);


    //查询用户订单
    @POST("order/search-user-order")
    Observable<BaseBean> searchOrder(@Query("token")String token,
                                     @Query("uid")String uid,
                                     @Query("order_id")String order_id);



}
