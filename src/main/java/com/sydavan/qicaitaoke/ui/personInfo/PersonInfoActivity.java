/*
 * Shows the signed-in user's profile from the profile cached in Hawk under Constants.USERINFO and
 * sends each row tap to its own screen or action. Changing the avatar is a chain. The camera or
 * the album sets uploadPath and key, shows the shared LoadDialog and starts qiniuPresenter. A
 * QiniuBean reaching updateUI starts a Qiniu upload on a worker thread. A finished upload builds
 * imgUrl and calls modifyHeadImg, and a LoginBean reaching updateUI stores the new URL in the
 * cache. WeChat binding stores a BindHandler in the static WXEntryActivity.bindHandler and sends
 * an auth request; the returned code goes to bindWeChat. Logout wipes the Hawk store, the cookies
 * and the push alias.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.UploadContract;
import com.sydavan.qicaitaoke.mvp.model.BindStageModel;
import com.sydavan.qicaitaoke.mvp.model.bean.BalanceMoneyBean;
import com.sydavan.qicaitaoke.mvp.model.bean.BindStageBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.QiniuBean;
import com.sydavan.qicaitaoke.mvp.presenter.QiniuPresenter;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.ChooseCameraDialog;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.OnItemClickListener;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.DataCleanManager;
import com.sydavan.qicaitaoke.wxapi.WXEntryActivity;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import core.app.crash.log.AKLog;
import core.app.ui.LazyHomeActivity;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.ui.loginregister.ResetPsdActivity;
import core.app.utils.AKActivityUtil;
import core.app.utils.AKAppService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts both as the click listener for its rows and as the upload view, so every presenter result
 * comes back through updateUI and is told apart by its bean type.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, UploadContract.View {
    private TextView title;
    private ImageView imgHead, imgBack;
    private RelativeLayout commonTopLayout; // 标题布局
    private ChooseCameraDialog chooseCameraDialog;  //选择相机相册
    private RelativeLayout rlNickname, rlGender, rlBindAlipay, rlBindWeChat, rlMobile, rlClearCache;
    private TextView mNickName, mGender, mMobileNum, txtAlipay, txtWeChat,cacheTxt;
    private RelativeLayout rlAboutUs;
    private RelativeLayout changePsdlayout, changeWithdrawPsd;
    private Button btnExit;

    /**
     * Holds the last album selection; only its first element is ever read, because the album
     * picker is set to single choice.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    private LoadDialog loadDialog;
    /**
     * Kept after the token arrives because the upload completion callback needs getImg_host from
     * it to build imgUrl.
     */
    private QiniuBean qiniuBean;
    private QiniuPresenter qiniuPresenter;

    /**
     * Set by takePhoto or selectImage before qiniuPresenter.start(), and read later when the token
     * arrives, so a new pick replaces any path still waiting for its token.
     */
    private String uploadPath; //本地图片路径
    /**
     * Written in the upload completion callback as img_host + "/" + key, for example host "h" and
     * key "k" give "h/k". It is read again when the LoginBean arrives, both to save to the cache
     * and to load into imgHead.
     */
    private String imgUrl; // 七牛四图片路径
    /**
     * Only a prefix: updateUI adds the current time in milliseconds to it, so "a.jpg" at 1234 ms
     * is uploaded as "a.jpg1234".
     */
    private String key; //七牛的文件名称

    /**
     * Created on first use inside the upload worker thread and reused by later uploads on this
     * screen.
     */
    private UploadManager uploadManager;

    /**
     * Created and registered with Constants.APPIDWX in onCreate; the WeChat row uses it to check
     * that WeChat is installed and to send the auth request.
     */
    private IWXAPI api;

    /**
     * Reloaded from Hawk in every onResume; it is null when nothing is cached, and then update is
     * skipped and the Alipay row does nothing.
     */
    private PersonInfoBean personInfoBean;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // The API is created with a null app id and then registered with the real one on the next
        // line; the WeChat row needs that registration before it can send a request.
        api = WXAPIFactory.createWXAPI(PersonInfoActivity.this, null);
        // 将该app注册到微信
        api.registerApp(Constants.APPIDWX);

        init();
    }

    /**
     * Becomes true only after the camera permission is known to be granted; on Android M and later
     * the avatar tap checks it before it opens the camera or album dialog.
     */
    private boolean isEnable = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        commonTopLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        title = (TextView) findViewById(R.id.common_center_title);
        imgHead = (ImageView) findViewById(R.id.img_person_head);
        imgBack = (ImageView) findViewById(R.id.common_left_title);

        mNickName = (TextView) findViewById(R.id.txt_nick_name);
        mGender = (TextView) findViewById(R.id.txt_gender);
        mMobileNum = (TextView) findViewById(R.id.txt_mobile);
        rlBindAlipay = (RelativeLayout) findViewById(R.id.rl_bind_alipay);
        rlBindWeChat = (RelativeLayout) findViewById(R.id.rl_bind_wechat);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_change_name);
        rlGender = (RelativeLayout) findViewById(R.id.rl_change_gender);
        txtAlipay = (TextView) findViewById(R.id.txt_alipay);
        txtWeChat = (TextView) findViewById(R.id.txt_weichat);
        rlMobile = (RelativeLayout) findViewById(R.id.rl_mobile);
        cacheTxt = (TextView) findViewById(R.id.txt_clear_cache);
        rlClearCache=(RelativeLayout)findViewById(R.id.rl_clear_cache);

        btnExit = (Button) findViewById(R.id.btn_exit);

        changePsdlayout = (RelativeLayout) findViewById(R.id.rl_change_password);
        changeWithdrawPsd = (RelativeLayout) findViewById(R.id.rl_set_withdraw_psd);
        rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);

        // Gives a white status bar with dark icons and pushes commonTopLayout down by the status
        // bar height so the title is not drawn under it.
        immersionBar.statusBarColor(R.color.statusBarWhite).statusBarDarkFont(true)
                .titleBarMarginTop(commonTopLayout)
                .init();
        title.setText("个人资料");
        chooseCameraDialog = new ChooseCameraDialog(this);
        addListener();
        // Asks for permissions at start on M and later. Below M isEnable stays false, but the
        // avatar tap only checks it on M and later, so older versions open the dialog directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission();
        }

        // Created last, with this activity as both the context and the view that receives results.
        qiniuPresenter = new QiniuPresenter(this, this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so the cache size is fresh after coming back
        // from another screen; if the size cannot be read the old text stays and the error is only
        // printed.
        try {
            String cache = DataCleanManager.getTotalCacheSize(getApplicationContext());
            cacheTxt.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume so that a change written to the cache while another screen was
        // on top shows when the user returns here.
        personInfoBean = Hawk.get(Constants.USERINFO, null);
        if (personInfoBean != null) {
            update();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any loading dialog when the screen leaves view, for example when WeChat opens for
        // binding.
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
    }
    /**
     * Fills the rows from personInfoBean. Sex 0 shows 女 and 1 shows 男; any other value shows 未设置.
     * A WeChat or Alipay flag of 1 shows 修改, and any other value shows 未绑定.
     */
    private void update() {
        // The default head icon is used both while the image loads and when it fails, and the
        // image is cropped to a circle.
        Glide.with(this).load(personInfoBean.getData().getUser_info().getUser_info().getHead_portrait())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(RequestOptions.errorOf(R.mipmap.icon_defaut_head))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_defaut_head))
                .into(imgHead);
        if (personInfoBean.getData().getUser_info().getUser_info().getSex() == (0)) {
            mGender.setText("女");
        } else if (personInfoBean.getData().getUser_info().getUser_info().getSex() == (1)) {
            mGender.setText("男");
        } else {
            mGender.setText("未设置");
        }

        if (personInfoBean.getData().getUser_info().getUser_info().getIs_set_wechat() == 1) {
            txtWeChat.setText("修改");
        } else {
            txtWeChat.setText("未绑定");
        }
        if (personInfoBean.getData().getUser_info().getUser_info().getIs_set_alipay() == 1) {
            txtAlipay.setText("修改");
        } else {
            txtAlipay.setText("未绑定");
        }
        mNickName.setText(personInfoBean.getData().getUser_info().getUser_info().getNick_name());
        mMobileNum.setText(personInfoBean.getData().getUser_info().getUser_info().getMobile());
    }

    private void addListener() {
        // Every row except the mobile row goes through onClick; the mobile row has its own
        // listener below.
        imgHead.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlBindAlipay.setOnClickListener(this);
        rlBindWeChat.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        changePsdlayout.setOnClickListener(this);
        changeWithdrawPsd.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlMobile.setOnClickListener(view -> ModifyMobileActivity.jump(PersonInfoActivity.this));
        // Item 0 of the dialog opens the camera and item 1 opens the album; any other position is
        // ignored.
        chooseCameraDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    takePhoto();
                } else if (position == 1) {
                    selectImage();
                }
            }
        });
    }

    private void selectImage() {
        // A light theme with a white status bar and toolbar is built first so the album screen
        // matches this screen's white title.
        Widget widget = Widget.newLightBuilder(this)
                .title("选择图片")
                .statusBarColor(Color.parseColor("#FFFFFF"))
                .toolBarColor(Color.parseColor("#FFFFFF"))
                .build();


        Album.image(this) // 选择图片。
                .singleChoice() // 单选。
                .camera(true) //是否显示相机
                .columnCount(2) // 列数。
                .widget(widget) // 设置自定义相册UI实现单独设置该属性，默认白色主题。

                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        mAlbumFiles = result;
                        // Only the first file is used, and its album bucket name, not its file
                        // name, becomes the key prefix. Two picks from the same album differ only
                        // by the timestamp that updateUI appends.
                        uploadPath = mAlbumFiles.get(0).getPath();
                        key = mAlbumFiles.get(0).getBucketName();
                        // The dialog is created once and shared by every flow on this screen, so
                        // dismissing it in any callback hides it for all of them.
                        if (loadDialog == null) {
                            loadDialog = new LoadDialog(PersonInfoActivity.this);
                        }
                        loadDialog.show();
                        qiniuPresenter.start();
                    }
                })
                .start();
    }

    private void takePhoto() {
        Album.camera(this) // 启动相机。
                .image() // 拍摄图片。
                .onResult(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        // 拍照返回图片路径，成功。
                        File files = new File(result);
                        // For a camera shot the file name of the returned path is the key prefix,
                        // for example "/x/IMG_1.jpg" gives "IMG_1.jpg".
                        key = files.getName();
                        uploadPath = result;
                        if (loadDialog == null) {
                            loadDialog = new LoadDialog(PersonInfoActivity.this);
                        }
                        loadDialog.show();
                        qiniuPresenter.start();
                    }
                })
                .start(); // 启动相机。
    }


    /**
     * Starts this screen from any context; no extras are passed because all data comes from the
     * Hawk cache.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, PersonInfoActivity.class));
    }


    /**
     * Only CAMERA is checked. When it is already granted isEnable becomes true at once and storage
     * is not requested; otherwise camera and storage are requested together with request code 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            isEnable = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result (the request was interrupted) counts as denied. Otherwise
                // isEnable is true only when every returned entry is granted, so granting camera
                // but denying storage leaves it false.
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermission.add(permissions[i]);
                        }
                    }
                    if (deniedPermission.size() == 0) {
                        isEnable = true;
                    } else {
                        isEnable = false;
                    }
                } else {
                    isEnable = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                // 退出登录
                AlertDialog alertDialog = new AlertDialog.Builder(PersonInfoActivity.this).create();
                alertDialog.setMessage("是否确定退出应用？");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 用户注销淘宝登录
                        TaobaoLogout();
                        // 用友注销使用友盟推送
                        String userId=Hawk.get("user_id","");
                        PushAgent.getInstance(PersonInfoActivity.this).deleteAlias(userId, "android", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                            }
                        });
                        // Removes the whole Hawk store, including the cached profile, so any
                        // screen that reads Constants.USERINFO after this finds nothing.
                        Hawk.deleteAll();
                        AKAppService.setFirstLancher(PersonInfoActivity.this,false);
                        // The sync manager is created before getInstance is called, then session
                        // cookies and then all cookies are removed, so web pages do not keep the
                        // old login.
                        CookieSyncManager.createInstance(PersonInfoActivity.this);
                        CookieSyncManager.getInstance().startSync();
                        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                        //这是清除所有cookie的
                        cookieManager.removeSessionCookie();
                        cookieManager.removeAllCookie();
                        // Closes every activity except LazyHomeActivity and then opens the login
                        // choice screen on top of it.
                        AKActivityUtil.INSTANCE.finishALlExcept(LazyHomeActivity.class);
                        LoginWaysActivity.jump(PersonInfoActivity.this);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.show();
                break;
            case R.id.common_left_title:
                finish();
                break;
            case R.id.img_person_head:
                //更换头像
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isEnable) {
                        getPermission();
                        return;
                    }
                }
                chooseCameraDialog.show();
                break;
            case R.id.rl_about_us:
                AboutActivity.jump(PersonInfoActivity.this);
                break;
            case R.id.rl_bind_alipay:
                //绑定支付宝，如果支付宝已经绑定，则显示  修改     点击进入设置或修改支付宝页面
                if (personInfoBean != null) {
                    // A withdrawal password flag of 0 sends the user to set that password first
                    // (mode 0); once it is set, the tap goes straight to the binding screen.
                    if (personInfoBean.getData().getUser_info().getUser_info().getIs_set_pay_pwd() == 0) {
                        //设置提现密码
                        SetWithdrawActivity.jump(PersonInfoActivity.this, 0);

                    } else {
                        BindStageActivity.jump(PersonInfoActivity.this);
                    }
                }

                break;
            case R.id.rl_bind_wechat:
                //绑定微信
                if (loadDialog == null) {
                    loadDialog = new LoadDialog(PersonInfoActivity.this);
                }
                loadDialog.show();

                if (!api.isWXAppInstalled()) {
                    loadDialog.dismiss();
                    Toast.makeText(PersonInfoActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // WXEntryActivity reaches this screen only through this static field, and the
                // handler keeps only a weak reference to the screen; bindWeChat and the handler
                // itself set the field back to null when they finish.
                WXEntryActivity.bindHandler = new BindHandler(this);
                final SendAuth.Req req = new SendAuth.Req();
                // The userinfo scope is asked for and the state is a fixed string sent with each
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);

                break;
            case R.id.rl_change_gender:
                //修改性别
                ModifyUserInfoActivity.jump(PersonInfoActivity.this, "1");
                break;
            case R.id.rl_change_name:
                //修改昵称
                ModifyUserInfoActivity.jump(PersonInfoActivity.this, "0");
                break;
            case R.id.rl_change_password:
                //修改登录密码
                ResetPsdActivity.jump(PersonInfoActivity.this);
                break;
            case R.id.rl_clear_cache:
                //清除缓存
                AlertDialog clearCache = new AlertDialog.Builder(PersonInfoActivity.this).create();
                clearCache.setMessage("是否确定清除缓存？");
                clearCache.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DataCleanManager.clearAllCache(getApplicationContext());
                        try {
                            String cache = DataCleanManager.getTotalCacheSize(getApplicationContext());
                            cacheTxt.setText(cache);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                clearCache.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                clearCache.setCancelable(true);
                clearCache.show();
                break;
            case R.id.rl_set_withdraw_psd:
                // 设置提现密码
                SetWithdrawActivity.jump(this, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Logs out of the Taobao session; both callbacks are empty, so logout goes on whatever the
     * result.
     */
    private void TaobaoLogout() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Sends the bind request on the io scheduler and handles the reply on the main thread. Success
     * and error both clear bindHandler, hide the dialog and close WXEntryActivity, so the WeChat
     * flow always ends here. A reply code of "1" shows 绑定成功; any other code shows the server
     * message.
     */
    public void bindWeChat(String token, String userId, String code) {
        new BindStageModel().bindWeChat(token, userId, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BindStageBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        WXEntryActivity.bindHandler = null;
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        AKActivityUtil.INSTANCE.finish(WXEntryActivity.class);
                    }

                    @Override
                    public void onNext(BindStageBean bindStageBean) {
                        WXEntryActivity.bindHandler = null;
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        if (TextUtils.equals("1", bindStageBean.getCode())) {
                            Toast.makeText(PersonInfoActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PersonInfoActivity.this, bindStageBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        AKActivityUtil.INSTANCE.finish(WXEntryActivity.class);
                    }
                });
    }

    /**
     * As soon as the presenter hands itself to this view, a Qiniu upload token is requested; that
     * token reaches updateUI as a QiniuBean.
     */
    @Override
    public void setPresenter(UploadContract.Presenter presenter) {
        presenter.getQiniuToken();
    }

    @Override
    public void updateUI(Object o) {
        // A QiniuBean means a token arrived: the upload starts only when its code is "1", using
        // the path and key saved by the last camera or album pick.
        if (o instanceof QiniuBean) {
            qiniuBean = (QiniuBean) o;
            if (TextUtils.equals("1", qiniuBean.getCode())) {
                upload(uploadPath, String.format("%s%s", key, System.currentTimeMillis()), qiniuBean.getData().getToken());
            }
        } else if (o instanceof LoginBean) {
            // A LoginBean is the reply to modifyHeadImg and ends the avatar chain, so the loading
            // dialog is hidden whatever the result.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            LoginBean loginBean = (LoginBean) o;
            // The cached profile in Hawk gets the new head URL only when the server code is "1".
            if (TextUtils.equals("1", loginBean.getCode())) {
                personInfoBean.getData().getUser_info().getUser_info().setHead_portrait(imgUrl);
                Hawk.put(Constants.USERINFO, personInfoBean);
                //上传图片成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new URL is loaded directly with a center crop and then a circle
                        // crop, so imgHead shows the new picture without waiting for onResume.
                        Glide.with(PersonInfoActivity.this)
                                .load(imgUrl)
                                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())))
                                .into(imgHead);
                        Toast.makeText(PersonInfoActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                //上传图片失败
                Toast.makeText(PersonInfoActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
            }
        } else if (o instanceof BalanceMoneyBean) {
            // Refreshes only the Alipay and WeChat labels from the balance reply: 1 shows 修改,
            // anything else shows the unbound text. A code other than "1" shows the server message
            // and leaves the labels as they were.
            BalanceMoneyBean balanceMoneyBean = (BalanceMoneyBean) o;
            if (TextUtils.equals(balanceMoneyBean.getCode(), "1")) {
                if (balanceMoneyBean.getData().getIs_binding_alipay() == 1) {
                    txtAlipay.setText("修改");
                } else {
                    txtAlipay.setText("未邦定");
                }

                if (balanceMoneyBean.getData().getIs_binding_wechat() == 1) {
                    txtWeChat.setText("修改");
                } else {
                    txtWeChat.setText("未邦定");
                }
            }else {
                Toast.makeText(this, balanceMoneyBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void loadFail(String msg) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static, and it holds the screen only weakly, so the static bindHandler field does not keep a
     * closed screen in memory.
     */
    public static class BindHandler extends Handler {
        private WeakReference<PersonInfoActivity> weakReference;

        public BindHandler(PersonInfoActivity personInfoActivity) {
            weakReference = new WeakReference<>(personInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonInfoActivity activity = weakReference.get();
            if (activity == null) {
                // The screen is gone: the binding ends here, so a later WeChat sign-in is not sent
                // to this handler.
                WXEntryActivity.bindHandler = null;
                AKActivityUtil.INSTANCE.finish(WXEntryActivity.class);
                return;
            }
            // arg1 0 means obj carries the WeChat auth code, and the cached token and user id are
            // sent with it; any other arg1 is ignored here.
            if (msg.arg1 == 0) {
                String code = (String) msg.obj;
                activity.bindWeChat(activity.personInfoBean.getData().getUser_info().getUser_info().getToken(),
                        String.valueOf(activity.personInfoBean.getData().getUser_info().getUser_info().getUser_id()), code);
            }
        }
    }

    /**
     * The path, key and token are copied into final locals so the worker thread uses the values of
     * this call even if the fields change while it runs.
     */
    private void upload(String path, String key, String token) {
        final String uploadPath = path;
        final String fileKey = key;
        final String fileToken = token;

        Thread working = new Thread() {
            public void run() {
                // Checked and created inside each worker thread, so the first upload builds the
                // manager with NetWork.qiniuConfig and later uploads reuse it.
                if (uploadManager == null) {
                    uploadManager = new UploadManager(NetWork.qiniuConfig);
                }
                //设置图片参数
                UploadOptions opts = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        AKLog.d("uploada 七牛上传progress:" + v + "\n" + s);
                    }
                }, null);

                //上传图片
                uploadManager.put(uploadPath, fileKey, fileToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        AKLog.d("uploada 七牛上传complete:" + key + ",\r\n " + info + ",\r\n " + response);
                        // On success the public URL is built from the image host and the stored
                        // key. The head update sends the cached token, user id, nickname and sex
                        // unchanged, so only the head picture changes on the server.
                        if (info.isOK()) {
                            imgUrl = String.format("%s/%s", qiniuBean.getData().getImg_host(), key);
                            qiniuPresenter.modifyHeadImg(personInfoBean.getData().getUser_info().getUser_info().getToken(),
                                    String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()),
                                    personInfoBean.getData().getUser_info().getUser_info().getNick_name(),
                                    imgUrl,
                                    String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getSex()));
                        } else {
                            // On failure the dialog is hidden here and the toast is posted to the
                            // UI thread; the cache and imgUrl are left as they were.
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PersonInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }, opts);
            }
        };

        // The upload runs on a new plain thread so that starting it does not hold up the thread
        // that delivered the token.
        working.start();
    }


    /**
     * Results are only passed on to the parent class; the camera and album results come back
     * through their own Action callbacks instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
