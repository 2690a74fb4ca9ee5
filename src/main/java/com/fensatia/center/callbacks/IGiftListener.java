/*
 * Single no-argument callback, onSend, which GiftUseBean holds as its listener.
 */
package com.fensatia.center.callbacks;

public interface IGiftListener {
    void onSend();
}
