/*
 * Reports the channel SDK version as fixed text.
 */
package com.ellelix.zcgamesdk;

public class ZCSDKVersion {
    public static String getSDKVersion() {
        return "1.0.0";
    }
}
