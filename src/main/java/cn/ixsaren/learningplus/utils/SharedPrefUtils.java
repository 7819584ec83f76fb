/*
 * Reads and writes typed values in one private preferences file, which sp opens again on each
 * call. Writes use commit, so the value is on disk before the call returns and the calling thread
 * waits for it. A string list is kept as the text of one JSON array under a single key and read
 * back in the same order. The server's app version is stored as dotted text and turned into an int
 * by StringUtils.replaceDot.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, all in one preferences file.
 */
public class SharedPrefUtils {

    private static final String SP_NAME = "learningplus_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** @return the value, or "" when unset */
    public static String readStringFromSP(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void writeStringToSP(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static int readIntFromSP(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void writeIntToSP(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static boolean readBooleanFromSP(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void writeBooleanToSP(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    /** @return the stored list in its order, empty when unset */
    public static List<String> readStringListToSP(Context context, String key) {
        List<String> list = new ArrayList<String>();
        try {
            // An unset key parses as "[]" and gives an empty list; malformed text is logged, and
            // the entries read before the error are returned.
            JSONArray array = new JSONArray(sp(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            LogerUtil.e("SharedPrefUtils", e.getMessage());
        }
        return list;
    }

    public static void writeStringListToSP(Context context, String key, List<String> list) {
        writeStringToSP(context, key, new JSONArray(list).toString());
    }

    /** @return the server's app version saved under "server_app_version", -1 when none */
    public static int getServerAppVersion(Context context) {
        // Example: "2.1.0" gives 210; an unset key reads as "", which fails to parse and gives -1.
        return StringUtils.replaceDot(readStringFromSP(context, "server_app_version"));
    }
}
