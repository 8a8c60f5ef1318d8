/*
 * Handles taps on the resources screen by a fixed action id: 0 goes back through the activity's
 * back dispatcher, and any other id fades the tapped view in and shows a notice dialog whose Ok
 * button only dismisses it.
 */
package app.ui3;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import app.AppHelper;
import app.ResourcesActivity;

import xyz.dorlevex.app.R;

public final class ResourcesClickListener implements View.OnClickListener {
    public final int actionId;
    public final ResourcesActivity activity;

    public ResourcesClickListener(ResourcesActivity resourcesActivity, int action) {
        this.actionId = action;
        this.activity = resourcesActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ResourcesActivity resourcesActivity = this.activity;

        switch (this.actionId) {
            case 0: {
                resourcesActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            default: {
                resourcesActivity.getClass();

                AppHelper.fadeIn(view);

                AlertDialog.Builder builder = new AlertDialog.Builder(resourcesActivity);
                builder.setTitle(resourcesActivity.getResources().getString(R.string.app));
                builder.setIcon(AppHelper.getIconResourceId(resourcesActivity, "drawable"));
                // The message string is parsed as HTML so its markup renders as formatting.
                builder.setMessage(Html.fromHtml(resourcesActivity.getResources().getString(R.string.stable_internet_notice_update)));
                // Action 13 in DialogDismissListener just dismisses the dialog.
                builder.setPositiveButton("Ok", new DialogDismissListener(13));

                AlertDialog alertDialog = builder.show();
                // The button exists only once show() has built the dialog, so the color is set
                // afterwards.
                Button dialogButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                dialogButton.setTextColor(resourcesActivity.getResources().getColor(R.color.primaryDark));
                return;
            }
        }
    }
}
