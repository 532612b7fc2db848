package apphost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.sydavan.qicaitaoke.network.NetWork;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host part of the start and the tests: does what a device does for the app and no more. It
 * runs the API replacement, points the app at it, launches activities as Android would, follows the
 * screens the app starts and finishes, idles the main looper, and takes touches by view id name.
 */
public class Host {
    public final ApiServer server;
    public final Application app;
    private final List<Entry> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** One port for the whole run: the app's Retrofit keeps the address it was first built with. */
    private static int port;

    public Host() {
        server = ApiServer.start(port);
        port = java.net.URI.create(server.baseUrl()).getPort();
        NetWork.baseUrl = server.baseUrl();
        NetWork.suggestUrl = server.baseUrl().replace("index.php/v2/", "") + "sug?code=utf-8";
        NetWork.mallLoginUrl = server.baseUrl().replace("index.php/v2/", "") + "mobile/index.php?m=applogin&c=login&a=to&callback=%s";
        NetWork.shopLoginUrl = NetWork.mallLoginUrl;
        NetWork.qiniuConfig = new com.qiniu.android.storage.Configuration.Builder().useHttps(false)
                .zone(new com.qiniu.android.common.FixedZone(new String[]{"127.0.0.1:" + port + "/qiniu/upload"})).build();
        app = RuntimeEnvironment.getApplication();
        rxWork.clear();
        followRxWork();
    }

    /** Launches the app from its icon (no data) or from a link. */
    public Activity launch(String link) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setComponent(intent.getComponent());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** Starts an activity of the app from outside, as a tap on a notification or another app would. */
    public Activity start(Intent intent) {
        open(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack) {
            list.add(e.controller.get());
        }
        return list;
    }

    public List<Service> services() {
        return services;
    }

    /**
     * Idles the main looper and follows started and finished screens until the app's requests and
     * other background work have been answered, their results have reached the main looper, and it
     * is idle. It gives up on a chain of requests that goes on by itself (a list that keeps loading
     * the next page while its end shows) after 50 answers, and waits 20 s at most.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int answered = rxAnswered.get();
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; pause(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = follow() || busy() || (working() && rxAnswered.get() - answered < 50) ? 0 : quiet + 1;
        }
    }

    /** Waits (idling the main looper) up to ms milliseconds for a condition. */
    public boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Lets ms milliseconds pass on the main looper's clock and the wall clock. */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pause(Math.min(50, ms));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, ms)));
            follow();
        }
        settle();
    }

    private boolean busy() {
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The app's RxJava work: the time it was queued, or Long.MAX_VALUE while it runs. */
    private static final java.util.Map<Object, Long> rxWork = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger rxAnswered = new java.util.concurrent.atomic.AtomicInteger();
    /** The app's other threads that are running, from when they were first seen running. */
    private final java.util.Map<Thread, Long> running = new java.util.HashMap<>();

    /**
     * True while the app's background work is on its way: RxJava work queued (work that has not
     * started 2 s after it was queued was cancelled) or running, which hands its result to the main
     * looper before it ends, a call of the app's OkHttp clients, or another of the app's threads
     * running (a request or its answer being read); one that has run for 5 s without a pause is a
     * loop, not a request. The API replacement's threads are not the app's.
     */
    private boolean working() {
        long now = System.currentTimeMillis();
        boolean working = false;
        for (long queued : rxWork.values()) {
            working |= queued == Long.MAX_VALUE || now - queued < 2000;
        }
        // Calls handed to OkHttp (with Retrofit's callbacks, or OkHttpUtils) count until their callback has posted its result.
        for (okhttp3.OkHttpClient client : new okhttp3.OkHttpClient[]{ReflectionHelpers.getStaticField(NetWork.class, "okHttpClient"),
                com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient()}) {
            working |= client != null && client.dispatcher().runningCallsCount() > 0;
        }
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int n = Thread.currentThread().getThreadGroup().enumerate(threads);
        for (int i = 0; i < n; i++) {
            Thread t = threads[i];
            Thread.State state = t.getState();
            if (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED) {
                running.remove(t);
            } else if (t != Thread.currentThread() && !t.getName().startsWith("HTTP-Dispatcher") && !t.getName().equals("api-replacement")) {
                running.putIfAbsent(t, now);
                working |= state == Thread.State.RUNNABLE && now - running.get(t) < 5000;
            }
        }
        return working;
    }

    /** Follows the app's RxJava work (on its io and computation threads) from when it is queued to its end. */
    private static void followRxWork() {
        rx.plugins.RxJavaHooks.setOnScheduleAction(action -> {
            Object work = new Object();
            rxWork.put(work, System.currentTimeMillis());
            return () -> {
                rxWork.put(work, Long.MAX_VALUE);
                try {
                    action.call();
                } finally {
                    rxWork.remove(work);
                    rxAnswered.incrementAndGet();
                }
            };
        });
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean follow() {
        boolean changed = false;
        ShadowApplication shadowApp = shadowOf(app);
        ShadowActivity any = top() == null ? null : shadowOf(top());
        List<Intent> started = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = any == null ? null : any.getNextStartedActivityForResult();
            started.add(next);
            codes.add(forResult == null ? -1 : forResult.requestCode);
        }
        Collections.reverse(started);
        Collections.reverse(codes);
        for (int i = 0; i < started.size(); i++) {
            open(started.get(i), codes.get(i));
            changed = true;
        }
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        for (int i = services.size() - 1; i >= 0; i--) {
            if (shadowOf(services.get(i)).isStoppedBySelf()) {
                services.remove(i).onDestroy();
                changed = true;
            }
        }
        return changed;
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(service outside the app: " + intent + ")");
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            services.add(service);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            ask(intent, requestCode);
            return;
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(intent for another app: " + intent + ")");
            return;
        }
        Class<? extends Activity> cls;
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("not declared in the manifest: " + component.getClassName());
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) {
                e.controller.get().finish();
            }
        }
        boolean reuse = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == cls && !stack.get(i).controller.get().isFinishing()) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).controller.get().finish();
                    close(j);
                }
                stack.get(i).controller.newIntent(intent);
                resumeTop();
                return;
            }
        }
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && top() != null && top().getClass() == cls) {
            stack.get(stack.size() - 1).controller.newIntent(intent);
            return;
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(controller, requestCode));
        controller.setup();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.indexOf(findEntry(below))).controller.stop();
        }
    }

    private Entry findEntry(Activity activity) {
        for (Entry e : stack) {
            if (e.controller.get() == activity) {
                return e;
            }
        }
        return null;
    }

    private void close(int index) {
        Entry entry = stack.remove(index);
        Activity activity = entry.controller.get();
        boolean wasTop = index == stack.size();
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            if (!activity.isDestroyed()) {
                throw e;
            }
        }
        detach(activity);
        if (wasTop && !stack.isEmpty()) {
            if (entry.requestCode >= 0) {
                ShadowActivity finished = shadowOf(activity);
                Activity caller = top();
                Intent request = new Intent(activity.getIntent());
                shadowOf(caller).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
            }
            resumeTop();
        }
    }

    private void resumeTop() {
        Activity top = top();
        if (top != null && !top.isFinishing()) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1).controller;
            try {
                c.restart().resume();
            } catch (IllegalStateException ignored) {
                c.resume();
            }
        }
    }

    // ---------- what a person sees ----------

    /** The window a touch reaches: an open dialog or popup first, then the top screen. */
    public View window() {
        Dialog dialog = openDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Activity top = top();
        return top == null ? null : top.getWindow().getDecorView();
    }

    /** The latest dialog, while it shows over the top screen (one of a screen below is hidden). */
    private Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || owner == top() ? dialog : null;
    }

    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== screen: ").append(top == null ? "(none: the app has left)" : top.getClass().getName()).append('\n');
        if (top != null) {
            List<String> texts = new ArrayList<>();
            List<String> taps = new ArrayList<>();
            collect(top.getWindow().getDecorView(), texts, taps);
            out.append("texts: ").append(texts).append('\n').append("tappable: ").append(taps).append('\n');
            out.append(pages(top.getWindow().getDecorView()));
        }
        Dialog dialog = openDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            List<String> taps = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts, taps);
            out.append("dialog ").append(dialog.getClass().getName()).append(": ").append(texts).append(" tappable: ").append(taps).append('\n');
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            List<String> texts = new ArrayList<>();
            List<String> taps = new ArrayList<>();
            collect(popup.getContentView(), texts, taps);
            out.append("popup: ").append(texts).append(" tappable: ").append(taps).append('\n');
        }
        if (asked != null) {
            out.append("permission question: ").append(java.util.Arrays.toString(asked)).append(" (allow / deny)\n");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    private void collect(View view, List<String> texts, List<String> taps) {
        if (view.getVisibility() != View.VISIBLE || offPage(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText ? ((EditText) view).getText() : ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        String name = idName(view);
        if (name != null && (view.isClickable() || view.isLongClickable() || view instanceof EditText || view instanceof ViewPager || scrolls(view))) {
            taps.add(name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, taps);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The n-th (from 0) shown view with this id name, dialogs and popups first. */
    public View find(String idName, int n) {
        return find(view -> idName.equals(idName(view)), n);
    }

    /** The n-th shown view that is wanted, dialogs and popups first. */
    private View find(java.util.function.Predicate<View> wanted, int n) {
        List<View> found = new ArrayList<>();
        View window = window();
        if (window != null) {
            find(window, wanted, found);
        }
        if (found.size() <= n && top() != null && window != top().getWindow().getDecorView()) {
            find(top().getWindow().getDecorView(), wanted, found);
        }
        return found.size() > n ? found.get(n) : null;
    }

    private void find(View view, java.util.function.Predicate<View> wanted, List<View> found) {
        if (view.getVisibility() != View.VISIBLE || offPage(view)) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), wanted, found);
            }
        }
    }

    /** The view a touch is for; like a person, it waits a while for a screen that is still loading to show it. */
    private View need(String idName, int n) {
        waitFor(() -> find(idName, n) != null, 5000);
        View view = find(idName, n);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + idName + "' (" + n + ") on the screen");
        }
        return view;
    }

    public void tap(String idName) {
        tap(idName, 0);
    }

    public void tap(String idName, int n) {
        View view = tapTarget(idName, n);
        // As under a finger: a view that takes no taps passes the tap to what takes one under its middle, else to its
        // nearest parent that does; a clickable view takes it, listener or not, and a list's item goes to the list.
        if (!takesTaps(view)) {
            View under = under(view, view.getWidth() / 2f, view.getHeight() / 2f);
            view = under != null ? under : view;
        }
        while (!takesTaps(view) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            System.out.println("(nothing reacts to a tap on " + idName + ")");
        }
        settle();
    }

    /** Whether a finger's tap stops at the view: it is clickable, or an item of a list, which hands it to the list. */
    private static boolean takesTaps(View view) {
        return view.isClickable() || view.getParent() instanceof android.widget.AdapterView;
    }

    /** The innermost shown view at (x, y) of the view that takes taps, the one drawn on top first, or null. */
    private static View under(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // A pager's current page is under its middle even while the pager still scrolls to it.
                boolean page = group instanceof ViewPager && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor;
                float cx = page ? x - group.getPaddingLeft() : x + group.getScrollX() - child.getLeft();
                float cy = page ? y - group.getPaddingTop() : y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == View.VISIBLE && !offPage(child)
                        && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View found = under(child, cx, cy);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return takesTaps(view) ? view : null;
    }

    public void longPress(String idName, int n) {
        need(idName, n).performLongClick();
        settle();
    }

    public void type(String idName, String text) {
        View view = need(idName, 0);
        ((TextView) view).setText(text);
        settle();
    }

    public void swipe(String idName, boolean forward) {
        ViewPager pager = (ViewPager) need(idName, 0);
        pager.setCurrentItem(pager.getCurrentItem() + (forward ? 1 : -1));
        settle();
    }

    /** Pulls a SwipeRefreshLayout or SmartRefreshLayout down, as a finger would: it shows refreshing and tells its listener. */
    public void pull(String idName) {
        View view = need(idName, 0);
        if (view instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout) {
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) view).autoRefresh();
            settle();
            return;
        }
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) view;
        try {
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    public void back() {
        Activity top = top();
        if (top == null) {
            return;
        }
        Dialog dialog = openDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    public void screenshot(String file) throws IOException {
        View view = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---------- scrolling, the clipboard, text taps, closed windows, pager pages ----------

    /** Scrolls a list or scroll view to its end as a finger would: its scroll listeners and load-more run. */
    public void scroll(String idName) {
        View view = need(idName, 0);
        for (int i = 0; i < 1000 && view.canScrollVertically(1); i++) {
            if (view instanceof android.widget.AbsListView) {
                ((android.widget.AbsListView) view).scrollListBy(Math.max(1, view.getHeight() / 2));
            } else {
                view.scrollBy(0, Math.max(1, view.getHeight() / 2));
            }
        }
        settle();
    }

    /** Puts text on the clipboard as another app would; the app reads it when a screen of it resumes. */
    public void copy(String text) {
        ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, text));
    }

    /** Whether scroll or pull takes the view: a list, a scroll view or a refresh layout. */
    private static boolean scrolls(View view) {
        return view instanceof android.support.v7.widget.RecyclerView || view instanceof android.widget.AbsListView
                || view instanceof android.widget.ScrollView || view instanceof android.support.v4.widget.NestedScrollView
                || view instanceof android.support.v4.widget.SwipeRefreshLayout
                || view instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout;
    }

    /** The view a tap is for: the n-th with this id name or, where none has it, the n-th shown text. */
    private View tapTarget(String name, int n) {
        waitFor(() -> find(name, n) != null || findText(name, n) != null, 5000);
        View view = find(name, n);
        if (view == null) {
            view = findText(name, n);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view '" + name + "' (" + n + ") on the screen");
        }
        return view;
    }

    /** The n-th shown view with this text, dialogs and popups first. */
    private View findText(String text, int n) {
        return find(view -> view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()), n);
    }

    /** Whether the view is a page of a ViewPager other than its current one: the pages kept beside it do not show. */
    private static boolean offPage(View view) {
        if (!(view.getParent() instanceof ViewPager) || ((ViewPager.LayoutParams) view.getLayoutParams()).isDecor) {
            return false;
        }
        ViewPager pager = (ViewPager) view.getParent();
        Object page = ReflectionHelpers.callInstanceMethod(ViewPager.class, pager, "infoForChild",
                ReflectionHelpers.ClassParameter.from(View.class, view));
        return page == null || (Integer) ReflectionHelpers.getField(page, "position") != pager.getCurrentItem();
    }

    /** Takes a destroyed screen's window away as the window manager does: its views are detached, so their timers stop. */
    private static void detach(Activity activity) {
        View decor = activity.getWindow().peekDecorView();
        if (decor != null && decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
    }

    // ---------- what a person and the device do besides tapping ----------

    /** The open permission question: the screen that asks, its request code and the permissions. */
    private Activity asking;
    private int askingCode;
    private String[] asked;

    private void ask(Intent intent, int requestCode) {
        asking = top();
        askingCode = requestCode;
        asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /** Answers the open permission question as the system dialog would: grants the permissions or not, then tells the screen. */
    public void answerPermissions(boolean allow) {
        if (asked == null) {
            System.out.println("(no permission question is open)");
            return;
        }
        if (allow) {
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = app.checkSelfPermission(asked[i]);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Activity activity = asking;
        asking = null;
        asked = null;
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", askingCode, Activity.RESULT_OK, answer);
        settle();
    }

    /** Installs the WeChat app (its package and signature), as a device that has it would. */
    public void installWeChat() throws ReflectiveOperationException {
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** WeChat's answer to the app's sign-in or binding request, with this code, sent the way the WeChat app sends it. */
    public void wechat(String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + com.sydavan.qicaitaoke.utils.Constants.APPIDWX;
        args.bundle = bundle;
        com.tencent.mm.opensdk.channel.MMessageActV2.send(app, args);
        settle();
    }

    private int pushes;

    /**
     * Delivers a push message as its service would. kind: jpush (a JPush notification arrives) and jpushclick
     * (it is tapped), xg and xgclick (Tencent XG), umeng and umengclick, vendor (a phone maker's channel's tap),
     * meizu; json is that service's payload: the extras for JPush and XG, the message for Umeng, vendor and Meizu.
     */
    public void push(String kind, String json) {
        String pkg = app.getPackageName();
        com.umeng.message.PushAgent umeng = com.umeng.message.PushAgent.getInstance(app);
        switch (kind) {
            case "jpush":
            case "jpushclick":
                app.sendBroadcast(new Intent("jpush".equals(kind) ? cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED
                        : cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(pkg).setPackage(pkg)
                        .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, json)
                        .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_ID, ++pushes));
                break;
            case "xg":
                app.sendBroadcast(new Intent(com.tencent.android.tpush.XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(pkg)
                        .putExtra(com.tencent.android.tpush.XGPushBaseReceiver.EXTRA_FEEDBACK, com.tencent.android.tpush.XGPushBaseReceiver.FEEDBACK_NOTIFACTION_SHOWED)
                        .putExtra(com.tencent.android.tpush.XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, json)
                        .putExtra(com.tencent.android.tpush.XGPushBaseReceiver.EXTRA_NOTIFACTION_ID, ++pushes));
                break;
            case "xgclick":
                start(new Intent(app, com.sydavan.qicaitaoke.AKXGPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(com.tencent.android.tpush.XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, json));
                break;
            case "umeng":
                umeng.getMessageHandler().handleMessage(app, new com.google.gson.Gson().fromJson(json, com.umeng.message.entity.UMessage.class));
                break;
            case "umengclick":
                umeng.getNotificationClickHandler().handleMessage(app, new com.google.gson.Gson().fromJson(json, com.umeng.message.entity.UMessage.class));
                break;
            case "vendor":
                start(new Intent(app, com.sydavan.qicaitaoke.AKSystemPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("body", json));
                break;
            case "meizu":
                app.sendBroadcast(new Intent(com.umeng.message.meizu.UmengMeizuPushReceiver.ACTION_MESSAGE).setPackage(pkg).putExtra("message", json));
                break;
            default:
                throw new IllegalArgumentException("push kinds: jpush, jpushclick, xg, xgclick, umeng, umengclick, vendor, meizu");
        }
        settle();
    }

    /** Starts a screen the manifest declares, by its class name (whole, or after the app's package), as the system would. */
    public Activity startScreen(String name) {
        String cls = name;
        try {
            Class.forName(cls);
        } catch (ClassNotFoundException e) {
            cls = app.getPackageName() + (name.startsWith(".") ? "" : ".") + name;
        }
        return start(new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // ---------- web pages ----------

    /** The pages of the shown WebViews: each address, its text, and its links numbered from 1 across the screen. */
    private String pages(View window) {
        StringBuilder out = new StringBuilder();
        int n = 0;
        for (android.webkit.WebView web : webViews(window)) {
            ShadowWebView page = (ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web);
            if (page.address == null) {
                continue;
            }
            out.append("page ").append(page.address);
            if (page.text != null) {
                out.append(": ").append(page.text);
            }
            out.append('\n');
            if (!page.links.isEmpty()) {
                out.append("links:");
                for (String[] link : page.links) {
                    out.append(" [").append(++n).append("] ").append(link[0]).append(" <").append(link[1]).append('>');
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    /** The shown WebViews of a window (of a pager, its current page's), as find sees views. */
    private List<android.webkit.WebView> webViews(View window) {
        List<View> found = new ArrayList<>();
        find(window, view -> view instanceof android.webkit.WebView, found);
        List<android.webkit.WebView> webs = new ArrayList<>();
        found.forEach(view -> webs.add((android.webkit.WebView) view));
        return webs;
    }

    /** Taps the n-th link (from 1, as printed) of the shown pages: its WebView's client decides, else the page loads it. */
    public void link(int n) {
        Activity top = top();
        if (top != null) {
            for (android.webkit.WebView web : webViews(top.getWindow().getDecorView())) {
                ShadowWebView page = (ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web);
                if (n > page.links.size()) {
                    n -= page.links.size();
                    continue;
                }
                String url = page.links.get(n - 1)[1];
                android.webkit.WebViewClient client = page.getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, new LinkRequest(url))) {
                    web.loadUrl(url);
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no link " + n + " on the screen");
    }

    /** A tap on a link, as the WebView hands it to its client. */
    private static class LinkRequest implements android.webkit.WebResourceRequest {
        private final android.net.Uri url;

        LinkRequest(String url) {
            this.url = android.net.Uri.parse(url);
        }

        @Override
        public android.net.Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return true;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public java.util.Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }

    public void shutdown() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        stack.clear();
        server.stop();
        // The next test is a new process: the Taobao authorisation is gone, and its application
        // initialises ARouter again.
        ReflectionHelpers.setField(com.alibaba.baichuan.trade.biz.login.AlibcLogin.getInstance(), "mSession", null);
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ARouter.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
        ReflectionHelpers.callStaticMethod(ARouter.class.getClassLoader(), "com.alibaba.android.arouter.core.Warehouse", "clear");
        com.bumptech.glide.Glide.tearDown();   // its singleton keeps this application's cache folder
    }
}
