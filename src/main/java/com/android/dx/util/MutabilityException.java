/*
 * Context-carrying unchecked exception that passes its message and cause straight to
 * ExceptionWithContext.
 */
package com.android.dx.util;

import com.android.dex.util.ExceptionWithContext;

public class MutabilityException extends ExceptionWithContext {

    public MutabilityException(String str, Exception e) {
        super(str, e);
    }
}
