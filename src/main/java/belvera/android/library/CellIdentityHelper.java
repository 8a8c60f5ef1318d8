/*
 * Exposes a TD-SCDMA cell identity's cell ID through one static call.
 */
package belvera.android.library;

import android.telephony.CellIdentityTdscdma;

import androidx.annotation.NonNull;

public abstract class CellIdentityHelper
{
	public static int getCid(@NonNull CellIdentityTdscdma ci)
	{
		return ci.getCid();
	}
}
