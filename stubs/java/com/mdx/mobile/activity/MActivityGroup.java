// Stand-in for the mdx mobile app framework (com.mdx.mobile): activity that shows child activities as tabs.
package com.mdx.mobile.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mdx.mobile.Frame;
import com.mdx.mobile.widget.AMLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hosts child activities (through the LocalActivityManager) in one container: the subclass adds
 * them with {@link #addChild}, {@link #setCurrent} switches; the first added child shows at start.
 */
public abstract class MActivityGroup extends ActivityGroup {
    /** Show a loading indicator while loading (kept for the subclasses' settings). */
    public boolean LoadShow = true;

    private final Map<Integer, Child> children = new LinkedHashMap<>();
    private AMLayout container;
    private Integer current;

    private static final class Child {
        final String name;
        final Intent intent;

        Child(String name, Intent intent) {
            this.name = name;
            this.intent = intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Frame.HANDLES.add(this);
        create(savedInstanceState);
    }

    /** Builds the screen; called from onCreate. */
    protected abstract void create(Bundle savedInstanceState);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current == null && !children.isEmpty()) {
            setCurrent(children.keySet().iterator().next());
        }
    }

    @Override
    protected void onDestroy() {
        Frame.HANDLES.remove(this);
        super.onDestroy();
    }

    /** The back key goes to this activity (onKeyDown/onKeyUp), not to the shown child's window. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return event.dispatch(this, getWindow().getDecorView().getKeyDispatcherState(), this);
        }
        return super.dispatchKeyEvent(event);
    }

    /** The view the children are shown in. */
    public void setContentLayout(AMLayout container) {
        this.container = container;
    }

    /** Registers a child under {@code id} (started on first show under the name {@code name}). */
    public void addChild(int id, String name, Intent intent) {
        children.put(id, new Child(name, intent));
    }

    /** Shows the child registered under {@code id}, starting it on first use. */
    public void setCurrent(int id) {
        Child child = children.get(id);
        if (child == null || container == null) {
            return;
        }
        current = id;
        Window window = getLocalActivityManager().startActivity(child.name, child.intent);
        View decor = window != null ? window.getDecorView() : null;
        if (decor == null || decor.getParent() == container) {
            return;
        }
        container.removeAllViews();
        if (decor.getParent() instanceof ViewGroup) {
            ((ViewGroup) decor.getParent()).removeView(decor);
        }
        decor.setVisibility(View.VISIBLE);
        container.addView(decor, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.requestFocus();
    }
}
