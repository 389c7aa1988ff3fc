/*
 * Message type built on cf that holds an int zzd and a string zze, with one shared default
 * instance created and registered with cf when the class loads. The g method answers by computing
 * ordinal as metaData minus one. Ordinal 0 yields byte 1, 2 a gg built over the default instance,
 * 3 a fresh empty instance, 4 a new p5_2 and 5 the default itself. Any other ordinal throws.
 */
package com.google.android.gms.internal.consent_sdk;

public final class q5_2 extends cf {
    private static final q5_2 zzb;
    private int zzd;
    private String zze;

    static {
        // The default is built and registered before o or p can read zzb.
        q5_2 consentRequest = new q5_2();
        zzb = consentRequest;
        cf.n(q5_2.class, consentRequest);
    }

    private q5_2() {
        this.zze = "";
    }

    /**
     * Gets a p5_2 from the default instance through cf.i; the cast requires i to return that type.
     */
    public static p5_2 o() {
        return (p5_2) zzb.i();
    }

    public static q5_2 p() {
        return zzb;
    }

    public static void q(q5_2 consentRequest) {
        // The OR sets the lowest bit of zzd and keeps its other bits.
        consentRequest.zzd |= 1;
        consentRequest.zze = "";
    }

    @Override
    public final Object g(int metaData) {
        int ordinal = metaData - 1;
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            throw null;
                        }
                        return zzb;
                    }
                    return new p5_2(null);
                }
                return new q5_2();
            }
            Object[] objects = {"", ""};
            q5_2 consentRequest = zzb;
            return new gg(consentRequest, "", objects);
        }
        return (byte) 1;
    }
}
