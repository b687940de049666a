// Stand-in for haibin CalendarView (com.haibin.calendarview.CalendarView), here because no registry serves the library.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * A week-day header over one MonthView page. Shows one month at a time (scrollToPre/scrollToNext,
 * scrollToCalendar), keeps one selected day, and reports month changes, selections and taps on
 * intercepted days to the listeners.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /**
     * This range is fixed in the stub, which has no setRange; the library lets setRange or layout
     * attributes move the first and last days that can be shown.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShowYear;
    private int mShowMonth;
    Calendar mSelected;
    private MonthView mMonthView;
    private OnCalendarInterceptListener mInterceptListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurYear = now.get(java.util.Calendar.YEAR);
        mCurMonth = now.get(java.util.Calendar.MONTH) + 1;
        mCurDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        mShowYear = mCurYear;
        mShowMonth = mCurMonth;
        mSelected = day(mCurYear, mCurMonth, mCurDay);

        LinearLayout weekBar = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            TextView label = new TextView(context);
            label.setText(names[i]);
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, 8, 0, 8);
            weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setMonthView(PlainMonthView.class);
    }

    /** Today's year, month (1-12) and day. */
    public int getCurYear() { return mCurYear; }
    public int getCurMonth() { return mCurMonth; }
    public int getCurDay() { return mCurDay; }

    /** Replaces the month page with an instance of cls, which needs a (Context) constructor. */
    public final void setMonthView(Class<?> cls) {
        MonthView view;
        try {
            view = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalArgumentException("MonthView needs a public (Context) constructor: " + cls, e);
        }
        if (mMonthView != null) {
            removeView(mMonthView);
        }
        mMonthView = view;
        view.mCalendarView = this;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setup(mShowYear, mShowMonth);
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        mMonthView.invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /** Shows the month of year/month/day (month 1-12) and selects that day; not a click. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = day(year, month, day);
        java.util.Calendar check = java.util.Calendar.getInstance();
        check.clear();
        check.set(year, Math.max(0, month - 1), 1);
        if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12 || day < 1
                || day > check.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(target);
            return;
        }
        mSelected = target;
        showMonth(year, month);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(target, false);
    }

    /** Shows the next month; smoothScroll has no effect here. */
    public void scrollToNext(boolean smoothScroll) {
        int y = mShowMonth == 12 ? mShowYear + 1 : mShowYear;
        if (y <= MAX_YEAR) showMonth(y, mShowMonth == 12 ? 1 : mShowMonth + 1);
    }

    /** Shows the previous month; smoothScroll has no effect here. */
    public void scrollToPre(boolean smoothScroll) {
        int y = mShowMonth == 1 ? mShowYear - 1 : mShowYear;
        if (y >= MIN_YEAR) showMonth(y, mShowMonth == 1 ? 12 : mShowMonth - 1);
    }

    private void showMonth(int year, int month) {
        boolean changed = year != mShowYear || month != mShowMonth;
        mShowYear = year;
        mShowMonth = month;
        mMonthView.setup(year, month);
        if (changed && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    boolean isIntercepted(Calendar calendar) {
        return mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar);
    }

    /** A tap on a cell: intercepted days go to the intercept listener, others become the selection. */
    void onDayTapped(Calendar calendar) {
        if (isIntercepted(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        mSelected = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        showMonth(calendar.getYear(), calendar.getMonth());
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, true);
    }

    private Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setCurrentMonth(true);
        c.setCurrentDay(year == mCurYear && month == mCurMonth && day == mCurDay);
        return c;
    }

    /** The page used until setMonthView is called: a filled circle behind the selected day. */
    static class PlainMonthView extends MonthView {
        public PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            // The stub's MonthView ignores this return value, whereas the library draws the scheme
            // over the selected cell when it is true.
            return false;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            // The stub's MonthView never calls this method and always passes hasScheme false, so
            // scheme markers never appear; the library draws them for days that were given a
            // scheme.
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            Paint paint = isSelected ? mSelectedTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                    : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
        }
    }
}
