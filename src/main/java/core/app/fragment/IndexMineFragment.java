/*
 * Builds the account screen: avatar, nickname, invite code, balance, fans count and profit, plus
 * rows that open other screens or web pages. onCreateViewLazy inflates me_layout, assigns the
 * widget fields, sizes the icons and wires the listeners. Each onResumeLazy rereads login state
 * from Hawk and, when signed in, fetches the person info, stores it under USERINFO and renders it
 * through updateUI. Web page addresses come from one WebUrlBean.DataBean that jumpH5Url keeps in
 * h5UrlBean, taken from Hawk or fetched from the server, before running a callback. onClick picks
 * a logged-out or logged-in set of actions from the loginBean field read on resume.
 */
package core.app.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WebUrlBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;
import com.sydavan.qicaitaoke.ui.personInfo.AboutActivity;
import com.sydavan.qicaitaoke.ui.personInfo.CollectionActivity;
import com.sydavan.qicaitaoke.ui.personInfo.FansActivity;
import com.sydavan.qicaitaoke.ui.personInfo.FeedbackActivity;
import com.sydavan.qicaitaoke.ui.personInfo.NotificationCenterActivity;
import com.sydavan.qicaitaoke.ui.personInfo.OfficeNoticeActivity;
import com.sydavan.qicaitaoke.ui.personInfo.PersonInfoActivity;
import com.sydavan.qicaitaoke.ui.personInfo.WithdrawActivity;
import com.sydavan.qicaitaoke.ui.shop.OrderActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.sydavan.qicaitaoke.utils.glide.GlideCircleTransform;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKAppService;
import core.app.utils.AKDealHttpStatusUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class IndexMineFragment extends AKBaseFragment implements View.OnClickListener {
    private ImageView imgProfit;
    private ImageView imgOrder;
    private ImageView imgInvite;
    private ImageView imgFans;
    private ImageView imgNewer;
    private ImageView imgCollection;
    private ImageView imgCommonQuestion;
    private ImageView imgServer;
    private ImageView imgNotice;
    private ImageView imgComeback;
    private ImageView imgAbout;

    private RelativeLayout personInfoLayout;
    private ImageView imgSet;
    private LinearLayout feedbackLayout;
    private ImageView avatar;
    private TextView copyContent;
    private TextView copy;
    private LinearLayout orderLayout;
    private TextView fansNum;
    private TextView money;
    private TextView withDraw;
    private LinearLayout llFansNum;
    private LinearLayout llFans;
    private LinearLayout llNotice;
    private TextView nickName;
    private TextView dayProfit;
    private TextView monthProfit;
    private LinearLayout llCollection;
    private TextView vipTxt;
    private LinearLayout ll_profit_layout;
    private LinearLayout llProfit;
    private TextView txtInvite;
    private LinearLayout llUserProfit;
    private LinearLayout llInvite;
    private LinearLayout llCommonQuestion;
    private LinearLayout llContactUs;
    private LinearLayout llAbout;
    private LinearLayout llFresh;
    private LinearLayout llDay;
    private LinearLayout llMonth;
    private LinearLayout llWithdrawMoney;
    private LinearLayout llPersonInfo;
    private ImageView imgMsg;
    private LinearLayout llMall;
    private LinearLayout llAddress;
    private ImageView imgMall, imgAddress;
    private LinearLayout llMallLayout;
    private android.support.v7.widget.Toolbar toolbar;
    private RelativeLayout rlAvatar;
    /**
     * Filled by jumpH5Url, first from the Hawk key app_config_h5url and otherwise from the server.
     * The web-page callbacks call getters on it, so they must run only after jumpH5Url has set it.
     */
    private WebUrlBean.DataBean h5UrlBean;

    /**
     * Runs when the lazy fragment first builds its view, and the order of the calls matters.
     * setLayoutParams and setupView both use the widget fields that initView assigns, so they come
     * after it.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.me_layout);

        initView();
        setLayoutParams();
        setupView();
        // Placed last, once the toolbar field is assigned, so ImmersionBar can fit the toolbar to
        // the immersive status bar.
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    //初始化view
    private void initView() {
        toolbar = $(R.id.me_tool_bar);
        imgProfit = $(R.id.img_profit);
        imgOrder = $(R.id.img_order);
        imgFans = $(R.id.img_fans);
        imgInvite = $(R.id.img_invite);
        imgNewer = $(R.id.img_newer);
        imgCollection = $(R.id.img_collection);
        imgCommonQuestion = $(R.id.img_common_question);//常见问题
        imgServer = $(R.id.img_connect_server);
        imgNotice = $(R.id.img_notice);
        imgComeback = $(R.id.img_comeback);
        imgAbout = $(R.id.img_about);
        personInfoLayout = $(R.id.rl_person_info);
        llPersonInfo = $(R.id.ll_person_info);

        avatar = $(R.id.img_avatar);
        imgSet = $(R.id.img_set);
        feedbackLayout = $(R.id.ll_feedback);
        copyContent = $(R.id.invite_code_txt);
        copy = $(R.id.copy_txt);
        orderLayout = $(R.id.order_ll);
        fansNum = $(R.id.fans_num_txt);
        money = $(R.id.money_txt);
        withDraw = $(R.id.take_money);
        llFansNum = $(R.id.ll_fans_num);
        llFans = $(R.id.fans_ll);
        llNotice = $(R.id.ll_notice);
        nickName = $(R.id.me_nick_name_txt);
        dayProfit = $(R.id.day_profit_txt);
        monthProfit = $(R.id.month_profit_txt);
        llCollection = $(R.id.ll_collection);
        vipTxt = $(R.id.txt_vip);
        ll_profit_layout = $(R.id.ll_profit_layout);
        llProfit = $(R.id.ll_profit);
        txtInvite = $(R.id.txt_invite_code);
        llUserProfit = $(R.id.ll_user_profit);
        llInvite = $(R.id.ll_invite);
        llCommonQuestion = $(R.id.ll_common_question);
        llContactUs = $(R.id.ll_contact_us);
        llAbout = $(R.id.ll_about);
        llFresh = $(R.id.ll_fresh);
        llDay = $(R.id.ll_day);
        llMonth = $(R.id.ll_moth);
        llWithdrawMoney = $(R.id.ll_withdraw_money);
        imgMsg = $(R.id.img_msg);
        llAddress = $(R.id.ll_address);
        llMall = $(R.id.ll_mall);
        llMallLayout = $(R.id.ll_mall_layout);
        imgMall = $(R.id.img_mall);
        imgAddress = $(R.id.img_address);
        rlAvatar = $(R.id.rl_avatar);
    }

    /**
     * Most clickable views share this fragment as their listener, so onClick can dispatch them by
     * view id. The mall and address rows use their own lambdas instead, so they act without
     * checking loginBean.
     */
    private void setupView() {
        avatar.setOnClickListener(this);
        imgSet.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        copy.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        withDraw.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llFansNum.setOnClickListener(this);
        llNotice.setOnClickListener(this);
        nickName.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llProfit.setOnClickListener(this);
        llPersonInfo.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        llCommonQuestion.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llContactUs.setOnClickListener(this);
        llFresh.setOnClickListener(this);
        llMonth.setOnClickListener(this);
        llDay.setOnClickListener(this);
        llWithdrawMoney.setOnClickListener(this);
        imgMsg.setOnClickListener(this);
        vipTxt.setOnClickListener(this);

        //我的商城
        llMall.setOnClickListener(view -> {
            // Like the rows in onClick, this goes through jumpH5Url, so the config is loaded if
            // reqeustData has not cached it yet.
            jumpH5Url(() -> ARouter.getInstance().build("/app/shop/webview")
                    .withString("url", h5UrlBean.getWeb_shop_order())
                    .withString("title", "商城订单")
                    .withBoolean("iswebtitle", false).navigation());
        });

        // As with the mall row, the address URL is read inside the callback. It is therefore taken
        // from h5UrlBean only after jumpH5Url has filled it, not when the listener is registered.
        llAddress.setOnClickListener(view -> {
            jumpH5Url(() -> ARouter.getInstance().build("/app/shop/webview")
                    .withString("url", h5UrlBean.getWeb_shop_address())
                    .withString("title", "地址管理")
                    .withBoolean("iswebtitle", false).navigation());
        });
    }

    /**
     * Sizes the row icons and the top panel from the screen size, so they scale with the device.
     */
    private void setLayoutParams() {
        int mScreenWidth = UiUtils.getScreenWidth(getActivity());
        int mScreenHeigth = UiUtils.getScreenHeigth(getActivity());
        // Each icon is a square one fifteenth of the screen width: a 1080 px wide screen gives 72
        // × 72 px.
        int left_icon_width = mScreenWidth / 15;
        // One LayoutParams instance is shared by all thirteen icons, so changing it later would
        // resize every icon at once.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(left_icon_width, left_icon_width);
        imgProfit.setLayoutParams(params);
        imgOrder.setLayoutParams(params);
        imgInvite.setLayoutParams(params);
        imgFans.setLayoutParams(params);
        imgNewer.setLayoutParams(params);
        imgCollection.setLayoutParams(params);
        imgCommonQuestion.setLayoutParams(params);
        imgServer.setLayoutParams(params);
        imgNotice.setLayoutParams(params);
        imgComeback.setLayoutParams(params);
        imgAbout.setLayoutParams(params);
        imgMall.setLayoutParams(params);
        imgAddress.setLayoutParams(params);

        //顶部背景图
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeigth * 0.25));
        // The top panel takes a quarter of the screen height: a 1920 px tall screen gives 480 px.
        personInfoLayout.setLayoutParams(params1);

        //头像外圈线
        int width = mScreenWidth / 6;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width + 40, width + 50);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width, width);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.gravity = Gravity.CENTER;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public IndexMineFragment() {
    }

    /**
     * Rereads login state on every resume, so returning from login, logout or profile edits
     * refreshes the screen without rebuilding the fragment.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        getUserInfo();
    }

    private LoginBean loginBean;
    private boolean login;

    /**
     * Chooses the logged-in or logged-out layout from two Hawk values, the stored LoginBean and
     * the LOGIN flag. Both must be set, and the fragment must still be attached to an activity.
     */
    private void getUserInfo() {
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        login = Hawk.get(Constants.LOGIN, false);
        if (login && loginBean != null && getActivity() != null) {
            // The panels are shown before the request returns. updateUI may then hide the profit
            // and mall panels again, depending on is_show_middle.
            ll_profit_layout.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            copyContent.setVisibility(View.VISIBLE);
            vipTxt.setVisibility(View.VISIBLE);
            llUserProfit.setVisibility(View.VISIBLE);
            llMallLayout.setVisibility(View.VISIBLE);
            // The request runs on the io scheduler and its result comes back on the main thread.
            // It sends the token and the numeric user id, as a string, from the stored LoginBean.
            NetWork.getApiService()
                    .getUserInfo(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<PersonInfoBean>(getContext()) {
                        @Override
                        public void onNext(PersonInfoBean personInfoBean) {
                            // A code of -100 ends the session. Every Hawk entry is wiped, which
                            // includes the login data and the cached H5 config, although h5UrlBean
                            // in memory is kept. The first-launch flag is set to false through
                            // AKAppService, the server message is shown, and the login screen
                            // opens.
                            if ("-100".equals(personInfoBean.getCode())) {
                                Hawk.deleteAll();
                                AKAppService.setFirstLancher(IndexMineFragment.this.getContext(), false);
                                Toast.makeText(getActivity(), personInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                                LoginWaysActivity.jump(getActivity());

                            } else if ("1".equals(personInfoBean.getCode())) {
                                // Stored before updateUI, so later readers of USERINFO, such as
                                // the withdraw check in onClick, see the newest data. Codes other
                                // than -100 and 1 leave the screen unchanged.
                                Hawk.put(Constants.USERINFO, personInfoBean);
                                updateUI(personInfoBean);
                            }
                        }

                        // On a network failure nothing changes, and the panels keep whatever they
                        // showed before.
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {

                        }
                    });
        } else {
            // In the logged-out state the member-only panels are hidden, and the invite line, name
            // and avatar are replaced with login prompts and the default head image. The message,
            // notice, about, feedback, collection and web rows stay visible.
            ll_profit_layout.setVisibility(View.GONE);
            copy.setVisibility(View.GONE);
            vipTxt.setVisibility(View.GONE);
            copyContent.setVisibility(View.GONE);
            llUserProfit.setVisibility(View.GONE);
            txtInvite.setText("登录注册立即领取优惠券");
            nickName.setText("点击登录");
            avatar.setImageResource(R.mipmap.icon_defaut_head);
            llMallLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Tap counter for txt_vip. It is kept as a field, so taps count across resumes.
     */
    private int count=1;
    /**
     * Reads loginBean from Hawk again, so a logout that happened while the request was running
     * stops the render. All values come from the nested data.user_info object of the response.
     */
    private void updateUI(PersonInfoBean personInfoBean) {
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean != null && getActivity() != null && personInfoBean != null) {
            // Only is_show_middle equal to 1 shows the profit and mall panels; any other value
            // hides them.
            if (personInfoBean.getData().getUser_info().getUser_info().getIs_show_middle() == 1) {
                ll_profit_layout.setVisibility(View.VISIBLE);
                llUserProfit.setVisibility(View.VISIBLE);
                llMallLayout.setVisibility(View.VISIBLE);
            } else {
                ll_profit_layout.setVisibility(View.GONE);
                llUserProfit.setVisibility(View.GONE);
                llMallLayout.setVisibility(View.GONE);
            }
            // Loads the avatar with the default head image as both placeholder and error image and
            // caches every size on disk. It also passes 2 and the white color to
            // GlideCircleTransform.
            Glide.with(getActivity())
                    .load(personInfoBean.getData().getUser_info().getUser_info().getHead_portrait())
                    .apply(RequestOptions.errorOf(R.mipmap.icon_defaut_head))
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_defaut_head))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(getContext(), 2, getResources().getColor(R.color.white))))
                    .into(avatar);
            copyContent.setText(personInfoBean.getData().getUser_info().getUser_invitation_code().getCode());
            // The 10 px right padding is applied only when a nickname exists. An empty name gets
            // zero padding and empty text, so no blank gap is left.
            if (!TextUtils.isEmpty(personInfoBean.getData().getUser_info().getUser_info().getNick_name())) {
                nickName.setText(personInfoBean.getData().getUser_info().getUser_info().getNick_name());
                nickName.setPadding(0, 0, 10, 0);
            } else {
                nickName.setPadding(0, 0, 0, 0);
                nickName.setText("");
            }
            // The amounts are prefixed with a yuan sign: a money value of 12.50 shows as "¥
            // 12.50". The fans count is shown bare.
            money.setText(String.format("¥ %s", personInfoBean.getData().getUser_info().getUser_money().getMoney()));
            fansNum.setText(String.format("%s", personInfoBean.getData().getUser_info().getUser_member().getFans_count()));
            dayProfit.setText(String.format("¥ %s", personInfoBean.getData().getUser_info().getDay_profit()));
            monthProfit.setText(String.format("¥ %s", personInfoBean.getData().getUser_info().getMonth_profit()));

            // Level 0 gets the red tag and the plain top background, and level 1 gets the gray tag
            // and the silver background. Every other level value falls to the gold styling.
            if (personInfoBean.getData().getUser_info().getUser_member().getLevel() == 0) {//普通
                vipTxt.setBackgroundResource(R.mipmap.icon_vip_red_bg);
                llPersonInfo.setBackgroundResource(R.mipmap.icon_me_top_bg);
            } else if (personInfoBean.getData().getUser_info().getUser_member().getLevel() == 1) {//银牌
                vipTxt.setBackgroundResource(R.mipmap.icon_vip_gray_bg);
                llPersonInfo.setBackgroundResource(R.mipmap.icon_me_top_yin_bg);
            } else {//金牌
                vipTxt.setBackgroundResource(R.mipmap.icon_vip_yellow_bg);
                llPersonInfo.setBackgroundResource(R.mipmap.icon_me_top_jin_bg);
            }
            // Replaces the logged-out prompt that getUserInfo set, so the invite code shown in
            // copyContent has its label.
            txtInvite.setText("邀请码：");
        }
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Passing null means jumpH5Url only fills h5UrlBean and the Hawk cache; no page is opened.
     */
    @Override
    protected void reqeustData() {
        jumpH5Url(null);
    }


    /**
     * Makes sure h5UrlBean is set, then runs finishAction. Lookup order is the field, then the
     * Hawk key app_config_h5url, then a network request. On a cached hit the action runs at once
     * on the calling thread. After a fetch it runs on the main thread through observeOn.
     */
    private void jumpH5Url(Action0 finishAction) {
        if (h5UrlBean == null) {
            h5UrlBean = Hawk.get("app_config_h5url", null);
        }
        // Logs the cached config whether or not it is null, so the log shows which path was taken.
        AKLog.e("缓存H5配置 h5UrlBean= " + h5UrlBean);
        if (h5UrlBean != null) {
            if (finishAction != null) {
                finishAction.call();
            }
        } else {
            // These Hawk keys are separate from the LoginBean. When they are absent, empty strings
            // are sent.
            String userId = Hawk.get("user_id", "");
            String userToken = Hawk.get("user_token", "");

            NetWork.getApiService().getWebUrlBean(userToken, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<WebUrlBean>(IndexMineFragment.this.getContext()) {
                        @Override
                        public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                            // The failure code is turned into a message by
                            // AKDealHttpStatusUtil.dealResponse. finishAction does not run, so the
                            // tap does nothing more, and a later tap tries the request again.
                            core.app.utils.T.s(AKDealHttpStatusUtil.dealResponse(responseThrowable.code));
                        }

                        @Override
                        public void onNext(WebUrlBean webUrlBean) {
                            // Only code 1 counts as success. The field is set before finishAction,
                            // so the callback's getters read the new config. It is then written to
                            // Hawk for later sessions. Any other code shows the server message and
                            // drops the action.
                            if (TextUtils.equals("1", webUrlBean.getCode())) {
                                h5UrlBean = webUrlBean.getData();
                                if (finishAction != null) {
                                    finishAction.call();
                                }
                                Hawk.put("app_config_h5url", webUrlBean.getData());
                            } else {
                                core.app.utils.T.s(webUrlBean.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Dispatches by view id in two switches. The branch depends only on whether loginBean is null,
     * as last read in getUserInfo or updateUI, and not on the LOGIN flag. Ids that appear only in
     * the logged-in switch, such as take_money or order_ll, do nothing in the logged-out branch.
     */
    @Override
    public void onClick(View v) {
        if (loginBean == null) {
            switch (v.getId()) {
                // Logged out, every profile entry point sends the user to the login screen
                // instead.
                case R.id.img_avatar:
                case R.id.img_set:
                case R.id.me_nick_name_txt:
                case R.id.ll_person_info:

                {
                    LoginWaysActivity.jump(getActivity());
                    break;
                }
                case R.id.img_msg: //消息

                    NotificationCenterActivity.jump(getActivity());

                    break;
                case R.id.ll_notice: // 官方公告

                    OfficeNoticeActivity.jump(getActivity());
                    break;
                case R.id.ll_about: //关于我们

                    AboutActivity.jump(getActivity());
                    break;
                case R.id.ll_feedback: //意见反馈
                    FeedbackActivity.jump(getActivity());

                    break;

                case R.id.ll_collection:  //我的收藏
                    CollectionActivity.jump(getActivity());

                    break;
                case R.id.ll_contact_us: //在线客服

                    // Each web row hands its navigation to jumpH5Url as a callback, so the page
                    // opens only once the H5 config is available. If loading fails, the page does
                    // not open.
                    jumpH5Url(new Action0() {
                        @Override
                        public void call() {
                            ARouter.getInstance().build("/app/shop/webview")
                                    .withString("url", h5UrlBean.getContact())
                                    .withString("title", "在线客服")
                                    .withBoolean("iswebtitle", false).navigation();
                        }
                    });
                    break;
                case R.id.ll_fresh: //新手攻略

                    jumpH5Url(new Action0() {
                        @Override
                        public void call() {
                            ARouter.getInstance().build("/app/shop/webview").withString("url", h5UrlBean.getNovice()).withString("title", "新手攻略").withBoolean("iswebtitle", false).navigation();
                        }
                    });
                    break;
                case R.id.ll_common_question://常见问题

                    jumpH5Url(new Action0() {
                        @Override
                        public void call() {
                            ARouter.getInstance().build("/app/shop/webview")
                                    .withString("url", h5UrlBean.getProblem())
                                    .withString("title", "常见问题")
                                    .withBoolean("iswebtitle", false).navigation();
                        }
                    });
                    break;

                default:
                    break;

            }
        } else {
            switch (v.getId()) {
                // Logged in, only the avatar and the settings icon open the profile. The nickname
                // and ll_person_info ids fall to default and do nothing.
                case R.id.img_avatar:
                case R.id.img_set:

                {
                    PersonInfoActivity.jump(getActivity());
                    break;
                }
                case R.id.take_money: //提现
                    // WithdrawActivity needs the stored user info.
                    if (Hawk.get(Constants.USERINFO, null) == null) {
                        break;
                    }
                    WithdrawActivity.jump(getActivity());
                    break;
                case R.id.ll_day: //我的收益
                // The day, month and total profit views all lead to the same profit route.
                case R.id.ll_moth:
                case R.id.ll_profit:
                    ARouter.getInstance().build("/app/profit").navigation();
                    break;
                case R.id.fans_ll://我的粉丝
                case R.id.ll_fans_num://我的粉丝

                    FansActivity.jump(getActivity());

                    break;
                case R.id.img_msg: //消息

                    NotificationCenterActivity.jump(getActivity());

                    break;
                case R.id.ll_notice: // 官方公告

                    OfficeNoticeActivity.jump(getActivity());
                    break;
                case R.id.ll_about: //关于我们

                    AboutActivity.jump(getActivity());
                    break;
                case R.id.ll_feedback: //意见反馈
                    FeedbackActivity.jump(getActivity());

                    break;

                case R.id.copy_txt://复制邀请码

                    // Copies whatever copyContent shows, which updateUI sets to the invitation
                    // code.
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyContent.getText());
                    Toast.makeText(getContext(), "复制成功", Toast.LENGTH_LONG).show();
                    break;

                case R.id.order_ll: //我的订单
                    OrderActivity.jump(getActivity());
                    break;

                case R.id.ll_collection:  //我的收藏
                    CollectionActivity.jump(getActivity());

                    break;
                case R.id.ll_invite: // 邀请

                    ARouter.getInstance().build("/app/invite").navigation();
                    break;
                case R.id.ll_withdraw_money://提现记录

                    ARouter.getInstance().build("/app/money/details").navigation();
                    break;
                case R.id.ll_contact_us: //在线客服

                    jumpH5Url(new Action0() {
                        @Override
                        public void call() {
                            ARouter.getInstance().build("/app/shop/webview")
                                    .withString("url", h5UrlBean.getContact())
                                    .withString("title", "在线客服")
                                    .withBoolean("iswebtitle", false).navigation();
                        }
                    });
                    break;
                case R.id.ll_fresh: //新手攻略

                    jumpH5Url(new Action0() {
                        @Override
                        public void call() {
                            ARouter.getInstance().build("/app/shop/webview").withString("url", h5UrlBean.getNovice()).withString("title", "新手攻略").withBoolean("iswebtitle", false).navigation();
                        }
                    });
                    break;
                case R.id.ll_common_question://常见问题

                    jumpH5Url(new Action0() {
                        @Override
                        public void call() {
                            ARouter.getInstance().build("/app/shop/webview")
                                    .withString("url", h5UrlBean.getProblem())
                                    .withString("title", "常见问题")
                                    .withBoolean("iswebtitle", false).navigation();
                        }
                    });
                    break;
                case R.id.txt_vip:
                    // the member ID dialog opens on the third tap
                    if (count<3){
                        count++;
                    }else if (count==3){
                        TipDialog tipDialog=new TipDialog(getActivity());
                        tipDialog.show();
                        tipDialog.setTitle("当前会员ID");
                        // Shows the numeric user id from the stored LoginBean, converted to text,
                        // with the dialog's id area made visible.
                        tipDialog.setContent(String.valueOf(loginBean.getData().getUser_info().getUser_id()));
                        tipDialog.setIDVisible(true);
                        count=0;
                    }
                default:
                    break;
            }
        }

    }
}
