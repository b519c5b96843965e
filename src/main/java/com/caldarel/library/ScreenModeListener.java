/*
 * A callback that receives one SCREENMODE code when a layout button is tapped.
 */
package com.caldarel.library;

public interface ScreenModeListener {
    public void setScreenMode(int mode);
}
