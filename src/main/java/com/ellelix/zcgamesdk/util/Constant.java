/*
 * Holds one compile-time string constant naming the SDK.
 */
package com.ellelix.zcgamesdk.util;

public class Constant {
    public static final String APP_NAME = "zcgamesdk";
}
