/*
 * Draws a single-thumb slider for 0..100 with a second progress bar behind it. Touch updates
 * progress only, while secondProgress changes only through setProgress. xOf maps a value to pixels
 * with thumbRadius of padding at each end, and onDraw paints the full track, the second bar, the
 * progress bar and a thumb showing the number.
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
 * A horizontal bar with one thumb, progress 0..100, plus a second progress drawn behind it.
 */
public class SingleProgressView extends View {

    private static final int COLOR_TRACK = Color.parseColor("#5A6470");
    private static final int COLOR_ACCENT = Color.parseColor("#F28C28");
    private static final int COLOR_ACCENT_LIGHT = Color.parseColor("#F8C594");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_TEXT = Color.parseColor("#333333");

    private static final int DEFAULT_WIDTH_DP = 300;
    private static final int DEFAULT_HEIGHT_DP = 40;

    private int progress = 0;
    private int secondProgress = 0;
    private OnProgressChangedListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    public SingleProgressView(Context context) {
        this(context, null);
    }

    public SingleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        // The cap stays at Paint's default butt, so bars end exactly at their x.
        linePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(COLOR_THUMB);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(9 * density);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(View v, int progress, int secondProgress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Thickness of the track line in pixels. */
    public void setLineHeight(int px) {
        // The px value is used as given, with no density scaling.
        linePaint.setStrokeWidth(px);
        invalidate();
    }

    /** Sets both values, clamped to 0..100, without calling the listener. */
    public void setProgress(int progress, int secondProgress) {
        this.progress = clamp(progress);
        this.secondProgress = clamp(secondProgress);
        invalidate();
    }

    private static int clamp(int value) {
        // Keeps values in 0..100: 150 becomes 100 and -5 becomes 0.
        return Math.max(0, Math.min(100, value));
    }

    private float xOf(int value) {
        // Example with width 300 and radius 30: value 40 maps to 30 + 0.4 * 240 = 126.
        return thumbRadius + value / 100f * (getWidth() - 2 * thumbRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cy = getHeight() / 2f;
        float start = xOf(0);
        linePaint.setColor(COLOR_TRACK);
        canvas.drawLine(start, cy, xOf(100), cy, linePaint);
        // Drawn after the full track and before progress, so the progress bar covers the lighter
        // bar where they overlap, and the lighter bar shows only beyond progress.
        linePaint.setColor(COLOR_ACCENT_LIGHT);
        canvas.drawLine(start, cy, xOf(secondProgress), cy, linePaint);
        linePaint.setColor(COLOR_ACCENT);
        canvas.drawLine(start, cy, xOf(progress), cy, linePaint);

        float x = xOf(progress);
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
        // Centres the text on the track: ascent is negative, so this moves the baseline down by
        // half the text height.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        // The value is written inside the thumb at its current x.
        canvas.drawText(String.valueOf(progress), x, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view no wider than two thumb radii would make the mapping below divide by zero or flip
        // its sign, so touches are refused.
        if (getWidth() - 2 * thumbRadius <= 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the down position sets the progress too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // xOf reversed: with the numbers above, x = 126 gives round(96 / 240 * 100) = 40,
                // and touches past either end clamp to 0 or 100.
                int value = clamp(Math.round((event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius) * 100));
                // The listener runs only on a change and always receives the current
                // secondProgress with it.
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, secondProgress);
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
