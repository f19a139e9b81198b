/*
 * Pairs a background name with an int value; both are public and set once by the constructor.
 */
package com.zalvabex.os7.model;

public class BackgroundModel {

    public int bg;
    public String bgname;

    public BackgroundModel(String name, int icon) {
        this.bg = icon;
        this.bgname = name;
    }
}
