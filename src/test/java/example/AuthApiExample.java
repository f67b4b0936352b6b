/*
 * Walks through a partner app's use of the library in one run. It issues an encrypt, signs in with
 * it, sends a monitor record and a page record, and logs out. It then shows the update dialog and
 * clicks both buttons. Each answer is printed. A single Result is reused because its await returns
 * answers in arrival order, and requests run one at a time.
 */
package example;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.sdklibrary.api.AuthApi;
import com.android.sdklibrary.api.AuthApiTest.Result;
import com.android.sdklibrary.presenter.util.ApiConstants;
import com.android.sdklibrary.presenter.util.AppState;
import com.huawei.updatesdk.support.click.ActionDialog;
import com.huawei.updatesdk.support.click.ActionListener;

/**
 * What a partner app does with the library, run under Robolectric against the server at -Durl.
 * Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthApiExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppState.supplierCode = "PARTNER01";
        // -Durl replaces the default address; the value must end in '/' because paths are appended
        // straight to it.
        ApiConstants.BASE_URL = System.getProperty("url", ApiConstants.BASE_URL);

        Result answer = new Result();
        AuthApi.getTestEncrpyt(context, "CUST42", answer);
        // The cast assumes success; a refused request yields a String and throws
        // ClassCastException here.
        JSONObject reply = (JSONObject) print("getTestEncrpyt", answer.await());

        // The appKey matches supplierCode, since the stub accepts an encrypt only for the supplier
        // it was issued to.
        AuthApi.partnerCustAuth(context, "PARTNER01", reply.optString("encrypt"), "CUST42", "13800000000",
                "ann@partner.test", "ID42", "Ann", "6222000042", answer);
        print("partnerCustAuth", answer.await());

        // These calls pass no listener and are not awaited. Being queued before logout, they are
        // still sent before it.
        AuthApi.uploadMonitorInfo(context, "PAY", "CHECKOUT", "OK", "paid", null);
        AuthApi.insertInformRecord(context, "https://partner.test/checkout");
        // Printed once the records are queued, not once the server has taken them.
        System.out.println("monitor and page records sent");

        AuthApi.logout(context, answer);
        print("logout", answer.await());

        ActionDialog dialog = new ActionDialog(context, "Update the app?", "Update", "Later");
        dialog.show();
        // Set after show() on purpose, since the click listeners read the current listener at
        // click time.
        dialog.setActionListener(new ActionListener() {
            @Override
            public void onFirstAction() {
                System.out.println("dialog: first action");
            }

            @Override
            public void onSecondAction() {
                System.out.println("dialog: second action");
            }
        });
        dialog.findViewById(android.R.id.button1).performClick();
        dialog.findViewById(android.R.id.button2).performClick();
    }

    /**
     * Returns its argument so that a call and its print can be written as one expression.
     */
    private static Object print(String call, Object result) {
        System.out.println(call + ": " + result);
        return result;
    }
}
