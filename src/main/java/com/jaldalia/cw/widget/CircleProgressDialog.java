/*
 * Builds a dialog that pairs a spinning CircleProgress with a text label, shows it, and returns
 * it.
 */
package com.jaldalia.cw.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.cw.R;

public class CircleProgressDialog {

    public static Dialog showDialog(Context context, String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = View.inflate(context, R.layout.dialog_circle_progress, null);
        builder.setView(view);
        final CircleProgress progress = (CircleProgress) view.findViewById(R.id.progress);
        // The animation starts before the dialog is shown. Nothing here dismisses the dialog, so
        // the caller must keep the returned dialog to close it.
        progress.startAnim();
        final TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(text);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

}
