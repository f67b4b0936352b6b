/*
 * Button callbacks, called from the dialog's click handlers on the UI thread.
 */
package com.huawei.updatesdk.support.click;

/** Told which of {@link ActionDialog}'s two buttons was clicked. */
public interface ActionListener {

    void onFirstAction();

    void onSecondAction();
}
