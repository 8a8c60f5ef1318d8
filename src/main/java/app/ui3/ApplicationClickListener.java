/*
 * Handles clicks in ApplicationActivity in one of two modes fixed at construction. Mode 0 hands
 * the click to the back-press dispatcher. Any other mode treats the clicked view as a select-all
 * toggle: it copies the toggle's state onto selectAllCheckBox, updates the count label and asks
 * the activity to reset its filtered application list.
 */
package app.ui3;

import android.view.View;
import android.widget.CompoundButton;

import app.ApplicationActivity;
import app.core.ComponentHolder;

public final class ApplicationClickListener implements View.OnClickListener {

    public final ApplicationActivity activity;
    /**
     * 0 means back navigation, and every other value, not just 1, takes the select-all path.
     */
    public final int mode;

    public ApplicationClickListener(ApplicationActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                // In this mode the clicked view must be a CompoundButton.
                boolean isChecked = ((CompoundButton) view).isChecked();
                this.activity.selectAllCheckBox.setChecked(isChecked);
                // The checkbox is made non-clickable after its state is copied, and nothing in
                // this listener makes it clickable again.
                this.activity.selectAllCheckBox.setClickable(false);
                // The count shows all or none. For example, with 12 enabled applications it reads
                // "12/12 selected" or "0/12 selected".
                int enabledTotal = ComponentHolder.countEnabledApplications();
                if (isChecked) {
                    this.activity.selectAllText.setText(enabledTotal + "/" + enabledTotal + " selected");
                } else {
                    this.activity.selectAllText.setText("0/" + enabledTotal + " selected");
                }
                // The checked state is passed on so that the activity's filtered list is reset to
                // match the all-or-none label set above.
                activity.resetFilteredApps(isChecked);
                return;
        }
    }
}
