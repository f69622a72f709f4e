package com.torvovan.ibmcu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovan.ibmcu.activity.ActLaunch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import host.Phone;

/** Base of the job tests: the backend stand-in in-process, the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** Seed users (stubs/server/seed.json), both with the password 123456. */
    protected static final String PLAIN = "13800000001";
    protected static final String VIP = "13800000002";

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = Phone.server();
    }

    @Before
    public void freshServer() {
        server.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher and follows it to the screen in front. */
    protected static Activity launch() throws Exception {
        return Phone.follow(Phone.launch(new Intent(app(), ActLaunch.class)), 800);
    }

    /** Starts the app and logs in on ActLogin as the user; returns the screen in front (ActFrame). */
    protected static Activity login(String account, String password) throws Exception {
        Activity screen = launch();
        type(screen, R.id.login_rl_et_account, account);
        type(screen, R.id.login_rl_et_pwd, password);
        screen.findViewById(R.id.login_btn).performClick();
        return Phone.follow(screen, 800);
    }

    /** Opens a screen of the app with the intent and lets its calls answer. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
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

    /** Taps the shown text (e.g. a list row's title) as a finger would: its first clickable ancestor is clicked. */
    protected static void tap(View root, String text) {
        View v = shownText(root, text);
        if (v == null) {
            throw new AssertionError("not on screen: " + text + " in " + Phone.texts(root));
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View shownText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
