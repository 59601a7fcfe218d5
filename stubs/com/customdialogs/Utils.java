/* Stand-in for the rate pop-up library (stubs/). */
package com.customdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class Utils {
    /** Asks the user to rate the app: Rate opens its store page, Later hands on to the listener. */
    public static void ShowRatePopUp(SharedPreferences prefs, final Activity activity,
                                     final View.OnClickListener listener, String text) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate")
                .setMessage(text)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(null);
                    }
                })
                .show();
    }
}
