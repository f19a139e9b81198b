/*
 * Read-only holder for one catalogue page: a status, a message, the next-page marker and a list of
 * Info entries, each giving an app's name, icon and package name. It declares no setters or
 * constructor, so every getter returns null until something fills the fields.
 */
package com.zalvabex.os7.model;

import java.util.ArrayList;

/**
 * One page of the theme catalogue: status_code "1" on success, page_no the next page or "-1".
 */
public class ThemeModel {
    private String status_code;
    private String msg;
    /**
     * Kept as text, so callers compare it to "-1" as a string rather than as a number.
     */
    private String page_no;
    private ArrayList<Info> info;

    public String getStatus_code() {
        return status_code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPage_no() {
        return page_no;
    }

    public ArrayList<Info> getInfo() {
        return info;
    }

    public static class Info {
        private String app_name;
        private String app_icon;
        private String app_package_name;

        public String getApp_name() {
            return app_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_package_name() {
            return app_package_name;
        }
    }
}
