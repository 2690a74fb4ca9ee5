/*
 * Single no-argument callback, onExit, which ApkUpdateDownloader calls when its update dialog is
 * cancelled.
 */
package com.fensatia.proxy.callbacks;

public interface IExitListener {
    void onExit();
}
