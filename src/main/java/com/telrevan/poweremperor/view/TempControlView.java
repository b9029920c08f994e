/*
 * Draws a round dial with a track arc, an accent arc up to the current value, a knob and the value
 * as text, and lets the user turn it by touch. setTemp sets the range and value, setAngleRate the
 * snap step, and setCanRotate turns touch on or off. During a gesture, onTouchEvent reports the
 * start, maps each move through valueAt, stores changes and passes them to onValueMoved, then on
 * release reports the end and calls onReleased. Subclasses can override those two hooks and
 * valueAt, and read the protected fields.
 */
package com.telrevan.poweremperor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary dial. The value min sits at canvas angle 135 (bottom left) and max at 45 (bottom
 * right), sweeping 270 degrees clockwise through the top.
 */
public class TempControlView extends View {

    protected static final int COLOR_BACKGROUND = Color.parseColor("#2E353D");
    protected static final int COLOR_TRACK = Color.parseColor("#5A6470");
    protected static final int COLOR_ACCENT = Color.parseColor("#F28C28");
    protected static final int COLOR_HIGHLIGHT = Color.parseColor("#FFD54F");
    protected static final int COLOR_TEXT = Color.WHITE;

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int DEFAULT_SIZE_DP = 120;

    protected int min = 0;
    protected int max = 100;
    protected int current = 0;
    /**
     * The step between selectable values; setAngleRate keeps it at least 1, because valueAt
     * divides by it.
     */
    protected int rate = 1;
    protected boolean canRotate = true;
    /**
     * True once a move has changed the value in the current gesture; it is reset on each down and
     * on release.
     */
    private boolean moved;

    protected OnTempChangeListener onTempChangeListener;
    protected OnTouchListener onTouchListener;
    protected OnClickListener onClickListener;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float density;

    public TempControlView(Context context) {
        this(context, null);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        bgPaint.setColor(COLOR_BACKGROUND);
        trackPaint.setColor(COLOR_TRACK);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(6 * density);
        activePaint.setColor(COLOR_ACCENT);
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setStrokeWidth(6 * density);
        knobPaint.setColor(COLOR_HIGHLIGHT);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public interface OnTempChangeListener {
        void change(int temp);
    }

    /** yesOrNo is 0 when a touch starts and 1 when it ends. */
    public interface OnTouchListener {
        void onClick(int yesOrNo);
    }

    /** Called with the value when the finger is lifted. */
    public interface OnClickListener {
        void onClick(int temp);
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        onTempChangeListener = listener;
    }

    /**
     * These setters take the view's own nested listener types, so they overload View's
     * setOnTouchListener and setOnClickListener rather than replacing them.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /** Values snap to multiples of rate above min. */
    public void setAngleRate(int rate) {
        this.rate = Math.max(1, rate);
    }

    public void setTemp(int min, int max, int current) {
        this.min = min;
        // A max below min is raised to min.
        this.max = Math.max(min, max);
        // Clamped after the new range is stored, so setTemp(10, 30, 50) leaves current at 30.
        this.current = clamp(current);
        invalidate();
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    protected int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    /** Maps a touch point to a value, following the 270 degree sweep. */
    protected int valueAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // atan2 with y growing downward gives canvas angles, clockwise from 3 o'clock like
        // drawArc's; adding 360 and taking % 360 folds -180..180 into 0..360.
        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        angle = (angle + 360) % 360;
        // How far clockwise the touch lies from the min end: a touch straight up (270) gives 135,
        // half the sweep.
        float offset = (angle - START_ANGLE + 360) % 360;
        // Offsets above 270 fall in the gap at the bottom: 270..315 is its right half and snaps to
        // max, and above 315 is its left half and snaps to min.
        if (offset > SWEEP_ANGLE) {
            offset = offset > 315 ? 0 : SWEEP_ANGLE;
        }
        // Rounds in whole steps of rate counted from min: with 0..100, rate 5 and offset 135, 135
        // / 270 * 100 / 5 = 10, giving 50. With 0..10 and rate 4, offset 270 rounds 2.5 up to 12,
        // which clamp brings back to 10.
        int value = min + Math.round(offset / SWEEP_ANGLE * (max - min) / rate) * rate;
        return clamp(value);
    }

    /** Called when turning changes the value. */
    protected void onValueMoved(int value) {
        if (onTempChangeListener != null) {
            onTempChangeListener.change(value);
        }
    }

    /** Called when the finger is lifted; moved tells whether the value changed in this gesture. */
    protected void onReleased(boolean moved, int value) {
        // The base version does not use moved.
        if (onClickListener != null) {
            onClickListener.onClick(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square of 120 dp a side, unless the parent fixes the size or caps it lower.
        int size = (int) (DEFAULT_SIZE_DP * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        // The dial fits the shorter side, so a non-square view draws a centred circle.
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(cx, cy, radius, bgPaint);

        // The arc is inset 12 dp so that the 6 dp stroke and the 7 dp knob stay inside the
        // background circle.
        float r = radius - 12 * density;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The range fraction times 270: current 50 in 0..100 gives 135 degrees, and an empty range
        // gives 0.
        float sweep = max > min ? (current - min) / (float) (max - min) * SWEEP_ANGLE : 0;
        if (sweep > 0) {
            canvas.drawArc(oval, START_ANGLE, sweep, false, activePaint);
        }

        // The knob sits at the end of the accent arc; with y growing downward, cos and sin place
        // it clockwise from the bottom left.
        double rad = Math.toRadians(START_ANGLE + sweep);
        float kx = cx + (float) (r * Math.cos(rad));
        float ky = cy + (float) (r * Math.sin(rad));
        canvas.drawCircle(kx, ky, 7 * density, knobPaint);

        // Centres the number on the dial: ascent is negative, so this moves the baseline down by
        // half the text height.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(current), cx, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When rotation is off or the view has no size, returning false lets the touch go
        // elsewhere, and no listener is called.
        if (!canRotate || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the turn partway through.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A down alone never changes the value; the touch listener hears 0.
                moved = false;
                if (onTouchListener != null) {
                    onTouchListener.onClick(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int value = valueAt(event.getX(), event.getY());
                // Only a move that lands on a new snapped value updates current, redraws and
                // reports through onValueMoved.
                if (value != current) {
                    current = value;
                    moved = true;
                    invalidate();
                    onValueMoved(value);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like a lift, so a cancelled gesture still sends the closing 1 and
            // calls onReleased.
            case MotionEvent.ACTION_CANCEL:
                if (onTouchListener != null) {
                    onTouchListener.onClick(1);
                }
                onReleased(moved, current);
                moved = false;
                break;
            default:
                break;
        }
        return true;
    }
}
