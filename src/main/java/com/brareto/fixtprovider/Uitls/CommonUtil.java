package com.brareto.fixtprovider.Uitls;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.brareto.fixtprovider.UI.Views.Toaster;

/**
 * The check* methods return true when the field is wrong, after setting the field's error.
 */
public class CommonUtil {
    private static final String TAG = "FixtProvider";

    /** A reply without a message shows no toast. */
    public static void makeToast(Context context, String message) {
        if (message != null) new Toaster(context).makeToast(message);
    }

    /**
     * Shows a failed request's reason as a toast.
     */
    public static void handleException(Context context, Throwable throwable) {
        String message = throwable.getLocalizedMessage();
        if (message == null) {
            message = throwable.getClass().getSimpleName();
        }
        PrintLogE(message);
        makeToast(context, message);
    }

    public static boolean checkEditError(EditText editText, String message) {
        return checkTextError(editText, message);
    }

    public static boolean checkTextError(TextView textView, String message) {
        if (textView.getText().toString().isEmpty()) {
            showError(textView, message);
            return true;
        }
        return false;
    }

    public static boolean checkLength(EditText editText, String message, int length) {
        if (editText.getText().toString().length() < length) {
            showError(editText, message);
            return true;
        }
        return false;
    }

    /**
     * True when the text is blank: only spaces.
     */
    public static boolean checkString(EditText editText, String message) {
        if (editText.getText().toString().trim().isEmpty()) {
            showError(editText, message);
            return true;
        }
        return false;
    }

    /**
     * True when the text is a valid email address; otherwise the error is set.
     */
    public static boolean isEmailValid(EditText editText, String message) {
        if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches()) {
            return true;
        }
        showError(editText, message);
        return false;
    }

    public static void PrintLogE(String message) {
        Log.e(TAG, message);
    }

    private static void showError(TextView textView, String message) {
        textView.setError(message);
        textView.requestFocus();
    }
}
