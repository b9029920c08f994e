/*
 * Draws a two-thumb range slider and handles touch on it. setDatas sets the range and resets the
 * thumbs to its ends. xOf and valueOf convert between values and pixels, keeping thumbRadius of
 * padding at each end so that the thumbs stay inside the view. onDraw paints three track segments,
 * optional labels and the thumbs. onTouchEvent picks the nearer thumb on down and moves it on move
 * and up, never letting A pass B, and reports each change to the listener.
 */
package com.telrevan.poweremperor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs, A and B, holding int values with min <= A <= B <= max.
 * Scale labels are drawn under the track every step.
 */
public class RangeBarView extends View {

    private static final int COLOR_TRACK = Color.parseColor("#5A6470");
    private static final int COLOR_ACCENT = Color.parseColor("#F28C28");
    private static final int COLOR_HIGHLIGHT = Color.parseColor("#FFD54F");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_TEXT = Color.WHITE;

    private static final int DEFAULT_WIDTH_DP = 300;
    private static final int DEFAULT_HEIGHT_DP = 64;

    private int min = 0;
    private int max = 100;
    private int step = 0;
    private int valueA = 0;
    private int valueB = 100;
    /** Highlighted segment: 0 = [min, A], 1 = [A, B], 2 = [B, max], -1 = none. */
    private int shine = -1;
    /** Thumb being dragged: 0 = A, 1 = B. */
    private int dragging = 0;
    private OnMoveValueListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    public RangeBarView(Context context) {
        this(context, null);
    }

    public RangeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(COLOR_THUMB);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    public interface OnMoveValueListener {
        void onMoveValue(float a, float b);
    }

    /** A starts at min and B at max; step is the spacing of the scale labels. */
    public void setDatas(int min, int max, int step, OnMoveValueListener listener) {
        this.min = min;
        // A max below min is raised to min, so the bar collapses to one value: setDatas(50, 20,
        // ...) gives min = max = 50.
        this.max = Math.max(min, max);
        // A step of 0 or less turns the labels off in onDraw.
        this.step = step;
        this.listener = listener;
        valueA = this.min;
        valueB = this.max;
        invalidate();
    }

    public String getValueA() {
        return String.valueOf(valueA);
    }

    public String getValueB() {
        return String.valueOf(valueB);
    }

    public void setShine(int i) {
        // Any value other than 0, 1 or 2 leaves every segment in its normal colour.
        shine = i;
        invalidate();
    }

    private float xOf(int value) {
        // Equal ends would divide by zero, so both thumbs sit at the left padding.
        if (max == min) {
            return thumbRadius;
        }
        // Example with width 300 px, radius 30, min 0 and max 100: value 50 maps to 30 + 0.5 * 240
        // = 150.
        return thumbRadius + (value - min) / (float) (max - min) * (getWidth() - 2 * thumbRadius);
    }

    private int valueOf(float x) {
        // Inverse of xOf, rounded and clamped, so a touch past either end gives min or max; with
        // the numbers above, x = 90 gives round(60 / 240 * 100) = 25.
        int value = Math.round(min + (x - thumbRadius) / (getWidth() - 2 * thumbRadius) * (max - min));
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 300 x 64 dp default unless the parent fixes the size or caps it
        // lower.
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until layout has given the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cy = getHeight() / 2f;
        float xMin = xOf(min);
        float xA = xOf(valueA);
        float xB = xOf(valueB);
        float xMax = xOf(max);

        linePaint.setColor(shine == 0 ? COLOR_HIGHLIGHT : COLOR_TRACK);
        canvas.drawLine(xMin, cy, xA, cy, linePaint);
        linePaint.setColor(shine == 2 ? COLOR_HIGHLIGHT : COLOR_TRACK);
        canvas.drawLine(xB, cy, xMax, cy, linePaint);
        // The middle segment is drawn last, so its colour wins where the round caps overlap at A
        // and B.
        linePaint.setColor(shine == 1 ? COLOR_HIGHLIGHT : COLOR_ACCENT);
        canvas.drawLine(xA, cy, xB, cy, linePaint);

        if (step > 0) {
            // Labels begin 4 dp below the thumb's lower edge; ascent is negative, so subtracting
            // it drops the baseline by the text height.
            float labelY = cy + thumbRadius + 4 * density - textPaint.ascent();
            // Labels fall at min, min + step and so on, and max gets one only when max - min is a
            // multiple of step: 0..100 with step 30 labels 0, 30, 60 and 90.
            for (int v = min; v <= max; v += step) {
                canvas.drawText(String.valueOf(v), xOf(v), labelY, textPaint);
            }
        }

        // Thumbs are drawn after the track and labels so they cover them.
        canvas.drawCircle(xA, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(xB, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view no wider than two thumb radii would make valueOf divide by zero or flip its sign,
        // so touches are refused.
        if (getWidth() - 2 * thumbRadius <= 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag partway through.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float xA = xOf(valueA);
                float dA = Math.abs(x - xA);
                float dB = Math.abs(x - xOf(valueB));
                // Ties, such as both thumbs on one spot, go to A when the touch is at or left of A
                // and to B otherwise, so stacked thumbs can be pulled apart in either direction.
                if (dA == dB) {
                    dragging = x <= xA ? 0 : 1;
                } else {
                    dragging = dA < dB ? 0 : 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            // Lifting the finger applies its last position as well.
            case MotionEvent.ACTION_UP:
                int value = valueOf(x);
                int a = valueA;
                int b = valueB;
                if (dragging == 0) {
                    // A is held at or below B, and B at or above A, so dragging past the other
                    // thumb stops there instead of swapping them.
                    a = Math.min(value, valueB);
                } else {
                    b = Math.max(value, valueA);
                }
                // The listener fires only on a real change, and receives the int values widened to
                // float.
                if (a != valueA || b != valueB) {
                    valueA = a;
                    valueB = b;
                    invalidate();
                    if (listener != null) {
                        listener.onMoveValue(valueA, valueB);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true on down keeps the rest of the gesture coming to this view.
        return true;
    }
}
