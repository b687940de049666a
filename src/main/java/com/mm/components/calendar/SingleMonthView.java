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
    public void B(Canvas canvas, Calendar calendar, int x, int y) {
        // The circle is centred at x plus half of r and y plus half of q.
        canvas.drawCircle(x + r / 2, y + q / 2, circleRadius, i);
    }

    @Override
    public boolean C(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + r / 2, y + q / 2, circleRadius, j);
        return true;
    }

    @Override
    public void D(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // 绘制阳历数字
        int cx = x + r / 2;
        float cy = y + s;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, l);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, k);
        } else {
            // A day with no selection and no scheme uses m when it is today, otherwise c_4 or d by
            // month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? m : calendar.isCurrentMonth() ? c_4 : d);
        }
        // When h(calendar) holds, the number is drawn again over the earlier text with d.
        if (h(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, d);
        }
    }


    @Override
    public void j() {
        // Integer division runs before the multiply. A minimum of 103 gives 103/5 = 20, then 40.
        circleRadius = Math.min(r, q) / 5 * 2;
    }

}
