package com.welraria.colorcallkj.screeenutils;

/**
 * One bundled video of the picker: a name and its raw resource id.
 */
public class ScreenCall_LED_Video {

    private final int id;

    public ScreenCall_LED_Video(String name, int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
