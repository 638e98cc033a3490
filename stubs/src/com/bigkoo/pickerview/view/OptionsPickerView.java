// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served by a
// registry): one wheel of choices; submit reports the picked index.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        addTitleBar();
        addDivider();
    }

    public void setPicker(List<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
            labels[i] = text == null ? "" : text;
        }
        if (wheel != null) {
            contentContainer.removeView(wheel);
        }
        wheel = newWheel(0, Math.max(labels.length - 1, 0), 0);
        if (labels.length > 0) {
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.min(Math.max(options.option1, 0), labels.length - 1));
        }
        contentContainer.addView(wheel);
    }

    @Override
    public void returnData(View clickView) {
        if (options.optionsSelectListener != null && wheel != null) {
            // The library offers up to three linked wheels through its other setPicker overloads;
            // this stub has one, so options2 and options3 are always 0.
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, clickView);
        }
    }
}
