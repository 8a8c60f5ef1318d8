/*
 * Unchecked exception that collects context lines in a StringBuffer and prints them after the
 * normal stack trace. The constructor copies any context already held by a cause of the same type.
 * withContext either reuses such a cause or wraps any other exception, then appends one line that
 * always ends in a newline. Both printStackTrace overloads are final, so subclasses cannot drop
 * the context output.
 */
package com.android.dex.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ExceptionWithContext extends RuntimeException {

    public final StringBuffer context;

    public ExceptionWithContext(String str, Exception e) {
        // A null message falls back to the cause's message, and stays null when the cause is null
        // too.
        super(str == null ? (e != null ? e.getMessage() : null) : str, e);
        if(e instanceof ExceptionWithContext) {
            String s = ((ExceptionWithContext)e).context.toString();
            this.context = new StringBuffer(200 + s.length());
            this.context.append(s);
        } else {
            this.context = new StringBuffer(200);
        }

    }

    public static ExceptionWithContext withContext(String s, Exception e) {
        ExceptionWithContext exceptionWithContext;
        if(e instanceof ExceptionWithContext) {
            exceptionWithContext = (ExceptionWithContext)e;
        } else {
            exceptionWithContext = new ExceptionWithContext(null, e);
        }
        StringBuffer context = exceptionWithContext.context;
        if(s == null) {
            throw new NullPointerException("str == null");
        }
        context.append(s);
        if(!s.endsWith("\n")) {
            context.append('\n');
        }
        return exceptionWithContext;
    }

    @Override
    public final void printStackTrace(PrintStream printStream) {
        super.printStackTrace(printStream);
        printStream.println(this.context);
    }

    @Override
    public final void printStackTrace(PrintWriter printWriter) {
        super.printStackTrace(printWriter);
        printWriter.println(this.context);
    }
}
