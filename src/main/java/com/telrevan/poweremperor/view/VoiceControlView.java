package com.telrevan.poweremperor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A dial that reports every step while turning to OnTempMoveListener, and on release reports
 * the value to OnTempChangeListener if it was turned, or to OnClickListener if it was only tapped.
 */
public class VoiceControlView extends TempControlView {

    private OnTempMoveListener onTempMoveListener;

    public VoiceControlView(Context context) {
        super(context);
    }

    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnTempMoveListener {
        void change(int temp);
    }

    public void setOnTempMoveListener(OnTempMoveListener listener) {
        onTempMoveListener = listener;
    }

    /** Sets the current value without any callback. */
    public void setCurrentAngle(int value) {
        current = clamp(value);
        invalidate();
    }

    @Override
    protected void onValueMoved(int value) {
        if (onTempMoveListener != null) {
            onTempMoveListener.change(value);
        }
    }

    @Override
    protected void onReleased(boolean moved, int value) {
        if (moved) {
            if (onTempChangeListener != null) {
                onTempChangeListener.change(value);
            }
        } else if (onClickListener != null) {
            onClickListener.onClick(value);
        }
    }
}
