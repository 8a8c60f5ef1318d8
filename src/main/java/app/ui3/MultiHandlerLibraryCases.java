/*
 * Answers a set of unrelated callbacks from one object whose final mode, fixed in the constructor,
 * picks the branch each method takes. The branches cover state-listener dispatch, a fixed task
 * result, failure logging, component creation from registrars or the main executor, provider
 * handling, a SQLite query that lists transport contexts with events, and parsing of five AEAD key
 * types from their serialized protobuf form. The methods share no state besides mode and never
 * call each other, so no call order is needed after construction. Each method reads mode on its
 * own, so one value can select a real branch in one method and a default branch in another: mode
 * 16 parses AES-EAX keys in parseKey but returns MainExecutor.INSTANCE from create.
 */
package app.ui3;

// Library cases of MultiHandler: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built MultiHandler holds the app's cases.

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import app.appset.DeviceHelper;

import builder.KeyBuilder;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import app.components.RuntimeComponent;

import deferred.InstanceProvider;
import deferred.ProviderHandler;

import events.ListenerNotifier;
import events.StateListener;
import events.StateSource;

import exec.MainExecutor;

import factory.ComponentCreator;

import input.HintSetter;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;

import keys.ParsedKey;

import network.ErrorListener;

import priority.PriorityMapper;

import secret.SecretValue;

import serial.ProtoKeyReader;
import serial.SerializedKey;

import store.EventStore;

import supply.ValueSupplier;

import tasks.TaskCompletionListener;
import tasks.TaskResult;
import tasks.TaskTransform;

import transport.TransportContext;

import util.ByteSequence;

/**
 * One class serves many callback interfaces. The mode given at construction picks the branch each
 * method takes, so an instance only makes sense for the interfaces its mode belongs to. Modes a
 * method does not match fall through to that method's default branch.
 */
public final class MultiHandlerLibraryCases implements HintSetter, ValueSupplier, ListenerNotifier, EventStore, ErrorListener, ProviderHandler, ComponentCreator, ProtoKeyReader, TaskTransform, TaskCompletionListener {

    // Selects which of the callbacks below this instance stands for.
    public final int mode;

    /**
     * mode is never checked against a range. Because the field is final, whatever value is passed
     * here fixes the branch of every method for the object's whole lifetime.
     */
    public MultiHandlerLibraryCases(int mode) {
        this.mode = mode;
    }

    /**
     * Leaves the provider untouched and ignores mode. Unlike handle, it never calls get(), so no
     * instance is produced and nothing is thrown.
     */
    private void skip(InstanceProvider provider) {
    }

    /**
     * Modes 5 to 8 pick a specific listener callback. Every other mode, including modes meant for
     * other interfaces, calls onResumed.
     */
    @Override
    public void dispatch(StateListener listener, StateSource source) {
        // The branch depends only on mode, never on listener or source, so one instance always
        // fires the same callback. Example: new MultiHandlerLibraryCases(6).dispatch(l, s) calls
        // l.onEnded(s) on every call.
        switch (this.mode) {
            case 5:
                listener.onStarted(source);
                break;
            case 6:
                listener.onEnded(source);
                break;
            case 7:
                listener.onCancelled(source);
                break;
            case 8:
                // onPaused and onResumed take no argument, so source is dropped for mode 8 and for
                // every default mode.
                listener.onPaused();
                break;
            default:
                listener.onResumed();
                break;
        }
    }

    // applyHint (modes 0-2, DNS and exclude-IP hints): in MultiHandler as onBindEditText

    /**
     * Ignores the task and its outcome and always yields the boxed Integer 403.
     */
    @Override
    public Object then(TaskResult task) {
        // mode is not consulted either, so every instance returns the same value. The int literal
        // is autoboxed to Integer because the return type is Object.
        return 403;
    }

    /**
     * Only logs. The failure is not rethrown, so nothing upstream sees it.
     */
    @Override
    public void onFailure(Exception th) {
        // Passing the exception as the third argument to Log.e puts its stack trace into the log
        // entry along with the message.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", th);
    }

    // onError (mode 12, Volley request error): in MultiHandler as onErrorResponse

    @Override
    public Object create(RuntimeComponent runtimeComponent) {
        // Modes 15 and 21 to 23 map to specific registrars. Any other mode returns the shared
        // MainExecutor instance.
        switch (this.mode) {
            // Only this case uses runtimeComponent. The executor cases and the default ignore it,
            // so for them any component gives the same result.
            case 15:
                return FirebaseInstallationsRegistrar.a(runtimeComponent);
            case 21:
                // The three executor cases call get() on static fields of ExecutorsRegistrar. Mode
                // 22 reads c and mode 23 reads b, so the mode order does not follow the field
                // letters and the mapping must be kept exactly as written.
                return ExecutorsRegistrar.a.get();
            case 22:
                return ExecutorsRegistrar.c.get();
            case 23:
                return ExecutorsRegistrar.b.get();
            default:
                // Unlisted modes, including 0 and negative values, never throw here. They all
                // receive the same MainExecutor.INSTANCE object.
                return MainExecutor.INSTANCE;
        }
    }

    @Override
    public void handle(InstanceProvider task) {
        // Mode 14 does nothing. Every other mode still calls get() before throwing, so any side
        // effect of producing the instance happens first.
        switch (this.mode) {
            // Mode 14 returns without calling get(), so the provider is never asked for an
            // instance.
            case 14:
                break;
            default:
                // The provided instance never has the type expected here.
                task.get();
                // Every mode except 14 reaches this line, so handle never returns normally for
                // them. If get() itself throws, that exception propagates instead of this one.
                throw new ClassCastException();
        }
    }

    public void noOp() {
    }

    /**
     * db must be an SQLiteDatabase. Any other object fails the cast with ClassCastException before
     * a query runs.
     */
    @Override
    public Object apply(Object db) {
        // DISTINCT plus the join on events lists each transport context once, and only if at least
        // one event references it. Contexts with no events are left out. Columns are read by index
        // below, so the select order (_id, backend_name, priority, extras) must stay as it is.
        Cursor cursor = ((SQLiteDatabase) db).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        // The try begins only after rawQuery has returned, so a failing query leaves no cursor to
        // close and its exception propagates unchanged.
        try {
            // Entries are added in cursor order. The query has no ORDER BY, so that order is
            // whatever SQLite returns.
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                // A fresh builder per row keeps the name, priority and extras of one row out of
                // the next. Column 0, _id, is never read, but because it is part of the DISTINCT,
                // two contexts with equal name, priority and extras still give two entries.
                DeviceHelper builder = TransportContext.builder();
                builder.setBackendName(cursor.getString(1));
                // The priority column holds an integer code, which PriorityMapper.valueOf turns
                // back into the builder's priority.
                builder.priority = PriorityMapper.valueOf(cursor.getInt(2));
                String string = cursor.getString(3);
                // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT. A NULL column
                // stays null rather than becoming an empty array.
                builder.extras = string == null ? null : Base64.decode(string, 0);
                // build() runs inside the try, so if it throws for one row, the list built so far
                // is discarded and the cursor is still closed.
                arrayList.add(builder.build());
            }
            return arrayList;
        } finally {
            // Closed in finally so the cursor is released even when building an entry throws. No
            // matching rows give an empty list, never null.
            cursor.close();
        }
    }

    @Override
    public Object get() {
        // Always throws, whatever the mode.
        throw new IllegalStateException();
    }

    @Override
    public ParsedKey parseKey(SerializedKey serialization) throws GeneralSecurityException {
        // Mode 16 parses AES-EAX, 17 AES-GCM, 18 AES-GCM-SIV, 19 ChaCha20-Poly1305, and every
        // other mode XChaCha20-Poly1305. A wrong type URL throws the unchecked
        // IllegalArgumentException, not GeneralSecurityException, so callers that catch only the
        // checked type will not handle it.
        switch (this.mode) {
            // Every case runs its checks in the same order: type URL, protobuf parse, version, key
            // size (AES cases only), IV size (EAX only), output prefix, then key construction. The
            // first failing check throws, so later checks never run.
            case 16:
                // typeUrl is cast to String and equals is called on it. A null type URL therefore
                // throws NullPointerException and a non-String one throws ClassCastException, both
                // before any parsing.
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                try {
                    // A protobuf parse error becomes GeneralSecurityException, and the original
                    // exception is not attached as its cause.
                    proto.AesEaxKeyProto keyProto = proto.AesEaxKeyProto.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.a());
                    // Any version other than exactly 0, including higher ones, falls through to
                    // the throw at the end of this if.
                    if (keyProto.getVersion() == 0) {
                        // NO_PREFIX is the starting value. It stays when the ordinal is 3, because
                        // no branch below sets it.
                        aead.AeadVariant variant = aead.AeadVariant.AES_EAX_NO_PREFIX;
                        int size = keyProto.getKeyValue().size();
                        // The key size is the byte length of the key value. For example, a 20-byte
                        // key skips to the InvalidAlgorithmParameterException below with the
                        // message "Invalid key size 20".
                        if (size == 16 || size == 24 || size == 32) {
                            int ivSize = keyProto.getParams().getIvSize();
                            // Only IV sizes 12 and 16 pass. An IV size of 8 throws with "Invalid
                            // IV size in bytes 8".
                            if (ivSize == 12 || ivSize == 16) {
                                proto.OutputPrefixTypeProto prefixType = (proto.OutputPrefixTypeProto) serialization.outputPrefixType;
                                // The prefix mapping goes by enum ordinal, so reordering the proto
                                // enum constants changes which variant a key gets. Ordinal 1 gives
                                // TINK, 2 and 4 give CRUNCHY, and 3 keeps NO_PREFIX. Ordinal 0 or
                                // anything above 4 throws, and the message reports the proto
                                // number, not the ordinal.
                                int ordinal = prefixType.ordinal();
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal == 4) {
                                                variant = aead.AeadVariant.AES_EAX_CRUNCHY;
                                            } else {
                                                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                            }
                                        }
                                    } else {
                                        variant = aead.AeadVariant.AES_EAX_CRUNCHY;
                                    }
                                } else {
                                    variant = aead.AeadVariant.AES_EAX_TINK;
                                }
                                // Example: a 32-byte key, IV size 16 and ordinal 1 give
                                // AesEaxSpec(32, 16, 16, AES_EAX_TINK). The third argument is
                                // always 16.
                                aead.AesEaxSpec parameters = new aead.AesEaxSpec(size, ivSize, 16, variant);
                                // The two null assignments are overwritten below. Before
                                // buildAesEax runs, the builder holds the parameters, the key
                                // bytes wrapped in SecretValue(15, ...) and the serialization's
                                // idRequirement.
                                KeyBuilder keyBuilder = new KeyBuilder(8);
                                keyBuilder.keyBytes = null;
                                keyBuilder.idRequirement = null;
                                keyBuilder.parameters = parameters;
                                ByteSequence keyBytes = ByteSequence.copyFrom(keyProto.getKeyValue().f());
                                keyBuilder.keyBytes = new SecretValue(15, keyBytes);
                                // A null idRequirement passes the cast unchanged. Any non-Integer
                                // object throws ClassCastException here, after all parameter
                                // checks have already passed.
                                keyBuilder.idRequirement = (Integer) serialization.idRequirement;
                                return keyBuilder.buildAesEax();
                            }
                            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", new Object[]{Integer.valueOf(ivSize)}));
                        }
                        // InvalidAlgorithmParameterException extends GeneralSecurityException, so
                        // callers that catch the declared type also see key-size failures.
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", new Object[]{Integer.valueOf(size)}));
                    }
                    // This throw sits inside the try, but only InvalidProtocolBufferException is
                    // caught, so it propagates with its own message.
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    // Only malformed protobuf bytes reach this handler. Validation failures raised
                    // above propagate directly.
                    throw new GeneralSecurityException("Parsing AesEaxcKey failed");
                }
            // Same sequence as mode 16, with the GCM type URL and proto and without the IV check.
            case 17:
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                try {
                    proto.AesGcmKeyProto keyProto = proto.AesGcmKeyProto.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.a());
                    if (keyProto.getVersion() == 0) {
                        aead.AeadVariant variant = aead.AeadVariant.AES_GCM_NO_PREFIX;
                        int size2 = keyProto.getKeyValue().size();
                        // Same key sizes as EAX, but there is no IV check, because GCM never reads
                        // an IV size from the proto.
                        if (size2 == 16 || size2 == 24 || size2 == 32) {
                            proto.OutputPrefixTypeProto prefixType = (proto.OutputPrefixTypeProto) serialization.outputPrefixType;
                            int ordinal = prefixType.ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            variant = aead.AeadVariant.AES_GCM_CRUNCHY;
                                        } else {
                                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                        }
                                    }
                                } else {
                                    variant = aead.AeadVariant.AES_GCM_CRUNCHY;
                                }
                            } else {
                                variant = aead.AeadVariant.AES_GCM_TINK;
                            }
                            // The IV size is fixed at 12 here, unlike EAX where 12 or 16 comes
                            // from the key params. Example: a 16-byte key with ordinal 3 gives
                            // AesGcmSpec(16, 12, 16, AES_GCM_NO_PREFIX).
                            aead.AesGcmSpec parameters = new aead.AesGcmSpec(size2, 12, 16, variant);
                            // The builder is filled exactly as in the EAX case, but it is created
                            // as KeyBuilder(9) and finished with buildAesGcm.
                            KeyBuilder keyBuilder = new KeyBuilder(9);
                            keyBuilder.keyBytes = null;
                            keyBuilder.idRequirement = null;
                            keyBuilder.parameters = parameters;
                            ByteSequence keyBytes = ByteSequence.copyFrom(keyProto.getKeyValue().f());
                            keyBuilder.keyBytes = new SecretValue(15, keyBytes);
                            keyBuilder.idRequirement = (Integer) serialization.idRequirement;
                            return keyBuilder.buildAesGcm();
                        }
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", new Object[]{Integer.valueOf(size2)}));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmKey failed");
                }
            // Same sequence for AES-GCM-SIV, with a narrower key-size check.
            case 18:
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
                }
                try {
                    proto.AesGcmSivKeyProto keyProto = proto.AesGcmSivKeyProto.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.a());
                    if (keyProto.getVersion() == 0) {
                        aead.AeadVariant variant = aead.AeadVariant.AES_GCM_SIV_NO_PREFIX;
                        int size3 = keyProto.getKeyValue().size();
                        // GCM-SIV takes only 16 or 32 bytes, so a 24-byte key that EAX and GCM
                        // accept is rejected here.
                        if (size3 == 16 || size3 == 32) {
                            proto.OutputPrefixTypeProto prefixType = (proto.OutputPrefixTypeProto) serialization.outputPrefixType;
                            int ordinal = prefixType.ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            variant = aead.AeadVariant.AES_GCM_SIV_CRUNCHY;
                                        } else {
                                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                        }
                                    }
                                } else {
                                    variant = aead.AeadVariant.AES_GCM_SIV_CRUNCHY;
                                }
                            } else {
                                variant = aead.AeadVariant.AES_GCM_SIV_TINK;
                            }
                            // AesGcmSivSpec takes only the key size and variant, with no IV or tag
                            // size. Example: a 32-byte key with ordinal 2 gives AesGcmSivSpec(32,
                            // AES_GCM_SIV_CRUNCHY).
                            aead.AesGcmSivSpec parameters = new aead.AesGcmSivSpec(size3, variant);
                            KeyBuilder keyBuilder = new KeyBuilder(10);
                            keyBuilder.keyBytes = null;
                            keyBuilder.idRequirement = null;
                            keyBuilder.parameters = parameters;
                            ByteSequence keyBytes = ByteSequence.copyFrom(keyProto.getKeyValue().f());
                            keyBuilder.keyBytes = new SecretValue(15, keyBytes);
                            keyBuilder.idRequirement = (Integer) serialization.idRequirement;
                            return keyBuilder.buildAesGcmSiv();
                        }
                        // A 24-byte key ends up here, and the message lists only 16 and 32 as
                        // accepted sizes.
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", new Object[]{Integer.valueOf(size3)}));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
                }
            // ChaCha20-Poly1305 has no key-size or IV branch. After the version check, only the
            // prefix type is mapped.
            case 19:
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
                    throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
                }
                try {
                    proto.ChaCha20Poly1305KeyProto keyProto = proto.ChaCha20Poly1305KeyProto.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.a());
                    if (keyProto.getVersion() == 0) {
                        // The variant starts at TINK, so ordinal 1 needs no branch. No key length
                        // is checked here, and any length reaches create.
                        aead.AeadVariant variant = aead.AeadVariant.CHACHA20_POLY1305_TINK;
                        proto.OutputPrefixTypeProto prefixType = (proto.OutputPrefixTypeProto) serialization.outputPrefixType;
                        int ordinal = prefixType.ordinal();
                        // Ordinal 0 or anything above 4 reaches the innermost else and throws.
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal == 3) {
                                    variant = aead.AeadVariant.CHACHA20_POLY1305_NO_PREFIX;
                                } else if (ordinal == 4) {
                                    variant = aead.AeadVariant.CHACHA20_POLY1305_CRUNCHY;
                                } else {
                                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                }
                            } else {
                                variant = aead.AeadVariant.CHACHA20_POLY1305_CRUNCHY;
                            }
                        }
                        ByteSequence keyBytes = ByteSequence.copyFrom(keyProto.getKeyValue().f());
                        // Unlike the AES cases, no KeyBuilder is used. ChaChaKey.create receives
                        // the variant, the key bytes in SecretValue(15, ...) and the idRequirement
                        // in a single call.
                        return aead.ChaChaKey.create(variant, new SecretValue(15, keyBytes), (Integer) serialization.idRequirement);
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
                }
            // The default covers mode 20 and every unmatched mode. An instance built for another
            // interface, such as mode 5, therefore parses XChaCha20-Poly1305 keys if parseKey is
            // called on it.
            default:
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")) {
                    throw new IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters");
                }
                try {
                    proto.XChaCha20Poly1305KeyProto keyProto = proto.XChaCha20Poly1305KeyProto.parseFrom((ByteString) serialization.value, ExtensionRegistryLite.a());
                    if (keyProto.getVersion() == 0) {
                        // Same mapping as ChaCha20: TINK by default, 3 gives NO_PREFIX, 2 and 4
                        // give CRUNCHY. Key length is not checked before create.
                        aead.AeadVariant variant = aead.AeadVariant.XCHACHA20_POLY1305_TINK;
                        proto.OutputPrefixTypeProto prefixType = (proto.OutputPrefixTypeProto) serialization.outputPrefixType;
                        int ordinal = prefixType.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal == 3) {
                                    variant = aead.AeadVariant.XCHACHA20_POLY1305_NO_PREFIX;
                                } else if (ordinal == 4) {
                                    variant = aead.AeadVariant.XCHACHA20_POLY1305_CRUNCHY;
                                } else {
                                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                }
                            } else {
                                variant = aead.AeadVariant.XCHACHA20_POLY1305_CRUNCHY;
                            }
                        }
                        ByteSequence keyBytes = ByteSequence.copyFrom(keyProto.getKeyValue().f());
                        // Built the same way as in the ChaCha20 case, through XChaChaKey.create in
                        // one call.
                        return aead.XChaChaKey.create(variant, new SecretValue(15, keyBytes), (Integer) serialization.idRequirement);
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing XChaCha20Poly1305Key failed");
                }
        }
    }
}
