/*
 * Dialog click listener whose onClick ignores both arguments; INSTANCE lets every caller share one
 * stateless object.
 */
package app.crashreport;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
