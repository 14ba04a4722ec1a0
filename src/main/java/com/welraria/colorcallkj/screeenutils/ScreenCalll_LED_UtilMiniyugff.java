package com.welraria.colorcallkj.screeenutils;

import android.content.Context;

public class ScreenCalll_LED_UtilMiniyugff {

    private final Context context;

    public ScreenCalll_LED_UtilMiniyugff(Context context) {
        this.context = context;
    }

    /** The label the launcher shows for this app. */
    public String getApplicationName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
