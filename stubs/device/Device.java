/*
 * Stand-in for the phone. Under Robolectric it starts the backend stand-in, boots the app from its
 * manifest (the Application, then the launcher activity), prints the visible screen's texts with
 * their id names and writes a PNG of it. With -Ddevice.script=FILE it then follows the file's steps,
 * one a line: "tap ID", "tap LISTID ROW", "type ID TEXT", "back", "shot FILE" ('#' starts a comment), printing the
 * screen after each. Run: mvn -q test -Dtest=Device [-Ddevice.script=FILE]
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Device {

    /** A started screen and the intent that started it. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
    }

    private final Deque<Screen> screens = new ArrayDeque<Screen>();
    private Application app;
    private int shots;

    @Test
    public void run() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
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
            System.out.println("> " + line);
            String[] step = line.split(" ", 3);
            switch (step[0]) {
                case "tap":
                    if (step.length > 2) {
                        AdapterView<?> list = (AdapterView<?>) find(step[1]);
                        int row = Integer.parseInt(step[2]);
                        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                    } else {
                        find(step[1]).performClick();
                    }
                    break;
                case "type":
                    ((TextView) find(step[1])).setText(step.length > 2 ? step[2] : "");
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
            settle();
            show(null);
        }
    }

    private Activity top() {
        return screens.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen s = new Screen();
        s.intent = intent;
        if (!screens.isEmpty()) {
            screens.peek().controller.pause().stop();
        }
        s.controller = Robolectric.buildActivity(cls, intent).setup();
        screens.push(s);
    }

    /** Runs the main looper while the app's requests come back, opening what it starts and closing what it finishes. */
    private void settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                open(next);
                round = 0;
            } else if (top().isFinishing()) {
                close();
                round = 0;
            }
            Thread.sleep(50);
        }
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        Activity a = top();
        if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            a.onBackPressed();
        }
    }

    private void close() {
        Screen done = screens.pop();
        Activity finished = done.controller.get();
        int code = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        done.controller.pause().stop().destroy();
        if (screens.isEmpty()) {
            System.out.println("(the app closed)");
            return;
        }
        Activity prev = top();
        shadowOf(prev).receiveResult(done.intent, code, data);
        screens.peek().controller.restart().resume();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String name) {
        View found = find(root(), name);
        if (found == null) {
            found = find(top().getWindow().getDecorView(), name);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return found;
    }

    private View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), name);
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
            Canvas c = new Canvas(bmp);
            c.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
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
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
