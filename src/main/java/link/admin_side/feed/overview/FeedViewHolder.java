/*
 * View holder for expandable feed rows that, beyond its base class, finds the flLikes frame once
 * at construction so callers reach it without another lookup.
 */
package link.admin_side.feed.overview;

import android.view.View;
import android.widget.FrameLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;

public class FeedViewHolder extends BaseExpandableViewHolder {

    public FrameLayout flLikes;

    public FeedViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);

        flLikes = (FrameLayout) view.findViewById(R.id.flLikes);
    }
}
