/*
 * Compares a changed preference value with the value captured at construction. If they differ, it
 * shows a toast, starts MainActivity in a new cleared task and accepts the change. Mode 0 words
 * the toast as a selected mode, and any other mode words it as an applied orientation. An
 * unchanged value returns false, which keeps the preference from storing it and starts nothing.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.preference.Preference;

import app.MainActivity;
import app.SystemPreferenceExpert;


// Restarts MainActivity when a preference is changed to a different value
public final class ExpertModeChangeListener implements Preference.OnPreferenceChangeListener {

public final SystemPreferenceExpert.ExpertPreferencesFragment activity;
/**
 * Set once at construction and compared with newValue.toString(), so after an accepted change it
 * still holds the earlier value for as long as this listener is used.
 */
public final String value;
public final int mode;

public ExpertModeChangeListener(SystemPreferenceExpert.ExpertPreferencesFragment activity, String value, int mode)
{
	this.mode = mode;
	this.activity = activity;
	this.value = value;
}

@Override
public final boolean onPreferenceChange(Preference preference, Object newValue)
{
	// True only when a different value was chosen and MainActivity was restarted.
	boolean result = false;
	Context context = preference.getContext();

	// Mode 0 announces a selected mode, any other mode an applied orientation
	switch (mode) {
		// The default label is written first, but Java chooses the case by value, so mode 0 still
		// jumps to case 0.
		default: {
			// The new value must be non-empty, because substring(0, 1) reads its first character.
			// For example, "landscape" shows "Landscape orientation applied!".
			if (!this.value.equals(newValue.toString())) {
				String selectedMode;

				// Show custom toast to notify to user
				Toast.makeText(context,
						(selectedMode = newValue.toString()).substring(0, 1).toUpperCase()
								+ selectedMode.substring(1) + " orientation applied!",
						Toast.LENGTH_LONG).show();

				// Create new intent for MainActivity
				Intent intent = new Intent(context, MainActivity.class);

				// Flags to restart activity
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				// Start activity, passing the new intent
				activity.startActivity(intent);

				// Returning true lets the preference store the new value.
				result = true;
			}
			break;
		}case 0: {
			// Same as the default branch except for the message. Being the last case, it needs no
			// break.
			if (!this.value.equals(newValue.toString())) {
				String selectedMode;

				// Show custom toast to notify to user
				Toast.makeText(context,
						(selectedMode = newValue.toString()).substring(0, 1).toUpperCase()
								+ selectedMode.substring(1) + " Mode selected!",
						Toast.LENGTH_LONG).show();

				// Create new intent for MainActivity
				Intent intent = new Intent(context, MainActivity.class);

				// Flags to restart activity
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				// Start activity, passing the new intent
				activity.startActivity(intent);

				// As in the default branch, true is set only after the restart has been started.
				result = true;
			}
		}
	}

	// The result stays false when the same value is chosen again, so no toast appears and nothing
	// restarts.
	return result;
}

}
