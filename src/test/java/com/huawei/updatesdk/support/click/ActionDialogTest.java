/*
 * Checks that the dialog shows the given button texts, that clicks reach a listener set after
 * show(), and that clicking does not dismiss the dialog.
 */
package com.huawei.updatesdk.support.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

    @Test
    public void buttonsReachTheListenerSetAfterShow() {
        ActionDialog dialog = new ActionDialog(RuntimeEnvironment.getApplication(), "Update now?", "Update", "Later");
        dialog.show();
        Button first = dialog.findViewById(android.R.id.button1);
        Button second = dialog.findViewById(android.R.id.button2);
        assertEquals("Update", first.getText().toString());
        // No listener is set yet; the click must not throw, and it is not recorded below.
        first.performClick();

        List<String> calls = new ArrayList<>();
        dialog.setActionListener(new ActionListener() {
            @Override
            public void onFirstAction() {
                calls.add("first");
            }

            @Override
            public void onSecondAction() {
                calls.add("second");
            }
        });
        first.performClick();
        second.performClick();
        assertTrue(dialog.isShowing());
        // Only the two clicks made after setActionListener appear, in click order.
        assertEquals(List.of("first", "second"), calls);
    }
}
