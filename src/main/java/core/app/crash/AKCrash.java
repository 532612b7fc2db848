/*
 * A process-wide crash hook kept as a singleton. init installs it as the default
 * uncaught-exception handler and remembers the handler it replaced; the setters decide what
 * happens on a crash. When it is disabled or not yet initialised, the exception goes straight to
 * the previous handler. Otherwise the crash is parsed into an AKCrashModel, logged through AKLog
 * and given to the listener. It is then either passed on, or shown in AKCrashActivity, after which
 * the process is killed.
 */
package core.app.crash;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import core.app.crash.log.AKLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: turns the crash into an AKCrashModel, hands it to the listener and,
 * with showCrashMessage, opens AKCrashActivity with it instead of the system crash dialog.
 */
public class AKCrash implements Thread.UncaughtExceptionHandler {

    public interface OnCrashListener {
        void onCrash(Thread t, Throwable e, AKCrashModel model);
    }

    private static final AKCrash INSTANCE = new AKCrash();

    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean enable;
    private boolean showCrashMessage;
    private OnCrashListener onCrashListener;

    private AKCrash() {
    }

    public static AKCrash getInstance() {
        return INSTANCE;
    }

    public AKCrash init(Application application) {
        this.application = application;
        // This check stops a second init from storing this object as its own previous handler,
        // which would make passOn call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return this;
    }

    public AKCrash setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public AKCrash showCrashMessage(boolean show) {
        this.showCrashMessage = show;
        return this;
    }

    public AKCrash setOnCrashListener(OnCrashListener listener) {
        this.onCrashListener = listener;
        return this;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Before init, application is null and parse could not read the package, so the crash is
        // passed on untouched.
        if (!enable || application == null) {
            passOn(t, e);
            return;
        }
        AKCrashModel model = parse(e);
        // AKLog.e writes to the log file only when the default logger exists and has file writing
        // turned on.
        AKLog.e("AKCrash: " + model.fullException);
        if (onCrashListener != null) {
            onCrashListener.onCrash(t, e, model);
        }
        if (!showCrashMessage) {
            passOn(t, e);
            return;
        }
        Intent intent = new Intent(application, AKCrashActivity.class);
        intent.putExtra(AKCrashActivity.EXTRA_MODEL, model);
        // NEW_TASK is required to start an activity from the Application context; CLEAR_TASK drops
        // the activities of the crashed task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        // The crashed process cannot go on; the crash screen starts in a fresh one.
        Process.killProcess(Process.myPid());
    }

    private void passOn(Thread t, Throwable e) {
        // If there is no previous handler, nothing more is done with the crash here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private AKCrashModel parse(Throwable e) {
        Throwable cause = e;
        // Walks to the innermost cause and stops at a cause that refers to itself. Example: for a
        // RuntimeException wrapping an IOException, the message, type and top frame all come from
        // the IOException.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        AKCrashModel model = new AKCrashModel();
        model.message = cause.getMessage();
        model.exceptionType = cause.getClass().getName();
        StackTraceElement[] trace = cause.getStackTrace();
        if (trace != null && trace.length > 0) {
            model.className = trace[0].getClassName();
            model.methodName = trace[0].getMethodName();
            model.lineNumber = trace[0].getLineNumber();
        }
        StringWriter writer = new StringWriter();
        // The full text is the outer throwable's stack trace, which includes its "Caused by"
        // chain.
        e.printStackTrace(new PrintWriter(writer));
        model.fullException = writer.toString();
        model.time = System.currentTimeMillis();
        model.model = Build.MODEL;
        model.brand = Build.BRAND;
        model.packageName = application.getPackageName();
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(model.packageName, 0);
            // For example, versionName 2.1 and versionCode 21 give "2.1 (21)". If the lookup
            // fails, the version is left empty.
            model.version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception ignored) {
            model.version = "";
        }
        return model;
    }
}
