/*
 * Stand-in for Adjust's OAID plug-in (not served by the registry). The OAID is an advertising id
 * that only devices with a Mobile Security Alliance provider have; no such provider exists here,
 * so reading it finds none and Adjust goes on with the Google advertising id.
 */
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {

    /**
     * Empty here; Adjust's plug-in starts reading the device's OAID.
     */
    public static void readOaid(Context context) {
    }
}
