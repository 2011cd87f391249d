package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves. It is a
 * MIDP 2.0 Canvas switched to full-screen mode, so the whole 176x208 display is the game's.
 */
public abstract class FullCanvas extends Canvas {
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
