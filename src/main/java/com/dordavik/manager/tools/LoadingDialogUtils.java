/*
 * Builds a title-less loading dialog but does not show it; the caller calls show and later
 * dismiss.
 */
package com.dordavik.manager.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialogs: a spinner with a message on a white panel.
 */
public class LoadingDialogUtils {

    public static Dialog createWhiteLoadingDialog(Context context, String msg, boolean cancelable) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px, and the cast drops any
        // fraction, so 16 × 1.33 = 21.28 becomes 21.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.DKGRAY);
        panel.addView(text);

        Dialog dialog = new Dialog(context);
        // Android throws if a window feature is requested after content is set, so this call has
        // to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCancelable(cancelable);
        // One flag governs both the back key and taps outside the panel.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
