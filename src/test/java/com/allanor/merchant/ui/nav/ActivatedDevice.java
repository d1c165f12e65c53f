package com.allanor.merchant.ui.nav;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;

/** An activated device (through Journeys) and small helpers for the navigation tests. */
final class ActivatedDevice {
    private ActivatedDevice() {
    }

    /** The text of the alert AppUtils shows last on this screen. */
    static String alert(android.app.Activity screen) {
        android.view.View message = screen.findViewById(com.allanor.merchant.R.id.alert_message);
        return message == null ? null : ((android.widget.TextView) message).getText().toString();
    }

    /** Taps a row of the app's card lists (CardListAdapter rows take the click themselves). */
    static void tapRow(android.widget.ListView list, int position) {
        list.setSelection(position);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        Journeys.click(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    static int rows(String table) throws Exception {
        try (android.database.Cursor c = EotWalletApplication.database.rawQuery("select * from " + table, null)) {
            return c.getCount();
        }
    }

    static void merchant() throws Exception {
        as("0912345678", "1234");
    }

    /** An agent's device: its dashboard is the tabbed one with the service grids. */
    static void agent() throws Exception {
        as("0934567890", "1111");
    }

    /** Login and activation through the app's screens (Journeys), new PINs 2580 / txn 1470. */
    static void as(String mobile, String pin) {
        Journeys.activateToDashboard(mobile, pin, "2580", "1470");
    }
}
