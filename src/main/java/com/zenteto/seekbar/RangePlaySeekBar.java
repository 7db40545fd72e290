package com.zenteto.seekbar;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The range bar under the name the screens give the bar that mirrors the selection while it plays.
 */
public class RangePlaySeekBar<T extends Number> extends RangeSeekBar<T> {

    public RangePlaySeekBar(@NonNull T absoluteMinValue, @NonNull T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }
}
