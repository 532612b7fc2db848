package core.app.crash.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log. Logcat output only while debug is on; with setWriteToFile every line is also appended
 * to files/log/ak.log in the app's files dir, whatever debug says.
 */
public class AKLog {

    private static final String TAG = "AKLog";

    public static boolean debug;

    private static AKLog logger;

    private final File logFile;
    private boolean writeToFile;
    private ILogStorage storage;

    private AKLog(Context context) {
        logFile = new File(new File(context.getFilesDir(), "log"), "ak.log");
    }

    /**
     * Creates the logger that the static d/e calls use, and returns it for configuration.
     */
    public static AKLog createDefaultLogger(Context context) {
        logger = new AKLog(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return logger;
    }

    /**
     * The logger made by createDefaultLogger, or null before it.
     */
    public static AKLog getLogger() {
        return logger;
    }

    public AKLog setDebug(boolean debug) {
        AKLog.debug = debug;
        return this;
    }

    public AKLog setWriteToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
        return this;
    }

    public AKLog setStorage(ILogStorage storage) {
        this.storage = storage;
        return this;
    }

    public ILogStorage getStorage() {
        return storage;
    }

    public File getLogFile() {
        return logFile;
    }

    public static void d(Object msg) {
        String text = String.valueOf(msg);
        if (debug) {
            Log.d(TAG, text);
        }
        write("D", text);
    }

    public static void e(Object msg) {
        String text = String.valueOf(msg);
        if (debug) {
            Log.e(TAG, text);
        }
        write("E", text);
    }

    private static void write(String level, String text) {
        AKLog l = logger;
        if (l == null || !l.writeToFile) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (AKLog.class) {
            File dir = l.logFile.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            try (Writer writer = new FileWriter(l.logFile, true)) {
                writer.write(time + " " + level + "/" + TAG + ": " + text + "\n");
            } catch (IOException ignored) {
                // Logging must never break the caller.
            }
        }
    }

    @Override
    public String toString() {
        return "AKLog{file=" + logFile + ", writeToFile=" + writeToFile + ", debug=" + debug + "}";
    }
}
