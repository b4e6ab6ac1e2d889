/*
 * Contract for SDK screens: onKeyBackUp either closes the activity or returns to the previous
 * view.
 */
package com.brarodex.sdk.ui;

public interface ISdkView {
    void onKeyBackUp();
}
