/*
 * Has no layout of its own: it copies the incoming action and URI into an explicit intent for
 * HotspotIntentService and ends within the same onCreate.
 */
package hotspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Handles eutwifihotspot://turnon and eutwifihotspot://turnoff: hands the intent (action and
 * data) to HotspotIntentService, which switches tethering, and closes at once.
 */
public class HotspotMagicActivity extends Activity {

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Intent intent = getIntent();
        // Without an intent or a URI nothing is started, but finish still runs, so the activity
        // never stays open.
        if ( intent != null && intent.getData() != null ) {
            Intent service = new Intent( intent.getAction(), intent.getData(), this, HotspotIntentService.class );
            startService( service );
        }
        finish();
    }
}
