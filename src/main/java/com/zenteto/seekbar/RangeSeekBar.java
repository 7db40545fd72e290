/*
 * Draws a two-thumb range selector and turns drags into a selected minimum and maximum. Both ends
 * are held as fractions from 0 to 1 of the span between the absolute values. normalizedToValue and
 * valueToNormalized convert between those fractions and the caller's numbers, while
 * normalizedToScreen and screenToNormalized map fractions to pixels inside a margin of one thumb
 * radius at each side. A touch picks the nearer thumb and moves it while the finger moves, and the
 * release reports the new pair to the listener. The setters move the ends without notifying
 * anyone.
 */
package com.zenteto.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. Dragging a
 * thumb moves the nearer end of the range and tells the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Also sets the view's height: onMeasure asks for twice this, 48 pixels. The usable bar width
     * loses this much at each side, so thumbs at 0 and 1 are still drawn whole.
     */
    private static final int THUMB_RADIUS = 24;
    private static final int BAR_HEIGHT = 8;

    private final T absoluteMinValue, absoluteMaxValue;
    private final double absoluteMin, absoluteMax;
    /**
     * Every setter and drag keeps 0 <= normalizedMinValue <= normalizedMaxValue <= 1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The thumb being dragged: 1 the minimum, 2 the maximum, 0 none. */
    private int pressedThumb = 0;
    private OnRangeSeekBarChangeListener<T> listener;

    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * check is always true when this class calls it, which happens only when a drag ends.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, boolean check);
    }

    public RangeSeekBar(@NonNull T absoluteMinValue, @NonNull T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // Clamps into [0, current max]: with the max at 0.6, a value that maps to 0.8 leaves the
        // min at 0.6. The listener is not called, so values set from code are never reported back
        // as a user change.
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Mirror of the minimum setter: the value is clamped into [current min, 1].
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), THUMB_RADIUS * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        // The grey track spans the whole usable width. The selected bar and the minimum thumb are
        // drawn over it in one colour, and the maximum thumb uses a second colour.
        canvas.drawRect(THUMB_RADIUS, centerY - BAR_HEIGHT / 2f, getWidth() - THUMB_RADIUS,
                centerY + BAR_HEIGHT / 2f, paint);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        paint.setColor(Color.rgb(0xf4, 0x75, 0x21));
        canvas.drawRect(minX, centerY - BAR_HEIGHT / 2f, maxX, centerY + BAR_HEIGHT / 2f, paint);
        canvas.drawCircle(minX, centerY, THUMB_RADIUS, paint);
        paint.setColor(Color.rgb(0x21, 0x6e, 0xf4));
        canvas.drawCircle(maxX, centerY, THUMB_RADIUS, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch can go to other views, and nothing moves.
        if (!isEnabled()) {
            return false;
        }
        double touched = screenToNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the minimum thumb (the comparison is <=).
                pressedThumb = Math.abs(touched - normalizedMinValue) <= Math.abs(touched - normalizedMaxValue) ? 1 : 2;
                // fall through: a press moves the nearer thumb at once
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 1) {
                    // Each thumb stops at the other instead of passing it, so the min never
                    // exceeds the max.
                    normalizedMinValue = Math.min(touched, normalizedMaxValue);
                } else if (pressedThumb == 2) {
                    normalizedMaxValue = Math.max(touched, normalizedMinValue);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that began with ACTION_DOWN reports. The listener hears from it
                // once, at its end, with both values converted back to T.
                if (pressedThumb != 0 && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), true);
                }
                pressedThumb = 0;
                break;
        }
        // Returning true for each handled event keeps the MOVE and UP events of the gesture coming
        // to this view.
        return true;
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Linear map: with absolute values 0 and 10000 as Integer, 0.25 gives 2500. Integer and
        // Long round to the nearest whole number, and any other Number type comes back as a
        // Double.
        double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        }
        return (T) Double.valueOf(value);
    }

    private double valueToNormalized(T value) {
        // A zero-width span would divide by zero, so every value maps to 0 instead.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private float normalizedToScreen(double normalized) {
        return (float) (THUMB_RADIUS + normalized * (getWidth() - 2 * THUMB_RADIUS));
    }

    private double screenToNormalized(float screenX) {
        int width = getWidth() - 2 * THUMB_RADIUS;
        // Before layout, or on a view no wider than two radii, there is no usable width and every
        // touch maps to 0.
        if (width <= 0) {
            return 0d;
        }
        // Example: a width of 248 leaves 200 usable pixels, so x = 74 gives (74 - 24) / 200 =
        // 0.25. Touches past either end clamp to 0 or 1.
        return Math.min(1d, Math.max(0d, (screenX - THUMB_RADIUS) / width));
    }
}
