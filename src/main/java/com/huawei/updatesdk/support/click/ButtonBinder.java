/*
 * ActionDialog.onCreate calls bind once. Each button gets a listener object holding this binder,
 * and through it reaches host's current actionListener.
 */
package com.huawei.updatesdk.support.click;

import android.view.View;

/** Joins the dialog's two buttons to their click listeners, which read {@code host}. */
class ButtonBinder {

    final ActionDialog host;

    ButtonBinder(ActionDialog host) {
        this.host = host;
    }

    void bind(View first, View second) {
        first.setOnClickListener(new FirstActionClickListener(this));
        second.setOnClickListener(new SecondActionClickListener(this));
    }
}
