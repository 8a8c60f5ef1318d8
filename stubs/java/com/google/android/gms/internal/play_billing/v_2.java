/* STAND-IN for Play Billing's empty purchase list. */
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class v_2 {
    public static final List B = Collections.emptyList();

    private v_2() {
    }
}
