/*
 * Builds the About alert, with the app name as title, the about text as message and one OK button,
 * and passes that button's click to the hosting activity, which it takes as its listener when
 * attached.
 */
package com.example.hmetaldetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.NewAndroidapps.metaldetector.R;

/**
 * Shows the About text; the hosting activity hears its buttons through NoticeDialogListener.
 */
public class AboutDialogFragment extends DialogFragment {
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);

        void onDialogNeutralClick(DialogFragment dialog);
    }

    NoticeDialogListener mListener;

    public static AboutDialogFragment newInstance(int num) {
        AboutDialogFragment f = new AboutDialogFragment();
        Bundle args = new Bundle();
        // Arguments set before the fragment is added survive its recreation by Android, unlike
        // constructor parameters.
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException during attach if the host activity does not implement
        // NoticeDialogListener, and the OK button relies on this reference being set.
        mListener = (NoticeDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onDialogPositiveClick(AboutDialogFragment.this);
                    }
                })
                .create();
    }
}
