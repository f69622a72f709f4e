package com.torvovan.ibmcu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

    /** Scrolls the list to the row at that adapter position and taps it. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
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
        synchronized (server.db) {
            JSONArray materials = server.db.getJSONArray("materials");
            JSONObject like = null;
            for (Object o : materials) {
                if (likeId.equals(((JSONObject) o).getString("id"))) {
                    like = (JSONObject) o;
                }
            }
            for (int i = 1; i <= n; i++) {
                JSONObject m = (JSONObject) like.clone();
                m.put("id", String.valueOf(9000 + materials.size()));
                m.put("title", like.getString("title") + " " + i);
                materials.add(m);
            }
        }
    }

    /** The fragment of the page that the pager shows. */
    protected static Fragment shownPage(FragmentActivity screen, ViewPager pager) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null && page.getView().getParent() == pager) {
                return page;
            }
        }
        return null;
    }
}
