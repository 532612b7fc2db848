/*
 * Keeps one process-wide stack of live activities, so code without an Activity reference can reach
 * the top one or finish some or all of them. add pushes an activity, and the remove and finish
 * methods take entries off as activities close. The enum's single INSTANCE also holds an
 * Application set through setApplication, which jump needs before it can start anything; until
 * then jump only logs an error. Most stack operations take OBJ_LOCK, so the stack does not change
 * while another thread reads or iterates it.
 */
package core.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import core.app.crash.log.AKLog;

import java.util.Stack;

/**
 * 管理Activity工具类
 */
public enum AKActivityUtil {
    INSTANCE;
    /**
     * The bottom holds the oldest added activity and the top the newest; entries are the callers'
     * own activities and stay here until one of the remove or finish methods takes them out.
     */
    private final Stack<Activity> activityStack = new Stack<>();
    private final Object OBJ_LOCK = new Object();
    private Application application;

    public void add(Activity activity) {
        synchronized (OBJ_LOCK) {
            activityStack.add(activity);
        }
    }

    public Activity getTop() {
        synchronized (OBJ_LOCK) {
            // Returns null on an empty stack instead of letting peek throw EmptyStackException.
            return !activityStack.isEmpty() ? activityStack.peek() : null;
        }
    }

    public void removeTop() {
        synchronized (OBJ_LOCK) {
            if (!activityStack.isEmpty()) {
                activityStack.pop();
            }
        }
    }

    public void remove(Activity activity) {
        synchronized (activityStack) {
            if (!activityStack.isEmpty()) {
                activityStack.remove(activity);
            }
        }
    }

    public void finish() {
        synchronized (OBJ_LOCK) {
            if (!activityStack.isEmpty()) {
                // Only the top activity is closed; the emptiness check is needed because pop on an
                // empty Stack throws.
                Activity activity = activityStack.pop();
                activity.finish();
            }
        }
    }

    public void finish(Class cls) {
        // The same lock as getTop(), which NetWork's interceptor calls on its own thread: taking
        // the stack's lock first here could deadlock with it.
        synchronized (OBJ_LOCK) {
            for (Activity activity : activityStack) {
                if (activity.getClass() == cls) {
                    // Only the first match, counting from the oldest, is closed. The break right
                    // after remove is required, because continuing a for-each after changing the
                    // stack throws ConcurrentModificationException. finish(activity) takes
                    // OBJ_LOCK again, which Java allows because the lock is reentrant, and its
                    // second remove finds nothing.
                    activityStack.remove(activity);
                    finish(activity);
                    break;
                }
            }
        }
    }

    public void finish(Activity activity) {
        if (activity != null) {
            synchronized (OBJ_LOCK) {
                if (!activityStack.isEmpty()) {
                    activityStack.remove(activity);
                }
            }
            // The activity is finished after the lock is released, so the lock is not held while
            // it closes.
            activity.finish();
        }
    }

    public void finishAll() {
        synchronized (OBJ_LOCK) {
            for (Activity activity : activityStack) {
                if (activity != null) {
                    activity.finish();
                }
            }
            // The stack is cleared once after the loop, because removing entries inside the
            // for-each would break the iteration; activities are finished from oldest to newest.
            activityStack.clear();
        }
    }

    public void finishALlExcept(Class cls) {
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (activity.getClass() != cls) {
                    activity.finish();
                }
            }
        }

    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * 跳转Activity
     *
     * @param cls 新Activity的类
     */
    public void jump(Class cls) {
        if (application == null) {
            AKLog.e("application is null!");
            return;
        }
        Intent intent = new Intent(application, cls);
        // Required because the Application context is not an Activity, and Android only starts an
        // activity from such a context when this flag is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }
}
