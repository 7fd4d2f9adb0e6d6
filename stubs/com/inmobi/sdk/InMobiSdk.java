// Stand-in for the InMobi SDK (the served jar 7.2.7 fails the Java verifier, so it cannot start here): set-up and targeting.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public final class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    public static void setLocation(Location location) {
    }

    public static void setAge(int age) {
    }

    /**
     * Whether an ad loads: the SDK was set up with an account id and the placement id is positive.
     */
    public static boolean serves(long placementId) {
        return accountId != null && !accountId.isEmpty() && placementId > 0;
    }
}
