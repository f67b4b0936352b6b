/*
 * Relays a click on the view to the host's action listener as its second action.
 */
package com.huawei.updatesdk.support.click;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {

    final ButtonBinder binder;

    SecondActionClickListener(ButtonBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, the click does nothing.
        if (binder.host.actionListener != null) {
            binder.host.actionListener.onSecondAction();
        }
    }
}
