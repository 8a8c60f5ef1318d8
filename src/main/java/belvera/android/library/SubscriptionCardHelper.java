/*
 * Exposes a subscription's card ID through one static helper method.
 */
package belvera.android.library;

import android.telephony.SubscriptionInfo;

import androidx.annotation.NonNull;

public abstract class SubscriptionCardHelper
{
	static public int getCardId(@NonNull SubscriptionInfo si)
	{
		return si.getCardId();
	}
}
