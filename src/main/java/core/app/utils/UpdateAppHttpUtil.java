/*
 * Carries out the update manager's GET, POST and file downloads on one shared OkHttp client, and
 * hands every outcome back through posts to the main thread. asyncGet and asyncPost build a
 * request and pass it to enqueue, which turns an HTTP success into onResponse with the body text
 * and anything else into onError. download streams the body to disk itself, posting onBefore,
 * progress and then the finished file. Bad addresses are reported through onError instead of being
 * thrown.
 */
package core.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpManager of the update manager, on OkHttp. Every callback runs on the main thread.
 */
public class UpdateAppHttpUtil implements HttpManager {

    /**
     * Built lazily by client() and then shared by all instances and calls.
     */
    private static OkHttpClient client;
    /**
     * Every callback goes through this main-looper Handler, because OkHttp calls its callbacks on
     * its own threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads racing on the first call cannot build two clients; the
     * 20-second connect and read timeouts apply to every request, downloads included.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed or non-http(s) address instead of throwing,
        // so that case is turned into onError here.
        if (httpUrl == null) {
            MAIN.post(() -> callBack.onError("无效的地址: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes the name and the value.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callBack);
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final Callback callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, e.g. {"id": null} becomes id=.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse;
            // it is caught and reported instead.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callBack.onError(e.getMessage()));
            return;
        }
        enqueue(request, callBack);
    }

    private void enqueue(Request request, final Callback callBack) {
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null to the callback.
                MAIN.post(() -> callBack.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // The body is read here on OkHttp's thread, because it can only be consumed
                    // before the response is closed; the posted lambda carries just the finished
                    // string.
                    final String result = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        MAIN.post(() -> callBack.onResponse(result));
                    } else {
                        // A non-2xx status reports only the code, e.g. "HTTP 404"; the body read
                        // above is dropped.
                        MAIN.post(() -> callBack.onError("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    MAIN.post(() -> callBack.onError(String.valueOf(e.getMessage())));
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    /**
     * Downloads url to path/fileName, reporting progress as a fraction 0..1 of total bytes.
     */
    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onError(e.getMessage()));
            return;
        }
        // Posted before enqueueing, so onBefore reaches the main queue ahead of any progress or
        // result post.
        MAIN.post(callback::onBefore);
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A failing status or a missing body ends the download before any file or
                // directory is created.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    MAIN.post(() -> callback.onError("HTTP " + response.code()));
                    return;
                }
                File dir = new File(path);
                final File file = new File(dir, fileName);
                // contentLength is -1 when the server sends no length; then, as with 0, no
                // progress is posted.
                final long total = body.contentLength();
                // prepare creates the directory before the file stream opens; try-with-resources
                // closes both streams even when a read or write fails.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(prepare(dir, file))) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // Fraction of bytes written so far, e.g. 4096 of 16384 gives 0.25;
                            // each buffer read posts one update.
                            final float progress = done * 1f / total;
                            MAIN.post(() -> callback.onProgress(progress, total));
                        }
                    }
                    out.flush();
                    // Reported only once the whole body is written and flushed; a failure part way
                    // through leaves the partial file in place.
                    MAIN.post(() -> callback.onResponse(file));
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static File prepare(File dir, File file) throws IOException {
        // mkdirs returning false while the directory is still missing becomes an IOException,
        // which the caller's catch turns into onError.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        return file;
    }
}
