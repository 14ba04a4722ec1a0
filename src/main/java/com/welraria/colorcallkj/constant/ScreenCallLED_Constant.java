package com.welraria.colorcallkj.constant;

/**
 * Preference keys and values shared by the screens, the receiver and the call screen service. A
 * blocked number is stored as BLOCK under the number itself.
 */
public class ScreenCallLED_Constant {

    public static final String mainSwitchKey = "mainSwitchKey";
    public static final String selecteVideoKey = "selecteVideoKey";
    public static final String SelectedAnswerButtonKey = "SelectedAnswerButtonKey";
    public static final String SelectedRejectButtonKey = "SelectedRejectButtonKey";
    public static final String FlashKey = "FlashKey";
    public static final String VibrateKey = "VibrateKey";
    public static final String TEMP = "TEMP";

    public static final String BLOCK = "BLOCK";
    public static final String UNBLOCK = "UNBLOCK";

    /** Button images ship as drawables; Glide loads them from these URIs. */
    public static final String buttonImagePath = "android.resource://com.welraria.colorcallkj/drawable/";
    public static final String defaultAnswerButton = buttonImagePath + "answer1";
    public static final String defaultRejectButton = buttonImagePath + "reject1";
}
