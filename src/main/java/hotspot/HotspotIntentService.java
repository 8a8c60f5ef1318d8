/*
 * Switches Wi-Fi tethering on or off for each intent it receives, one intent at a time on the
 * IntentService worker thread. On API 26 and later it calls the hidden ConnectivityManager methods
 * startTethering and stopTethering by reflection, through a WifiTaskHolder that supplies the
 * context and the connectivity manager. Earlier versions call WifiManager's hidden
 * setWifiApEnabled instead. The reflective calls sit in catch blocks that discard failures, so a
 * request that fails ends without any report.
 */
package hotspot;

import app.hotspot.control.TetheringCallbackHandler;

import tether.TetheringResultCallback;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import app.wifi.WifiTaskHolder;

import java.io.File;
import java.lang.reflect.Method;

import dex.TetherCallbackWrapper;

public class HotspotIntentService extends IntentService {
    public Intent intent;
    /**
     * Created on first use and kept for later intents while this service instance lives; primary
     * serves as a Context and secondary as the ConnectivityManager.
     */
    public WifiTaskHolder tetherHelper;

    public HotspotIntentService() {
        super( "HotspotIntentService" );
    }

    @Override
    public final void onHandleIntent( Intent intent ) {
        this.intent = intent;
        if ( intent != null ) {
            String action = this.intent.getAction();
            String dataString = this.intent.getDataString();
            int enable;
            if ( action == null || ( !action.equals( "hotspot.TURN_OFF" ) && ( dataString == null || !dataString.contains( "turnoff" ) ) ) ) {
                enable = 1;
            } else {
                enable = 0;
            }
            if ( Build.VERSION.SDK_INT >= 26 ) {
                // The boxed 0 is passed as the int type argument of both hidden calls; reflection
                // unboxes it to match the primitive parameter.
                Integer tetherType = 0;
                if ( tetherHelper == null ) {
                    tetherHelper = new WifiTaskHolder( this );
                }
                // int.class, not Integer.class, is what getDeclaredMethod needs to find methods
                // with a primitive int parameter.
                Class<Integer> intType = int.class;
                if ( enable != 0 ) {
                    TetheringResultCallback callbackFactory = new TetheringResultCallback( 29 );
                    ConnectivityManager connectivityManager = (ConnectivityManager) tetherHelper.secondary;
                    // Tethering is already active when any interface is tethered
                    try {
                        String[] ifaceNames = (String[]) connectivityManager.getClass().getDeclaredMethod( "getTetheredIfaces" )
                                .invoke( connectivityManager );
                        if ( ifaceNames != null && ( ifaceNames.length > 0 ) ) {
                            return;
                        }
                    } catch ( Exception e ) {
                    }
                    // Reached when no interface is tethered or the list could not be read.
                    // TetherCallbackWrapper is built around the hidden OnStartTetheringCallback
                    // class and given a v1 subdirectory of the code cache as cacheDir. Its handler
                    // is a TetheringCallbackHandler wrapping TetheringResultCallback(29).
                    File codeCacheDir = tetherHelper.primary.getCodeCacheDir();
                    Class callbackClass = null;
                    try {
                        try {
                            // If the class cannot be found, callbackClass stays null and is still
                            // passed to the wrapper.
                            callbackClass = Class.forName( "android.net.ConnectivityManager$OnStartTetheringCallback" );
                        } catch ( ClassNotFoundException e ) {
                        }
                        TetherCallbackWrapper wrapper = new TetherCallbackWrapper( callbackClass );
                        ( wrapper.cacheDir = new File( codeCacheDir, "v" + Integer.toString( 1 ) ) ).mkdir();
                        wrapper.handler = new TetheringCallbackHandler( callbackFactory );
                        Object callback = wrapper.build();
                        Class managerClass = connectivityManager.getClass();
                        Class callbackType = null;
                        try {
                            callbackType = Class.forName( "android.net.ConnectivityManager$OnStartTetheringCallback" );
                        } catch ( ClassNotFoundException e ) {
                        }
                        // Looks up startTethering(int, boolean, callback, Handler) and invokes it
                        // with false for the boolean and a null Handler.
                        managerClass.getDeclaredMethod( "startTethering", intType, boolean.class, callbackType, Handler.class )
                                .invoke( connectivityManager, tetherType, Boolean.FALSE, callback, null );
                    } catch ( Exception e ) {
                    }
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) tetherHelper.secondary;
                    try {
                        connectivityManager.getClass().getDeclaredMethod( "stopTethering", intType ).invoke( connectivityManager, tetherType );
                    } catch ( Exception e ) {
                    }
                    // Disabling also ends the service explicitly; after the enable path,
                    // IntentService stops itself once its queue is empty.
                    stopForeground( true );
                    stopSelf();
                }
            } else {
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService( Context.WIFI_SERVICE );
                Method[] methods = wm.getClass().getDeclaredMethods();
                // Every declared method named setWifiApEnabled is invoked with a null
                // configuration, so each overload with that name is attempted.
                for ( Method method : methods ) {
                    if ( method.getName().equals( "setWifiApEnabled" ) ) {
                        try {
                            if ( enable != 0 ) {
                                // Station Wi-Fi goes off before the access point is enabled, and
                                // comes back on after it has been disabled or if the call fails.
                                wm.setWifiEnabled( false );
                                method.invoke( wm, null, true );
                            } else {
                                method.invoke( wm, null, false );
                                wm.setWifiEnabled( true );
                            }
                        } catch ( Exception e ) {
                            // A failed access point call leaves station Wi-Fi on.
                            wm.setWifiEnabled( true );
                        }
                    }
                }
            }
        }
    }
}
