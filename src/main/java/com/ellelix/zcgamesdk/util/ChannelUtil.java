package com.ellelix.zcgamesdk.util;

import android.content.Context;

public class ChannelUtil {
    /** Distribution channel: manifest meta-data CHANNEL, "" when not set. */
    public static String getChannel(Context context) {
        String ch = Util.getMetaData(context, "CHANNEL");
        return ch == null ? "" : ch;
    }
}
