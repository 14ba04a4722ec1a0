/*
 * Builds a single exit dialog, keeps it in a static field, and shows it on request.
 * exitDialogInitialize must run before showExitDialog, otherwise the field is still null. The
 * dialog holds the activity passed at initialization, and that activity is the one finishAffinity
 * closes.
 */
package com.welraria.colorcallkj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The main screen's exit dialog: leaving closes the app, staying closes the dialog.
 */
public class adMob {

    private static AlertDialog exitDialog;

    public static void exitDialogInitialize(final Activity activity) {
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton("Stay", null)
                .create();
    }

    public static void showExitDialog(Activity activity) {
        exitDialog.show();
    }
}
