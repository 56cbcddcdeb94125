/*
 * Builds the six wheels from the Builder and keeps the day wheel's maximum matched to the chosen
 * year and month. On submit it writes the wheel values into a copy of the start date and pulls the
 * result back inside the range.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the picker library's date/time picker: one NumberPicker each for year, month
 * (1-12), day, hour, minute and second, shown as setType says, in a dialog. "确定" hands the
 * chosen Date (kept within setRangDate) to the OnTimeSelectListener, the cancel button calls
 * onTimeCancel(); both close the dialog. Fields without a shown wheel keep setDate's value.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public interface OnTimeCancelListener {
        void onTimeCancel();
    }

    private final OnTimeSelectListener selectListener;
    private final OnTimeCancelListener cancelListener;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    /** year, month, day, hour, minute, second */
    private final NumberPicker[] units = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder, "", 18, builder.cancelText);
        selectListener = builder.selectListener;
        cancelListener = builder.cancelListener;
        date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        // A range is used only when both ends are set. The library also takes a range with only a
        // start or only an end; here either null end falls back to 1900-01-01 00:00:00 through
        // 2100-12-31 23:59:59.
        if (builder.startDate != null && builder.endDate != null) {
            startDate.setTime(builder.startDate.getTime());
            endDate.setTime(builder.endDate.getTime());
        } else {
            startDate.set(1900, 0, 1, 0, 0, 0);
            endDate.set(2100, 11, 31, 23, 59, 59);
        }
        // Only the year wheel follows the range. The month, day and time wheels span their full
        // spans even in the first or last year, where the library narrows them at the range's
        // edges.
        int[] min = {startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {endDate.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        int[] value = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < units.length; i++) {
            units[i] = newWheel(builder.type[i]);
            units[i].setMaxValue(max[i]);
            units[i].setMinValue(min[i]);
            final String label = builder.labels[i];
            // With no label set, the wheel shows the bare number, unlike the library, which falls
            // back to its own year-to-second labels.
            if (label != null && label.length() > 0) {
                units[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
        }
        units[0].setValue(value[0]);
        units[1].setValue(value[1]);
        updateDays();
        for (int i = 2; i < units.length; i++) {
            units[i].setValue(value[i]);
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        units[0].setOnValueChangedListener(monthChange);
        units[1].setOnValueChangedListener(monthChange);
    }

    /** The day wheel reaches the last day of the chosen month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(units[0].getValue(), units[1].getValue() - 1, 1);
        units[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    void onSubmit(View v) {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        chosen.set(Calendar.YEAR, units[0].getValue());
        chosen.set(Calendar.MONTH, units[1].getValue() - 1);
        chosen.set(Calendar.DAY_OF_MONTH,
                Math.min(units[2].getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        chosen.set(Calendar.HOUR_OF_DAY, units[3].getValue());
        chosen.set(Calendar.MINUTE, units[4].getValue());
        chosen.set(Calendar.SECOND, units[5].getValue());
        chosen.set(Calendar.MILLISECOND, 0);
        // Because the wheels can reach dates outside the range, an out-of-range choice is replaced
        // here by the nearer end of the range.
        if (chosen.before(startDate)) {
            chosen = startDate;
        } else if (chosen.after(endDate)) {
            chosen = endDate;
        }
        if (selectListener != null) {
            selectListener.onTimeSelect(chosen.getTime(), v);
        }
    }

    @Override
    void onCancel() {
        if (cancelListener != null) {
            cancelListener.onTimeCancel();
        }
    }

    /**
     * Wheel text size and centred labels are taken but not applied; the dialog is always used,
     * whatever setDecorView gets.
     */
    public static class Builder extends BaseBuilder<Builder> {
        private final OnTimeSelectListener selectListener;
        private final OnTimeCancelListener cancelListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String cancelText = "取消";

        public Builder(Context context, OnTimeSelectListener selectListener,
                       OnTimeCancelListener cancelListener) {
            super(context);
            this.selectListener = selectListener;
            this.cancelListener = cancelListener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Text put after the number on each wheel, in setType's order. */
        public Builder setLabel(String year, String month, String day, String hours, String mins,
                                String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
