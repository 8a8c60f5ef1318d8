/* STAND-IN for the immutable list copy that Play Billing's flow params use. */
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class r_2 {
    private r_2() {
    }

    public static List l(List items) {
        return Collections.unmodifiableList(new ArrayList(items));
    }
}
