/*
 * Base screen that gives each subclass its context, both preference managers and a single progress
 * dialog. onCreate fills these fields before handing over to the subclass, so subclasses can use
 * them from their first line. Screens and BaseFragment both show and hide progress through the
 * same pair of methods here, and onDestroy hides the dialog before the window goes.
 */
package com.brareto.fixtprovider.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.fixtprovider.Pereferences.LanguagePrefManager;
import com.brareto.fixtprovider.Pereferences.SharedPrefManager;

import java.util.Locale;

/**
 * Every screen extends this: it applies the stored language to the screen's resources, sets the
 * layout from getLayoutResource() and then calls initializeComponents().
 */
public abstract class Parent_Activity extends AppCompatActivity {
    protected Context mContext;
    protected SharedPrefManager mSharedPrefManager;
    protected LanguagePrefManager mLanguagePrefManager;
    protected Bundle mSavedInstanceState;
    /**
     * Created on the first showProgressDialog call and kept, so repeated calls reuse one dialog
     * instead of stacking new ones.
     */
    private ProgressDialog mProgressDialog;

    public abstract int getLayoutResource();

    public abstract void initializeComponents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // Kept because initializeComponents() takes no arguments, so this is how it can read
        // restored state; it is null on a fresh start.
        mSavedInstanceState = savedInstanceState;
        mSharedPrefManager = new SharedPrefManager(this);
        mLanguagePrefManager = new LanguagePrefManager(this);
        // Before super.onCreate, so every string and layout of this screen comes in that language.
        applyLanguage(mLanguagePrefManager.getAppLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        initializeComponents();
    }

    private void applyLanguage(String language) {
        Resources resources = getResources();
        // The method changes a copy and writes it back; with the stored value "ar" the copy's
        // locale becomes Locale("ar").
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public Context getMContext() {
        return mContext;
    }

    public SharedPrefManager getMSharedPrefManager() {
        return mSharedPrefManager;
    }

    public LanguagePrefManager getMLanguagePrefManager() {
        return mLanguagePrefManager;
    }

    public void showProgressDialog(String text) {
        // A reply that arrives after the screen has closed must not attach a dialog to a window
        // that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot close it; only hideProgressDialog does.
            mProgressDialog.setCancelable(false);
        }
        // The message changes even when the dialog is already up, so a second call just relabels
        // it.
        mProgressDialog.setMessage(text);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // After onDestroy the dialog is already dismissed, so a late reply finds it not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy, so the dialog leaves while its window still exists.
        hideProgressDialog();
        super.onDestroy();
    }
}
