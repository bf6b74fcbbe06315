package com.dordavik.manager.tools;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with the given theme showing the given layout.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme, int layout) {
        super(context, theme);
        // The layout is set in the constructor, so its views can be looked up as soon as the
        // dialog is made.
        setContentView(layout);
    }
}
