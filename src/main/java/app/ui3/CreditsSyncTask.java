/*
 * Sends the local credit count to the sync endpoint as a JSON request and leaves the reply to
 * CreditsSyncListener. The body starts from the parameters returned by
 * VIPAccessControlActivity.getParams, then adds key, type and credits. Because a body is given,
 * Volley sends it as a POST. One request queue is created lazily and shared through SharedMap
 * under VIP_ACCESS_QUEUE_REQUEST.
 */
package app.ui3;

import android.content.Context;
import android.widget.Toast;

import app.VIPAccessControlActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreditsSyncTask extends BackgroundTask
{
    public final Context context;
    public final long credits;
    /**
     * When true, a 503 reply sends the user to the maintenance screen, which requires context to
     * be an Activity.
     */
    public final boolean reportErrors;
    public final boolean showToast;
    public final int type;

    public CreditsSyncTask( Context context, int type, long credits, boolean reportErrors, boolean showToast )
    {
        this.context = context;
        this.type = type;
        this.credits = credits;
        this.reportErrors = reportErrors;
        this.showToast = showToast;
    }

    @Override
    public final void doInBackground()
    {
        Context context = this.context;
        try
        {
            // Reuse a cached request queue when one exists
            HashMap cachedMap = SharedMap.entries;
            // The queue is reused because each Volley.newRequestQueue call starts its own
            // dispatcher threads.
            RequestQueue requestQueue = (RequestQueue) cachedMap.get("VIP_ACCESS_QUEUE_REQUEST");

            if( requestQueue == null )
            {
                requestQueue = Volley.newRequestQueue( context );
                cachedMap.put( "VIP_ACCESS_QUEUE_REQUEST", requestQueue );
            }

            // put replaces any key, type or credits entry the parameters already hold.
            JSONObject jsonObject = new JSONObject(VIPAccessControlActivity.getParams( context, true ));
            jsonObject.put("key", "YOUR_SYNC_KEY");
            jsonObject.put("type", this.type);
            jsonObject.put("credits", this.credits);

            String url = VIPAccessControlActivity.getSynchronizeCreditsHost();
            // Two separate listener instances serve as the success and error listeners; they share
            // nothing but this task.
            JsonObjectRequest request = new JsonObjectRequest(
                    url,
                    jsonObject,
                    new CreditsSyncListener(this), new CreditsSyncListener(this)
            );

            requestQueue.add(request);
        }
        catch( JSONException jsonError )
        {
            if( showToast )
            {
                Toast.makeText( context, "Syncing failed, please try again.", Toast.LENGTH_SHORT ).show();
            }
        }
    }

    @Override
    public final void onPostExecute()
    {

    }
}
