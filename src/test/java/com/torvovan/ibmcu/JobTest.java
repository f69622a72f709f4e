/*
 * Base of the app's Robolectric tests. It holds the in-process backend server for the test class
 * and resets the server and EventBus before each test. Screens are reached by launching the app,
 * logging in or opening intents, with Phone.follow or Phone.settle letting the app's work run.
 * Helpers then act on a given screen or view the way a user would: typing, tapping rows or texts,
 * pressing back, calling the page bridge. They also read toasts, texts and the server's recorded
 * calls.
 */
package com.torvovan.ibmcu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.ActLaunch;
import com.torvovan.ibmcu.activity.index.ActIndex;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in in-process, the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** Seed users (stubs/server/seed.json), both with the password 123456. */
    protected static final String PLAIN = "13800000001";
    protected static final String VIP = "13800000002";

    /**
     * Shared by all tests of the class. It is created once per class and reset before each test.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = Phone.server();
    }

    @Before
    public void freshServer() {
        // Runs before every test, so each test begins right after a server reset.
        server.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher and follows it to the screen in front. */
    protected static Activity launch() throws Exception {
        // Returns the screen the launcher leads to, not ActLaunch itself.
        return Phone.follow(Phone.launch(new Intent(app(), ActLaunch.class)), 800);
    }

    /** Starts the app and logs in on ActLogin as the user; returns the screen in front (ActFrame). */
    protected static Activity login(String account, String password) throws Exception {
        Activity screen = launch();
        // Fills the two login fields and taps the button. The screen returned is whatever the
        // login leads to; home casts it to ActFrame.
        type(screen, R.id.login_rl_et_account, account);
        type(screen, R.id.login_rl_et_pwd, password);
        screen.findViewById(R.id.login_btn).performClick();
        return Phone.follow(screen, 800);
    }

    /** Opens a screen of the app with the intent and lets its calls answer. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        Activity screen = Phone.launch(intent);
        Phone.settle(800);
        return (T) screen;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last call of that method the server received, or null. */
    protected static Map<String, String> lastCall(String method) {
        return server.lastCall(method);
    }

    /** The text of the TextView with that id under the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id on the screen. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in (password 123456) and returns the home tab's screen. */
    protected static ActIndex home(String account) throws Exception {
        // ActFrame hosts its tabs as local activities. The one current right after login must be
        // ActIndex, or the cast fails.
        return (ActIndex) ((ActFrame) login(account, "123456")).getLocalActivityManager().getCurrentActivity();
    }

    /** Taps a bottom tab of ActFrame (e.g. R.id.frame_rb_my), lets its calls answer and returns the tab's screen. */
    protected static Activity tab(Activity frame, int radioId) {
        ((RadioButton) frame.findViewById(radioId)).performClick();
        Phone.settle(800);
        // The tab's activity is read only after the settle, once the click has switched tabs.
        return ((ActivityGroup) frame).getLocalActivityManager().getCurrentActivity();
    }

    /** Each test starts as a new process does: no screen left by an earlier test hears EventBus events. */
    @Before
    public void freshEventBus() throws Exception {
        // Clears EventBus's private default instance by reflection, so the next getDefault()
        // builds a new bus with no subscribers from earlier tests. If that field were renamed,
        // this would throw NoSuchFieldException.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Taps the list row (a RecyclerView child) that shows this text. */
    protected static void tapRow(Activity screen, String text) {
        View v = shownText(screen.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, v);
        // Climbs from the text to the ancestor that is a direct child of a RecyclerView, which is
        // the row's item view.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the shown text (e.g. a list row's title) as a finger would: its first clickable ancestor is clicked. */
    protected static void tap(View root, String text) {
        View v = shownText(root, text);
        if (v == null) {
            throw new AssertionError("not on screen: " + text + " in " + Phone.texts(root));
        }
        // A clickable text is tapped itself; otherwise the nearest clickable ancestor takes the
        // click.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View shownText(View v, String text) {
        // isShown is false for a view under any non-visible ancestor, so hidden pages and gone
        // rows are never searched.
        if (!v.isShown()) {
            return null;
        }
        // Compares characters only, so styled or spanned text matches its plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches depth-first in child order, so the first match wins when the same text appears
        // twice.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The top window (activity, dialog or pop) that shows a view with this id, or null. */
    protected static View window(int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Robolectric's window manager lists root views in the order the windows were added.
        // Scanning from the end picks the topmost window, for example a dialog over its activity.
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return views.get(i);
            }
        }
        return null;
    }

    /**
     * Calls the screen's "JSBridge" object as a page's script does (Robolectric's WebView runs no script):
     * on a thread of its own, as a WebView's bridge does, which lets pages call only methods marked
     * @JavascriptInterface. Then lets the main looper run.
     */
    protected static void callBridge(Activity screen, String funcName, String data, String callbackName) throws Exception {
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("JSBridge");
        Method m = bridge.getClass().getMethod("AndroidMobileJSBridge", String.class, String.class, String.class);
        // A method without this annotation could not be called by a real page, so the test fails
        // here instead of passing.
        assertNotNull("the page cannot call " + m, m.getAnnotation(JavascriptInterface.class));
        // The lambda cannot throw checked exceptions, so the throwable is carried out in an array.
        // invoke wraps the method's own exceptions in InvocationTargetException.
        Throwable[] thrown = new Throwable[1];
        Thread javaBridge = new Thread(() -> {
            try {
                m.invoke(bridge, funcName, data, callbackName);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        javaBridge.start();
        // join waits for the call to finish before the main looper runs, so any work it posted is
        // already pending when settle runs it.
        javaBridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call failed", thrown[0]);
        }
        Phone.settle(100);
    }

    /**
     * The data the page served at url passes to the bridge for funcName: the JSON string, or else the
     * script expression; null when no call of funcName is on the page.
     */
    protected static String pageBridgeData(String url, String funcName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter makes next() return the whole body as one token.
            html = in.next();
        }
        // Group 1 is a quoted argument and group 2 an unquoted expression; both end lazily at the
        // next ,' sequence. For example, for
        // JSBridge.AndroidMobileJSBridge('share','{&quot;a&quot;:1}','cb') and funcName share, the
        // result is {"a":1}.
        Matcher m = Pattern.compile("JSBridge\\.AndroidMobileJSBridge\\('" + funcName + "',(?:'(.*?)'|(.*?)),'").matcher(html);
        if (!m.find()) {
            return null;
        }
        // &amp; is decoded last, so &amp;quot; becomes &quot; rather than a quote character.
        return m.group(1) == null ? m.group(2) : m.group(1).replace("&quot;", "\"").replace("\\'", "'").replace("&amp;", "&");
    }

    /** Scrolls the list to the row at that adapter position and taps it. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The settle lets the list lay out the scrolled-to row, so its holder can be found.
        Phone.settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls the list to its last row (load-more asks for the next page) and lets the call answer. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Phone.settle(800);
    }

    /** Adds n copies of the material with that id to the server's list, with new ids and titles "<title> 1"…"<title> n". */
    protected static void addMaterials(String likeId, int n) {
        // Holds the lock on server.db while editing it, so code that locks the same object does
        // not see the list half-changed.
        synchronized (server.db) {
            JSONArray materials = server.db.getJSONArray("materials");
            JSONObject like = null;
            for (Object o : materials) {
                // If several entries share the id, the last one becomes the template.
                if (likeId.equals(((JSONObject) o).getString("id"))) {
                    like = (JSONObject) o;
                }
            }
            for (int i = 1; i <= n; i++) {
                JSONObject m = (JSONObject) like.clone();
                // size() grows with each add, so the ids count upward. For example, with 5
                // materials the copies get 9005, 9006 and so on.
                m.put("id", String.valueOf(9000 + materials.size()));
                m.put("title", like.getString("title") + " " + i);
                materials.add(m);
            }
        }
    }

    /** The fragment of the page that the pager shows. */
    protected static Fragment shownPage(FragmentActivity screen, ViewPager pager) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown when it has the visible hint and its view sits directly
            // in this pager. Fragments of other pagers, and fragments without a view, are passed
            // over.
            if (page.getUserVisibleHint() && page.getView() != null && page.getView().getParent() == pager) {
                return page;
            }
        }
        return null;
    }

    /** Presses back as the phone does: touch mode on (as after any tap), key down and up through the window. */
    protected static void pressBack(Activity screen) {
        // Touch mode is set first, so focus and key handling match a screen that has just been
        // tapped.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        View decor = screen.getWindow().getDecorView();
        // Down and up both go through the decor view, so the activity's own key and back handling
        // run.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Presses back on the home tab once more, the press that exits: System.exit(0) is stopped and checked here. */
    protected static void exitByBack(Activity frame) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission is empty, so only exit is blocked: checkExit throws with the status in
        // its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressBack(frame);
            // Reached only if the back press did not call System.exit. The AssertionError is not a
            // SecurityException, so it escapes the catch and fails the test.
            fail("no exit");
        } catch (SecurityException e) {
            // The message carries the exit status, so a nonzero exit fails here.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run under the security manager that was there
            // before.
            System.setSecurityManager(before);
        }
    }

    /** The values of these parameters in the last materialList call. */
    protected static List<String> listParams(String... names) {
        Map<String, String> call = lastCall("materialList");
        List<String> values = new ArrayList<>();
        for (String name : names) {
            // A name missing from the call adds null, so the values keep the order of the names.
            values.add(call.get(name));
        }
        return values;
    }
}
