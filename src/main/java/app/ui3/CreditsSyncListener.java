/*
 * Handles the server reply to a credits sync started by CreditsSyncTask, reading the owning task's
 * context, showToast and reportErrors settings. A reply with status true has its account fields
 * copied into the encrypted preferences in one batch. A reply with status false is ignored
 * silently. On a network error a failure toast is shown when asked. When reportErrors is set, a
 * 503 sends the user to MaintenanceActivity.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.AppHelper;
import app.MaintenanceActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreditsSyncListener implements Response.Listener, Response.ErrorListener
{
    public final CreditsSyncTask owner;

    public CreditsSyncListener( CreditsSyncTask owner )
    {
        this.owner = owner;
    }

    @Override
    public void onResponse( Object o )
    {
        JSONObject jsonObject = (JSONObject) o;
        CreditsSyncTask owner = this.owner;
        boolean showToast = owner.showToast;
        Context context = owner.context;

        try
        {
            // A false status writes nothing and shows no toast, even when showToast is set.
            if( jsonObject.getBoolean( "status" ) )
            {
                // Every field is read before any is written, so one missing or mistyped key throws
                // JSONException and leaves all stored values unchanged.
                int rank = jsonObject.getInt( "rank" );
                int points = jsonObject.getInt( "points" );
                int rewardInterval = jsonObject.getInt( "reward_interval" );
                int todayUnlock = jsonObject.getInt( "today_unlock" );
                int dailyUnlockLimit = jsonObject.getInt( "daily_unlock_limit" );
                int rewardsDefaultAmount = jsonObject.getInt( "rewards_default_amount" );
                int rewardsAmount = jsonObject.getInt( "rewards_amount" );
                int vipRecaptchaInterval = jsonObject.getInt( "vip_recaptcha_interval" );
                long credits = jsonObject.getLong( "credits" );
                String uid = jsonObject.getString( "uid" );
                String nickname = jsonObject.getString( "nickname" );
                String expiration = jsonObject.getString( "expiration" );

                // All twelve values go through one editor and a single apply(), so they are
                // committed together; apply returns at once and writes to disk in the background.
                AppHelper.getEncryptedPreferences( context ).edit().putString( "PKEY_31", uid ).putString( "PKEY_32", nickname ).putString( "PKEY_34", expiration ).putLong( "PKEY_25", credits ).putInt( "vip_recaptcha_interval", vipRecaptchaInterval ).putInt( "PKEY_30", rank ).putInt( "PKEY_37", points ).putInt( "PKEY_36", rewardInterval ).putInt( "PKEY_43", rewardsAmount ).putInt( "PKEY_45", rewardsDefaultAmount ).putInt( "PKEY_41", todayUnlock ).putInt( "PKEY_42", dailyUnlockLimit ).apply();

                if( showToast ) {
                    Toast.makeText( context, "Syncing was successful.", Toast.LENGTH_SHORT ).show();
                }
            }
        }
        catch( JSONException jsonError )
        {
            if( showToast ) {
                Toast.makeText( context, "Syncing failed, please try again.", Toast.LENGTH_SHORT ).show();
            }
        }
    }

    @Override
    public void onErrorResponse( VolleyError volleyError )
    {
        CreditsSyncTask owner = this.owner;
        Context context = owner.context;

        if( owner.showToast )
        {
            Toast.makeText( context, "Syncing failed, please try again.", Toast.LENGTH_SHORT ).show();
        }

        if( owner.reportErrors )
        {
            // A 503 response means the service is under maintenance
            NetworkResponse networkResponse = volleyError.networkResponse;
            // A null networkResponse, as with a timeout or no connection, or any other status
            // code, ends here with only the optional toast.
            if( networkResponse != null && networkResponse.statusCode == 503 )
            {
                // The context must be an Activity on this path, because it is cast so the current
                // screen can be finished after MaintenanceActivity starts.
                context.startActivity( new Intent( context, MaintenanceActivity.class ) );
                ( (Activity) context ).finish();
                return;
            }
        }
    }
}
