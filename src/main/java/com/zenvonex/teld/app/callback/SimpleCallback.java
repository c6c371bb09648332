/*
 * Callback without arguments that signals an operation has finished.
 */
package com.zenvonex.teld.app.callback;

public interface SimpleCallback {
    void onDone();
}
