/*
 * STAND-IN for the encrypted preferences' master key (the code's name for it): the host has no
 * Android Keystore, so the key is only an alias.
 */
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class x_2 {
    private final Context context;

    public x_2(Context context) {
        this.context = context;
    }

    /** Makes sure the key exists. */
    public void m() throws GeneralSecurityException, IOException {
    }

    /**
     * m() is empty, so no Keystore key backs this alias, unlike androidx security's MasterKey.
     */
    public String b() {
        return "_androidx_security_master_key_";
    }
}
