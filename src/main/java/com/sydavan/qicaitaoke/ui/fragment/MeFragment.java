/*
 * Runs the "me" tab, switching the page between a logged-out and a logged-in layout based on two
 * Hawk entries. On every onStart, getUserInfo reads those entries and either shows login prompts
 * or asks LoginPresenter for the profile, using the stored token and user id. The presenter
 * answers through updateUI(Object). That method caches the PersonInfoBean, and on code "1" it
 * stores the bean and fills the name, avatar, invite code, balance, fans and profit views. onClick
 * routes taps to other screens, and a smaller set of destinations works while the user is logged
 * out.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.contract.LoginContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.presenter.LoginPresenter;
import com.sydavan.qicaitaoke.ui.LoginActivity;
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
import com.sydavan.qicaitaoke.ui.vip.VipActivity;
import com.sydavan.qicaitaoke.ui.webView.WebViewActivity;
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
import core.app.utils.AKAppService;

public class MeFragment extends BaseFragment implements View.OnClickListener, LoginContract.View {

    /**
     * Menu icons whose size setLayoutParams sets to a square based on screen width.
     */
    private ImageView imgProfit, imgOrder, imgInvite, imgFans, imgNewer, imgCollection,
            imgCommonQuestion, imgServer, imgNotice, imgComeback, imgAbout;

    private ImageView avatar, imgSet;

    private LinearLayout meTopLayout;

    private RelativeLayout personInfoLayout;

    private LinearLayout llPersonInfo;

    private LinearLayout feedbackLayout;

    private TextView copyContent, copy;

    private LinearLayout orderLayout;

    /**
     * Created in initView. The logged-in branch of getUserInfo calls it, so it must exist before
     * onStart reaches that branch.
     */
    private LoginPresenter loginPresenter;

    /**
     * Re-read from Hawk key Constants.ISLOGIN in both getUserInfo and updateUI(). onClick combines
     * it with login to pick the logged-in or logged-out set of destinations.
     */
    private LoginBean loginBean;

    /**
     * Value of Hawk key Constants.LOGIN from the last getUserInfo call, defaulting to false when
     * the key is absent.
     */
    private boolean login;

    private TextView fansNum;

    private TextView money;

    private TextView withDraw;

    private LinearLayout llFansNum, llFans, llNotice;

    private TextView nickName;

    private TextView dayProfit;//日收益

    private TextView monthProfit;//月收益

    /**
     * Last profile delivered by the presenter, kept whatever its code. It is null until the first
     * response, and updateUI(), the withdraw tap and the member-ID tap all check for that.
     */
    private PersonInfoBean personInfoBean;

    private LinearLayout llCollection;

    private TextView vipTxt;

    /**
     * Hidden or shown twice over: by login state in getUserInfo, then by the is_show_middle flag
     * in updateUI().
     */
    private RelativeLayout rlMeMoney, rlWithdraw;//我的钱包

    private LinearLayout llProfit;//收益详情

    private TextView txtInvite;//激活文字提示

    private LinearLayout llUserProfit;//用户收益

    private LinearLayout llInvite, llCommonQuestion, llContactUs, llAbout, llFresh, llDay, llMonth, llWithdrawMoney;

    private ImageView imgMsg;

    /**
     * Layout whose inflated root supplies every findViewById in initView.
     */
    @Override
    public int getLayoutResources() {
        return R.layout.me_layout;
    }

    /**
     * Looks up every view from rootView, then sizes the icons, wires the listeners, starts the
     * presenter and pads the header below the status bar.
     */
    @Override
    void initView() {
        meTopLayout = rootView.findViewById(R.id.me_top_layout);
        imgProfit = rootView.findViewById(R.id.img_profit);
        imgOrder = rootView.findViewById(R.id.img_order);
        imgFans = rootView.findViewById(R.id.img_fans);
        imgInvite = rootView.findViewById(R.id.img_invite);
        imgNewer = rootView.findViewById(R.id.img_newer);
        imgCollection = rootView.findViewById(R.id.img_collection);
        imgCommonQuestion = rootView.findViewById(R.id.img_common_question);
        imgServer = rootView.findViewById(R.id.img_connect_server);
        imgNotice = rootView.findViewById(R.id.img_notice);
        imgComeback = rootView.findViewById(R.id.img_comeback);
        imgAbout = rootView.findViewById(R.id.img_about);
        personInfoLayout = rootView.findViewById(R.id.rl_person_info);
        llPersonInfo = rootView.findViewById(R.id.ll_person_info);
        avatar = rootView.findViewById(R.id.img_avatar);
        imgSet = rootView.findViewById(R.id.img_set);
        feedbackLayout = rootView.findViewById(R.id.ll_feedback);
        copyContent = rootView.findViewById(R.id.invite_code_txt);
        copy = rootView.findViewById(R.id.copy_txt);
        orderLayout = rootView.findViewById(R.id.order_ll);
        fansNum = rootView.findViewById(R.id.fans_num_txt);
        money = rootView.findViewById(R.id.money_txt);
        withDraw = rootView.findViewById(R.id.take_money);
        llFansNum = rootView.findViewById(R.id.ll_fans_num);
        llFans = rootView.findViewById(R.id.fans_ll);
        llNotice = rootView.findViewById(R.id.ll_notice);
        nickName = rootView.findViewById(R.id.me_nick_name_txt);
        dayProfit = rootView.findViewById(R.id.day_profit_txt);
        monthProfit = rootView.findViewById(R.id.month_profit_txt);
        llCollection = rootView.findViewById(R.id.ll_collection);
        vipTxt = rootView.findViewById(R.id.txt_vip);
        rlMeMoney = rootView.findViewById(R.id.rl_me_money);
        rlWithdraw = rootView.findViewById(R.id.rl_withdraw);
        llProfit = rootView.findViewById(R.id.ll_profit);
        txtInvite = rootView.findViewById(R.id.txt_invite_code);
        llUserProfit = rootView.findViewById(R.id.ll_user_profit);
        llInvite = rootView.findViewById(R.id.ll_invite);
        llCommonQuestion = rootView.findViewById(R.id.ll_common_question);
        llContactUs = rootView.findViewById(R.id.ll_contact_us);
        llAbout = rootView.findViewById(R.id.ll_about);
        llFresh = rootView.findViewById(R.id.ll_fresh);
        llDay = rootView.findViewById(R.id.ll_day);
        llMonth = rootView.findViewById(R.id.ll_moth);
        llWithdrawMoney = rootView.findViewById(R.id.ll_withdraw_money);
        imgMsg = rootView.findViewById(R.id.img_msg);
        // Both helpers dereference the fields found above, so they have to run after the lookups.
        setLayoutParams();
        addListener();
        // The fragment passes itself as the contract view, so profile results come back through
        // updateUI(Object).
        loginPresenter = new LoginPresenter(getActivity(), this);
        loginPresenter.start();
        // Gives meTopLayout a top margin equal to the status bar height, so the header is not
        // drawn under the bar.
        ImmersionBar.setTitleBarMarginTop(getActivity(), meTopLayout);
    }

    /**
     * Refreshes on every start, so coming back from login or settings shows the current account
     * state.
     */
    @Override
    public void onStart() {
        super.onStart();
        getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the views from the cached personInfoBean. It returns early if there is no stored
     * login, the fragment is detached, or no profile has arrived yet.
     */
    private void updateUI() {
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (null == loginBean || null == getActivity() || null == personInfoBean) {
            return;
        }
        // A flag value of 1 shows the wallet, withdraw and profit blocks; any other value hides
        // them, overriding the VISIBLE set earlier in getUserInfo.
        if (personInfoBean.getData().getUser_info().getUser_info().getIs_show_middle() == 1) {
            //是否显示中间
            rlWithdraw.setVisibility(View.VISIBLE);
            rlMeMoney.setVisibility(View.VISIBLE);
            llUserProfit.setVisibility(View.VISIBLE);
        } else {
            rlWithdraw.setVisibility(View.GONE);
            rlMeMoney.setVisibility(View.GONE);
            llUserProfit.setVisibility(View.GONE);
        }

        // Loads the avatar URL with the default head image as both placeholder and error image,
        // caches every variant on disk, and crops it through GlideCircleTransform with 2 and
        // white.
        Glide.with(getActivity()).load(personInfoBean.getData().getUser_info().getUser_info().getHead_portrait()).apply(RequestOptions.errorOf(R.mipmap.icon_defaut_head))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_defaut_head))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(getContext(), 2,
                        getResources().getColor(R.color.white)))).into(avatar);
        copyContent.setText(personInfoBean.getData().getUser_info().getUser_invitation_code().getCode());
        // A non-empty nickname gets 10 px of right padding; an empty one clears both the text and
        // the padding.
        if (!TextUtils.isEmpty(personInfoBean.getData().getUser_info().getUser_info().getNick_name())) {
            nickName.setText(personInfoBean.getData().getUser_info().getUser_info().getNick_name());
            nickName.setPadding(0, 0, 10, 0);
        } else {
            nickName.setPadding(0, 0, 0, 0);
            nickName.setText("");
        }
        // Amounts are formatted with a "¥ " prefix through %s, so a money value of 12.50 shows as
        // "¥ 12.50" whatever its type.
        money.setText(String.format("¥ %s", personInfoBean.getData().getUser_info().getUser_money().getMoney()));
        fansNum.setText(String.format("%s", personInfoBean.getData().getUser_info().getUser_member().getFans_count()));
        dayProfit.setText(String.format("¥ %s", personInfoBean.getData().getUser_info().getDay_profit()));
        monthProfit.setText(String.format("¥ %s", personInfoBean.getData().getUser_info().getMonth_profit()));
        vipTxt.setText(personInfoBean.getData().getUser_info().getUser_member().getLevel_str());
        // Replaces the logged-out coupon prompt that getUserInfo put in the same view.
        txtInvite.setText("邀请码：");
    }

    /**
     * Chooses the layout from three checks, and any failing check gives the logged-out look. For
     * example, login true with no ISLOGIN bean still shows "点击登录".
     */
    private void getUserInfo() {
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        login = Hawk.get(Constants.LOGIN, false);
        if (!login || null == loginBean || null == getActivity()) {
            rlWithdraw.setVisibility(View.GONE);
            rlMeMoney.setVisibility(View.GONE);
            copy.setVisibility(View.GONE);
            vipTxt.setVisibility(View.GONE);
            copyContent.setVisibility(View.GONE);
            llUserProfit.setVisibility(View.GONE);
            txtInvite.setText("登录注册立即领取优惠券");
            nickName.setText("点击登录");
            avatar.setImageResource(R.mipmap.icon_defaut_head);
        } else {
            rlWithdraw.setVisibility(View.VISIBLE);
            rlMeMoney.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
            copyContent.setVisibility(View.VISIBLE);
            vipTxt.setVisibility(View.VISIBLE);
            llUserProfit.setVisibility(View.VISIBLE);
            // Sends the stored token together with the numeric user id converted to a string.
            loginPresenter.getUserInfo(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()));
        }
    }

    /**
     * Every listed view goes to the single onClick below, which tells them apart by view id.
     */
    private void addListener() {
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
    }

    /**
     * Sizes views from screen dimensions in pixels. On a 1080x1920 screen the icons become 1080/14
     * = 77 px squares, the profile header 1920*0.27 = 518 px tall, and the avatar (int)(1080*0.16)
     * = 172 px square.
     */
    private void setLayoutParams() {
        int width = UiUtils.getScreenWidth(getActivity());
        int height = UiUtils.getScreenHeigth(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 14, width / 14);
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

        LinearLayout.LayoutParams personInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.27));
        personInfoLayout.setLayoutParams(personInfoParams);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (width * 0.16), (int) (width * 0.16));
        avatar.setLayoutParams(params1);
    }

    /**
     * Tap counter for the VIP label, starting at 1. Tap one makes it 2, tap two makes it 3, and
     * tap three shows the dialog. If the profile is not loaded yet, it stays at 3 and further taps
     * do nothing until it is.
     */
    private int count = 1;

    /**
     * Splits on the login fields as last set by getUserInfo or updateUI(). Only when loginBean is
     * null and login is false does the reduced menu apply.
     */
    @Override
    public void onClick(View v) {
        if (null == loginBean && !login) {
            // Logged-out set: avatar, settings, profile row and nickname all open LoginActivity.
            // Ids not listed here, such as copy, orders, withdraw, fans, profit, invite and VIP,
            // do nothing.
            switch (v.getId()) {
                case R.id.img_avatar:
                case R.id.img_set:
                case R.id.ll_person_info:
                case R.id.me_nick_name_txt:
                    LoginActivity.jump(getActivity());
                    break;
                case R.id.img_msg://消息中心
                    NotificationCenterActivity.jump(getActivity());
                    break;
                case R.id.ll_about://关于我们
                    AboutActivity.jump(getActivity());
                    break;
                case R.id.ll_collection://我的收藏
                    CollectionActivity.jump(getActivity());
                    break;
                case R.id.ll_common_question://常见问题
                    // The int passed to WebViewActivity.jump selects the page. Per the labels, 1
                    // is the beginner guide, 2 is common questions and 3 is contact us, and both
                    // branches use the same numbers.
                    WebViewActivity.jump(getActivity(), 2);
                    break;
                case R.id.ll_contact_us://联系我们
                    WebViewActivity.jump(getActivity(), 3);
                    break;
                case R.id.ll_feedback://意见反馈
                    FeedbackActivity.jump(getActivity());
                    break;
                case R.id.ll_fresh://新手教程
                    WebViewActivity.jump(getActivity(), 1);
                    break;
                case R.id.ll_notice://官方公告
                    OfficeNoticeActivity.jump(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.copy_txt:
                    // Copies whatever invite code the text view shows, which is the code from the
                    // last updateUI().
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    //将文本内容放到系统剪贴板里。
                    cmb.setText(copyContent.getText());
                    Toast.makeText(getContext(), "复制成功", Toast.LENGTH_LONG).show();
                    break;
                case R.id.img_avatar:
                case R.id.img_set:
                    PersonInfoActivity.jump(getActivity());
                    break;
                case R.id.ll_feedback:
                    FeedbackActivity.jump(getActivity());
                    break;
                case R.id.order_ll:
                    OrderActivity.jump(getActivity());
                    break;
                case R.id.take_money:
                    // A withdraw tap before any profile has loaded is dropped rather than opening
                    // the screen.
                    if (personInfoBean == null) return;
                    WithdrawActivity.jump(getActivity());
                    break;
                case R.id.fans_ll:
                case R.id.ll_fans_num:
                    FansActivity.jump(getActivity());
                    break;
                case R.id.ll_notice:
                    OfficeNoticeActivity.jump(getActivity());
                    break;
                case R.id.ll_collection://我的收藏
                    CollectionActivity.jump(getActivity());
                    break;
                // All four profit and withdrawal entries open the same VipActivity.
                case R.id.ll_profit://收益详情
                case R.id.ll_day://本日收益
                case R.id.ll_moth://本月收益
                case R.id.ll_withdraw_money://累计提现
                    VipActivity.jump(getActivity());
                    break;
                case R.id.ll_invite://我要邀请
                    // The invite screen is opened by an ARouter path rather than a jump helper, so
                    // the path string must match the route registered for that screen.
                    ARouter.getInstance().build("/app/invite").navigation();
                    break;
                case R.id.ll_common_question://常见问题
                    WebViewActivity.jump(getActivity(), 2);
                    break;
                case R.id.ll_contact_us://联系我们
                    WebViewActivity.jump(getActivity(), 3);
                    break;
                case R.id.ll_about://关于我们
                    AboutActivity.jump(getActivity());
                    break;
                case R.id.ll_fresh://新手教程
                    WebViewActivity.jump(getActivity(), 1);
                    break;
                case R.id.img_msg://消息中心
                    NotificationCenterActivity.jump(getActivity());
                    break;
                case R.id.txt_vip:
                    // the member ID dialog opens on the third tap, once user info has loaded
                    if (count < 3) {
                        count++;
                    } else if (count == 3 && personInfoBean != null) {
                        TipDialog dialog = new TipDialog(getActivity());
                        dialog.show();
                        dialog.setTitle("当前会员ID");
                        dialog.setContent(String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()));
                        dialog.setIDVisible(true);
                        count = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left empty: a failed request leaves the page as it was.
     */
    @Override
    public void loadFail(String error) {

    }

    /**
     * Left empty: the presenter is held in loginPresenter from initView instead.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    /**
     * Presenter callback. personInfoBean is assigned before the code is checked, so even a "-100"
     * response is cached. Codes other than "1" and "-100" change nothing else.
     */
    @Override
    public void updateUI(Object object) {
        if (object instanceof PersonInfoBean) {
            personInfoBean = (PersonInfoBean) object;
            // Code "-100" wipes all Hawk storage, which also logs the user out. It then marks the
            // first launch as done again, shows the server message and opens LoginActivity.
            if ("-100".equals(personInfoBean.getCode())) {
                Hawk.deleteAll();
                AKAppService.setFirstLancher(getActivity(), false);
                Toast.makeText(getActivity(), personInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                LoginActivity.jump(getActivity());
            } else if ("1".equals(personInfoBean.getCode())) {
                // Persists the profile under Constants.USERINFO before updateUI() fills the views
                // from the cached field.
                Hawk.put(Constants.USERINFO, personInfoBean);
                updateUI();
            }
        } else {
            // Results that are not a PersonInfoBean are only logged with a "money=" prefix; null
            // ones are skipped.
            if (null != object)
                AKLog.e("money=" + object.toString());
        }
    }
}
