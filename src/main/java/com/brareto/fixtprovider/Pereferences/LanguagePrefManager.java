package com.brareto.fixtprovider.Pereferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app language ("ar" or "en"), kept in its own preferences file so that
 * SharedPrefManager.Logout() clears the user's data but not the chosen language.
 */
public class LanguagePrefManager {
    private static final String DEFAULT_LANGUAGE = "en";

    private final SharedPreferences mSharedPreferences;

    public LanguagePrefManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("Nadir_lang_pref", Context.MODE_PRIVATE);
    }

    public String getAppLanguage() {
        return mSharedPreferences.getString("APP_LANGUAGE", DEFAULT_LANGUAGE);
    }

    public void setAppLanguage(String language) {
        mSharedPreferences.edit().putString("APP_LANGUAGE", language).commit();
    }
}
