// Stand-in for the mdx mobile app framework (com.mdx.mobile): base activity with server calls.
package com.mdx.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Loader;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;

/**
 * Base screen: {@link #create(Bundle)} builds it, {@link #loadData(Updateone...)} calls the
 * server and replies come back to {@link #disposeMessage(Son)} / {@link #showError(MException)}.
 */
public abstract class MActivity extends FragmentActivity {
    /** Show a loading indicator while loadData runs. */
    public boolean LoadShow = true;

    private String id = getClass().getSimpleName();

    private final Loader loader = new Loader(new Loader.Target() {
        @Override
        public boolean isGone() {
            // a finishing screen still gets the replies of calls it sent on its way out
            // (ActVideoPlayer reports the watched time from onPause)
            return isDestroyed();
        }

        @Override
        public Activity owner() {
            return MActivity.this;
        }

        @Override
        public void disposeMessage(Son son) throws Exception {
            MActivity.this.disposeMessage(son);
        }

        @Override
        public void showError(MException me) {
            MActivity.this.showError(me);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Frame.HANDLES.add(this);
        create(savedInstanceState);
    }

    /** Builds the screen; called from onCreate. */
    protected abstract void create(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        loader.close();
        Frame.HANDLES.remove(this);
        super.onDestroy();
    }

    /** Hook called from onResume. */
    protected void resume() {
    }

    /** Hook called from onPause. */
    protected void pause() {
    }

    /** Page name (default: the class's simple name). */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** App-level hook that starts loads; the framework never calls it. */
    public void dataLoad(int[] types) {
    }

    /** Sends the calls; each reply goes to disposeMessage on the main thread. */
    public void loadData(Updateone... calls) {
        loader.load(LoadShow, calls);
    }

    /** Receives one reply ({@code son.build} = body text). */
    public void disposeMessage(Son son) throws Exception {
    }

    /** Receives a failed call (code 98) or an MException thrown by disposeMessage. */
    public void showError(MException me) {
    }
}
