/*
 * Static getters and setters over the private SharedPreferences file "mall", reached through the
 * application instance, so they work only after MallApplication.onCreate has run. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background. Login
 * state is spread over token, user_id and login_status, and exist clears these together.
 */
package com.welvedor.mall.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvedor.mall.MallApplication;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity;
import com.welvedor.mall.ui.mine.delegate.MyBussinessDelegate;

import java.util.List;

/**
 * The app's stored values (SharedPreferences "mall").
 */
public class SpUtils {

    private static SharedPreferences sp() {
        return MallApplication.getInstance().getSharedPreferences("mall", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void putToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static String getUserID() {
        return sp().getString("user_id", "");
    }

    public static void putUserID(String userId) {
        sp().edit().putString("user_id", userId).apply();
    }

    public static boolean getLoginStatus() {
        return sp().getBoolean("login_status", false);
    }

    public static void putLoginStatus(boolean loginStatus) {
        sp().edit().putBoolean("login_status", loginStatus).apply();
    }

    /**
     * true (the default) until the welcome pages were passed once.
     */
    public static boolean getWelcomeStatus() {
        return sp().getBoolean("welcome_status", true);
    }

    public static void putWelcomeStatus(boolean welcomeStatus) {
        sp().edit().putBoolean("welcome_status", welcomeStatus).apply();
    }

    /**
     * null when nothing was stored yet.
     */
    public static List<String> getSearchHistory() {
        // The history is stored as a JSON array of strings. Gson returns null for a null input,
        // which is why a missing key gives null and not an empty list.
        return new Gson().fromJson(sp().getString("search_history", null), new TypeToken<List<String>>() {
        }.getType());
    }

    public static void putSearchHistory(List<String> history) {
        // The whole list is rewritten on each call. Gson writes a null list as "null", which reads
        // back as null.
        sp().edit().putString("search_history", new Gson().toJson(history)).apply();
    }

    public static void putInvitationCode(String invitationCode) {
        sp().edit().putString("invitation_code", invitationCode).apply();
    }

    public static void putIdentifyType(String roleId) {
        sp().edit().putString("identify_type", roleId).apply();
    }

    /**
     * The stored role id mapped as MyBussinessDelegate.getIndentify does (nothing stored: NORMAL_USER).
     */
    public static DiffIdentityActivity.IdentifyType getIdentifyType() {
        return MyBussinessDelegate.getIndentify(sp().getString("identify_type", ""));
    }

    public static void keyputValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as an empty string, the same default as the token and user id getters.
     */
    public static String keygetValue(String key) {
        return sp().getString(key, "");
    }

    /**
     * Logout: forgets the token, the user id and the login flag.
     */
    public static void exist() {
        // The search history, welcome flag, invitation code and identity type all survive logout.
        sp().edit().remove("token").remove("user_id").remove("login_status").apply();
    }
}
