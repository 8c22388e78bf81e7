/*
 * Feeds an array of strings into a list dialog, one centered text row per entry. Any entry
 * containing the localized delete label is painted in the remove color, and every other entry in
 * the theme's accent text color. getView reuses rows through a ViewHolder kept in the view's tag,
 * so layout and size setup run once per inflated row while text and color are reset on every bind.
 */
package link.admin_side.galleries;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.utils.ImageUtils;

public class DialogMediaAdapter extends BaseAdapter {

    Context context;
    String[] items;

    public DialogMediaAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_item, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.textView = view.findViewById(android.R.id.text1);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            viewHolder.textView.setLayoutParams(param);
            viewHolder.textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float textSizeFigma = context.getResources().getDimension(R.dimen.figma_text_17);
            // getDimension returns pixels and setTextSize takes sp by default, so dividing by
            // density converts back: a 34px dimension on a density-2 screen is set as 17.
            viewHolder.textView.setTextSize(textSizeFigma / metrics.density);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textView.setText(items[i]);

        // Both branches set a color on every bind, so a recycled row that last showed the delete
        // entry does not keep the remove color.
        if (viewHolder.textView.getText().toString().contains(context.getString(R.string.btn_delete))) {
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
        } else {
            viewHolder.textView.setTextColor(ImageUtils.getThemeColor(viewHolder.textView, R.attr._Text_Accent));
        }
        return view;
    }

    public class ViewHolder {
        public TextView textView;
    }
}
