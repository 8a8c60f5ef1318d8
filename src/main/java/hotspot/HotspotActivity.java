/*
 * Lets the user switch a local proxy server on and off while device tethering is on. Users without
 * the pro key get access measured by a remaining-time value stored under PKEY_26 in the encrypted
 * preferences, extended through reward ads. The server lives in the HotspotManager instance:
 * onCreate binds ProxyService, onServiceConnected stores the manager in proxyServer, and
 * updateProxyState then opens and binds a non-blocking server channel and starts its thread, or
 * stops it, according to the proxy_enable flag that the switch writes. Four Handler and task pairs
 * are posted with one- or five-second delays, and each method that posts one removes it first.
 */
package hotspot;

import app.task.DeferredTask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.AppConstant;
import app.AppHelper;

import app.crashreport.EventReceiver;

import com.google.android.gms.internal.ads.wt;
import com.google.android.material.datepicker.ScreenClickListener;

import app.alarm.CallbackDispatcher;

import base.BaseActivity;

import app.ui3.ActivityCallback;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Date;

import app.hotspot.control.HotspotActionHandler;
import app.hotspot.control.SyncTask;
import app.hotspot.control.SelectorTask;
import app.hotspot.control.HotspotManager;
import app.hotspot.control.ProxyBinder;

import ads.RewardAdRequest;
import ads.RewardRequestBuilder;

import prefs.PrefsKeys;

import popup.TetheringPopup;

import xyz.dorlevex.app.R;

public class HotspotActivity extends BaseActivity implements ServiceConnection, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Flags passed to queryBroadcastReceivers when the tether menu item looks up receivers; zero
     * requests no extra matching options.
     */
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Encrypted preferences holding proxy_enable and PKEY_26. Assigned in onCreate, so nothing
     * that reads them may run earlier.
     */
    public SharedPreferences appPrefs;
    public ProgressBar progressBar;
    /**
     * Set when the service connects and cleared when it disconnects. While null, updateProxyState
     * shows the switch off and starts nothing.
     */
    public HotspotManager proxyServer = null;
    /**
     * A Handler built without a looper argument attaches to the thread constructing the activity,
     * the main thread, so every task posted through these runs on the UI thread.
     */
    public final Handler proxyHandler = new Handler();
    /**
     * Posted by syncSwitchState one second ahead; tetherRunnable is posted by checkTethering,
     * accessRunnable by refreshAccessState, and rewardRunnable by resetRewardAd five seconds
     * ahead.
     */
    public final SyncTask proxyRunnable = new SyncTask( this, 0 );
    public final Handler tetherHandler = new Handler();
    public final SyncTask tetherRunnable = new SyncTask( this, 1 );
    public final Handler accessHandler = new Handler();
    public final SyncTask accessRunnable = new SyncTask( this, 2 );
    public final Handler rewardHandler = new Handler();
    public final DeferredTask rewardRunnable = new DeferredTask( 19, this );
    public TextView statusText;
    public LinearLayout proxyInfoLayout;
    public TextView proxyIpText;
    public TextView proxyPortText;
    public SwitchCompat proxySwitch;
    public RelativeLayout switchContent;
    public TextView switchOnLabel;
    public TextView switchOffLabel;
    public LinearLayout extendAccessLayout;
    public TextView accessTimeLeftText;
    public TextView watchAdsText;
    /**
     * Cleared by resetRewardAd; while null, both reward entry points show the not-ready toast
     * instead of calling it.
     */
    public wt rewardedAd;
    public LinearLayout rewardAdsWaitingLayout;
    public LinearLayout rewardAdsReadyLayout;
    /**
     * Default preferences file named by PrefsKeys, read here only for tethering_control, which
     * defaults to true and decides whether the tether receiver and menu item are used.
     */
    public SharedPreferences tetherPrefs;
    public MenuItem tetherMenuItem;
    /**
     * Registered in onCreate for WIFI_AP_STATE_CHANGED only when tethering_control is on;
     * onDestroy tries to unregister it either way.
     */
    public final EventReceiver tetherReceiver = new EventReceiver( 11, this );

    /**
     * Drops the current reward ad, shows the waiting layout in place of the ready one and
     * schedules rewardRunnable five seconds out; removing it first keeps at most one post pending
     * however often this is called.
     */
    public static void resetRewardAd( HotspotActivity activity ) {
        activity.rewardedAd = null;
        activity.rewardHandler.removeCallbacks( activity.rewardRunnable );
        activity.rewardHandler.postDelayed( activity.rewardRunnable, 5000 );
        activity.rewardAdsWaitingLayout.setVisibility( View.VISIBLE );
        activity.rewardAdsReadyLayout.setVisibility( View.GONE );
    }

    /**
     * Reads the access point state through the hidden getWifiApState method by reflection and
     * compares it with AppConstant.WIFI_AP_STATE_ENABLED. A null result counts as 0, and any
     * exception, such as the method being absent, returns false, so callers treat an unknown state
     * as tethering off.
     */
    public static boolean isTetheringOn( HotspotActivity activity ) {
        try {
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
            Method method = wm.getClass().getDeclaredMethod( "getWifiApState" );
            method.setAccessible( true );
            Object state = method.invoke( wm );
            return ((state != null) ? (Integer) state : 0 ) == AppConstant.WIFI_AP_STATE_ENABLED;
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Only the non-pro path of refreshAccessState posts accessRunnable, so with the pro key there
     * is nothing to cancel.
     */
    public final void stopAccessTimer() {
        if ( !AppHelper.hasProKey( this ) ) {
            accessHandler.removeCallbacks( accessRunnable );
        }
    }

    /**
     * Redraws the access section from PKEY_26 and, while time is left, posts accessRunnable one
     * second ahead; with the pro key it does nothing.
     */
    public final void refreshAccessState() {
        if ( !AppHelper.hasProKey( this ) ) {
            // Cancelling first keeps a single pending accessRunnable when onResume and
            // updateProxyState both call this.
            stopAccessTimer();
            if ( appPrefs.getLong( "PKEY_26", 0 ) > 0 ) {
                accessTimeLeftText.setText( AppHelper.formatUptime( appPrefs.getLong( "PKEY_26", 0 ) ) );
                switchOffLabel.setText( R.string.off );
                extendAccessLayout.setVisibility( View.VISIBLE );
                accessHandler.postDelayed( accessRunnable, 1000L );
                watchAdsText.setVisibility( View.GONE );
            } else if ( appPrefs.getLong( "PKEY_26", 0 ) <= 0 ) {
                extendAccessLayout.setVisibility( View.GONE );
                // setChecked fires onCheckedChanged when the state changes; with no time left that
                // listener keeps proxy_enable false.
                proxySwitch.setChecked( false );
                watchAdsText.setVisibility( View.VISIBLE );
                switchOffLabel.setText( R.string.watch_ads );
                accessTimeLeftText.setText( AppHelper.formatUptime( 0 ) );
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Three outcomes for the proxy switch. Without the pro key and with no time left, an attempt
     * to turn on calls the reward ad, or shows a toast when none is held, and the switch goes back
     * off. With tethering on, the new state is saved to proxy_enable and applied by
     * updateProxyState. With tethering off, proxy_enable is cleared, a running manager is stopped
     * and an attempt to turn on gets a hint to enable tethering.
     */
    @Override
    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        if ( buttonView.getId() == R.id.switch_proxy_server ) {
            if ( !AppHelper.hasProKey( this ) && appPrefs.getLong( "PKEY_26", 0 ) <= 0 ) {
                if ( isChecked ) {
                    if ( rewardedAd != null ) {
                        rewardedAd.b( this, new HotspotActionHandler( this ) );
                    } else {
                        Toast.makeText( this, "Reward ad not ready yet, please try again.", Toast.LENGTH_LONG ).show();
                    }
                }
                // Runs for both on and off events, so the switch and proxy_enable end up off
                // whenever access has run out.
                setSwitchOn( false );
                appPrefs.edit().putBoolean( "proxy_enable", false ).apply();
            } else if ( isTetheringOn( this ) ) {
                appPrefs.edit().putBoolean( "proxy_enable", isChecked ).apply();
                updateProxyState();
            } else {
                appPrefs.edit().putBoolean( "proxy_enable", false ).apply();
                if ( HotspotManager.getInstance( this ).running ) {
                    HotspotManager.getInstance( this ).stop();
                }
                if ( isChecked ) {
                    View anchor;
                    // The popup is anchored to the tether menu item's view; when that item is
                    // hidden or not laid out, findViewById returns null and a toast carries the
                    // same message.
                    if ( ( anchor = findViewById( R.id.menu_hotspot_tether ) ) != null ) {
                        Spannable dialogMessage = (Spannable) Html.fromHtml( "Before starting the proxy server,<br/>ensure that device tethering is enabled" );
                        TetheringPopup popup = new TetheringPopup( this, anchor );
                        popup.gravity = 2;
                        popup.dismissMode = 2;
                        popup.setTitle( "TETHERING CONTROL" );
                        if ( dialogMessage != null ) {
                            popup.setContentSpan( dialogMessage );
                        }
                        popup.show();
                    } else {
                        Toast.makeText( this, "Before starting the proxy server, ensure that device tethering is enabled", Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }
    }

    /**
     * Handles the extend-access row, which takes the same reward-ad path as the switch, and the
     * how-it-works button, which shows the tutorial layout in a popup below the button; every
     * click first runs AppHelper.fadeIn on the pressed view.
     */
    @Override
    public void onClick( View view ) {
        int id = view.getId();
        AppHelper.fadeIn( view );
        if ( id == R.id.extend_hotspot_access ) {
            if ( rewardedAd != null ) {
                rewardedAd.b( this, new HotspotActionHandler( this ) );
            } else {
                Toast.makeText( this, "Reward ad not ready yet, please try again.", Toast.LENGTH_LONG ).show();
            }
        } else if ( id == R.id.how_it_works_btn ) {
            LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            // CallbackDispatcher receives the inflated tutorial view, the value 150 and a
            // HotspotActionHandler, and its target is cast to the PopupWindow shown below.
            CallbackDispatcher dispatcher = new CallbackDispatcher( inflater.inflate( R.layout.popup_menu_hotspot_tutorial, null ), 150, new HotspotActionHandler( this ) );
            ( (PopupWindow) dispatcher.target ).showAsDropDown( view, -100, -30, 80 );
        }
    }

    /**
     * Both preference objects are loaded before any branch reads them, and every view is looked up
     * before listeners are attached, because the listeners and later lifecycle methods use these
     * fields without null checks. Binding ProxyService with BIND_AUTO_CREATE creates the service
     * if needed, and the connection arrives later through onServiceConnected.
     */
    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_hotspot );
        AppHelper.setKeepScreenOn( this, true );
        tetherPrefs = getSharedPreferences( PrefsKeys.getPreferencesName( this ), Context.MODE_PRIVATE );
        appPrefs = AppHelper.getEncryptedPreferences( this );
        Toolbar toolBar = findViewById( R.id.toolbar );
        toolBar.setTitle( "Hotspot" );
        setSupportActionBar( toolBar );
        toolBar.setNavigationOnClickListener( new ScreenClickListener( 25, this ) );
        statusText = findViewById( R.id.proxy_server_status );
        proxyInfoLayout = findViewById( R.id.proxy_info );
        proxyIpText = findViewById( R.id.proxy_ip );
        proxyPortText = findViewById( R.id.proxy_port );
        progressBar = findViewById( R.id.progress_bar );
        proxySwitch = findViewById( R.id.switch_proxy_server );
        switchContent = findViewById( R.id.switch_proxy_server_content );
        switchOnLabel = findViewById( R.id.switch_proxy_server_on );
        switchOffLabel = findViewById( R.id.switch_proxy_server_off );
        extendAccessLayout = findViewById( R.id.extend_hotspot_access );
        accessTimeLeftText = findViewById( R.id.hotspot_access_time_left );
        watchAdsText = findViewById( R.id.watch_ads_to_access );
        rewardAdsReadyLayout = findViewById( R.id.reward_ads_ready );
        rewardAdsWaitingLayout = findViewById( R.id.rewards_ads_waiting );
        // Without the pro key, the extend-access row gets its click listener here only while time
        // is left; updateProxyState attaches the same listener later in every case. The waiting
        // layout stays visible until something else shows the ready layout.
        if ( !AppHelper.hasProKey( this ) ) {
            if ( appPrefs.getLong( "PKEY_26", 0 ) > 0 ) {
                extendAccessLayout.setOnClickListener( this );
                extendAccessLayout.setVisibility( View.VISIBLE );
                watchAdsText.setVisibility( View.GONE );
            } else {
                extendAccessLayout.setVisibility( View.GONE );
                watchAdsText.setVisibility( View.VISIBLE );
            }
            rewardAdsWaitingLayout.setVisibility( View.VISIBLE );

        }
        findViewById( R.id.how_it_works_btn ).setOnClickListener( this );
        proxySwitch.setOnCheckedChangeListener( this );
        // With tethering_control off no receiver is registered, which is why onDestroy tolerates
        // unregistering a receiver that was never added.
        if ( tetherPrefs.getBoolean( "tethering_control", true ) ) {
            registerReceiver( tetherReceiver, new IntentFilter( "android.net.wifi.WIFI_AP_STATE_CHANGED" ) );
        }
        bindService( new Intent( this, ProxyService.class ), this, Context.BIND_AUTO_CREATE );
    }

    /**
     * Rebuilt whenever invalidateOptionsMenu is called, as in onStart and when access time runs
     * out. The tether item shows only when tethering_control is on and the user has the pro key or
     * time left, with an icon matching isTetheringOn at build time; the advanced item is hidden
     * under the same access rule.
     */
    @Override
    public final boolean onCreateOptionsMenu( Menu menu ) {
        super.onCreateOptionsMenu( menu );
        getMenuInflater().inflate( R.menu.hotspot_menu, menu );
        tetherMenuItem = menu.findItem( R.id.menu_hotspot_tether );
        if ( tetherPrefs.getBoolean( "tethering_control", true ) && ( AppHelper.hasProKey( this ) || appPrefs.getLong( "PKEY_26", 0 ) > 0 ) ) {
            tetherMenuItem.setIcon( getDrawable( isTetheringOn( this ) ? R.drawable.ic_tethering_on : R.drawable.ic_tethering_off ) );
        } else {
            tetherMenuItem.setVisible( false );
        }

        MenuItem advancedItem = menu.findItem( R.id.menu_hotspot_advanced );
        if ( !AppHelper.hasProKey( this ) && appPrefs.getLong( "PKEY_26", 0 ) <= 0 ) {
            advancedItem.setVisible( false );
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem menuItem ) {
        int id = menuItem.getItemId();
        // Asks for the opposite of the current state: hotspot.TURN_OFF while tethering is on,
        // otherwise hotspot.TURN_ON.
        if ( id == R.id.menu_hotspot_tether ) {
            Intent tetherIntent = new Intent( isTetheringOn( this ) ? "hotspot.TURN_OFF" : "hotspot.TURN_ON" );
            PackageManager pm = getPackageManager();
            // Each matching receiver gets its own copy with an explicit component, since Android 8
            // and later do not deliver most implicit broadcasts to receivers declared in
            // manifests; HotspotIntentReceiver turns either action into a VIEW intent.
            for ( ResolveInfo info : pm.queryBroadcastReceivers( tetherIntent, DEFAULT_FLAGS ) ) {
                Intent intent = new Intent( tetherIntent );
                intent.setComponent( new ComponentName( info.activityInfo.applicationInfo.packageName, info.activityInfo.name ) );
                sendBroadcast( intent );
            }
        } else if ( id == R.id.menu_hotspot_settings ) {
            Intent intent = new Intent( Intent.ACTION_MAIN, null );
            intent.addCategory( Intent.CATEGORY_LAUNCHER );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.setComponent( new ComponentName( "com.android.settings", "com.android.settings.Settings$TetherSettingsActivity" ) );
            // The tether settings screen goes by one of two class names in the system settings
            // app. The first is used when it resolves; otherwise the second is started without a
            // further check.
            if ( !getPackageManager().queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY ).isEmpty() ) {
                startActivity( intent );
            } else {
                intent.setComponent( new ComponentName( "com.android.settings", "com.android.settings.TetherSettings" ) );
                startActivity( intent );
            }
        } else if ( id == R.id.menu_hotspot_advanced ) {
            startActivity( new Intent( this, HotspotPrefs.class ) );
        }
        return super.onOptionsItemSelected( menuItem );
    }

    /**
     * Without the pro key, the access view and timer are refreshed on every return to the screen.
     * With it, PKEY_26 is zeroed, which leaves access open because each access check tests
     * hasProKey first.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if ( !AppHelper.hasProKey( this ) ) {
            refreshAccessState();
        } else {
            appPrefs.edit().putLong( "PKEY_26", 0L ).apply();
        }
    }

    @Override
    public final void onDestroy() {
        // The receiver is registered and the service bound in onCreate; the tethering_control
        // setting may have changed since, so an unregistered receiver is passed over.
        try {
            unregisterReceiver( tetherReceiver );
        } catch ( IllegalArgumentException e ) {
        }
        unbindService( this );
        super.onDestroy();
    }

    /**
     * proxyServer comes from HotspotManager.getInstance rather than from the binder.
     * updateProxyState reruns now that proxyServer is non-null and may start the server if
     * proxy_enable is saved as true.
     */
    @Override
    public final void onServiceConnected( ComponentName name, IBinder service ) {
        ( (ProxyBinder) service ).service.getClass();
        proxyServer = HotspotManager.getInstance( this );
        updateProxyState();
    }

    @Override
    public final void onServiceDisconnected( ComponentName name ) {
        // With proxyServer null, the next updateProxyState shows the switch off and leaves the
        // server untouched.
        proxyServer = null;
    }

    /**
     * Brings the menu, the switch and the proxy display up to date on each return to the
     * foreground, restarts proxyRunnable through syncSwitchState and cancels the tetherRunnable
     * that onStop may have left pending. Without the pro key, a RewardAdRequest and the hotspot ad
     * unit id are passed to wt.a each time, together with an ActivityCallback for this activity.
     */
    @Override
    public final void onStart() {
        super.onStart();
        invalidateOptionsMenu();
        updateProxyState();
        syncSwitchState();
        tetherHandler.removeCallbacks( tetherRunnable );
        if ( !AppHelper.hasProKey( this ) ) {
            RewardRequestBuilder requestBuilder = new RewardRequestBuilder( 4 );
            RewardAdRequest adRequest = new RewardAdRequest( requestBuilder );
            wt.a( this, getString( R.string.hotspot_reward_ad_unit_id ), adRequest, new ActivityCallback( this, 1 ) );
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the foreground stops the access countdown and proxyRunnable. checkTethering
        // still stops a running server if tethering is already off, or posts tetherRunnable one
        // second ahead.
        stopAccessTimer();
        checkTethering();
        proxyHandler.removeCallbacks( proxyRunnable );
    }

    /**
     * Cancels any pending tetherRunnable first so posts never stack. When tethering is off, a
     * running manager reports that tethering was disabled and is then stopped; when it is on,
     * tetherRunnable is posted one second later.
     */
    public final void checkTethering() {
        tetherHandler.removeCallbacks( tetherRunnable );
        if ( !isTetheringOn( this ) ) {
            HotspotManager manager = HotspotManager.getInstance( this );
            if ( manager.running ) {
                manager.sendEvent( HotspotActivity.class.getName(), "Device tethering has been disabled", true, true );
                manager.stop();
            }
        } else {
            tetherHandler.postDelayed( tetherRunnable, 1000L );
        }
    }

    /**
     * Corrects the switch when it disagrees with the manager; for example, a checked switch while
     * the server has stopped is turned off. It then cancels and reposts proxyRunnable one second
     * ahead.
     */
    public final void syncSwitchState() {
        proxyHandler.removeCallbacks( proxyRunnable );
        if ( proxySwitch.isChecked() && !HotspotManager.getInstance( this ).running ) {
            setSwitchOn( false );
        } else if ( !proxySwitch.isChecked() && HotspotManager.getInstance( this ).running ) {
            setSwitchOn( true );
        }
        proxyHandler.postDelayed( proxyRunnable, 1000L );
    }

    /**
     * Setting the checked state fires onCheckedChanged when it changes; the on and off labels swap
     * with a fade-in, and the background drawable changes to match.
     */
    public final void setSwitchOn( boolean on ) {
        proxySwitch.setChecked( on );
        if ( on ) {
            switchOffLabel.setVisibility( View.GONE );
            switchContent.setBackground( getDrawable( R.drawable.switch_on_bg ) );
            switchOnLabel.startAnimation( AnimationUtils.loadAnimation( this, R.anim.fade_in ) );
            switchOnLabel.setVisibility( View.VISIBLE );
        } else {
            switchOnLabel.setVisibility( View.GONE );
            switchContent.setBackground( getDrawable( R.drawable.switch_off_bg ) );
            switchOffLabel.startAnimation( AnimationUtils.loadAnimation( this, R.anim.fade_in ) );
            switchOffLabel.setVisibility( View.VISIBLE );
            // The off label reads watch_ads when the user lacks the pro key and PKEY_26 is zero or
            // less, and off otherwise.
            switchOffLabel.setText( !AppHelper.hasProKey( this ) && appPrefs.getLong( "PKEY_26", 0 ) <= 0 ? R.string.watch_ads : R.string.off );
            // Turning off also resets the status text, hides the address block and empties the IP
            // and port fields.
            statusText.setText( R.string.proxy_off );
            proxyInfoLayout.setVisibility( View.INVISIBLE );
            proxyIpText.setText( null );
            proxyPortText.setText( null );
        }
    }

    /**
     * Applies proxy_enable to the manager, then redraws the switch from manager.running. Starting
     * happens inside the startServer block, and any failure breaks out of it. That skips
     * refreshAccessState and the progress step, so the code after the block sees running still
     * false, shows the switch off and closes the half-opened selector and channel.
     */
    public final void updateProxyState() {
        boolean proxyEnable;
        if ( proxyServer == null ) {
            setSwitchOn( false );
            return;
        }
        proxyEnable = appPrefs.getBoolean( "proxy_enable", false );
        startServer: {
            HotspotManager manager;
            if ( proxyEnable && !( manager = proxyServer ).running ) {
                // running is checked again under the manager's lock, so two callers racing past
                // the outer check open at most one server.
                synchronized ( manager ) {
                    if ( manager.running ) {
                        break startServer;
                    }
                    // The starting port comes from hotspot_proxy_port in the manager's notifyPrefs
                    // and defaults to 1111.
                    manager.port = Integer.parseInt( manager.notifyPrefs.getString( "hotspot_proxy_port", String.valueOf( 1111 ) ) );
                    try {
                        manager.selector = Selector.open();
                    } catch ( Exception e ) {
                        break startServer;
                    }
                    try {
                        ( manager.serverChannel = ServerSocketChannel.open() ).configureBlocking( false );
                    } catch ( Exception e ) {
                        break startServer;
                    }
                    // Try the configured port first, then the following ones until a bind succeeds
                    while ( manager.port < 65535 ) {
                        try {
                            manager.serverChannel.socket().bind( new InetSocketAddress( manager.port ) );
                        } catch ( IOException e ) {
                            // If the port is taken, the next one is tried; for example, with 1111
                            // in use, 1112 is tried next.
                            manager.port++;
                            continue;
                        }
                        break;
                    }
                    // The loop stops at 65535 without trying it, so reaching that value means no
                    // port from the configured one through 65534 could be bound.
                    if ( manager.port >= 65535 ) {
                        break startServer;
                    }
                    try {
                        // Registering for OP_ACCEPT is what lets the selector report incoming
                        // connections.
                        manager.serverChannel.register( manager.selector, SelectionKey.OP_ACCEPT );
                    } catch ( ClosedChannelException e ) {
                        break startServer;
                    }
                    // running is set under the lock before the ProxyServer thread starts, so the
                    // recheck above turns away any later starter.
                    manager.running = true;
                    Thread thread = new Thread( new SelectorTask( manager, 1 ) );
                    thread.setDaemon( false );
                    thread.setName( "ProxyServer" );
                    thread.start();
                    // The running notification is shown unless
                    // enable_proxy_server_hotspot_notification is set to false; it defaults to
                    // true.
                    if ( manager.notifyPrefs.getBoolean( "enable_proxy_server_hotspot_notification", true ) ) {
                        manager.showRunningNotification( manager.context );
                    }
                    manager.sendEvent( null, "Proxy server running on port: " + manager.port, false, false );
                    // startTime is recorded after the thread has started, and tick is called once
                    // it is set.
                    manager.startTime = new Date().getTime();
                    manager.tick();
                }
                // Reached only when this call started the server; the access timer restarts, and
                // the progress bar shows until SyncTask(this, 4) runs half a second later.
                refreshAccessState();
                progressBar.setVisibility( View.VISIBLE );
                new Handler( Looper.getMainLooper() ).postDelayed( new SyncTask( this, 4 ), 500 );
            } else if ( !proxyEnable && proxyServer.running && proxyServer.stop() ) {
                stopAccessTimer();
            }
        }
        // The display follows manager.running in every case. When the server is on, the address
        // block stays hidden and the progress bar shows until SyncTask(this, 3) runs half a second
        // later.
        if ( proxyServer.running ) {
            setSwitchOn( true );
            statusText.setText( R.string.proxy_on );
            proxyInfoLayout.setVisibility( View.INVISIBLE );
            progressBar.setVisibility( View.VISIBLE );
            new Handler( Looper.getMainLooper() ).postDelayed( new SyncTask( this, 3 ), 500 );
        } else {
            setSwitchOn( false );
            // An abandoned start leaves its selector and server channel open.
            try {
                if ( proxyServer.selector != null ) proxyServer.selector.close();
                if ( proxyServer.serverChannel != null ) proxyServer.serverChannel.close();
            } catch ( IOException e ) {
            }
        }
        // Attached on every update, so the extend-access row responds even when onCreate skipped
        // it because no time was left then.
        extendAccessLayout.setOnClickListener( this );
    }
}
