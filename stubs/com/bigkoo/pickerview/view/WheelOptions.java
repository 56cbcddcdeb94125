package com.bigkoo.pickerview.view;

/**
 * Stand-in for the picker library's wheel holder; only its listener is used by the app.
 */
public class WheelOptions {

    private WheelOptions() {
    }

    /**
     * Told by OptionsPickerView.setNPicker when the first or second wheel moves to a new index,
     * so the caller can load the next level and pass it in again with setNPicker.
     */
    public interface OnOptionSelectListener {
        void onOption1Select(int options);

        void onOption2Select(int options);
    }
}
