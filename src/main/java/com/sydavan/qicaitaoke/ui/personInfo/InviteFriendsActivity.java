/*
 * Shows the logged-in user's invite posters in a swipeable pager, lets them copy their invite
 * link, and shares the poster on screen to WeChat, QQ, QZone or WeChat Moments. requestData
 * fetches the poster data with the stored login token. On success it fills shareUrl, the tip text
 * and imageUrlList, then builds the pager pages. The copy button and the share actions read these
 * fields, so they show a toast and stop until that request has succeeded. On Android M and later,
 * sharing also needs isEnable, which the storage-permission check and its result callback set.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PosterBean;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.ui.shop.BrowseImageActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.SingleViewPagerAdapter;
import core.app.anim.InviteFriendPageTransformer;
import core.app.crash.log.AKLog;
import core.app.ui.AKBaseActivity;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.AKGlideUtil;
import core.app.utils.AKSystemUtil;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered with ARouter under this path, so other screens can open it by route.
 */
@Route(path = "/app/invite")
public class InviteFriendsActivity extends AKBaseActivity {

    private ImageView back;
    private TextView title;
    private RelativeLayout topBar;
    private Button btnCopy;
    private ViewPager viewPager;
    private Button btnSharePoster;
    private TextView shareTip;

    private String shareUrl; //分享的url

    private SingleViewPagerAdapter adapter;
    /**
     * Stays null until a successful poster response; its indices line up with the pages built in
     * setViewPagerData.
     */
    private List<String> imageUrlList;    //海报图

    /**
     * True only once READ_EXTERNAL_STORAGE is known to be granted; shareClick checks it only on
     * Android M and later.
     */
    private boolean isEnable = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite_friends);
        back = (ImageView) findViewById(R.id.common_left_title);
        title = (TextView) findViewById(R.id.common_center_title);
        viewPager = (ViewPager) findViewById(R.id.invite_view_pager);
        btnSharePoster = (Button) findViewById(R.id.btn_share_poster);
        btnCopy = (Button) findViewById(R.id.btn_copy);
        shareTip = (TextView) findViewById(R.id.share_tip);
        topBar = (RelativeLayout) findViewById(R.id.common_title_layout);
    }

    @Override
    protected void setupView() {
        title.setText("邀请好友");
        back.setOnClickListener(v -> finish());

        // Until requestData has filled shareUrl, copying is refused with a toast.
        btnCopy.setOnClickListener(v -> {
            if (TextUtils.isEmpty(shareUrl)) {
                T.s("专属链接不能为空");
                return;
            }
            AKSystemUtil.copy(InviteFriendsActivity.this, Constants.IS_COPY, shareUrl);
            Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
        });

        btnSharePoster.setOnClickListener(v -> {
            // A fresh dialog is built on every click; the index of the tapped item goes to
            // shareClick, which maps it to a platform.
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show();
            shareDialog.setOnShareItemClickListener(new ShareDialog.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(View view, int position) {
                    shareClick(position);
                }
            });
        });
        mImmersionBar
                .statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBar(topBar)
                .init();
        // Passing true makes the pager draw pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, new InviteFriendPageTransformer());

        // Runtime permissions only exist from M on; on older versions isEnable stays false, but
        // shareClick skips that check there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(InviteFriendsActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 不具有获取权限，需要进行权限申请
            ActivityCompat.requestPermissions(InviteFriendsActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        } else {
            isEnable = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (123 == requestCode) {
            // If the two arrays differ in length, isEnable is left unchanged. An empty result, as
            // when the request is interrupted, sets it false. For example, one permission that
            // comes back denied puts one entry in pers, so isEnable becomes false.
            if (grantResults.length == permissions.length) {
                if (grantResults.length > 0) {
                    List<String> pers = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            //拒绝
                            pers.add(permissions[i]);
                        }
                    }
                    if (pers.size() == 0){
                        isEnable = true;
                    }else{
                        isEnable = false;
                    }
                }else{
                    isEnable = false;
                }
            }
        }
    }



    private void shareClick(int position) {
        // Guards against sharing before the poster list has arrived.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            T.s("数据正在加载中，请稍等");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission, the code asks again and returns. Because the callback only sets
            // the flag, the user has to tap share again after granting it.
            if (!isEnable){
                getPermission();
                return;
            }
        }
        AKLoadingDialog.s();
        try {
            int itemPostion = viewPager.getCurrentItem();
            AKLog.e("itemPostion=" + itemPostion);
            // The modulo keeps the index inside the list. For example, current item 5 with 3
            // posters picks index 2.
            String imgUrl = imageUrlList.get(itemPostion % imageUrlList.size());
            AKLog.e("imgUrl=" + imgUrl);
            // Dialog positions map to platforms: 0 WeChat, 1 QQ, 2 QZone, 3 WeChat Moments. Any
            // other value shares nothing.
            switch (position) {
                case 0:
                    share_WxFriend(imgUrl);
                    break;
                case 1:
                    share_QQFriend(imgUrl);
                    break;
                case 2:
                    share_Qzone(imgUrl);
                    break;
                case 3:
                    share_CircleFriend(imgUrl);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.s("分享失败！请联系客服！");
        }
        // The loading dialog closes as soon as the share call returns, whatever the listener later
        // reports.
        AKLoadingDialog.close();

    }

    /**
     * One ShareParams is shared by all four helpers. Each helper sets the type and image path
     * again before sharing, overwriting the previous values.
     */
    private ShareParams shareParams = new ShareParams();

    /**
     * Only errors are acted on, by logging the message; completion and cancel are ignored.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            AKLog.e(throwable.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    //朋友圈
    private void share_CircleFriend(String share_image) {
        shareParams.setShareType(2);
        // The pager loaded this same URL through Glide with full disk caching. The helper turns
        // the URL into a File whose absolute path becomes the shared image.
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        AKLog.e("xq----share_image=" + share_image);
        AKLog.e("xq----file=" + file.getAbsolutePath());
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
    }

    //微信
    private void share_WxFriend(String share_image) {
        shareParams.setShareType(2);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
    }

    //qq空间
    private void share_Qzone(String share_image) {
        shareParams.setShareType(2);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
    }

    //好友
    private void share_QQFriend(String share_image) {
        shareParams.setShareType(2);
        File file = AKGlideUtil.getGlidetCacheFile(share_image);
        shareParams.setImagePath(file.getAbsolutePath());
        JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
    }

    /**
     * 设置Viewpager数据
     */
    private void setViewPagerData() {
        // Builds one full-size ImageView per URL, stretched with FIT_XY. Tapping a page opens
        // BrowseImageActivity on that page's URL.
        List<View> viewList = new ArrayList<>();
        for (String imgUrl : imageUrlList) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(imageView.getContext()).load(imgUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(imageView);
            imageView.setOnClickListener(v ->
                    BrowseImageActivity.jump(InviteFriendsActivity.this, imgUrl));
            viewList.add(imageView);

        }
        // The adapter is created and bound to the pager once; later responses only swap in the new
        // views.
        if (adapter == null) {
            adapter = SingleViewPagerAdapter.newInstance(viewPager, viewList);
        } else {
            adapter.setNewData(viewList);
        }
    }

    private Subscription posterSubscription;

    @Override
    public void requestData() {
        // Without a stored login the screen opens the login route and makes no request, so the
        // pager and the share URL stay empty.
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean == null) {
            ARouter.getInstance().build("/app/login").navigation();
            return;
        }
        AKLoadingDialog.s();
        // Sends the token and user id from the stored login. The request runs on the IO scheduler
        // and is observed on the main thread so onNext can update views; the subscription is kept
        // for onDestroy.
        posterSubscription = NetWork.getApiService()
                .getPoster(loginBean.getData().getUser_info().getToken(),
                        String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                        "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PosterBean>() {
                    @Override
                    public void onCompleted() {
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AKLoadingDialog.close();
                        T.s("网络错误");
                    }

                    @Override
                    public void onNext(PosterBean posterBean) {
                        // Code "1" fills the screen data. Code "100" shows the message, opens the
                        // login screen and closes this one. Any other code only shows the server
                        // message.
                        if (TextUtils.equals("1", posterBean.getCode())) {
                            shareUrl = posterBean.getData().getShare_url();
                            shareTip.setText(posterBean.getData().getShare_text());
                            imageUrlList = posterBean.getData().getImg();
                            setViewPagerData();
                        } else {
                            T.s(posterBean.getMessage());
                            if ("100".equals(posterBean.getCode())) {
                                LoginWaysActivity.jump(InviteFriendsActivity.this);
                                finish();
                            }
                        }
                        AKLoadingDialog.close();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes a request still in flight so its callbacks cannot touch this destroyed
        // screen. The dialog is closed here because onCompleted and onError will not run.
        if (posterSubscription != null && !posterSubscription.isUnsubscribed()) {
            posterSubscription.unsubscribe();
            AKLoadingDialog.close();
        }
        super.onDestroy();
    }
}
