package com.zalvabex.os7.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvabex.os7.model.PackageInfiObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * All settings of the app live in one preferences file.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "lockscreen_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setValue(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getFromUserDefaults(Context context, String key) {
        return getValue(context, key, "");
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Reads the saved quick-launch map. Keys are package names.
     */
    public static HashMap<String, PackageInfiObj> GetData(String json) {
        Type type = new TypeToken<HashMap<String, PackageInfiObj>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public static void SaveData(Context context, HashMap<String, PackageInfiObj> map) {
        setValue(context, "PRF_QUICK_LANCH_APPS", new Gson().toJson(map));
    }
}
