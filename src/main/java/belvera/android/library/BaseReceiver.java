/*
 * Gives broadcast receivers an intent filter built from the actions a subclass returns, plus a
 * lookup of whether the receiver is declared in the app's manifest. getIntentFilter builds the
 * filter on first call and caches it in the public field. Later changes to getActions are not seen
 * unless that field is set back to null. onReceive does nothing here, so subclasses override it to
 * act on a broadcast.
 */
package belvera.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class BaseReceiver extends BroadcastReceiver
{
	public abstract String[] getActions();
	
	public IntentFilter intentFilter;
	
	public final IntentFilter getIntentFilter()
	{
		if(intentFilter == null)
		{
			intentFilter = new IntentFilter();
			
			for(String action : getActions())
			{
				intentFilter.addAction(action);
			}
		}
		
		return intentFilter;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
	
	// Returns false when this receiver is listed in the manifest (only checked up to API 25).
	public boolean isDeclaredInManifest(Context context)
	{
		// From API 26 on, the lookup is skipped and true is returned. Any exception during the
		// lookup, such as a missing package or a null receivers array, is swallowed and also
		// yields true.
		if(Build.VERSION.SDK_INT <= 25)
		{
			try
			{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_RECEIVERS);
				
				for(ActivityInfo activityInfo : packageInfo.receivers)
				{
					// The comparison ignores case and uses the runtime class, so a subclass is
					// matched by its own fully qualified name.
					if(activityInfo.name.equalsIgnoreCase(getClass().getName()))
					{
						return false;
					}
				}
			}
			catch(Throwable e) {}
		}
		
		return true;
	}
}
