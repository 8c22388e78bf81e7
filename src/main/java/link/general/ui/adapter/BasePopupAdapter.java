/*
 * Feeds plain objects into a list-style popup. Each object's toString() is parsed as HTML and
 * shown in the standard text1 view of a row layout. Rows can be cut to one line with a trailing
 * ellipsis. Item ids are just list positions, so they change whenever the list is reordered.
 */
package link.general.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import link.babysdays.R;

public class BasePopupAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Object> objects;
    private boolean isSingleLineText;

    public BasePopupAdapter(Context context, List<Object> objects, boolean isSingleLineText) {
        this.objects = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isSingleLineText = isSingleLineText;
    }

    @Override
    public int getCount() {
        // The list passed in is held by reference, so later changes to it show up in the count.
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row comes back through convertView and skips inflation. Inflating with no
            // parent means the root's layout attributes are not taken from a parent.
            view = inflater.inflate(R.layout.list_item, null);
        }

        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // Single-line mode is only switched on here and never reset. Because the flag is fixed per
        // adapter, every row, recycled or not, looks the same.
        if (isSingleLineText) {
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        // HTML tags in the text become styled spans, so a plain string shows as is.
        text.setText(Html.fromHtml(objects.get(position).toString()));

        return view;
    }
}
