/*
 * Lets the onboarding fragments hand the clicked view of a completed step to their host activity.
 */
package app.onboarding.ui;

import android.view.View;

public interface FragmentClickListener {
    void onFragmentViewClick(View v);
}
