// Stand-in for loper7 DateTimePicker (com.loper7.date_time_picker), here because no registry serves the library.
package com.loper7.date_time_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month, day, hour and minute columns (NumberPicker each) over one time in milliseconds.
 * The value always stays within [min, max]; each column only offers what the bounds allow given
 * the columns to its left.
 */
public class DateTimePicker extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private long mMillisecond = System.currentTimeMillis();
    private long mMinMillisecond;
    private long mMaxMillisecond;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1900, Calendar.JANUARY, 1);
        mMinMillisecond = c.getTimeInMillis();
        c.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        mMaxMillisecond = c.getTimeInMillis();
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onColumnChanged());
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mPickers[i] = picker;
        }
        refresh();
    }

    /** The time shown, clamped into the current bounds. */
    public void setDefaultMillisecond(long time) {
        mMillisecond = time;
        refresh();
    }

    public void setMinMillisecond(long time) {
        mMinMillisecond = time;
        if (mMaxMillisecond < time) mMaxMillisecond = time;
        refresh();
    }

    public void setMaxMillisecond(long time) {
        mMaxMillisecond = time;
        if (mMinMillisecond > time) mMinMillisecond = time;
        refresh();
    }

    /** The picked time in milliseconds. */
    public long getMillisecond() {
        return mMillisecond;
    }

    /** Reads every column into the value; the day is capped at the length of the picked month. */
    private void onColumnChanged() {
        Calendar c = calendar(mMillisecond);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, mPickers[0].getValue());
        c.set(Calendar.MONTH, mPickers[1].getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(mPickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, mPickers[3].getValue());
        c.set(Calendar.MINUTE, mPickers[4].getValue());
        mMillisecond = c.getTimeInMillis();
        refresh();
    }

    /** Clamps the value into the bounds, then sets each column's range and value. */
    private void refresh() {
        mMillisecond = Math.max(mMinMillisecond, Math.min(mMaxMillisecond, mMillisecond));
        Calendar value = calendar(mMillisecond);
        Calendar low = calendar(mMinMillisecond);
        Calendar high = calendar(mMaxMillisecond);
        boolean atLow = true;
        boolean atHigh = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = (atLow ? low.get(field) : value.getActualMinimum(field)) + offset;
            int max = (atHigh ? high.get(field) : value.getActualMaximum(field)) + offset;
            NumberPicker picker = mPickers[i];
            picker.setMinValue(Math.min(min, picker.getMinValue()));
            picker.setMaxValue(Math.max(max, picker.getMaxValue()));
            picker.setValue(value.get(field) + offset);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setWrapSelectorWheel(max - min > 2);
            atLow = atLow && value.get(field) == low.get(field);
            atHigh = atHigh && value.get(field) == high.get(field);
        }
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
