/*
 * Wraps a descriptor-backed input stream so that closing it first calls i() on the g4_2 held in
 * the eo0's A field, then closes the stream.
 */
package com.google.android.gms.internal.ads;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.PushbackInputStream;

public final class ah extends PushbackInputStream {
    public final eo0 s;

    public ah(eo0 s,
            ParcelFileDescriptor.AutoCloseInputStream stream) {
        // A pushback capacity of one byte lets a reader peek at a single byte and unread it.
        super(stream, 1);
        this.s = s;
    }

    @Override // java.io.PushbackInputStream, java.io.FilterInputStream, java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final synchronized void close() throws IOException {
        eo0 holder = this.s;
        ((com.google.android.gms.internal.measurement.g4_2) holder.A).i();
        // Runs after the holder call, so i() happens while the underlying stream is still open.
        super.close();
    }
}
