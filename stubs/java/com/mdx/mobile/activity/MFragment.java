// Stand-in for the mdx mobile app framework (com.mdx.mobile): base fragment with server calls.
package com.mdx.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.http.Loader;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.tasks.MException;

/**
 * Base fragment: onCreateView calls {@link #create(Bundle)}, which calls
 * {@link #setContentView(int)}; the view built there ({@link #contextView}) is returned.
 */
public abstract class MFragment extends Fragment {
    /** Show a loading indicator while loadData runs. */
    public boolean LoadShow = true;
    /** The fragment's view, set by setContentView. */
    protected View contextView;

    private LayoutInflater inflater;
    private ViewGroup container;

    private final Loader loader = new Loader(new Loader.Target() {
        @Override
        public boolean isGone() {
            Activity a = getActivity();
            return a == null || !isAdded() || isDetached() || a.isFinishing();
        }

        @Override
        public Activity owner() {
            return getActivity();
        }

        @Override
        public void disposeMessage(Son son) throws Exception {
            MFragment.this.disposeMessage(son);
        }

        @Override
        public void showError(MException me) {
            MFragment.this.showError(me);
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        create(savedInstanceState);
        return contextView;
    }

    /** Builds the view; called from onCreateView. */
    protected abstract void create(Bundle savedInstanceState);

    /** Inflates the layout into {@link #contextView} (not attached to the container). */
    protected void setContentView(int layoutResId) {
        LayoutInflater inf = inflater != null ? inflater : LayoutInflater.from(getContext());
        contextView = inf.inflate(layoutResId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onDestroy() {
        loader.close();
        super.onDestroy();
    }

    /** Hook called from onResume. */
    protected void resume() {
    }

    /** Hook called from onPause. */
    protected void pause() {
    }

    /** Page name (the class's simple name). */
    public String getHId() {
        return getClass().getSimpleName();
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
