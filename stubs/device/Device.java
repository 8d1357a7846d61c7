/*
 * Stand-in for the phone. Under Robolectric it starts the backend stand-in, boots the app from its
 * manifest (the Application, then the launcher activity, and the services the app starts), prints the
 * visible screen's texts with their id names and writes a PNG of it. The phone has a China Mobile SIM
 * and an SMS inbox: every SMS the backend sends arrives there. Screens start and end as on a phone
 * (single-top and clear-top intents, results to the screen that asked), and the main looper's clock
 * moves with the time each step waits. With -Ddevice.script=FILE it then follows the file's steps,
 * one a line ('#' starts a comment), printing the screen and the toasts, dialogs and notifications shown
 * during each (a web view prints the page it loaded):
 *   tap ID | tap TEXT     a view by its id name, else by its visible text (on the top dialog or popup first)
 *   tap LISTID ROW        a list's row
 *   type ID TEXT          types into a field
 *   code ID               types the code of the newest SMS into a field
 *   message FROM TEXT     the server sends the signed-in phone a message (the app polls for it)
 *   wait SECONDS          lets time pass
 *   restart               closes the app and starts it again, keeping its stored data
 *   notification          taps the newest notification
 *   back                  the back key
 *   shot FILE             a picture of the screen
 * Run: mvn -q test -Dtest=Device [-Ddevice.script=FILE]
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.PushApi;
import backend.Users;

import com.evdazo.f3.android.util.PreferencesManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Device {

    /** The SIM's operator: China Mobile. */
    private static final String SIM_OPERATOR = "46000";
    private static final int ROUND_MS = 50;

    /** A started screen, and who asked for its result with which code. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen requester;
        int requestCode = -1;
        boolean resumed;
    }

    /** The phone's SMS inbox (content://sms): the messages that arrived, newest with the highest _id. */
    public static class SmsInbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (_id integer primary key autoincrement, address text, body text,"
                    + " read integer default 0, type integer default 1, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only insert notifies observers; update and delete do not.
            return db.update("sms", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("sms", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<Screen>();
    private final Map<String, Service> services = new HashMap<String, Service>();
    private Application app;
    private int shots;
    private int toasts;
    private int dialogs;
    private final List<Notification> notifications = new ArrayList<Notification>();

    @Test
    public void run() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity a, Bundle state) {
                shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(SIM_OPERATOR);
            }

            public void onActivityCreated(Activity a, Bundle state) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle(0);
        show("shot-0.png");
        String script = System.getProperty("device.script");
        if (script == null || script.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(new File(script).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (screens.isEmpty()) {
                break;
            }
            System.out.println("> " + line);
            String[] step = line.split(" ", 3);
            int waitMs = 0;
            switch (step[0]) {
                case "tap":
                    View view = step.length > 2 && step[2].matches("\\d+") ? lookup(step[1]) : null;
                    if (view instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view;
                        int row = Integer.parseInt(step[2]);
                        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                    } else {
                        find(line.substring(4).trim()).performClick();
                    }
                    break;
                case "type":
                    ((TextView) find(step[1])).setText(step.length > 2 ? step[2] : "");
                    break;
                case "code":
                    ((TextView) find(step[1])).setText(newestCode());
                    break;
                case "message":
                    String phone = new PreferencesManager(app).getUserNewPhone();
                    PushApi.queueMessage(phone, step[1], step[2], step[2]);
                    System.out.println("(the server queued a message for " + phone + ")");
                    break;
                case "wait":
                    waitMs = (int) (Double.parseDouble(step[1]) * 1000);
                    break;
                case "restart":
                    restart();
                    break;
                case "notification":
                    if (notifications.isEmpty()) {
                        throw new IllegalStateException("no notification to tap");
                    }
                    notifications.get(notifications.size() - 1).contentIntent.send();
                    break;
                case "back":
                    back();
                    break;
                case "shot":
                    show(step[1]);
                    continue;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(waitMs);
            if (screens.isEmpty()) {
                printNews();
                break;
            }
            show(null);
            printNews();
        }
    }

    private Activity top() {
        return screens.peek().controller.get();
    }

    /** Starts a screen as a phone does: to the screen on top when single-top, above a cleared one when clear-top. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, Screen requester, int requestCode) throws Exception {
        String name = intent.getComponent().getClassName();
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Screen found = null;
        for (Screen s : screens) {
            if (s.controller.get().getClass().getName().equals(name) && (s == screens.peek() && singleTop
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                found = s;
                break;
            }
        }
        if (found != null) {
            while (screens.peek() != found) {
                screens.peek().controller.get().finish();
                remove(screens.peek());
            }
            if (singleTop) {
                if (found.resumed) {
                    found.controller.pause();
                }
                found.controller.newIntent(intent);
                if (!found.resumed) {
                    found.controller.restart();
                }
                found.controller.resume();
                found.resumed = true;
                return;
            }
            found.controller.get().finish();
            remove(found);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Screen s = new Screen();
        s.requester = requester;
        s.requestCode = requestCode;
        if (!screens.isEmpty() && screens.peek().resumed) {
            screens.peek().controller.pause().stop();
            screens.peek().resumed = false;
        }
        s.controller = Robolectric.buildActivity(cls, intent).setup();
        s.resumed = true;
        screens.push(s);
    }

    /**
     * Runs the main looper while the app's requests come back, moving its clock with the time waited, opening
     * what the app starts and closing what it finishes; runs at least waitMs, then until nothing happens for 2 s.
     */
    private void settle(int waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        for (int quiet = 0; quiet < 40 && !screens.isEmpty(); quiet++) {
            Thread.sleep(ROUND_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ROUND_MS));
            if (round() || System.currentTimeMillis() < end) {
                quiet = 0;
            }
        }
    }

    /** One look at what the app did; true when a screen opened or closed. */
    private boolean round() throws Exception {
        deliverSms();
        startServices();
        Screen requester = screens.peek();
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadowOf(app).clearNextStartedActivities();
        boolean changed = false;
        for (Screen s : new ArrayList<Screen>(screens)) {
            if (s.controller.get().isFinishing()) {
                remove(s);
                changed = true;
            }
        }
        for (ShadowActivity.IntentForResult f : started) {
            if (f.intent.getComponent() != null) {
                open(f.intent, screens.contains(requester) ? requester : null, f.requestCode);
                changed = true;
            }
        }
        if (screens.isEmpty()) {
            System.out.println("(the app closed)");
        } else if (!screens.peek().resumed) {
            screens.peek().controller.restart().resume();
            screens.peek().resumed = true;
        }
        return changed;
    }

    /** Destroys a screen and takes it off the stack; its result goes to the screen that asked for it. */
    private void remove(Screen done) {
        Activity finished = done.controller.get();
        screens.remove(done);
        if (done.resumed) {
            done.controller.pause().stop();
        }
        done.controller.destroy();
        if (done.requester != null && done.requestCode >= 0 && screens.contains(done.requester)) {
            shadowOf(done.requester.controller.get()).internalCallDispatchActivityResult(null, done.requestCode,
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** Ends every screen and service, then starts the app again on the same Application (its data kept). */
    private void restart() throws Exception {
        for (Screen s : new ArrayList<Screen>(screens)) {
            s.controller.get().finish();
            remove(s);
        }
        for (Service s : services.values()) {
            s.onDestroy();
        }
        services.clear();
        app.onCreate();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
    }

    /** Creates each service the app starts, once, and hands it every start. */
    private void startServices() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            String name = start.getComponent().getClassName();
            Service service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create().get();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The startId passed is the number of services created, not a count that grows with
            // each start as on Android.
            service.onStartCommand(start, 0, services.size());
        }
    }

    /** Every SMS the backend sent lands in the inbox, from the gateway number the operator uses. */
    private void deliverSms() {
        String[] sms;
        while ((sms = Users.sentSms.poll()) != null) {
            ContentValues values = new ContentValues();
            values.put("address", Users.SMS_SENDER);
            values.put("body", sms[1]);
            values.put("date", System.currentTimeMillis());
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
    }

    private String newestCode() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
                null, null, "_id desc")) {
            Matcher m = Pattern.compile("\\d{4,6}").matcher(c.moveToFirst() ? c.getString(0) : "");
            if (!m.find()) {
                throw new IllegalStateException("no code in the SMS inbox");
            }
            return m.group();
        }
    }

    /** The toasts and dialogs shown and the notifications posted since the last step, closed or not. */
    private void printNews() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("(toast) " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            StringBuilder texts = new StringBuilder();
            collectTexts(shownDialogs.get(dialogs).getWindow().getDecorView(), texts);
            // a dialog without text (a loading spinner) by its class
            System.out.println("(dialog)"
                    + (texts.length() > 0 ? texts : " " + shownDialogs.get(dialogs).getClass().getSimpleName()));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!notifications.contains(n)) {
                notifications.add(n);
                System.out.println("(notification) " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.tickerText);
            }
        }
    }

    /** The texts of a window's visible views, each after a space. */
    private void collectTexts(View v, StringBuilder texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(' ').append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == View.VISIBLE) {
                    collectTexts(g.getChildAt(i), texts);
                }
            }
        }
    }

    private void back() {
        View root = root();
        if (root != top().getWindow().getDecorView()) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        Activity a = top();
        if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            a.onBackPressed();
        }
    }

    /** The window on top: the latest dialog or popup shown over the top screen, else the screen itself. */
    private View root() {
        View screen = top().getWindow().getDecorView();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0 && windows.get(i) != screen; i--) {
            if (windows.get(i).isShown() && !isScreen(windows.get(i))) {
                return windows.get(i);
            }
        }
        return screen;
    }

    private boolean isScreen(View window) {
        for (Screen s : screens) {
            if (s.controller.get().getWindow().peekDecorView() == window) {
                return true;
            }
        }
        return false;
    }

    private View find(String name) {
        View found = lookup(name);
        if (found == null) {
            throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return found;
    }

    /** A view by its id name, else by its text, on the top dialog or popup first; null when none. */
    private View lookup(String name) {
        View found = find(root(), name, false);
        if (found == null) {
            found = find(top().getWindow().getDecorView(), name, false);
        }
        if (found == null) {
            found = find(root(), name, true);
            if (found == null) {
                found = find(top().getWindow().getDecorView(), name, true);
            }
            // a tap on a text goes to the row or button that holds it
            while (found != null && !found.isClickable() && found.getParent() instanceof View) {
                found = (View) found.getParent();
            }
        }
        return found;
    }

    /** A visible view by its id name, or by its text. */
    private View find(View v, String name, boolean byText) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (byText ? v instanceof TextView && name.equals(((TextView) v).getText().toString()) : name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), name, byText);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private String idName(View v) {
        if (v.getId() <= 0) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private void show(String png) throws Exception {
        View root = root();
        System.out.println("== " + top().getClass().getName());
        print(root);
        if (png == null) {
            png = "shot-" + (++shots) + ".png";
        }
        File out = new File(System.getProperty("device.out", "target/device"), png);
        out.getParentFile().mkdirs();
        View screen = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bmp));
        if (root != screen) {
            // a dialog or popup, placed by its window's gravity and offsets
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()),
                    lp.x, lp.y, at);
            Canvas c = new Canvas(bmp);
            c.translate(at.left, at.top);
            root.draw(c);
        }
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("(picture: " + out.getAbsolutePath() + ")");
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            if (text.length() == 0 && v instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (text.length() > 0 || !idName(v).isEmpty()) {
                System.out.println("  [" + idName(v) + "] " + text);
            }
        } else if (v instanceof AdapterView) {
            System.out.println("  [" + idName(v) + "] (a list of " + ((AdapterView<?>) v).getCount() + ")");
        } else if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            ShadowWebView.LoadDataWithBaseURL html = web.getLastLoadDataWithBaseURL();
            System.out.println("  [" + idName(v) + "] (web page) " + (html != null ? html.data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
