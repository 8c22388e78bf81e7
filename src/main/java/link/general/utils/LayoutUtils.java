/*
 * Helpers that build RelativeLayout parameters for a view placed beside another, and that set a
 * ListView's height tall enough to show every row at once.
 */
package link.general.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import link.babysdays.R;

public class LayoutUtils {
    /**
     * The width fills the parent, and the view is centred vertically to the right of the view with
     * the given id. The left margin is the dimension's pixel size divided by screen density, e.g.
     * 68 px at density 2.0 gives a 34 px margin.
     */
    public static RelativeLayout.LayoutParams setToRightOfObject(final Context context, final int id) {

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.RIGHT_OF, id);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        final int dp34_ = (int) (context.getResources().getDimension(R.dimen.s34p) / context.getResources().getDisplayMetrics().density);
        layoutParams.setMargins(dp34_, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Call this after the adapter is set; with no adapter the height is left unchanged. Each row
     * is built through the adapter, with the previous row reused as the convert view. Each row is
     * measured with unspecified height so it reports its full size, and only the first row gets
     * explicit layout params.
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        final ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        final int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View itemView = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            itemView = listAdapter.getView(i, itemView, listView);
            if (i == 0) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            itemView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += itemView.getMeasuredHeight();
        }

        final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Example: 3 rows of 50px with a 2px divider give 150 + 2*2 = 154. With zero rows this is
        // 0.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

}
