/*
 * Spinner dialog built in code. show creates the dialog, lays a progress bar over an optional text
 * in a centred column, then shows the dialog and returns it for the caller to dismiss.
 */
package com.ixvenor.wzb;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的转圈对话框，message 不为空时显示在转圈下面
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The padding is raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        layout.addView(spinner);
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        // Android throws if a window feature is requested after content is set, so this call has
        // to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // A null listener is accepted; cancelling then only dismisses the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
