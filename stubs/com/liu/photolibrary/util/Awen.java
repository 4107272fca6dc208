// Stand-in for the Awen photo-picker library (not served by any registry): init keeps the context.
package com.liu.photolibrary.util;

import android.content.Context;

public class Awen {

    private static Context context;

    public static void init(Context context) {
        Awen.context = context.getApplicationContext();
    }
}
