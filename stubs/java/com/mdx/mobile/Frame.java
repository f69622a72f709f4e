// Stand-in for the mdx mobile app framework (com.mdx.mobile): global settings and the list of open screens.
package com.mdx.mobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static holder of the framework's settings: the server address, the open activities and the
 * parameters added to every server call.
 */
public final class Frame {
    /** Server settings; the Application sets the base URL at start. */
    public static final InitConfig INITCONFIG = new InitConfig();
    /** The activities that are open now. */
    public static final Handles HANDLES = new Handles();

    private static Map<String, String> autoAddParms = Collections.emptyMap();

    private Frame() {
    }

    /** Stores the pairs that every later call sends too (a copy; null clears them). */
    public static synchronized void setAutoAddParms(Map<String, String> parms) {
        autoAddParms = parms == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(parms));
    }

    /** The pairs set by {@link #setAutoAddParms(Map)}. */
    public static synchronized Map<String, String> getAutoAddParms() {
        return autoAddParms;
    }

    /** Server settings. */
    public static final class InitConfig {
        private volatile String uri;

        /** Base URL of the server, with no trailing slash, e.g. http://127.0.0.1:8080. */
        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            while (uri != null && uri.endsWith("/")) {
                uri = uri.substring(0, uri.length() - 1);
            }
            this.uri = uri;
        }
    }

    /** Open MActivity / MActivityGroup screens; they add themselves in onCreate and leave in onDestroy. */
    public static final class Handles {
        private final List<Activity> open = new ArrayList<>();

        public synchronized void add(Activity activity) {
            if (!open.contains(activity)) {
                open.add(activity);
            }
        }

        public synchronized void remove(Activity activity) {
            open.remove(activity);
        }

        /** Finishes every open screen (app exit / back to login). */
        public void closeAll() {
            List<Activity> copy;
            synchronized (this) {
                copy = new ArrayList<>(open);
            }
            for (Activity activity : copy) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
