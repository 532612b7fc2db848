/*
 * Uploads a list of local image files to a server as one multipart form POST through OkHttp and
 * reports progress and outcome to the caller's Handler. uploadFileCommon lazily builds the shared
 * client and adds each path as a part. It wraps the body with a progress listener made for that
 * call and enqueues the request asynchronously. Progress, finish, success and failure each reach
 * the handler as a Message whose arg1 tells them apart.
 */
package com.sydavan.qicaitaoke.network.upLoadFile;

import android.os.Handler;
import android.os.Message;

import com.sydavan.qicaitaoke.utils.coreprogress.helper.ProgressHelper;
import com.sydavan.qicaitaoke.utils.coreprogress.listener.impl.UIProgressListener;

import core.app.crash.log.AKLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpLoadFileManager {

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * making one.
     */
    private static UpLoadFileManager instance = null;

    /**
     * 单例化
     */
    public static synchronized UpLoadFileManager getInstance() {
        if (instance == null) {
            instance = new UpLoadFileManager();
        }
        return instance;
    }

    /**
     * Shared by every upload and left null until buildHttpClient runs at the start of
     * uploadFileCommon.
     */
    private OkHttpClient okHttpClient;

    /**
     * 进度回调接口，为单次上传创建，回调到该次上传的handler
     */
    private UIProgressListener createProgressListener(final Handler handler) {
        return new UIProgressListener() {
        @Override
        public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
            AKLog.d("bytesWrite:" + bytesWrite);
            AKLog.d("contentLength" + contentLength);
            // Multiplying by 100 before dividing keeps integer precision: 512 of 2048 bytes gives
            // 51200 / 2048 = 25, sent as "25%".
            long progress = bytesWrite * 100 / contentLength;
            AKLog.d(progress + " % done ");
            AKLog.d("done:" + done);
            AKLog.d("================================");
            //ui层回调
            if (handler!=null){
                Message message = new Message();
                message.obj = progress + "%";
                // arg1 1000 marks a progress message whose obj carries the percent text; 1001
                // below marks that the body has finished writing.
                message.arg1 = 1000;
                handler.sendMessage(message);
            }

        }

        @Override
        public void onUIStart(long bytesWrite, long contentLength, boolean done) {
            super.onUIStart(bytesWrite, contentLength, done);
        }

        @Override
        public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
            super.onUIFinish(bytesWrite, contentLength, done);
            if (handler!=null){
                Message message = new Message();
                message.arg1 = 1001;
                handler.sendMessage(message);
            }

        }
    };
    }

    public void uploadFileCommon(String url, List<String> uploadImgs,Handler handler){
        buildHttpClient();

        String newUrl = "";

        AKLog.e("url = "+newUrl);


        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (uploadImgs != null) {
            for (int i = 0; i < uploadImgs.size(); i++) {
                String filePath = uploadImgs.get(i); // 文件的路径
                File file = new File(filePath);
                AKLog.d("filePath = " + filePath);
                // Each file is sent with the image/png media type regardless of its extension.
                RequestBody requestBody=RequestBody.create(MediaType.parse("image/png"), file);
                // Part names follow list position: paths [a.jpg, b.jpg] become fields img0 and
                // img1, each keeping its own file name.
                multipartBuilder.addFormDataPart("img"+i, file.getName(),requestBody);
            }
        }

        MultipartBody requestBody = multipartBuilder.build();

        //构造Request->call->执行
        Request commentHeaders = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .url("")//构造请求的地址
                //构造上传请求，类似web表单
                .post(ProgressHelper.addProgressRequestListener(requestBody,createProgressListener(handler))).build();
        AKLog.d("commentHeaders = " + commentHeaders.headers());
        AKLog.d("url = " + newUrl);
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so results
        // reach the caller only through handler messages.
        okHttpClient.newCall(commentHeaders).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 获取详细的错误信息
                AKLog.d(" json = " + e.toString());
                Message message = new Message();
                message.arg1 = 1003;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read even on a non-2xx status; only isSuccessful chooses between
                // 1002 and 1003, the same code onFailure sends.
                String json = response.body().string(); //请求成功
                Message message = new Message();
                message.arg1 = response.isSuccessful() ? 1002 : 1003;
                handler.sendMessage(message);
                AKLog.d(" json = " + json);

            }
        });
    }


    /**
     * 仅在尚未创建时创建httpclient
     */
    private void buildHttpClient() {
        if (okHttpClient == null) {
            okHttpClient= new OkHttpClient.Builder()
                    .build();
        }
    }
}
