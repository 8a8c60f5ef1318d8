/*
 * Packs several unrelated roles into one class: the int type and the constructor used pick a role,
 * and the untyped fields primary and secondary hold that role's objects. The roles include an nv
 * with an atomic counter, shared preferences with their editor, a broadcast receiver with its
 * context holder, a remote service with a request payload, a lazily loaded Play services creator,
 * a cache of menu item wrappers, and a pair of i91 ciphers used for ChaCha20-Poly1305. Instance
 * methods cast the fields to the types their role expects, so calling a method on the wrong role
 * throws ClassCastException. Subclasses supply the abstract hooks, such as createIntentFilter,
 * createFromBinder and the cipher factories.
 */
package belvera.android.library;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;

import builders.SqlBuilderFactory;
import checks.Preconditions;
import client.ClientFactory;
import client.ClientRegistry;
import client.FlagRegistry;
import client.RemoteService;
import client.ServiceCreator;
import collections.ItemMap;
import compat.ContextHolder;
import events.DefaultEntry;
import events.EventEntry;
import helpers.ServiceHelper;
import logging.Logger;
import menu.MenuItemWrapper;
import menucompat.CompatMenuItem;
import playservices.PlayServicesInfo;
import receivers.DelegatingReceiver;
import receivers.FieldSettings;
import remote.RemoteServiceHolder;
import remote.RequestOptions;
import runtime.AdsRuntime;
import signals.TaskSignal;

import com.google.android.gms.dynamic.RemoteCreator;
import com.google.android.gms.internal.ads.aj0;
import com.google.android.gms.internal.ads.ei0;
import com.google.android.gms.internal.ads.i91;
import com.google.android.gms.internal.ads.ij;
import com.google.android.gms.internal.ads.jf0;
import com.google.android.gms.internal.ads.kb1;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.mv;
import com.google.android.gms.internal.ads.nv;
import com.google.android.gms.internal.ads.op;
import com.google.android.gms.internal.ads.ov;
import com.google.android.gms.internal.ads.pv;
import com.google.android.gms.internal.ads.w51;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.AEADBadTagException;

// The meaning of primary and secondary depends on type.
public abstract class RepositoryLoader
{
    /**
     * Fixed by the constructor. The int-only and key constructors, and dispatch, branch on it.
     */
    public final int type;
    public Object primary;
    public Object secondary;

    public RepositoryLoader(int type) {
        this.type = type;
        // Type 11 only seeds secondary with a list holding one DefaultEntry. Every other type
        // stores a new nv in primary and a zero counter in secondary, and attaches an ei0 bound to
        // this instance on executor mv.g.
        switch (type) {
            case 11: {
                ArrayList list = new ArrayList();
                this.secondary = list;
                list.add(new DefaultEntry());
                }
                break;
            default: {
                nv future = new nv();
                this.primary = future;
                this.secondary = new AtomicInteger(0);
                ei0 callback = new ei0(12, this);
                lv executor = mv.g;
                future.b(new w51(0, future, callback), executor);
                }
                break;
        }
    }
    
    public abstract boolean isActive();
    public abstract void start();
    public abstract IntentFilter createIntentFilter();
    public abstract int getCount();
    public abstract Object createFromBinder(final IBinder binder);
    public abstract void stop();

    public RepositoryLoader(kb1 callback, FieldSettings settings) {
        this.type = 3;
        this.secondary = callback;
        this.primary = settings;
    }
    
    public RepositoryLoader(int type, Object primary) {
        this.type = type;
        this.primary = primary;
    }
    
    public RepositoryLoader(ContextHolder holder) {
        this.type = 7;
        this.secondary = holder;
    }
    
    public RepositoryLoader(androidx.fragment.app.x0_2 controller, TaskSignal signal) {
        this.type = 1;
        this.primary = controller;
        this.secondary = signal;
    }

    /**
     * Type 10 checks SqlBuilderFactory.isCompatible and builds both ciphers with createCipher. Any
     * other type checks aj0.s and uses createDefaultCipher. The counter 1 cipher in primary
     * handles the data, and the counter 0 cipher in secondary supplies the block from which the
     * MAC key is taken.
     */
    public RepositoryLoader(byte[] key, int type) {
        try {
            this.type = type;
            switch (type) {
                case 10: {
                    if (!SqlBuilderFactory.isCompatible(1)) {
                        throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
                    }
                    this.primary = this.createCipher(1, key);
                    this.secondary = this.createCipher(0, key);
                }
                break;
                default: {
                    if (!aj0.s(1)) {
                        throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
                    }
                    this.primary = this.createDefaultCipher(1, key);
                    this.secondary = this.createDefaultCipher(0, key);
                }
                break;
            }
        }
        catch (final Throwable t) {
            // The GeneralSecurityException from a failed check escapes unchecked through
            // sneakyThrow, even though this constructor declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    public RepositoryLoader(Context context, String name) {
        this.type = 5;
        // Edits made through secondary are stored only when applyEdits is called.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.primary = sharedPreferences;
        this.secondary = sharedPreferences.edit();
    }

    public RepositoryLoader(Context context, ContextCallback callback) {
        this.type = 0;
        this.secondary = new WeakReference<>(context);
        this.primary = callback;
    }

    public RepositoryLoader(Context context, RequestOptions options) {
        this.type = 8;
        // The instance is shared by every loader in the process. The second null check inside the
        // lock stops two threads that both saw null from each creating a service.
        if (RemoteServiceHolder.instance == null) {
            synchronized (RemoteServiceHolder.class) {
                if (RemoteServiceHolder.instance == null) {
                    final ClientFactory factory = ClientRegistry.instance.factory;
                    final op adapter = new op();
                    RemoteServiceHolder.instance = (RemoteService)new ServiceCreator(factory, context, adapter).create(context, false);
                }
            }
        }
        this.primary = RemoteServiceHolder.instance;
        context.getApplicationContext();
        this.secondary = options;
    }
    
    /**
     * Attaches a kb1 built from this, listener and handler to the nv in primary, run on mv.g. It
     * is only usable when primary holds an nv.
     */
    public void schedule(pv listener, ov handler) {
        final kb1 callback = new kb1(this, listener, handler);
        final nv future = (nv)this.primary;
        final lv executor = mv.g;
        future.b(new w51(0, future, callback), executor);
    }
    
    /**
     * Type 2 passes a fresh Exception to the nv's d. All other types send the stored payload
     * through the remote service, and a RemoteException is logged instead of propagated.
     */
    public void dispatch() {
        switch (this.type) {
            case 2: {
                final Exception ex = new Exception();
                ((nv)this.primary).d(ex);
                }
                return;
            default: {
                try {
                    ((RemoteService)this.primary).send(((RequestOptions)this.secondary).payload);
                }
                catch (final RemoteException exc) {
                    Logger.warn("#007 Could not call remote method.", exc);
                }
                }
                return;
        }
    }
    
    public void reportFailure(final String message, final Throwable error) {
        ((nv)this.primary).d(error);
        // The error is always passed to the nv, but it is reported to the runtime's exception
        // reporter only while flag lj.B8 is on.
        final ij flag = lj.B8;
        if ((Boolean)FlagRegistry.instance.flags.get(flag)) {
            AdsRuntime.instance.exceptionReporter.report(message, error);
        }
    }
    
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * without reporting a write failure.
     */
    public void applyEdits() {
        ((SharedPreferences.Editor)this.secondary).apply();
    }
    
    /**
     * An IllegalArgumentException from unregistering a receiver that is not registered is ignored.
     * primary is cleared either way, so the next register builds a new receiver.
     */
    public void unregister() {
        final DelegatingReceiver receiver = (DelegatingReceiver)this.primary;
        if (receiver != null) {
            try {
                ((ContextHolder)this.secondary).context.unregisterReceiver(receiver);
            }
            catch (final IllegalArgumentException ex) {}
            this.primary = null;
        }
    }
    
    public void release() {
        final androidx.fragment.app.x0_2 controller = (androidx.fragment.app.x0_2)this.primary;
        final TaskSignal signal = (TaskSignal)this.secondary;
        final HashSet signals = controller.e;
        // b runs only when this removal empties the set, so only the last release among several
        // signals triggers it. Releasing the same signal twice does nothing the second time,
        // because remove returns false.
        if (signals.remove(signal) && signals.isEmpty()) {
            controller.b();
        }
    }
    
    /**
     * Wrappers are cached per CompatMenuItem in a lazily created ItemMap, so repeated calls for
     * the same item return the same wrapper. Other items pass through unchanged.
     */
    public MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof CompatMenuItem) {
            final CompatMenuItem compatItem = (CompatMenuItem)item;
            if (this.secondary == null) {
                this.secondary = new ItemMap(0);
            }
            MenuItem wrapped = (MenuItem)((ItemMap)this.secondary).get(compatItem);
            if (wrapped == null) {
                wrapped = new MenuItemWrapper((Context)this.primary, compatItem);
                ((ItemMap)this.secondary).put(compatItem, wrapped);
            }
            return wrapped;
        }
        return item;
    }
    
    /**
     * primary holds the creator's class name and secondary caches the result, so the class is
     * loaded only on the first successful call. A loaded object that is not an IBinder fails the
     * cast with a ClassCastException, which is not wrapped in RemoteCreatorException.
     */
    public Object getRemoteCreator(final Context context) throws RemoteCreator.RemoteCreatorException {
        if (this.secondary == null) {
            Preconditions.checkNotNull(context);
            final int versionCode = PlayServicesInfo.versionCode;
            Context packageContext;
            try {
                // Both flags are needed to load classes from the Play services package.
                packageContext = context.createPackageContext("com.google.android.gms", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            }
            catch (final PackageManager.NameNotFoundException ex) {
                packageContext = null;
            }
            if (packageContext == null) {
                throw new RemoteCreator.RemoteCreatorException("Could not get remote context.");
            }
            final ClassLoader classLoader = packageContext.getClassLoader();
            try {
                this.secondary = this.createFromBinder((IBinder)classLoader.loadClass((String)this.primary).newInstance());
            }
            catch (final IllegalAccessException ex2) {
                throw new RemoteCreator.RemoteCreatorException("Could not access creator.", ex2);
            }
            catch (final InstantiationException ex3) {
                throw new RemoteCreator.RemoteCreatorException("Could not instantiate creator.", ex3);
            }
            catch (final ClassNotFoundException ex4) {
                throw new RemoteCreator.RemoteCreatorException("Could not load creator class.", ex4);
            }
        }
        return this.secondary;
    }
    
    /**
     * Calls unregister first, so repeated calls never leave two registrations. Because unregister
     * clears primary, each call that gets past the empty-filter check registers a new
     * DelegatingReceiver. A filter with no actions leaves nothing registered.
     */
    public void register() {
        unregister();
        final IntentFilter filter = this.createIntentFilter();
        if (filter.countActions() == 0) {
            return;
        }
        if (this.primary == null) {
            this.primary = new DelegatingReceiver(10, this);
        }
        ((ContextHolder)this.secondary).context.registerReceiver((DelegatingReceiver)this.primary, filter);
    }

    /**
     * Maps value into 0..1 across range starting at start. For example, value 30, start 10, range
     * 40 gives 20/40 = 0.5, and value 60 gives 1.25, which is clamped to 1. A range of 0 gives an
     * infinite or NaN quotient before clamping.
     */
    public static float computeFraction(int value, int start, final int range) {
        return ServiceHelper.clamp((float)(value - start) / range, 0.0f, 1.0f);
    }

    // Poly1305 input: padded associated data, padded ciphertext, then both lengths.
    public static byte[] buildMacInput(final byte[] associatedData, final ByteBuffer ciphertext) {
        // Example: 5 bytes of associated data pad to 16, and 20 ciphertext bytes pad to 32, so
        // dataLength is 48. The 64-byte buffer then gets both lengths as little-endian longs at 48
        // and 56. Putting ciphertext consumes it up to its limit, so callers must reset its
        // position afterwards.
        int paddedLength;
        if (associatedData.length % 16 == 0) {
            paddedLength = associatedData.length;
        }
        else {
            paddedLength = associatedData.length + 16 - associatedData.length % 16;
        }
        final int remaining = ciphertext.remaining();
        final int rest = remaining % 16;
        final int dataLength = (rest == 0 ? remaining : remaining + 16 - rest) + paddedLength;
        final ByteBuffer macInput = ByteBuffer.allocate(dataLength + 16).order(ByteOrder.LITTLE_ENDIAN);
        macInput.put(associatedData);
        ((Buffer)macInput).position(paddedLength);
        macInput.put(ciphertext);
        ((Buffer)macInput).position(dataLength);
        macInput.putLong(associatedData.length);
        macInput.putLong(remaining);
        return macInput.array();
    }

    public abstract i91 createCipher(int counter, byte[] key);

    public abstract i91 createDefaultCipher(int counter, byte[] key);

    public abstract void accept(final EventEntry entry);

    public abstract void pause();

    public abstract void resume();

    public abstract void reset();

    public abstract void clear();

    // ChaCha20-Poly1305 decryption; the tag is the last 16 bytes of the input.
    public byte[] decrypt(final ByteBuffer src, final byte[] nonce, final byte[] associatedData) throws GeneralSecurityException {
        // The tag is read from the last 16 bytes. Then the position is restored and the limit is
        // lowered, so src covers only the ciphertext. The lowered limit stays on the caller's
        // buffer.
        if (src.remaining() < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        final int position = src.position();
        final byte[] tag = new byte[16];
        ((Buffer)src).position(src.limit() - 16);
        src.get(tag);
        ((Buffer)src).position(position);
        ((Buffer)src).limit(src.limit() - 16);
        final byte[] aad = associatedData == null ? new byte[0] : associatedData;
        try {
            // The first 32 bytes of the counter 0 block are the one-time Poly1305 key. The tag is
            // checked before any decryption, so a bad tag produces no plaintext.
            final ByteBuffer macKeyBlock = ((i91)this.secondary).a(0, nonce);
            final byte[] macKey = new byte[32];
            macKeyBlock.get(macKey);
            if (!MessageDigest.isEqual(ServiceHelper.computeMac(macKey, buildMacInput(aad, src)), tag)) {
                throw new GeneralSecurityException("invalid MAC");
            }
        }
        catch (final GeneralSecurityException ex) {
            // Any GeneralSecurityException in the check, including a mismatch, surfaces as
            // AEADBadTagException.
            throw new AEADBadTagException(ex.toString());
        }
        ((Buffer)src).position(position);
        final i91 cipher = (i91)this.primary;
        final ByteBuffer output = ByteBuffer.allocate(src.remaining());
        cipher.d(nonce, output, src);
        return output.array();
    }

    // ChaCha20-Poly1305 decryption with the keystream applied block by block.
    public byte[] decryptInline(final ByteBuffer src, final byte[] nonce, byte[] associatedData) throws GeneralSecurityException {
        if (src.remaining() < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        final int position = src.position();
        final byte[] tag = new byte[16];
        ((Buffer)src).position(src.limit() - 16);
        src.get(tag);
        ((Buffer)src).position(position);
        ((Buffer)src).limit(src.limit() - 16);
        int block = 0;
        if (associatedData == null) {
            associatedData = new byte[0];
        }
        try {
            // Builds the same MAC input as buildMacInput, but inline, using g for the key block
            // and jf0.p for the tag.
            final ByteBuffer macKeyBlock = ((i91)this.secondary).g(0, nonce);
            final byte[] macKey = new byte[32];
            macKeyBlock.get(macKey);
            final int aadLength = associatedData.length;
            final int aadRest = aadLength & 0xf;
            int paddedLength;
            if (aadRest == 0) {
                paddedLength = aadLength;
            }
            else {
                paddedLength = aadLength + 16 - aadRest;
            }
            final int remaining = src.remaining();
            final int rest = remaining % 16;
            final int dataLength = (rest == 0 ? remaining : remaining + 16 - rest) + paddedLength;
            final ByteBuffer macInput = ByteBuffer.allocate(dataLength + 16).order(ByteOrder.LITTLE_ENDIAN);
            macInput.put(associatedData);
            ((Buffer)macInput).position(paddedLength);
            macInput.put(src);
            ((Buffer)macInput).position(dataLength);
            macInput.putLong(aadLength);
            macInput.putLong(remaining);
            if (!MessageDigest.isEqual(jf0.p(macKey, macInput.array()), tag)) {
                throw new GeneralSecurityException("invalid MAC");
            }
        }
        catch (final GeneralSecurityException ex) {
            throw new AEADBadTagException(ex.toString());
        }
        ((Buffer)src).position(position);
        final i91 cipher = (i91)this.primary;
        final ByteBuffer output = ByteBuffer.allocate(src.remaining());
        // The nonce length must equal cipher.f(); otherwise decryption stops with a message naming
        // the required length.
        if (nonce.length != cipher.f()) {
            final int nonceLength = cipher.f();
            final int capacity = String.valueOf(nonceLength).length() + 36;
            final String message = SqlBuilderFactory.buildMessage(nonceLength, "The nonce length (in bytes) must be ", new StringBuilder(capacity));
            throw new GeneralSecurityException(message);
        }
        final int remaining = src.remaining();
        // Example: 150 bytes give fullBlocks 2, so blocks 0 and 1 each apply 64 bytes and block 2
        // applies 150 % 64 = 22. A multiple of 64, such as 128, runs a last pass that applies 0
        // bytes. Each block uses counter cipher.b plus the block index.
        final int fullBlocks = remaining / 64;
        for (; block < fullBlocks + 1; block++) {
            final ByteBuffer keyStream = cipher.g(cipher.b + block, nonce);
            if (block == fullBlocks) {
                jf0.L(output, src, keyStream, remaining % 64);
            }
            else {
                jf0.L(output, src, keyStream, 64);
            }
        }
        return output.array();
    }

    // Encrypts into output and appends the 16-byte tag.
    public void encrypt(final ByteBuffer output, final byte[] nonce, final byte[] plaintext, final byte[] associatedData) throws GeneralSecurityException {
        // Output must have room for the ciphertext plus the 16-byte tag, starting at its current
        // position.
        if (output.remaining() < plaintext.length + 16) {
            throw new IllegalArgumentException("Given ByteBuffer output is too small");
        }
        final int position = output.position();
        final i91 cipher = (i91)this.primary;
        if (output.remaining() < plaintext.length) {
            throw new IllegalArgumentException("Given ByteBuffer output is too small");
        }
        cipher.d(nonce, output, ByteBuffer.wrap(plaintext));
        ((Buffer)output).position(position);
        ((Buffer)output).limit(output.limit() - 16);
        final byte[] aad = associatedData == null ? new byte[0] : associatedData;
        final ByteBuffer macKeyBlock = ((i91)this.secondary).a(0, nonce);
        final byte[] macKey = new byte[32];
        macKeyBlock.get(macKey);
        final byte[] tag = ServiceHelper.computeMac(macKey, buildMacInput(aad, output));
        ((Buffer)output).limit(output.limit() + 16);
        output.put(tag);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, and T is inferred as RuntimeException at the call site, so
        // the original exception is thrown unchanged.
        throw (T)thrown;
    }
}
