/*
 * Dialog button listener that shares shareText as plain text: it builds a send intent, wraps it in
 * a chooser titled "Share via", and starts that chooser from the owner's context through
 * DeviceUtils.
 */
package app.crashreport;

import android.content.DialogInterface;
import android.content.Intent;

import services.ServiceLocator;

public final class ShareClickListener implements DialogInterface.OnClickListener {

    public final JobKeys owner;
    public final String shareText;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JobKeys crashActivity = this.owner;
        // getClass() throws NullPointerException when owner is null, so a missing owner fails
        // here, before any intent is built.
        crashActivity.getClass();
        DeviceUtils deviceUtils = ServiceLocator.INSTANCE.deviceUtils;
        Intent sendIntent = new Intent("android.intent.action.SEND")
            .setType("text/plain")
            .putExtra("android.intent.extra.TEXT", shareText);
        DeviceUtils.startActivity(crashActivity.context, Intent.createChooser(sendIntent, "Share via"));
    }

    public ShareClickListener(JobKeys jobKeys, String shareText) {
        super();
        this.owner = jobKeys;
        this.shareText = shareText;
    }
}
