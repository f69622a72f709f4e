// Stand-in for the mdx mobile app framework (com.mdx.mobile): something that can be shown and hidden (popups).
package com.mdx.mobile.dialogs.imple;

/** A popup or message that can be shown and hidden. */
public interface CanShow {
    void show();

    void hide();

    boolean isShow();

    void setType(int type);
}
