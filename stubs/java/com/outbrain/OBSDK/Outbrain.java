// Plain stand-in for the Outbrain SDK (not on the registry here): keeps the partner key and test mode, contacts nothing.
package com.outbrain.OBSDK;

import android.content.Context;

public class Outbrain {

    public static String partnerKey;
    public static boolean testMode;

    public static void register(Context context, String partnerKey) throws OutbrainException {
        if (partnerKey == null || partnerKey.isEmpty()) throw new OutbrainException("no partner key");
        Outbrain.partnerKey = partnerKey;
    }

    public static void setTestMode(boolean testMode) {
        Outbrain.testMode = testMode;
    }
}
