/*
 * Shows a paged list of circle material items with pull-to-refresh and scroll-triggered loading,
 * and lets the user share an item's first image to WeChat, WeChat Moments, QQ or QZone through
 * JShare. reqeustData opens a loading dialog and calls refresh. refresh requests page 1, loadMore
 * requests the current pageNo, and both pass their results to setData, which advances pageNo and
 * tells the adapter whether more pages exist. refreshGeneration lets load-more responses that
 * arrive after a newer refresh be discarded. Tapping an item child needs storage read permission
 * on API 23+, then stores the item in dataBean and opens a ShareDialog whose choice picks a share
 * method; all four methods share one ShareParams and one listener.
 */
package core.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.MaterialPullToRefreshAdapter;
import core.app.crash.log.AKLog;
import core.app.utils.AKGlideUtil;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered with ARouter under this path so the fragment can be built by path lookup.
 */
@Route(path = "/app/fragment/material")
public class MaterialFragment extends AKBaseFragment {

    private SwipeRefreshLayout       mSwipeRefreshLayout;
    private RecyclerView             mRecyclerView;
    private MaterialPullToRefreshAdapter mAdapter;


    /**
     * Items requested per page; a response with fewer items than this is treated as the last page.
     */
    private int pageSize    = 6;
    /**
     * Next page to request: reset to 1 by refresh and advanced by setData after each successful
     * response.
     */
    private int pageNo      = 1;
    /**
     * Both credentials are read from Hawk in initView and sent with every list request.
     */
    private String token    = "";
    private String uid      = "";

    /**
     * True only once READ_EXTERNAL_STORAGE is known to be granted; on API 23+ the share dialog is
     * not opened while this is false.
     */
    private boolean isEnable = false;

    /**
     * Incremented by each refresh; loadMore captures it so responses from before a newer refresh
     * can be recognised and ignored.
     */
    private int refreshGeneration = 0;

    /**
     * Share outcome callback used by every share call; only errors are acted on, by logging them,
     * while completion and cancel are ignored.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener(){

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

    /**
     * A single ShareParams reused by all share methods; each share sets its type and overwrites
     * its image path before calling JShare.
     */
    private ShareParams shareParams = new ShareParams();

    /**
     * Item last tapped; set before the share dialog opens and read by whichever share method the
     * dialog triggers.
     */
    private CircleMaterialBean.DataBean.ItemBean dataBean;


    /**
     * initView must run before setupView, because setupView configures the swipe layout and
     * recycler view that initView looks up; the permission check runs up front so isEnable may
     * already be true by the first tap.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_material);

        initView();
        setupView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission();
        }
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipelayout);
        mRecyclerView       = (RecyclerView) $(R.id.rv_list);

        // Hawk returns the empty-string default when nothing is stored, so requests are sent with
        // empty credentials in that case.
        token   = Hawk.get("user_token", "");
        uid     = Hawk.get("user_id", "");

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
    }

    private void setupView() {
        mAdapter = new MaterialPullToRefreshAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter calls loadMore when the user scrolls near the end of mRecyclerView while
        // load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try
                {
                    // Without permission this tap only starts the permission request and is then
                    // dropped; the user has to tap again after granting.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isEnable) {
                        getPermission();
                        return;
                    }
                    dataBean = (CircleMaterialBean.DataBean.ItemBean) adapter.getItem(position);

                    // requireNonNull throws if the fragment is detached; the catch below turns
                    // that into the failure toast.
                    ShareDialog dialog = new ShareDialog(Objects.requireNonNull(getActivity()));

                    dialog.setOnShareItemClickListener(new ShareDialog.OnShareItemClickListener() {
                        @Override
                        public void onShareItemClick(View view, int position) {
                            // Dialog positions 0 to 3 map to WeChat friend, QQ friend, QZone and
                            // WeChat Moments; any other position does nothing.
                            switch (position) {
                                case 0:
                                    share_WxFriend();
                                    break;
                                case 1:
                                    share_QQFriend();
                                    break;
                                case 2:
                                    share_Qzone();
                                    break;
                                case 3:
                                    share_CircleFriend();
                                    break;
                            }
                        }
                    });
                    dialog.show();

                }
                catch (Exception e)
                {
                    // Any exception while reading the item or building the dialog is printed and
                    // reported to the user as a share failure.
                    e.printStackTrace();
                    T.s("分享失败！请联系客服！");
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Only the spinner is shown here; the first page is requested later through reqeustData.
        mSwipeRefreshLayout.setRefreshing(true);

    }

    private void refresh() {
        pageNo = 1;
        // Bumping the generation makes any loadMore response still in flight stale, so it cannot
        // append old items to the list being replaced.
        refreshGeneration++;
        // Load-more stays off until the first page arrives, since pageNo is back at 1 and a scroll
        // now would request page 1 a second time.
        mAdapter.setEnableLoadMore(false);
        NetWork.getApiService().getCircleMaterial(token, uid, String.valueOf(pageNo), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CircleMaterialBean>(getContext()) {
                   @Override
                   public void onError(ExceptionHandle.ResponseThrowable e) {
                       // On failure load-more is not re-enabled and pageNo stays 1, so only
                       // another pull-to-refresh can fetch data again.
                       mSwipeRefreshLayout.setRefreshing(false);
                       AKLoadingDialog.close();
                   }

                   @Override
                   public void onNext(CircleMaterialBean t) {
                       AKLoadingDialog.close();
                       // isRefresh true makes setData replace the whole list rather than append to
                       // it.
                       setData(true, t.getData().get_item());
                       mAdapter.setEnableLoadMore(true);
                       mSwipeRefreshLayout.setRefreshing(false);
                   }
                });


    }

    private void loadMore() {
        final int generation = refreshGeneration;
        NetWork.getApiService().getCircleMaterial(token, uid, String.valueOf(pageNo), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CircleMaterialBean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Example: a loadMore starts at generation 3, then the user pulls to
                        // refresh and the counter becomes 4; the late response sees 3 != 4 and is
                        // dropped, leaving pageNo and the list alone.
                        if (generation != refreshGeneration) {
                            return;
                        }
                        // pageNo is not advanced on failure, so the adapter's retry requests the
                        // same page again.
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(CircleMaterialBean t) {
                        if (generation != refreshGeneration) {
                            return;
                        }
                        setData(false, t.getData().get_item());
                    }
                });
    }

    private void setData(boolean isRefresh, List data) {
        // pageNo advances on every response, even an empty one; after the first refresh it becomes
        // 2, so the next loadMore asks for page 2.
        pageNo ++;
        // A null item list counts as zero items.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            // An empty page adds nothing, but it still falls into the short-page branch below.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Example with pageSize 6: 4 items end paging, while 6 items call loadMoreComplete and the
        // next scroll requests another page.
        if (size < pageSize) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
            // The toast appears whenever a page is short, including a short first page.
            Toast.makeText(getContext(), "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Shares the tapped item's first image to WeChat Moments and copies its title to the
     * clipboard. With no images shareUrl stays null. A cached Glide file is shared at once;
     * otherwise the image is loaded through Glide and saved before sharing.
     */
    private void share_CircleFriend()
    {
        String shareUrl = null;

        if(dataBean.getImage_json() != null && dataBean.getImage_json().size() > 0)
        {
            shareUrl = dataBean.getImage_json().get(0).getUrl();
        }
        // All four share methods set this same share type together with an image path.
        shareParams.setShareType(2);
        File file = null;

        // Looks for the image in Glide's cache so an already-loaded image can be shared without
        // downloading it again.
        file = AKGlideUtil.getGlidetCacheFile(shareUrl);
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The title goes to the clipboard under the Constants.IS_COPY label, and the toast tells
        // the user the share text was copied.
        cm.setPrimaryClip(ClipData.newPlainText(Constants.IS_COPY, dataBean.getTitle()));
        T.s("分享内容已复制");

        if(file != null)
        {
            shareParams.setImagePath(file.getAbsolutePath());
            JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
        }else{

            Glide.with(this)
                    .load(shareUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            // The bitmap conversion and file write run on a new thread rather than
                            // in the Glide callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bmp = FileUtils.drawableToBitmap(resource);

                                    File file = FileUtils.saveImage(bmp, "share");
                                    // If saving fails, nothing is shared and the user gets no
                                    // message.
                                    if (file == null) {
                                        return;
                                    }
                                    shareParams.setImagePath(file.getAbsolutePath());
                                    // The fragment may have been detached while the file was
                                    // written; in that case the share is dropped instead of
                                    // posted.
                                    final Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    // The JShare call is posted back to the UI thread after the
                                    // background save.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener );
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
        }
    }

    /**
     * Shares the first image to a WeChat friend, using the cached file when present. Unlike the
     * Moments path, no title is copied, and in the download branch the bitmap conversion and file
     * save run directly inside the Glide callback, on the main thread.
     */
    private void share_WxFriend()
    {
        String shareUrl = null;

        if(dataBean.getImage_json() != null && dataBean.getImage_json().size() > 0)
        {
            shareUrl = dataBean.getImage_json().get(0).getUrl();
        }
        shareParams.setShareType(2);
        File file = null;

        file = AKGlideUtil.getGlidetCacheFile(shareUrl);
        if(file != null)
            //存在缓存文件
        {
            shareParams.setImagePath(file.getAbsolutePath());
            JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
        }else
            //网络下载图片
        {

            Glide.with(this)
                    .load(shareUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            Bitmap bmp = FileUtils.drawableToBitmap(resource);

                            File file = FileUtils.saveImage(bmp, "share");
                            // A failed save ends the share without notice.
                            if (file == null) {
                                return;
                            }
                            shareParams.setImagePath(file.getAbsolutePath());
                            JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
                        }
                    });
        }
    }

    /**
     * Shares the first image to QZone after copying the title to the clipboard. The image is
     * loaded through Glide, converted and saved on a worker thread, and the share is then posted
     * back to the UI thread.
     */
    private void share_Qzone()
    {
        String shareUrl = null;

        if(dataBean.getImage_json() != null && dataBean.getImage_json().size() > 0)
        {
            shareUrl = dataBean.getImage_json().get(0).getUrl();
        }
        shareParams.setShareType(2);
        File file = null;

        file = AKGlideUtil.getGlidetCacheFile(shareUrl);

        // requireNonNull throws if the fragment is detached; this method runs from the dialog
        // listener, outside the tap handler's try block, so that exception is not caught here.
        ClipboardManager cm = (ClipboardManager)Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(Constants.IS_COPY, dataBean.getTitle()));
        T.s("分享内容已复制");

        Glide.with(this)
                .load(shareUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bmp = FileUtils.drawableToBitmap(resource);

                                File file = FileUtils.saveImage(bmp, "share");
                                if (file == null) {
                                    return;
                                }
                                // Logs the path of the saved image file before it is shared.
                                AKLog.e("share url = " + file.getAbsolutePath());
                                shareParams.setImagePath(file.getAbsolutePath());
                                final Activity activity = getActivity();
                                // A detached fragment has no activity to post to, so the share is
                                // skipped.
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
                                    }
                                });
                            }
                        }).start();
                    }
                });
    }

    /**
     * Shares the first image with a QQ friend, using the cached file when present. Otherwise it
     * loads the image through Glide, saves it on a worker thread and posts the share to the UI
     * thread; no title is copied for this target.
     */
    private void share_QQFriend()
    {
        String shareUrl = null;

        if(dataBean.getImage_json() != null && dataBean.getImage_json().size() > 0)
        {
            shareUrl = dataBean.getImage_json().get(0).getUrl();
        }
        shareParams.setShareType(2);
        File file = null;

        file = AKGlideUtil.getGlidetCacheFile(shareUrl);
        if(file != null)
        //存在缓存文件
        {
            shareParams.setImagePath(file.getAbsolutePath());
            JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
        }else
        //网络下载图片
        {

            Glide.with(this)
                    .load(shareUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bmp = FileUtils.drawableToBitmap(resource);

                                    File file = FileUtils.saveImage(bmp, "ishare");
                                    // Nothing is shared when the image file cannot be written.
                                    if (file == null) {
                                        return;
                                    }

                                    shareParams.setImagePath(file.getAbsolutePath());

                                    final Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
                                        }
                                    });
                                }
                            }).start();

                        }
                    });
        }

    }

    /**
     * Shows the loading dialog that refresh's callbacks close on either result, then loads the
     * first page.
     */
    @Override
    protected void reqeustData() {
        super.reqeustData();
        AKLoadingDialog.s(getContext());
        refresh();
    }

    /**
     * Only delegates to the base class; it adds no behaviour of its own.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    /**
     * Only delegates to the base class; it adds no behaviour of its own.
     */
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with request code 123, which onRequestPermissionsResult
     * matches; if it is already granted, isEnable is set immediately and no request is made.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void getPermission() {
        //检查权限
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }else{
            isEnable = true;
        }
    }

    /**
     * 权限申请反馈
     * @param requestCode 权限申请code
     * @param permissions 申请权限数组
     * @param grantResults 申请权限结果集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results with another request code, or arrays of mismatched length, leave isEnable
        // unchanged.
        if (123 == requestCode && grantResults.length == permissions.length) {
            // An empty result array, as when the request is interrupted, counts as not granted.
            if(grantResults.length > 0)
            {
                List<String> deniedPermissions = new ArrayList<String>();
                //获取权限结果
                for(int i=0; i<grantResults.length; i++){
                    int result = grantResults[i];
                    //判断是否已经授权
                    if(result != PackageManager.PERMISSION_GRANTED){
                        deniedPermissions.add(permissions[i]);
                    }
                }
                // Example: one permission requested with result PERMISSION_DENIED gives one denied
                // entry, so isEnable becomes false; only an empty denied list enables sharing.
                if(deniedPermissions.size() == 0)
                {
                    isEnable = true;
                }else
                {
                    isEnable = false;
                }
            }else
            {
                isEnable = false;
            }
        }
    }

}
