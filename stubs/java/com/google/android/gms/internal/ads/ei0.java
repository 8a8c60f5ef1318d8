/*
 * STAND-IN for the ads SDK's reward item (ads are not served here), under the name the code uses.
 */
package com.google.android.gms.internal.ads;

public final class ei0 {
    public final int amount;
    public final String type;

    public ei0(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
