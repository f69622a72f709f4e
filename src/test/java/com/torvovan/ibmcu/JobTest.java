package com.torvovan.ibmcu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvovan.ibmcu.activity.ActLaunch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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

    /** Taps a bottom tab of ActFrame (e.g. R.id.frame_rb_my), lets its calls answer and returns the tab's screen. */
    protected static Activity tab(Activity frame, int radioId) {
        ((RadioButton) frame.findViewById(radioId)).performClick();
        Phone.settle(800);
        return ((ActivityGroup) frame).getLocalActivityManager().getCurrentActivity();
    }

    /** Each test is a new process: screens of earlier tests (never destroyed) leave the EventBus with it. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
