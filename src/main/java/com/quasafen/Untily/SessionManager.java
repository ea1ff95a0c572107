/*
 * Keeps the login flag and the user's profile strings in the app's private preferences file
 * "vala". The constructor opens the file and makes one editor that every setter reuses. Each
 * setter puts its values and then commits at once, so they are on disk when the call returns.
 * String getters return "0" for a key that was never written, and boolean getters return false, so
 * callers never get null back for a missing key.
 */
package com.quasafen.Untily;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    /**
     * Used only by the constructor, to open the preferences file.
     */
    Context _context;
    SharedPreferences pref;
    private static final String FNAME = "fname";
    private static final String EMAIL = "email";
    private static final String USER_ID = "user_id";
    private static final String PHONE = "phone";
    private static final String USER_IMAGE = "user_image";
    /**
     * Key for a boolean flag, written by setGETTRIM and read by getGETTRIM.
     */
    private static final String GETTRIM = "getTrim";
    /**
     * Key for an image held as a string, not as a Bitmap.
     */
    private static final String VIDEOIMAGESTRINGBITMAP = "stringbitmap";
    private static final String TITLE = "title";
    private static final String SCHOOLNAME = "school_name";
    private static final String USER_TYPE = "user_type";
    private static final String TEACHERID = "teacher_id";
    private static final String SOCIALNAME = "social_name";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    /**
     * A single editor serves every setter, so a setter's put calls and any puts still pending from
     * earlier are all written by the next commit.
     */
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "vala";

    public SessionManager(Context context) {
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Made once here; no setter creates its own editor.
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        // commit writes synchronously, so a following isLoggedIn call sees the new value.
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit changes
        editor.commit();
        Log.d("session", "User login session modified!");
    }

    public boolean isLoggedIn() {
        // On a fresh install the key is absent, so the default false reads as logged out.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * The four profile values go into one commit, so the file gets all four together.
     */
    public void setUserInfo(String user_id, String fname, String email,String user_image) {
        Log.e("value",user_id);
        editor.putString(USER_ID, user_id);
        editor.putString(FNAME, fname);
        editor.putString(EMAIL, email);
        editor.putString(USER_IMAGE, user_image);
        // commit changes
        editor.commit();
    }

    public String getTITLE() {
        // An unset title comes back as the string "0", not null or "".
        String value = pref.getString(TITLE, "0");
        return value;
    }

    public String getPHONE() {
        String value = pref.getString(PHONE, "0");
        return value;
    }

    public void setGETTRIM(Boolean val) {
        editor.putBoolean(GETTRIM, val);
        // commit changes
        editor.commit();
    }

    public void setVIDEOIMAGESTRINGBITMAP(String image) {
        editor.putString(VIDEOIMAGESTRINGBITMAP, image);
        // commit changes
        editor.commit();
    }

    public String getVIDEOIMAGESTRINGBITMAP() {
        String value = pref.getString(VIDEOIMAGESTRINGBITMAP, "0");
        return value;
    }

    public Boolean getGETTRIM() {
        // The flag is boxed to Boolean; an unset flag reads as false.
        Boolean value = pref.getBoolean(GETTRIM, false);
        return value;
    }


    public String getSCHOOLNAME() {
        String value = pref.getString(SCHOOLNAME, "0");
        return value;
    }

    public String getTEACHERID() {
        String value = pref.getString(TEACHERID, "0");
        return value;
    }

    public String getUserType() {
        String value = pref.getString(USER_TYPE, "0");
        return value;
    }

    public String getUserName() {
        String value = pref.getString(FNAME, "0");
        return value;
    }

    public String getSOCIALNAME() {
        String value = pref.getString(SOCIALNAME, "0");
        return value;
    }

    public String getUserId() {
        // Returns "0" until setUserInfo has stored an id.
        String value = pref.getString(USER_ID, "0");
        return value;
    }
    public String getUserimage() {
        String value = pref.getString(USER_IMAGE, "0");
        return value;
    }
    public String getEMAIL() {
        String value = pref.getString(EMAIL, "0");
        return value;
    }

}
