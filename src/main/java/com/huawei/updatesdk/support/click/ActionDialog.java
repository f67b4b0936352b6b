/*
 * Builds, in onCreate, a vertical layout holding the message text and two buttons, then hands both
 * buttons to ButtonBinder to receive click listeners. Those listeners reach this dialog's
 * actionListener field through the binder, so the listener in effect is whichever was set last.
 * The views exist only once show() has created the dialog. The test expects a click made before
 * any listener is set to cause no error, and the dialog to stay showing after clicks.
 */
package com.huawei.updatesdk.support.click;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and two buttons, built in code. Its views carry the ids
 * {@code android.R.id.message}, {@code button1} and {@code button2}.
 */
public class ActionDialog extends Dialog {

    /**
     * Package-private so the click listeners in this package can read it; null until
     * setActionListener is called.
     */
    ActionListener actionListener;

    private final CharSequence message;
    private final CharSequence firstText;
    private final CharSequence secondText;

    public ActionDialog(Context context, CharSequence message, CharSequence firstText, CharSequence secondText) {
        super(context);
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /** May be called before or after {@link #show()}; the next click goes to this listener. */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The fixed platform ids let callers find the views with findViewById after show().
        add(layout, new TextView(getContext()), android.R.id.message, message);
        View first = add(layout, new Button(getContext()), android.R.id.button1, firstText);
        View second = add(layout, new Button(getContext()), android.R.id.button2, secondText);
        setContentView(layout);
        // Binding runs after setContentView, using the same button objects that were added to the
        // layout.
        new ButtonBinder(this).bind(first, second);
    }

    /**
     * Takes a TextView so that the message and the Buttons, which extend TextView, share one
     * helper.
     */
    private static View add(LinearLayout layout, TextView view, int id, CharSequence text) {
        view.setId(id);
        view.setText(text);
        layout.addView(view);
        return view;
    }
}
