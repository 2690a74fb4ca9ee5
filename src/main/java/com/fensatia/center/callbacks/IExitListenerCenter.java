/*
 * Single no-argument callback, onExit, for the center side's exit event.
 */
package com.fensatia.center.callbacks;

public interface IExitListenerCenter {
    void onExit();
}
