/*
 * Collects written bytes in arrays borrowed from one of two allocators and returns them when done.
 * The constructor records the allocator kind in mode, and every write, close and finalize switches
 * on mode to reach the matching grow and release calls. Before each write the buffer is grown if
 * needed: a larger array is taken, the written bytes are copied into it, and the old array is
 * handed back. close hands back the array and clears buf, so the stream cannot be written
 * afterwards.
 */
package app.pool;

import com.google.android.gms.internal.ads.ea_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public final Object allocator;
    /**
     * Holds 0 when allocator is a DialogClickListener and 1 when it is an ea_2; the casts in the
     * grow and release paths rely on this pairing.
     */
    public final int mode;

    public PooledByteArrayOutputStream(DialogClickListener allocator, int size) {
        this.mode = 0;
        this.allocator = allocator;
        // Asks for at least 256 bytes, so a size of 100 still requests 256 from a.
        this.buf = allocator.a(Math.max(size, 256));
    }

    public PooledByteArrayOutputStream(ea_2 allocator, int size) {
        this.mode = 1;
        this.allocator = allocator;
        this.buf = allocator.j(Math.max(size, 256));
    }

    /**
     * Holding the instance lock across growth and the write keeps another thread from changing
     * count or buf between the capacity check and the copy.
     */
    private final synchronized void writeByteSynced(int b) {
        growPooledBuffer(1);
        super.write(b);
    }

    private final synchronized void writeRangeSynced(int off, int len, byte[] bytes) {
        growPooledBuffer(len);
        super.write(bytes, off, len);
    }

    private final synchronized void writeByteSyncedAlt(int b) {
        growBuffer(1);
        super.write(b);
    }

    private final synchronized void writeRangeSyncedAlt(int off, int len, byte[] bytes) {
        growBuffer(len);
        super.write(bytes, off, len);
    }

    public void growPooledBuffer(int count) {
        DialogClickListener pool = (DialogClickListener) this.allocator;
        int len = this.count;
        if (len + count <= this.buf.length) {
            return;
        }
        // Requests double the needed length. With count 300, a 100-byte write and a 256-byte
        // buffer, 400 exceeds 256, so 800 bytes are requested. Only the first count bytes are
        // copied before the old array goes back through b.
        byte[] newBuf = pool.a((len + count) * 2);
        byte[] dest = this.buf;
        System.arraycopy(dest, 0, newBuf, 0, this.count);
        pool.b(dest);
        this.buf = newBuf;
    }

    @Override
    public final void close() throws IOException {
        switch (this.mode) {
            case 0:
                Object obj = this.allocator;
                ((DialogClickListener) obj).b(this.buf);
                // Clearing buf keeps this stream from using the array after it has been handed
                // back.
                this.buf = null;
                super.close();
                return;
            default:
                Object obj2 = this.allocator;
                ((ea_2) obj2).o(this.buf);
                this.buf = null;
                super.close();
                return;
        }
    }

    @Override
    public final void finalize() {
        switch (this.mode) {
            case 0:
                Object obj = this.allocator;
                ((DialogClickListener) obj).b(this.buf);
                return;
            default:
                Object obj2 = this.allocator;
                ((ea_2) obj2).o(this.buf);
                return;
        }
    }

    public void growBuffer(int count) {
        int len = this.count;
        if (len + count <= this.buf.length) {
            return;
        }
        ea_2 pool = (ea_2) this.allocator;
        // Uses the same doubling rule as growPooledBuffer, through j and o of the ea_2 allocator.
        int newLength = (len + count) * 2;
        byte[] newBuf = pool.j(newLength);
        byte[] dest = this.buf;
        System.arraycopy(dest, 0, newBuf, 0, this.count);
        pool.o(this.buf);
        this.buf = newBuf;
    }

    @Override
    public final void write(int b) {
        switch (this.mode) {
            case 0:
                writeByteSynced(b);
                return;
            default:
                writeByteSyncedAlt(b);
                return;
        }
    }

    @Override
    public final void write(byte[] src, int off, int len) {
        switch (this.mode) {
            case 0:
                writeRangeSynced(off, len, src);
                return;
            default:
                writeRangeSyncedAlt(off, len, src);
                return;
        }
    }
}
