package com.dornemex.consumer.util;

import android.os.Build;

public class BlackList {

    /**
     * Whether the device model is one of the listed Asus Zenfone 2 variants.
     */
    public static boolean isAsusZenfone2(){
        // Exact, case-insensitive match on Build.MODEL against four strings. Any other model
        // returns false.
        return Build.MODEL.equalsIgnoreCase("ASUS_Z00D") || Build.MODEL.equalsIgnoreCase("Z00D") || Build.MODEL.equalsIgnoreCase("ASUS_Z008D") || Build.MODEL.equalsIgnoreCase("ASUS_Z00AD");
    }

}
