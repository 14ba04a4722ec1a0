package com.welraria.colorcallkj.screeenutils;

/**
 * One bundled video of the picker: a name and its raw resource id.
 */
public class Screenacalal_LED_Videoshg {

    private final int id;

    public Screenacalal_LED_Videoshg(String name, int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
