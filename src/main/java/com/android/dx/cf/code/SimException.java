/*
 * Context-carrying exception with no message and no cause, created only through a protected
 * constructor.
 */
package com.android.dx.cf.code;

import com.android.dex.util.ExceptionWithContext;

public class SimException extends ExceptionWithContext {

    protected SimException() {
        super(null, null);
    }
}
