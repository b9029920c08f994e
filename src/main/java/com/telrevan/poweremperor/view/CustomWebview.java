package com.telrevan.poweremperor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the agreement page.
 */
public class CustomWebview extends WebView {
    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
