package com.mm.components.calendar;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class SingleMonthView extends MonthView {

    private int circleRadius;

    public SingleMonthView(Context context) {
        super(context);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The circle is centred at x plus half of the item width and y plus half of the item height.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // 绘制阳历数字
        int cx = x + mItemWidth / 2;
        float cy = y + mTextBaseLine;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectedTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSchemeTextPaint);
        } else {
            // A day with no selection and no scheme uses the current-day paint when it is today, otherwise
            // the current- or other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // When the day is intercepted, the number is drawn again over the earlier text with the
        // other-month paint.
        if (onCalendarIntercept(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mOtherMonthTextPaint);
        }
    }


    @Override
    public void onPreviewHook() {
        // Integer division runs before the multiply. A minimum of 103 gives 103/5 = 20, then 40.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

}
