/*
 * Immutable pair of an app's display name and package name, set once in the constructor and read
 * back through getters.
 */
package com.zalvabex.os7.model;

public class ThemeBannerModel {
    private String name;
    private String pkname;

    public ThemeBannerModel(String name, String pkname) {
        this.name = name;
        this.pkname = pkname;
    }

    public String getAppName() {
        return name;
    }

    public String getAppPackageName() {
        return pkname;
    }
}
