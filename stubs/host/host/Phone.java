// Stand-in for the phone (host): one backend stand-in per JVM, activities built by Robolectric and the
// main looper driven from the test thread, screens printed as text and PNG.
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    private static BackendServer server;

    private Phone() {
    }

    /**
     * The backend stand-in, started once per Robolectric sandbox on a free port; the app's server setting
     * points at it from here on (each sandbox has its own, one per graphics mode).
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = new BackendServer(0).start();
        }
        System.setProperty("ibmcu.server", server.uri());
        return server;
    }

    /** Runs the main looper for about ms milliseconds, so that background calls can answer. */
    public static void settle(long ms) {
        waitFor(() -> false, ms);
    }

    /** Runs the main looper until cond holds, for ms milliseconds at most; tells whether it held. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Builds, creates, starts and resumes the activity for the intent. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent of the activity the app started last (the others are dropped), or null. */
    public static Intent nextStarted() {
        Intent last = null;
        Intent it;
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (last == null) {
                last = it;
            }
        }
        return last;
    }

    /** Lets the calls answer and follows the activities the app starts, returning the one in front. */
    public static Activity follow(Activity screen, long ms) throws ClassNotFoundException {
        while (true) {
            settle(ms);
            Intent next = nextStarted();
            if (next == null) {
                return screen;
            }
            screen = launch(next);
        }
    }

    /** The texts a user sees on the screen (hints of empty fields in brackets). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                out.add(tv.getText().toString());
            } else if (tv instanceof EditText && tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view's window into a PNG file. */
    public static void png(View view, File file) throws Exception {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
