// Stand-in for Android-PickerView (not served): the builder of a date picker. The date, its range and
// the listener shape the picker; the styling options are taken as the platform's date dialog has its own.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Unlike the library's wheel picker, this builder shows only the platform's day picker, and the
 * setters that return this unchanged ignore their arguments.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance();
    private Calendar start;
    private Calendar end;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * setType is ignored here, unlike the library, where its six flags choose which of the year,
     * month, day, hour, minute and second columns appear.
     */
    public TimePickerBuilder setType(boolean[] type) { return this; }
    public TimePickerBuilder setCancelText(String text) { return this; }
    public TimePickerBuilder setSubmitText(String text) { return this; }
    public TimePickerBuilder setTitleSize(int size) { return this; }
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { return this; }
    public TimePickerBuilder isCyclic(boolean cyclic) { return this; }
    public TimePickerBuilder setTitleColor(int color) { return this; }
    public TimePickerBuilder setSubmitColor(int color) { return this; }
    public TimePickerBuilder setCancelColor(int color) { return this; }
    public TimePickerBuilder setTitleBgColor(int color) { return this; }
    public TimePickerBuilder setBgColor(int color) { return this; }
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }
    public TimePickerBuilder isCenterLabel(boolean center) { return this; }
    public TimePickerBuilder isDialog(boolean dialog) { return this; }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, date, start, end, listener);
    }
}
