/*
 * Hosts a single PreferenceFragment in the activity's content view. The fragment loads the
 * preference XML, then sets the port summary and its listener. It also sets whether
 * proxy_server_control is enabled, from the stored values.
 */
package hotspot;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.hotspot.control.PortPrefListener;
import app.hotspot.control.TetheringPrefListener;

import base.BaseActivity;

import xyz.dorlevex.app.R;

/**
 * Advanced hotspot settings (proxy port, tethering control, notifications, logging), kept in the
 * default preferences that HotspotActivity and HotspotManager read.
 */
public class HotspotPrefs extends BaseActivity {

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        getFragmentManager().beginTransaction().replace( android.R.id.content, new PrefsFragment() ).commit();
    }

    public static class PrefsFragment extends PreferenceFragment {
        // proxy_server_control (follow the tethering state) only works with tethering control on.
        public CheckBoxPreference dependentPref;

        @Override
        public void onCreate( Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );
            // This must run first, because findPreference returns null for keys that are not
            // loaded yet.
            addPreferencesFromResource( R.xml.hotspot_preferences );
            Preference portPref = findPreference( "hotspot_proxy_port" );
            // The summary shows the saved port, or 1111 when no port is stored yet.
            portPref.setSummary( getPreferenceManager().getSharedPreferences().getString( "hotspot_proxy_port", String.valueOf( 1111 ) ) );
            portPref.setOnPreferenceChangeListener( new PortPrefListener() );
            dependentPref = (CheckBoxPreference) findPreference( "proxy_server_control" );
            // proxy_server_control starts disabled only when tethering_control is saved as false;
            // with no saved value it is enabled. TetheringPrefListener receives this fragment,
            // whose dependentPref field is public.
            dependentPref.setEnabled( getPreferenceManager().getSharedPreferences().getBoolean( "tethering_control", true ) );
            findPreference( "tethering_control" ).setOnPreferenceChangeListener( new TetheringPrefListener( this ) );
        }
    }
}
