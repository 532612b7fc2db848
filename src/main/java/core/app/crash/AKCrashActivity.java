/*
 * Shows the crash that AKCrash passes in the intent extra, field by field with Chinese labels,
 * together with the last part of the default AKLog file. The upload button hands the logger to its
 * storage when both exist; otherwise it only shows a toast. A missing model or logger leaves the
 * related views unfilled instead of failing.
 */
package core.app.crash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import core.app.crash.log.AKLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash report screen opened by AKCrash: the crash model, the end of the log file, and an upload
 * button handing the logger to its ILogStorage.
 */
public class AKCrashActivity extends Activity {

    public static final String EXTRA_MODEL = "model";

    /**
     * At most this many bytes from the end of the log file are shown.
     */
    private static final int LOG_TAIL = 16 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akcrash);
        // The model arrives through Java serialization, so AKCrashModel must stay Serializable.
        // Without the extra, the field views keep their layout text.
        AKCrashModel model = (AKCrashModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if (model != null) {
            setText(R.id.textMessage, model.message);
            setText(R.id.tv_exceptionType, "异常类型：" + model.exceptionType);
            setText(R.id.tv_className, "类名：" + model.className);
            setText(R.id.tv_methodName, "方法：" + model.methodName);
            setText(R.id.tv_lineNumber, "行号：" + model.lineNumber);
            // model.time is in epoch milliseconds and is formatted in the device's default time
            // zone.
            setText(R.id.tv_time, "时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(model.time)));
            setText(R.id.tv_model, "型号：" + model.model);
            setText(R.id.tv_brand, "品牌：" + model.brand);
            setText(R.id.tv_version, "版本：" + model.version);
            setText(R.id.tv_packageName, "包名：" + model.packageName);
            setText(R.id.tv_fullException, model.fullException);
        }
        AKLog logger = AKLog.getLogger();
        // The logger is read once here, and the click handler below uses this same reference.
        setText(R.id.tv_fulllog, logger == null ? "" : readTail(logger.getLogFile()));
        findViewById(R.id.btn_upload).setOnClickListener(v -> {
            if (logger != null && logger.getStorage() != null) {
                logger.getStorage().upload(logger);
                Toast.makeText(this, "日志上传中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "未设置日志存储", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every id passed in must be a TextView in activity_akcrash, or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    private static String readTail(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Reading starts at max(0, length - 16384). A 40000-byte file shows its last 16384
            // bytes; a 5000-byte file shows all of it.
            long start = Math.max(0, raf.length() - LOG_TAIL);
            byte[] buf = new byte[(int) (raf.length() - start)];
            raf.seek(start);
            raf.readFully(buf);
            // The cut can land inside a multi-byte UTF-8 character, which then decodes as a
            // replacement character at the start.
            return new String(buf, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error shows an empty log rather than breaking the crash screen.
            return "";
        }
    }
}
