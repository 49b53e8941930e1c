package com.brareto.fixtprovider.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brareto.fixtprovider.Pereferences.LanguagePrefManager;
import com.brareto.fixtprovider.Pereferences.SharedPrefManager;

/**
 * Fragments inflate getLayoutResource() and set up their views in initializeComponents(view).
 * mContext is the host activity and stays set after detaching, so late server replies can still
 * hide the progress dialog.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected SharedPrefManager mSharedPrefManager;
    protected LanguagePrefManager mLanguagePrefManager;

    protected abstract int getLayoutResource();

    protected abstract void initializeComponents(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mSharedPrefManager = new SharedPrefManager(context);
        mLanguagePrefManager = new LanguagePrefManager(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponents(view);
    }

    /** The dialog is the host screen's, so one dialog shows at a time. */
    public void showProgressDialog(String text) {
        ((Parent_Activity) mContext).showProgressDialog(text);
    }

    public void hideProgressDialog() {
        ((Parent_Activity) mContext).hideProgressDialog();
    }
}
