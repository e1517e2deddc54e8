package com.ellelix.zcgamesdk.util;

public class AgentUtil {
    /** Look of the SDK screens in this build (1: green theme, 2 and up: blue). */
    public static int getSDK_Tmpl() {
        return 1;
    }
}
