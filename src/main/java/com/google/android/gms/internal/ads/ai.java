/*
 * Message type whose single v method answers every operation request by the kind that y.e_2.c maps
 * the operation to.
 */
package com.google.android.gms.internal.ads;

public final class ai extends qk1 {
    /**
     * Shared default instance, registered with qk1 in the static block below and returned for kind
     * 5.
     */
    private static final ai zzj = new ai();
    public static final int zza = 1;
    public static final int zzb = 2;
    public static final int zzc = 3;
    public static final int zzd = 4;
    /**
     * Parser cache created lazily for kind 6; it is volatile so the double-checked lock below
     * publishes it safely across threads.
     */
    private static volatile ll1 zzk;
    private int zze;
    private wh zzf;
    private zh zzh;
    private uh zzi;
    /**
     * Starts at 1000 for every new instance, including the default one.
     */
    private int zzg = 1000;

    static {
        qk1.t(ai.class, zzj);
    }

    @Override // com.google.android.gms.internal.ads.qk1
    public final Object v(int operation, qk1 arg) {
        // Kind 0 returns the byte 1, 2 returns the pl1 schema, 3 returns a new instance, 4 returns
        // an rb_2 wrapping the default, 5 returns the default and 6 returns the parser.
        int kind = y.e_2.c(operation);
        if (kind != 0) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        if (kind != 5) {
                            if (kind != 6) {
                                // Kind 1 and any other unmapped kind end up here and throw a
                                // NullPointerException.
                                throw null;
                            }
                            ll1 parser = zzk;
                            if (parser == null) {
                                // The cache is checked again under the class lock, so two racing
                                // threads end up with one parser.
                                synchronized (ai.class) {
                                    parser = zzk;
                                    if (parser == null) {
                                        parser = new pk1(zzj);
                                        zzk = parser;
                                    }
                                }
                            }
                            return parser;
                        }
                        return zzj;
                    }
                    return new rb_2(zzj);
                }
                return new ai();
            }
            Object[] objects = new Object[]{"", "", "", pb_2.x, "", ""};
            return new pl1(zzj, "", objects);
        }
        return (byte) 1;
    }
}
