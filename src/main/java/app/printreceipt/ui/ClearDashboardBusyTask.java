/*
 * Runnable that resets the given dashboard's backPressedOnce flag to false and does nothing else.
 */
package app.printreceipt.ui;

import com.allanor.merchant.ui.DashboardTabActivity;

public class ClearDashboardBusyTask implements Runnable {

    public final DashboardTabActivity dashboardActivity;

    @Override
    public void run() {
        dashboardActivity.backPressedOnce = false;
    }

    public ClearDashboardBusyTask(DashboardTabActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }
}
