/*
 * Runs a product share screen. It reads a pid and a commission estimate from the launching intent,
 * asks TaoCodePresenter for share data using the stored login, and fills a main image, an image
 * grid, a code field and share text from the reply. The field test holds the URL of the image to
 * share: updateUI sets it to the first returned image, and the share button may replace it with
 * the first grid selection. A ShareDialog item picks one of four share methods, each of which
 * downloads the image with Glide, saves it to the "share" folder on a worker thread and hands its
 * path to JShareInterface on the UI thread. On Android M and later, sharing waits until the
 * storage read permission is granted.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.sydavan.qicaitaoke.mvp.contract.TaoCodeContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.TaoCodeBean;
import com.sydavan.qicaitaoke.mvp.presenter.TaoCodePresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.ui.dialog.TipDialog;
import com.sydavan.qicaitaoke.ui.view.ImgGridLayout;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the static jump helper, the screen can be opened through ARouter by this path.
 */
@Route(path = "/app/product/share")
public class ShareProductActivity extends BaseActivity implements View.OnClickListener, TaoCodeContract.View {

    private ImgGridLayout gridLayout;
    private ImageView imageView;
    private TextView taoCode, commissionRule;
    private CheckBox bigCheckBox;
    private RelativeLayout topLayout;
    private TextView right;
    private ImageView back;
    private Button btnShare;
    private Button btnCopy;
    private EditText edtShareTxt;
    private LoadDialog loadDialog;
    private LoginBean loginBean;
    private TaoCodePresenter taoCodePresenter;
    private String pid;
    private TaoCodeBean taoCodeBean;
    /**
     * These intent extra keys are shared by jump, which writes them, and init, which reads them.
     */
    private static String PID = "pid";
    private static String COMMISSION = "commission";
    /**
     * Holds the URL of the image to share and the image that a tap on the main image opens; it
     * stays empty until updateUI fills it.
     */
    private String test = "";
    /**
     * Becomes true once READ_EXTERNAL_STORAGE is granted, and only getPermission and
     * onRequestPermissionsResult set it; on M and later the share button does nothing else until
     * it is true.
     */
    private boolean isEnable = false;
    /**
     * All four share methods use this listener, so however a share ends, the "share" folder
     * written before sharing is deleted and the loading dialog closed.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {


        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            FileUtils.deleteDir("share");
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            // An error is also logged before the same cleanup as the other two callbacks.
            AKLog.e(throwable.getMessage());
            FileUtils.deleteDir("share");
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            FileUtils.deleteDir("share");
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    };
    /**
     * A single ShareParams instance is reused by every share; each share method overwrites the
     * share type and the image path before calling JShareInterface.share.
     */
    private ShareParams shareParams = new ShareParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product);
        init();
    }

    private void init() {
        gridLayout = findViewById(R.id.grid_layout);
        imageView = findViewById(R.id.main_img_share);
        topLayout = findViewById(R.id.common_title_layout);
        TextView title = findViewById(R.id.common_center_title);
        back = findViewById(R.id.common_left_title);
        btnShare = findViewById(R.id.btn_share);
        btnCopy = findViewById(R.id.btn_copy_order);
        taoCode = findViewById(R.id.edt_tao_code);
        bigCheckBox = findViewById(R.id.big_check_box);
        right = findViewById(R.id.common_right_title);
        edtShareTxt = findViewById(R.id.edt_share_txt);
        commissionRule = findViewById(R.id.commission_rule_txt);

        title.setText("创建分享");
        right.setBackgroundResource(R.mipmap.icon_about_black);

        setViewLayoutParams();
        // This sets the grid's choose mode from the box's initial checked state before the change
        // listener is attached.
        gridLayout.setChoose(bigCheckBox.isChecked());
        addListener();

        immersionBar
                .statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();

        // The pid is read before the presenter is created below, because setPresenter sends it
        // with the share-data request.
        pid = getIntent().getStringExtra(PID);
        String commission = getIntent().getStringExtra(COMMISSION);
        // For example, a commission of "3.50" shows as "奖励佣金预估¥ 3.50"; a missing extra is
        // formatted as the text "null".
        commissionRule.setText(String.format("奖励佣金预估¥ %s", commission));

        edtShareTxt.setCursorVisible(false);

        taoCodePresenter = new TaoCodePresenter(this, this);
        taoCodePresenter.start();

        // Below M the permission check is skipped and isEnable stays false, which is harmless
        // because onClick only consults it on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        // A denied permission triggers the system prompt with request code 123, which must match
        // the check in onRequestPermissionsResult; otherwise the permission is already held.
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (read != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            isEnable = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 123 is handled, and only when each requested name has a result. isEnable
        // becomes true only if every entry is granted, and an empty result array sets it to false.
        if (123 == requestCode && grantResults.length == permissions.length) {
            if (grantResults.length > 0) {
                List<String> failPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        failPermissions.add(permissions[i]);
                    }
                }
                isEnable = failPermissions.size() == 0;
            } else {
                isEnable = false;
            }
        }
    }

    private void addListener() {
        back.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        edtShareTxt.setOnClickListener(this);
        imageView.setOnClickListener(this);
        right.setOnClickListener(this);
        // Checking the big box is refused while grid images are selected: the box is unchecked
        // again, and the callback this triggers finds the selection still non-empty and leaves the
        // box unchecked. With no selection, checking the box turns off choosing in the grid and
        // unchecking turns it back on.
        bigCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (gridLayout.getSelectedImg() != null && gridLayout.getSelectedImg().size() > 0) {
                bigCheckBox.setChecked(false);
            } else {
                if (isChecked) {
                    gridLayout.setChoose(false);
                } else {
                    gridLayout.setChoose(true);
                }
            }
        });
        // Tapping a grid image opens that URL full screen in BrowseImageActivity.
        gridLayout.setOnImgItemClickListener(new ImgGridLayout.OnImgItemClickListener() {
            @Override
            public void onImgItemClick(View view, String imgUrl) {
                BrowseImageActivity.jump(ShareProductActivity.this, imgUrl);
            }
        });
    }

    private void setViewLayoutParams() {
        // The main image spans the parent's width, and its height is three quarter-widths minus
        // 40. For example, a 1080-wide screen gives 1080 / 4 = 270, then 270 * 3 - 40 = 770.
        int screenWidth = UiUtils.getScreenWidth(this);
        int imgHeight = screenWidth / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                imgHeight * 3 - 40);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Callers use this to open the screen, with pid and commission stored under the PID and
     * COMMISSION keys that init reads back.
     */
    public static void jump(Context context, String pid, String commission) {
        Intent intent = new Intent(context, ShareProductActivity.class);
        intent.putExtra(PID, pid);
        intent.putExtra(COMMISSION, commission);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.common_left_title:
                finish();
                break;

            case R.id.btn_share:
                // On M and later, without the permission this asks again and stops, so the user
                // must tap share a second time after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isEnable) {
                        getPermission();
                        return;
                    }
                }
                // Nothing happens until updateUI has received a TaoCodeBean.
                if (taoCodeBean == null) {
                    return;
                }
                ShareDialog dialog = new ShareDialog(this);
                dialog.show();

                // A selected grid image replaces test only while the big box is unchecked. The
                // replacement persists, so later taps on the main image and later shares use the
                // chosen image.
                if (gridLayout.getSelectedImg() != null && gridLayout.getSelectedImg().size() > 0 && !bigCheckBox.isChecked()) {
                    test = gridLayout.getSelectedImg().get(0);
                }

                // The item index picks the platform: 0 is WeChat chat, 1 QQ, 2 QZone and 3 WeChat
                // Moments. The loading dialog is created lazily and shown before the download
                // starts; mPlatActionListener or a failed image load closes it.
                dialog.setOnShareItemClickListener((dialogView, item) -> {

                    if (loadDialog == null) {
                        loadDialog = new LoadDialog(ShareProductActivity.this);
                    }
                    switch (item) {

                        case 0://微信
                            loadDialog.show();
                            share_WxFriend(test);
                            break;

                        case 1://QQ

                            loadDialog.show();
                            share_QQFriend(test, "爱尚优选");
                            break;

                        case 2://QQ 空间
                            loadDialog.show();
                            share_Qzone(test);
                            break;

                        case 3://朋友圈
                            loadDialog.show();
                            share_CircleFriend(test);
                            break;

                        default:
                            break;

                    }

                });

                break;

            case R.id.btn_copy_order:

                // The displayed code is copied as plain text, labelled with Constants.IS_COPY; if
                // the text is empty, only a toast is shown.
                String tao = taoCode.getText().toString();
                if (TextUtils.isEmpty(tao)) {
                    Toast.makeText(ShareProductActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                systemService.setPrimaryClip(ClipData.newPlainText(Constants.IS_COPY, tao));
                Toast.makeText(ShareProductActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.edt_share_txt:
                // init hides the cursor so the text does not look focused, and it appears once the
                // share text is tapped.
                edtShareTxt.setCursorVisible(true);
                break;

            case R.id.main_img_share:
                // test is empty until updateUI succeeds, so a tap on the main image before then
                // only shows a toast.
                if (TextUtils.isEmpty(test)) {
                    Toast.makeText(ShareProductActivity.this, "图片为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BrowseImageActivity.jump(ShareProductActivity.this, test);
                break;

            case R.id.common_right_title:
                TipDialog tipDialog = new TipDialog(this);
                tipDialog.show();
                tipDialog.setTitle("奖励佣金预估");
                tipDialog.setContent("此处显示的佣金为卖家设置的佣金，最终以实际成交的价格计算结果为准");
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter(TaoCodeContract.Presenter presenter) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(ShareProductActivity.this);
        }
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean != null) {
            loadDialog.show();
            presenter.getTaoCode(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()), pid, "1");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void updateUI(Object o) {
        loadDialog.dismiss();
        if (o instanceof TaoCodeBean) {
            taoCodeBean = (TaoCodeBean) o;
            if (TextUtils.equals("1", taoCodeBean.getCode())) {
                test = taoCodeBean.getData().getShare_img().get(0);
                taoCodeBean.getData().getShare_img().remove(0);
                gridLayout.setData(taoCodeBean.getData().getShare_img());
                taoCode.setText(taoCodeBean.getData().getCodeX());
                edtShareTxt.setText(taoCodeBean.getData().getTitle());
                // While the image loads, and if it fails, the default icon is shown; the loaded
                // image is scaled with CenterInside.
                Glide.with(this)
                        .load(test)
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                        .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                        .into(imageView);
            } else {
                Toast.makeText(ShareProductActivity.this, taoCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void loadFail(String msg) {
        loadDialog.dismiss();
        Toast.makeText(ShareProductActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享到朋友圈
     */
    private void share_CircleFriend(String imageUrl) {
        // This shares to WeChat Moments. Glide first loads imageUrl into a Drawable; if the load
        // fails, only the loading dialog is closed.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        Glide.with(this)
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Converting and saving the bitmap runs on a new thread, off the main
                        // thread. If saving returns null, the dialog is closed and nothing is
                        // shared. Otherwise the saved path goes into the shared shareParams, and
                        // the share call is posted back to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The file lands in the "share" folder, which mPlatActionListener
                                // deletes once the share finishes, fails or is cancelled.
                                File file = FileUtils.saveImage(FileUtils.drawableToBitmap(resource), "share");
                                if (file == null) {
                                    loadDialog.dismiss();
                                    return;
                                }
                                shareParams.setImagePath(file.getAbsolutePath());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
                                    }
                                });

                            }
                        }).start();


                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 分享到微信
     */
    private void share_WxFriend(String imageUrl) {

        // This follows the same load, save and share steps as share_CircleFriend, but targets
        // Wechat.Name for a WeChat chat.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        Glide.with(this)
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = FileUtils.saveImage(FileUtils.drawableToBitmap(resource), "share");
                                if (file == null) {
                                    loadDialog.dismiss();
                                    return;
                                }
                                shareParams.setImagePath(file.getAbsolutePath());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener fires later, after the user returns from
                                        // the share target, and only then is the saved image
                                        // removed.
                                        JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
                                    }
                                });

                            }
                        }).start();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 分享到 QQ 空间
     */
    private void share_Qzone(String imageUrl) {

        // This uses the same download, save-on-worker-thread and share-on-UI-thread sequence as
        // the other share methods, with QZone.Name as the target.
        shareParams.setShareType(Platform.SHARE_IMAGE);

        Glide.with(this)
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = FileUtils.saveImage(FileUtils.drawableToBitmap(resource), "share");
                                if (file == null) {
                                    loadDialog.dismiss();
                                    return;
                                }
                                shareParams.setImagePath(file.getAbsolutePath());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
                                    }
                                });
                            }
                        }).start();

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * 分享到 QQ
     */
    private void share_QQFriend(String imageUrl, String title) {

        // This uses the same download, save and share sequence, with QQ.Name as the target; the
        // share only uses the image path set in shareParams.
        shareParams.setShareType(Platform.SHARE_IMAGE);
        Glide.with(this)
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File file = FileUtils.saveImage(FileUtils.drawableToBitmap(resource), "share");
                                if (file == null) {
                                    loadDialog.dismiss();
                                    return;
                                }
                                shareParams.setImagePath(file.getAbsolutePath());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
                                    }
                                });
                            }
                        }).start();

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                });

    }

}
