/*
 * Unchecked exception that carries a message, a cause and appended context text.
 */
package com.android.dex;

import com.android.dex.util.ExceptionWithContext;

public class DexException extends ExceptionWithContext {

    public DexException(String str, Exception e) {
        super(str, e);
    }
}
