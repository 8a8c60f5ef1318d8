/*
 * Turns a tether broadcast into a VIEW intent for an eutwifihotspot URI whose authority is turnon
 * for hotspot.TURN_ON and turnoff for any other action; it is started in a new task because a
 * receiver's context has no activity task.
 */
package hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class HotspotIntentReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive( Context context, Intent intent ) {
        // A null intent or a null action is ignored.
        if ( intent != null ) {
            String intentAction = intent.getAction();
            if ( intentAction != null ) {
                boolean isTurnOn = intentAction.equals( "hotspot.TURN_ON" );
                Uri uri = new Uri.Builder().scheme( "eutwifihotspot" ).authority( isTurnOn ? "turnon" : "turnoff" ).build();
                Intent i = new Intent( "android.intent.action.VIEW" );
                i.setData( uri );
                i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity( i );
            }
        }
    }
}
