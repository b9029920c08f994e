/*
 * Stand-in for ViewLoading of the dialog library com.pedaily.yc.ycdialoglib, which no registry
 * here serves: a small modal loading dialog with a spinner and a text, one for each context.
 */
package com.pedaily.yc.ycdialoglib.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.WeakHashMap;

public class ViewLoading extends Dialog {
    private static final WeakHashMap<Context, ViewLoading> shown = new WeakHashMap<>();

    private ViewLoading(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
    }

    /**
     * Shows the dialog with the text, in place of one already shown for that context.
     */
    public static void show(Context context, String text) {
        dismiss(context);
        ViewLoading loading = new ViewLoading(context, text);
        shown.put(context, loading);
        loading.show();
    }

    /**
     * Closes the dialog shown for that context, if any.
     */
    public static void dismiss(Context context) {
        ViewLoading loading = context == null ? null : shown.remove(context);
        if (loading != null) {
            loading.dismiss();
        }
    }
}
