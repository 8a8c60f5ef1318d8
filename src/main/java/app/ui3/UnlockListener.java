/*
 * Handles the server reply to a purchase check made for PurchaseVerifyTask. On success the reply
 * body is not read. The value under PKEY_14 is copied to the key named by AppConstant.packageName,
 * and the current version is marked unlocked under PKEY_1. A bottom sheet then names the tier read
 * from PKEY_15. On error the task's dialog is dismissed and an internal-error toast is shown.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.widget.Toast;

import app.AppConstant;
import app.AppHelper;
import app.RemoveAdsUnlockPro;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class UnlockListener implements Response.Listener, Response.ErrorListener
{
    public final PurchaseVerifyTask task;

    public UnlockListener( PurchaseVerifyTask task )
    {
        this.task = task;
    }

    @Override
    public void onResponse( Object o )
    {
        JSONObject jsonObject = (JSONObject) o;
        PurchaseVerifyTask task = this.task;
        RemoveAdsUnlockPro activity = task.activity;
        String string = activity.prefs.getString( "PKEY_14", "" );
        String fetchedTier = activity.prefs.getString( "PKEY_15", "" );
        // Both writes go through the activity's shared editor, each with its own apply().
        activity.prefsEditor.putString( AppConstant.packageName, string ).apply();
        SharedPreferences.Editor editor = ( (app.RemoveAdsUnlockPro) activity ).prefsEditor;
        // The key is PKEY_1 followed by the version name, so each app version keeps its own unlock
        // flag.
        editor.putBoolean( "PKEY_1".concat( AppHelper.getVersionName( task.context ) ), true ).apply();
        AppHelper.showBottomSheet( task.context, "Unlocking " + RemoveAdsUnlockPro.getTierName( fetchedTier ) + "...", activity.getString( R.string.successfully_unlocked_pro ) );
    }

    @Override
    public void onErrorResponse( VolleyError volleyError )
    {
        PurchaseVerifyTask task = this.task;
        AppHelper.dismissDialogIfShowing( task.dialog );
        Toast.makeText( task.context, R.string.internal_error, Toast.LENGTH_LONG ).show();
    }
}
