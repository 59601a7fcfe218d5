/* Stand-in for the ad loader library (stubs/: ads are not rebuilt): loads no ads; its exit
 * dialog shows no interstitial, only the confirmation that finishes the activity. */
package com.alex.games.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdView;

public class AdmobLoader {
    public AdmobLoader(AdView adView, Activity activity) {
    }

    public void setInterstetialKey(String key) {
    }

    public void loadBanner() {
    }

    public void loadOnlyInterestetial() {
    }

    public void showExitDialogWInterestetial(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Quit")
                .setMessage("Do you want to quit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
