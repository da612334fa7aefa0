package com.ixtalor.sdk.core.window;

public interface IFloatWindowProvider {
    /**
     * Puts the window over the game, hidden until setVisible(true).
     */
    IFloatWindowProvider create();

    void setVisible(boolean visible);

    boolean isShowing();
}
