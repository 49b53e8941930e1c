package com.brareto.fixtprovider.Uitls;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    /**
     * Shows the message with an OK button that calls the listener, and returns the shown dialog.
     */
    public static AlertDialog showAlertDialog(Context context, String message,
                                              DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
