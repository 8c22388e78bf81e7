/*
 * Adapts an array of action labels to list rows, with View, Edit, Rewrite, Delete and Cancel as
 * the defaults. getView recycles rows through a ViewHolder stored in the view tag, sets the label,
 * and gives any row whose text contains "Delete" white text on the remove colour. The two-argument
 * constructor puts in custom labels and makes new rows centre their text.
 */
package link.admin_side.diaries.view.model;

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

public class DialogListAdapter extends BaseAdapter {
    Context context;
    String[] items = {"View", "Edit", "Rewrite", "Delete", "Cancel"};
    /**
     * Set only by the custom-array constructor; rows inflated afterwards get centred text.
     */
    private boolean isElse;

    public DialogListAdapter(Context context) {
        this.context = context;
    }

    public DialogListAdapter(Context context, String[] arrays) {
        this.context = context;
        this.items = arrays;
        isElse = true;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, because the labels carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Layout params and text size are applied only when a row is first inflated; a recycled
        // row keeps the ones it already has.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.linLay = convertView.findViewById(R.id.linLay);
            viewHolder.textView = convertView.findViewById(android.R.id.text1);
            if (isElse) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                viewHolder.textView.setLayoutParams(params);
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // getDimension returns pixels, and dividing by density turns them back into a dp
            // value, which setTextSize reads as sp: 34px at density 2.0 becomes 17.
            viewHolder.textView.setTextSize(context.getResources().getDimension(R.dimen.figma_text_17) / displayMetrics.density);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(items[position]);

        // Both branches set the text and background colours, because a recycled row may still
        // carry the remove-colour styling of a Delete row. The match is on a substring, so a
        // custom label such as "Delete all" gets the same styling.
        if (viewHolder.textView.getText().toString().contains("Delete")) {
            viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.linLay.setBackgroundColor(ContextCompat.getColor(context, R.color.removeColor));
        } else {
            viewHolder.textView.setTextColor(ImageUtils.getThemeColor(viewHolder.textView, R.attr._Text_Accent));
            viewHolder.linLay.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textView;
        public LinearLayout linLay;
    }
}
