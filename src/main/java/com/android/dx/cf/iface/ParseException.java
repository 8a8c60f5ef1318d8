/*
 * Context-carrying exception with no message and no cause, created only through a protected
 * constructor.
 */
package com.android.dx.cf.iface;

import com.android.dex.util.ExceptionWithContext;

public class ParseException extends ExceptionWithContext {

    protected ParseException() {
        super(null, null);
    }
}
