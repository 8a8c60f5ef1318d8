/*
 * Exposes a subscription's type through one static helper method, returning the platform value
 * unchanged.
 */
package belvera.android.library;

import android.telephony.SubscriptionInfo;

import androidx.annotation.NonNull;

public abstract class SubscriptionTypeHelper
{
	public static int getSubscriptionType(@NonNull SubscriptionInfo si)
	{
		return si.getSubscriptionType();
	}
}
