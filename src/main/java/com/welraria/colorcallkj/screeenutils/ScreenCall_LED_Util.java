package com.welraria.colorcallkj.screeenutils;

import android.content.Context;

public class ScreenCall_LED_Util {

    private final Context context;

    public ScreenCall_LED_Util(Context context) {
        this.context = context;
    }

    /** The label the launcher shows for this app. */
    public String getApplicationName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
