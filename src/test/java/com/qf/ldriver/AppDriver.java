package com.qf.ldriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.ldriver.ui.model.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.ImServer;
import standin.PushServer;

/**
 * Drives the app under Robolectric as a person and the system would: starts the stand-ins, launches
 * the launcher activity, starts what the app starts, finishes what it finishes, and reads the screen.
 */
public class AppDriver {

    public final ApiServer api;
    public final Application app;
    /**
     * One controller per open screen, bottom first. requestCodes is kept index for index with this
     * list.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Started intents whose component is outside the app's package, or has none, kept for the test
     * to read or answer.
     */
    public final List<Intent> external = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    /**
     * How many of the shown toasts newToasts has already returned.
     */
    private int toastsSeen;
    private final List<com.sun.net.httpserver.HttpServer> failing = new ArrayList<>();
    /**
     * The last speech engine that was sent onInit, so each new engine gets it exactly once.
     */
    private android.speech.tts.TextToSpeech engineBound;

    public AppDriver() throws Exception {
        // singletons that hold the previous test's application
        for (Class<?> c : new Class<?>[]{com.qf.ldriver.ifytek.utils.LIfytekUtil.class,
                com.qf.ldriver.baidu.utils.LBaiduLocUtil.class}) {
            // Each listed class must have a static field named instance.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // the event bus is one per test process: drop the subscribers of earlier tests' apps and keep
        // this app's own, the receiver that MyApplication registers
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first, because unregister changes the map while it is being
        // iterated.
        for (Object old : new ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(old);
        }
        bus.register(new com.qf.ldriver.receiver.JMessageReceiver());
        java.lang.reflect.Field conversations = cn.jpush.im.android.api.JMessageClient.class.getDeclaredField("conversations");
        conversations.setAccessible(true);
        ((java.util.Map<?, ?>) conversations.get(null)).clear();
        // the device's media player: a recording plays as long as its AMR frames last
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(amrMillis(ds), 0));
        ImServer.get().reset();
        PushServer.reset();
        api = new ApiServer();
        Config.BASE_URL = api.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app's runtime permission checks pass without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.RECORD_AUDIO);
    }

    /** The length of an AMR-NB file at 12.2 kbit/s: its 6-byte header, then a 32-byte frame each 20 ms. */
    private static int amrMillis(org.robolectric.shadows.util.DataSource ds) {
        try {
            java.lang.reflect.Field path = ds.getClass().getDeclaredField("dataSource");
            path.setAccessible(true);
            // A missing or empty file has length 0, so it gives 0 ms. Part of a frame is dropped.
            // For example, 6 + 50 × 32 = 1606 bytes gives 1000 ms.
            return (int) Math.max(0, new java.io.File((String) path.get(ds)).length() - 6) / 32 * 20;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the app's screens and services and stops the backend. */
    public void stop() {
        // Screens are closed top down, so only the top one is paused and stopped before it is
        // destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(i);
        }
        stack.clear();
        // Services only get onDestroy. They are not driven through a controller.
        for (Service s : services) {
            s.onDestroy();
        }
        // The failing backends are stopped here too, so none outlive the test.
        api.stop();
        for (com.sun.net.httpserver.HttpServer s : failing) {
            s.stop(0);
        }
    }

    /**
     * The BASE_URL of a failing backend on this machine: it answers every request with an error page.
     * Set Config.BASE_URL to it, and back to the stand-in's to recover.
     */
    public String failingBackend() throws java.io.IOException {
        // The status is 200. The error is only in the body.
        String body = "<html><body>502 Bad Gateway</body></html>";
        com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        s.start();
        failing.add(s);
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/index.php?s=/Api/";
    }

    /** Destroys and recreates the view of the main screen's page of that class, as its pager does. */
    public void recreatePage(Class<? extends android.support.v4.app.Fragment> page) {
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager();
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (page.isInstance(f)) {
                // Detach then attach keeps the fragment instance but rebuilds its view. Each
                // commit is executed before the next so the two do not merge.
                fm.beginTransaction().detach(f).commit();
                fm.executePendingTransactions();
                fm.beginTransaction().attach(f).commit();
                fm.executePendingTransactions();
            }
        }
        settle();
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public AppDriver launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1 means this screen was not started for a result, so settle hands nothing
        // back when it finishes.
        push(intent, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The screen below pauses and stops before the new one resumes, in the system's
                // order.
                stack.get(stack.size() - 1).pause().stop();
            }
            // setup takes the new activity through create, start and resume until it is visible.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, starts what was started and closes what was finished, until quiet. */
    public void settle() {
        // At most 50 rounds, so an app that keeps starting or finishing screens cannot hang a
        // test. A quiet round returns early.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
            // A new engine instance gets SUCCESS once. Engines already seen are left alone.
            if (tts != null && tts != engineBound) {
                // the speech engine's service connects, as the system does after binding it
                engineBound = tts;
                shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
                shadowOf(Looper.getMainLooper()).idle();
            }
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Only this app's own activities are pushed. The others go to external.
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                ComponentName c = next.intent.getComponent();
                if (c != null && c.getPackageName().equals(app.getPackageName())) {
                    push(next.intent, next.requestCode);
                    changed = true;
                } else {
                    external.add(next.intent);
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // Scans top down, so removing an index does not shift the ones still to visit.
            // requestCodes is removed at the same index to stay aligned.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    close(i);
                    stack.remove(i);
                    int requestCode = requestCodes.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        Activity below = top();
                        // Only a screen started for a result (code 0 or more) hands its result to
                        // the one below.
                        if (requestCode >= 0) {
                            shadowOf(below).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        // The revealed screen restarts only when the finished one was on top. A
                        // finish below the top leaves the top running.
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            // A round that starts or finishes nothing ends the loop.
            if (!changed) {
                return;
            }
        }
    }

    private void close(int i) {
        // Only the top screen is still resumed. Lower ones were paused and stopped when covered.
        if (i == stack.size() - 1) {
            stack.get(i).pause().stop();
        }
        stack.get(i).destroy();
    }

    /** Closes every screen and starts the app again from its icon. */
    public void restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(i);
            stack.remove(i);
        }
        // Cleared along with the stack, so launch starts from aligned, empty lists.
        requestCodes.clear();
        launch();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service s : services) {
                // A service that is already running gets another onStartCommand instead of a
                // second instance.
                if (s.getClass() == cls) {
                    s.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets real time pass (HTTP answers, timers) while the looper runs, until done or timeout. */
    public boolean waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline is on the real clock, because HTTP answers arrive in real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // the device's clock moves on with the real one
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Waits up to 5 s for the condition; fails with the screen if it does not come. */
    public void await(BooleanSupplier done, String what) {
        // Fails with the screen dump, so the failing state shows in the test report.
        if (!waitFor(done, 5000)) {
            throw new AssertionError("waited for " + what + " on\n" + screen());
        }
    }

    public void idle(long ms) {
        // The condition is never met, so this always runs the full ms.
        waitFor(() -> false, ms);
    }

    /** The windows from the top activity's up (its decor, then windows over it) and its own dialogs. */
    public List<View> windows() {
        List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Activity top = top();
        // Windows are listed in the order they were added. Those added before the top screen's
        // decor belong to screens below it unless the top screen owns them. If the decor is
        // missing, every window is returned.
        int from = top == null ? -1 : all.indexOf(top.getWindow().getDecorView());
        if (from < 0) {
            return all;
        }
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (i >= from || owner(all.get(i).getContext()) == top) {
                shown.add(all.get(i));
            }
        }
        shown.remove(top.getWindow().getDecorView());
        // The decor is moved to the front, so later windows (dialogs, popups) come after it and
        // the last window is the topmost.
        shown.add(0, top.getWindow().getDecorView());
        return shown;
    }

    private static android.content.Context owner(android.content.Context c) {
        // Unwraps theme and other wrappers until it reaches an Activity or the innermost base
        // context.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    public View byId(String name) {
        // An unknown name gives id 0, which is never searched, so find falls back to matching
        // text.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> wins = windows();
        // The topmost window is searched first, so a dialog's view wins over one beneath it.
        for (int i = wins.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : findId(wins.get(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    public View byText(String text) {
        List<View> wins = windows();
        for (int i = wins.size() - 1; i >= 0; i--) {
            View v = findText(wins.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Shown, and for a pager's page, the page on screen. */
    private static boolean seen(View v) {
        // A pager's child counts only when its left edge equals the pager's scroll. For example,
        // with 720-px pages the second page shows at scrollX 720.
        return v.isShown() && !(v.getParent() instanceof android.support.v4.view.ViewPager
                && v.getLeft() != ((View) v.getParent()).getScrollX());
    }

    private static View findId(View v, int id) {
        if (!seen(v)) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!seen(v)) {
            return null;
        }
        // EditTexts are skipped, so typed input does not match a lookup by label. count does
        // include them.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(String idOrText) {
        View v = byId(idOrText);
        if (v == null) {
            v = byText(idOrText);
        }
        if (v == null) {
            throw new AssertionError("no view " + idOrText + " on\n" + screen());
        }
        return v;
    }

    /** Clicks a view by id name or text: the view itself, the clickable view holding it, or its list row. */
    public void click(String idOrText) {
        View v = find(idOrText);
        // Walks up to the first view with a click listener, or to a list row, whichever comes
        // first.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() && p.hasOnClickListeners()) {
                p.performClick();
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        settle();
    }

    public void longClick(String idOrText) {
        View v = find(idOrText);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // The list row is checked before long-clickability, the reverse of click. The list
            // must have an item long-click listener.
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.getOnItemLongClickListener().onItemLongClick(list, p, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (p.isLongClickable()) {
                p.performLongClick();
                break;
            }
        }
        settle();
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
        settle();
    }

    /** Answers the open gallery (the last picture pick an activity asked for) with this picture. */
    public void pick(java.io.File picture) {
        // The last external intent must be the picture request. receiveResult finds the matching
        // request code by this intent.
        Intent ask = external.get(external.size() - 1);
        shadowOf(top()).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        settle();
    }

    /** The device's position, as its location provider reports it. */
    public void gps(double lng, double lat) {
        android.location.Location loc = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        loc.setLongitude(lng);
        loc.setLatitude(lat);
        // Both timestamps are set, so the fix reads as current.
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(loc);
        settle();
    }

    /**
     * Holds a view for ms milliseconds and lets go, as a finger does; while it is held the microphone
     * records into the file the app's recorder writes to.
     */
    public void hold(String id, long ms) throws java.io.IOException {
        View v = find(id);
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        // Must match the path the app's recorder writes to. The file is written only if the
        // recorder made its directory after the press.
        java.io.File recording = new java.io.File(top().getExternalCacheDir(), "record/tempRecord.amr");
        if (recording.getParentFile().isDirectory()) {
            // AMR-NB at 12.2 kbit/s: the header, then a 32-byte frame for each 20 ms held
            byte[] amr = new byte[6 + (int) (ms / 20) * 32];
            System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
            for (int i = 6; i < amr.length; i += 32) {
                amr[i] = 0x3C;
            }
            java.nio.file.Files.write(recording.toPath(), amr);
        }
        // Lets real time and the device clock pass for the whole hold.
        idle(ms);
        // The up event is stamped t + ms, so the app measures the held time as ms.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ms, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** Holds the view, slides onto the recording overlay and lets go there, as a driver cancelling does. */
    public void holdAndCancel(String id, long ms) {
        View v = find(id);
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        idle(ms);
        ViewGroup content = (ViewGroup) top().findViewById(android.R.id.content);
        // Takes the overlay to be the content view's last child, added when the press began.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        // The overlay's centre in window coordinates. The move and the release both land there.
        float x = at[0] + overlay.getWidth() / 2f, y = at[1] + overlay.getHeight() / 2f;
        android.view.MotionEvent move = android.view.MotionEvent.obtain(t, t + ms, android.view.MotionEvent.ACTION_MOVE, x, y, 0);
        v.dispatchTouchEvent(move);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ms, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The text the speech engine last spoke. */
    public String spoken() {
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /** Presses the back key: the top window takes it, so an open dialog or popup closes first. */
    public void back() {
        List<View> wins = windows();
        // The last window is the topmost, so it gets the key first.
        View top = wins.get(wins.size() - 1);
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Presses the headset's button: the system broadcasts it to the app's media-button receiver. */
    public void headset() {
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            // Addressed to the receiver class directly, with a down then an up, as one press.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, com.qf.ldriver.receiver.MediaButtonReceiver.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        settle();
    }

    /** Pulls a pull-to-refresh view down (refresh) or up (next page), as a finger does. */
    public void pull(String id, boolean up) throws ReflectiveOperationException {
        @SuppressWarnings("unchecked")
        com.handmark.pulltorefresh.library.PullToRefreshBase<View> v = (com.handmark.pulltorefresh.library.PullToRefreshBase<View>) find(id);
        // Reads the private listener by name and calls it, skipping the scroll gesture. Renaming
        // the field breaks this.
        java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<View> l =
                (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<View>) f.get(v);
        if (up) {
            l.onPullUpToRefresh(v);
        } else {
            l.onPullDownToRefresh(v);
        }
        settle();
    }

    /** Logs in through the login screen and waits for the main screen. */
    public void login(String phone, String password) {
        type("edit_phone", phone);
        type("edit_pwd", password);
        click("text_login");
        // Waits up to 5 s for the main screen.
        await(() -> top() instanceof com.qf.ldriver.activity.MainActivity, "the main screen");
    }

    /** Counts the shown views with that text. */
    public int count(String text) {
        int n = 0;
        for (View w : windows()) {
            n += count(w, text);
        }
        return n;
    }

    private static int count(View v, String text) {
        if (!seen(v)) {
            return 0;
        }
        // Unlike findText, this counts EditTexts too.
        int n = v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), text);
            }
        }
        return n;
    }

    /** The text of the shown view with that id, or null. */
    public String text(String id) {
        View v = byId(id);
        return v == null ? null : String.valueOf(((TextView) v).getText());
    }

    /** Toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        List<String> texts = new ArrayList<>();
        // Only toasts shown after the last call. A toast whose view is not a TextView falls back
        // to ShadowToast's latest text.
        for (int i = toastsSeen; i < shown.size(); i++) {
            View v = shown.get(i).getView();
            texts.add(v instanceof TextView ? String.valueOf(((TextView) v).getText())
                    : String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        toastsSeen = shown.size();
        return texts;
    }

    public boolean toasted(String text) {
        // Checks every toast shown so far, not only the ones since newToasts.
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    /** The top activity and the texts shown, window by window. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        for (View w : windows()) {
            StringBuilder texts = new StringBuilder();
            collect(w, texts);
            // A DecorView is shown as "window" in the dump.
            sb.append("  [").append(w.getClass().getSimpleName().replace("DecorView", "window")).append("]").append(texts).append('\n');
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!seen(v)) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Only ids in the app's own package (0x7f) are named. Names appear only on EditTexts,
            // as name=text, and empty EditTexts are still listed.
            String name = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
            if (t.length() > 0 || v instanceof EditText) {
                out.append(" | ").append(name != null && v instanceof EditText ? name + "=" : "").append(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
