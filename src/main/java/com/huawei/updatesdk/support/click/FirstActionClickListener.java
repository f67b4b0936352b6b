package com.huawei.updatesdk.support.click;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {

    final ButtonBinder outer;

    FirstActionClickListener(ButtonBinder outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Listener is read on each click, so one set later still applies; while it is unset,
        // clicks do nothing.
        if (outer.host.actionListener != null) {
            outer.host.actionListener.onFirstAction();
        }
    }
}
