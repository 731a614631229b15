// Stand-in for Android-PickerView's TimePickerView (not served): a plain DatePickerDialog limited to
// the year range, handing the chosen date to the listener.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private String mTitle = "";
    private Date mTime = new Date();
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTime(Date date) {
        mTime = date;
    }

    /** The dialog's fields do not wrap round; accepted and ignored. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTime);
        // Shows the platform's DatePickerDialog, where Android-PickerView shows its own picker of
        // scrolling wheels.
        DatePickerDialog dialog = new DatePickerDialog(mContext, (view, year, month, day) -> {
            calendar.set(year, month, day);
            if (mListener != null) {
                mListener.onTimeSelect(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(mStartYear, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        bound.set(mEndYear + 1, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMaxDate(bound.getTimeInMillis() - 1);
        dialog.setTitle(mTitle);
        dialog.setCancelable(mCancelable);
        dialog.show();
    }
}
