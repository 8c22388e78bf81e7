/*
 * Shows a modal, single-wheel options picker filled from the given list of strings, with localized
 * done and cancel labels. The caller's listener receives the chosen position when the user
 * confirms.
 */
package link.parent_side.short_term.view.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;

import link.babysdays.R;

public class ShortTermPicker {

    public static void show(Context context, OnOptionsSelectListener onOptionsSelectListener, ArrayList<String> options) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, onOptionsSelectListener)
                .setSelectOptions(0, 0) //设置默认选中项
                .setSubmitText(context.getResources().getString(R.string.calendar_picker_done))
                .setCancelText(context.getResources().getString(R.string.calendar_picker_cancel))
                .setTextColorCenter(Color.BLACK)
                .setItemVisibleCount(5)
                .isDialog(true)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setTitleColor(Color.BLACK)
                .setContentTextSize(16)
                .setTypeface(Typeface.DEFAULT)
                .build();
        // A single list fills one wheel, and because of setSelectOptions(0, 0) above, the first
        // string is highlighted when the dialog opens.
        pickerView.setPicker(options);
        pickerView.show();
    }

}
