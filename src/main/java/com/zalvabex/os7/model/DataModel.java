/*
 * Pairs a name with an int icon value; both are public and set once by the constructor.
 */
package com.zalvabex.os7.model;

public class DataModel {

    public int icon;
    public String name;

    public DataModel(String name, int icon) {
        this.icon = icon;
        this.name = name;
    }
}
