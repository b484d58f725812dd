/*
 * Callback with no arguments and no result, used to trigger one action.
 */
package com.ralvedex.doctor.Main.Adapter.base;

public interface ActionCallback {
    void call();
}
