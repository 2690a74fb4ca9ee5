/*
 * Lets a component hand over the View it builds so a caller can place it as content.
 */
package com.fensatia.center.content;

import android.view.View;

public interface ViewProvider {

    public View getContent();
}
