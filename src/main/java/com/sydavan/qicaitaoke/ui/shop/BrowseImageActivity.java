/*
 * Shows one image, loaded by Glide from the url extra that jump() sets, in a zoomable PhotoView
 * and lets the user save it to storage. The Glide listener resizes the view to the image's aspect
 * ratio and keeps the loaded drawable, which the save button later turns into a bitmap and writes
 * through FileUtils. On Android 6.0 and later, saving depends on isEnable, which is set by the
 * permission check in init() and by onRequestPermissionsResult.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.sydavan.qicaitaoke.utils.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览页
 */
public class BrowseImageActivity extends BaseActivity implements View.OnClickListener{
    private static String URL = "url";
    private PhotoView photoImageView;
    private Button btnSave;
    private Drawable drawable;
    /**
     * True only once the storage permissions are granted; false until a permission answer arrives.
     */
    private boolean isEnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        init();
    }
    private void init(){
        photoImageView = (PhotoView) findViewById(R.id.browse_image);
        btnSave = (Button) findViewById(R.id.btn_save_img);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getPermission();
        }
        StatusBarUtil.immersive(this,Color.WHITE, 0f);
        photoImageView.setMinimumScale(0.5f);
        btnSave.setOnClickListener(this);
        String url = getIntent().getStringExtra(URL);
        // The image is cached on disk in all forms, so opening the same url again can be served
        // from the cache.
        Glide.with(this).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).listener(requestListener).into(photoImageView);//加载网络图片
    }
    public static void jump(Context context, String url) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        intent.putExtra(URL,url);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Below Android 6.0, isEnable is never checked, because storage permissions there are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isEnable){
            Toast.makeText(this,"未获得操作文件权限",Toast.LENGTH_SHORT).show();
            return;
        }
        // drawable stays null until the image has loaded, so a tap before that, or after a failed
        // load, does nothing.
        if (null != drawable) {
            Bitmap bitmap = FileUtils.drawableToBitmap(drawable);
            //将图片保存到文件
            File imgFile = FileUtils.saveImage(bitmap, "ishangyouxuan");
            // When FileUtils.saveImage returns null, no broadcast is sent and no message is shown.
            if (null != imgFile) {
                Uri imgUri = Uri.fromFile(imgFile);
                //通知系统存到系统相册
                Intent imgIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                imgIntent.setData(imgUri);
                sendBroadcast(imgIntent);
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        //权限还没有授予时申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value onRequestPermissionsResult checks; isEnable stays false
            // until that answer arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }else {
            isEnable = true;
        }
    }
    RequestListener<Drawable> requestListener=new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide carry on with its normal failure handling; drawable stays
            // null.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // 按控件宽度等比例调整图片高度
            if (photoImageView.getScaleType()!= ImageView.ScaleType.FIT_XY){
                photoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            ViewGroup.LayoutParams params = photoImageView.getLayoutParams();
            // The height keeps the image's aspect ratio at the view's inner width. For example, a
            // 1080 px wide view with no padding and a 540 × 960 image gives factor 2 and a height
            // of 1920 px.
            float factor = photoImageView.getWidth() - photoImageView.getPaddingLeft()
                    -photoImageView.getPaddingRight();
            factor /= resource.getIntrinsicWidth();
            int height =Math.round(resource.getIntrinsicHeight()*factor);
            params.height=height+photoImageView.getPaddingTop()+photoImageView.getPaddingBottom();
            photoImageView.setLayoutParams(params);
            photoImageView.setImageDrawable(resource);
            drawable=resource;
            // Returning true tells Glide the resource has been handled, which is why the drawable
            // is set on the view above.
            return true;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            // grantResults can be empty when the request is interrupted; that counts as not
            // granted.
            if (grantResults.length>0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i]!= PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                // Saving is enabled only when every requested permission, write and read, was
                // granted.
                isEnable =  deniedPermissions.size() == 0;
            }else {
                isEnable = false;
            }
        }
    }
}
