/*
 * Shows a non-cancellable progress dialog for RemoveAdsUnlockPro while a purchase is verified or
 * restored, and schedules follow-up work on the main thread. The dialog is kept in a field so
 * UnlockListener can dismiss it on error.
 */
package app.ui3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.ScreenActionRunnable;

import app.RemoveAdsUnlockPro;

import xyz.dorlevex.app.R;

public final class PurchaseVerifyTask extends BackgroundTask
{
    public final RemoveAdsUnlockPro activity;
    public final Context context;
    /**
     * Null until onPostExecute creates it.
     */
    public ProgressDialogFragment dialog;
    public final String message;
    public final boolean verifying;

    public PurchaseVerifyTask( RemoveAdsUnlockPro activity, Context context, String message, boolean verifying )
    {
        this.activity = activity;
        this.context = context;
        this.message = message;
        this.verifying = verifying;
    }

    @Override
    public final void doInBackground()
    {
        // ScreenActionRunnable with tag 20 runs 800 ms later on the main looper, whatever thread
        // doInBackground runs on.
        new Handler( Looper.getMainLooper() ).postDelayed( new ScreenActionRunnable( 20, this ), 800L );
    }

    @Override
    public final void onPostExecute()
    {
        this.dialog = new ProgressDialogFragment( this.context );
        if( !this.dialog.isAdded() )
        {
            // verifying chooses the verifying or restoring text, joined by a space to the
            // please-wait text.
            this.dialog.setMessage( this.activity.getString( this.verifying ? R.string.verifying : R.string.restoring ) + " " + this.activity.getString( R.string.purchase_please_wait ) );
            this.dialog.setCancelable( false );
            this.dialog.show();
        }
    }
}
