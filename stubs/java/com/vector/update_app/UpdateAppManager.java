// Stand-in for the update-app library: checks for a new version through the HttpManager, asks in a dialog, then downloads and installs it.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Toast;

import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Builder mBuilder;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Asks the update address (GET, or POST after setPost(true)), hands the answer to
     * callback.parseJson, then reports hasNewApp when the bean says "Yes", else noNewApp.
     */
    public void checkNewApp(final UpdateCallback callback) {
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    mUpdateApp = callback.parseJson(result);
                    if (mUpdateApp != null && mUpdateApp.isUpdate()) {
                        mUpdateApp.setTargetPath(mBuilder.targetPath);
                        callback.hasNewApp(mUpdateApp, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    callback.noNewApp(String.format("解析自定义更新配置消息出错[%s]", e.getMessage()));
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        };
        // The request carries no parameters; the library adds the app key and version name unless
        // its default parameters are ignored.
        Map<String, String> params = new HashMap<>();
        if (mBuilder.post) {
            mBuilder.httpManager.asyncPost(mBuilder.updateUrl, params, httpCallback);
        } else {
            mBuilder.httpManager.asyncGet(mBuilder.updateUrl, params, httpCallback);
        }
    }

    /** Asks whether to update; a forced update has no cancel. */
    public void showDialogFragment() {
        final Activity activity = mBuilder.activity;
        if (mUpdateApp == null || activity.isFinishing()) {
            return;
        }
        // A plain AlertDialog is shown here, unlike the library, which uses its own dialog
        // fragment.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(String.format("是否升级到%s版本？", mUpdateApp.getNewVersion()))
                .setMessage(mUpdateApp.getUpdateLog())
                .setCancelable(!mUpdateApp.isConstraint())
                .setPositiveButton("升级", (d, which) -> download());
        if (!mUpdateApp.isConstraint()) {
            dialog.setNegativeButton("暂不升级", (d, which) -> notifyCancel());
            dialog.setOnCancelListener(d -> notifyCancel());
        }
        dialog.show();
    }

    private void notifyCancel() {
        if (mBuilder.dialogListener != null) {
            mBuilder.dialogListener.onUpdateNotifyDialogCancel(mUpdateApp);
        }
    }

    private void download() {
        final Activity activity = mBuilder.activity;
        File target = AppUpdateUtils.getAppFile(mUpdateApp);
        mBuilder.httpManager.download(mUpdateApp.getApkFileUrl(), target.getParent(), target.getName(),
                new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                    }

                    // Progress is dropped here; the library shows download progress to the user.
                    @Override
                    public void onProgress(float progress, long total) {
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File file) {
                        AppUpdateUtils.installApp(activity, file);
                    }
                });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private String targetPath;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        /** The dialog closes while the new version downloads (it always does here). */
        public Builder hideDialogOnDownloading() {
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new NullPointerException("必要参数不能为空");
            }
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(activity.getCacheDir(), "download");
            }
            targetPath = dir.getAbsolutePath();
            return new UpdateAppManager(this);
        }
    }
}
