/*
 * Final DexException subtype that adds no state and passes its message and cause on unchanged.
 */
package com.android.dex;

public final class DexIndexOverflowException extends DexException {
    
    public DexIndexOverflowException(String str, Exception e) {
        super(str, e);
    }
}
