package belvera.android.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base class for reading and writing values of a {@link SharedPreferences} file obtained through {@link
 * Context#getSharedPreferences(String, int)}.
 *
 * <p><b>NOTE:</b> Only <code>long</code> and <code>String</code> values are supported.</p>
 */
abstract class BasePreferences
{
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;

	/**
	 * @param context Needed to access the preferences
	 * @param name    Preference file name
	 * @param flags   Mode passed to {@link Context#getSharedPreferences(String, int)}
	 */
	BasePreferences(Context context, String name, int flags)
	{
		preferences = context.getSharedPreferences(name, flags);
		editor      = preferences.edit();
	}

	private void applyIfRequested(boolean argsFlush)
	{
		if (argsFlush) applyChanges();
	}

	long getLong(String key, long defaultValue)
	{
		return preferences.getLong(key, defaultValue);
	}

	String getString(String argsKey)
	{
		return getStringOrDefault(argsKey, null);
	}

	String getStringOrDefault(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}

	void applyChanges()
	{
		editor.apply();
	}

	void putLong(String key, long value, boolean flush)
	{
		editor.putLong(key, value);
		applyIfRequested(flush);
	}

	void putString(String key, String value, boolean flush)
	{
		editor.putString(key, value);
		applyIfRequested(flush);
	}

	void putLongNoFlush(String argsKey, long argsValue)
	{
		putLong(argsKey, argsValue, false);
	}
}
