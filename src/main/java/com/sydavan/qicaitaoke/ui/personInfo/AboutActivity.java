/*
 * Shows the about screen: the app version, a link to rate the app in a market app, and a share
 * menu that sends a link card to WeChat, WeChat Moments, QQ or QZone through JShare. On creation
 * it fetches the share title, description and URL from the server, passing the user's token and id
 * when a login record exists. Sharing works only after that fetch succeeds; the chosen channel
 * fills the single shared ShareParams and calls JShareInterface.share, and every outcome callback
 * clears the "share" directory. A loading dialog shown after a share request is dismissed in
 * onPause.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ShareMessage;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.utils.AppUtils;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView version;
    private RelativeLayout rlShare;
    private RelativeLayout rlComment;

    private LoadDialog loadDialog;

    /**
     * This stays null until the server replies with code "1"; while it is null, the share row does
     * nothing.
     */
    private ShareMessage shareMessage;
    
    /**
     * Each outcome, whether complete, error or cancel, calls FileUtils.deleteDir with "share", so
     * the directory is cleared however the share ends.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
            FileUtils.deleteDir("share");
        }

        @Override
        public void onError(Platform platform, int action, int i1, Throwable error) {
            AKLog.e(error.getMessage());
            FileUtils.deleteDir("share");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            FileUtils.deleteDir("share");
        }
    };

    /**
     * One instance is reused by all four share methods; each call sets the type, title, text, url
     * and image again, so values from an earlier share are overwritten.
     */
    private ShareParams shareParams = new ShareParams();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        init();

    }

    private void init() {
        back = findViewById(R.id.common_left_title);
        TextView title = findViewById(R.id.common_center_title);
        RelativeLayout topLayout = findViewById(R.id.common_title_layout);
        version = findViewById(R.id.app_version_txt);
        rlShare = findViewById(R.id.rl_share);
        rlComment = findViewById(R.id.rl_comment);

        title.setText("关于");

        // The status bar gets a white color with dark icons, and the title layout is offset below
        // it.
        immersionBar
                .statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();

        addListener();

        // The share data is fetched once per onCreate, with no retry if the fetch fails.
        getShareMessager();
    }

    private void getShareMessager() {
        Observable<ShareMessage> observable;
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        // Without a login record the request still goes out, with an empty token and user id.
        if (loginBean != null) {
            observable = NetWork.getApiService().getShareMessage(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }else {
            observable = NetWork.getApiService().getShareMessage("", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // The network work runs on the io scheduler and the callbacks run on the main thread, so
        // onNext can set activity state directly.
        observable.subscribe(new MySubscriber<ShareMessage>(this) {
            @Override
            public void onNext(ShareMessage shareMessage) {
                // Only a code "1" reply is stored; any other reply leaves the previous value in
                // place.
                if (TextUtils.equals("1", shareMessage.getCode())) {
                    AboutActivity.this.shareMessage = shareMessage;
                }
            }

            // Errors are dropped, so shareMessage stays null and sharing stays unavailable.
            @Override
            public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The version text is set on every start, reading the version name through AppUtils.
        version.setText(String.format("当前版本 %s", AppUtils.getVerName(getApplicationContext())));
    }

    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rlShare.setOnClickListener(this);
        rlComment.setOnClickListener(this);
    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_comment:
                // The market scheme opens whichever installed app handles it, using this package's
                // id.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no handler installed, startActivity throws ActivityNotFoundException, which
                // becomes a toast asking the user to install a market app.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "请安装应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_share:

                // Nothing happens until the share fetch has succeeded.
                if (shareMessage == null) {
                    return;
                }

                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show();

                shareDialog.setOnShareItemClickListener(new ShareDialog.OnShareItemClickListener() {
                    @Override
                    public void onShareItemClick(View view, int position) {

                        // The loading dialog is created on the first share pick and reused
                        // afterwards.
                        if (loadDialog == null) {
                            loadDialog = new LoadDialog(AboutActivity.this);
                        }

                        // Positions from ShareDialog: 0 is a WeChat friend, 1 a QQ friend, 2 QZone
                        // and 3 WeChat Moments; other positions do nothing.
                        switch (position) {
                            case 0:// Wx frend
                                share_WxFriend(shareMessage.getData().getShareurl(),
                                        shareMessage.getData().getTitle(),
                                        shareMessage.getData().getDesc());
                                // The loading dialog is shown after share is called and stays up
                                // until onPause dismisses it.
                                loadDialog.show();
                                break;
                            case 1:// QqFrend
                                share_QQFriend(shareMessage.getData().getShareurl(),
                                        shareMessage.getData().getTitle(),
                                        shareMessage.getData().getDesc());
                                loadDialog.show();
                                break;
                            case 2: // QQ空间
                                share_Qzone(shareMessage.getData().getShareurl(),
                                        shareMessage.getData().getTitle(),
                                        shareMessage.getData().getDesc());
                                loadDialog.show();
                                break;
                            case 3:// 微信朋友圈
                                share_CircleFriend(shareMessage.getData().getShareurl(),
                                        shareMessage.getData().getTitle(),
                                        shareMessage.getData().getDesc());
                                loadDialog.show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
        }

    }

    private void share_CircleFriend(String url, String title, String msg) {
        // This uses the same share type value and logo bitmap as the other three channels; only
        // the platform name differs.
        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(msg);
        shareParams.setUrl(url);
        // The logo is decoded from resources again on every share.
        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
        JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
    }

    private void share_WxFriend(String url, String title, String msg) {

        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(msg);
        shareParams.setUrl(url);
        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
        JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);

    }

    private void share_Qzone(String url, String title, String msg) {

        shareParams.setShareType(3);
        shareParams.setTitle(title);
        shareParams.setText(msg);
        shareParams.setUrl(url);
        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
        JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);

    }

    private void share_QQFriend(String url, String title, String msg) {

        shareParams.setShareType(3);
        // QQ gets the title and text cut to their first 40 characters. A 55-character title sends
        // characters 0 to 39, while a 40-character one passes through unchanged, because
        // substring(0, 40) returns it whole.
        if (title.length() >= 40) {
            shareParams.setTitle(title.substring(0, 40));
        }else {
            shareParams.setTitle(title);
        }
        if (msg.length() >= 40) {
            shareParams.setText(msg.substring(0, 40));
        }else {
            shareParams.setText(msg);
        }
        shareParams.setUrl(url);
        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
        JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is null until the first share pick creates it.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
