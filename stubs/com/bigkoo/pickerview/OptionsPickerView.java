package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

/**
 * Stand-in for the picker library's options picker: up to three NumberPicker wheels in a dialog.
 * A wheel shows one list; an item's text is its getPickerViewText() when it is an IPickerViewData,
 * else its toString(). "确定" hands the wheel indexes to the OnOptionsSelectListener and closes,
 * "取消" just closes.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> items2;
    private List<T> items3;
    private WheelOptions.OnOptionSelectListener optionListener;

    private OptionsPickerView(Builder builder) {
        super(builder, builder.titleText, builder.titleSize, "取消");
        listener = builder.listener;
        wheel1 = newWheel(true);
        wheel2 = newWheel(true);
        wheel3 = newWheel(true);
        // A move of wheel 1 or 2 is passed on only when there is a next level to load.
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (optionListener != null && items2 != null) {
                    optionListener.onOption1Select(newVal);
                }
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (optionListener != null && items3 != null) {
                    optionListener.onOption2Select(newVal);
                }
            }
        });
        setNPicker(null, null, null, null);
    }

    /** One wheel. */
    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null, null);
    }

    /**
     * Three independent wheels (a null list hides its wheel). May be called again with new lists
     * while shown; the wheels keep their positions as far as the new lists reach.
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items,
                           WheelOptions.OnOptionSelectListener listener) {
        items2 = options2Items;
        items3 = options3Items;
        optionListener = listener;
        fill(wheel1, options1Items);
        fill(wheel2, options2Items);
        fill(wheel3, options3Items);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(option1);
        wheel2.setValue(option2);
        wheel3.setValue(option3);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] texts = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items == null || items.isEmpty() ? null : items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : item == null ? null : item.toString();
            texts[i] = text == null ? "" : text;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
    }

    @Override
    void onSubmit(View v) {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
        }
    }

    @Override
    void onCancel() {
    }

    /** Wheel text size and line spacing are taken but not applied. */
    public static class Builder extends BaseBuilder<Builder> {
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int titleSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
