/*
 * Builds the header row of the feed overview, which summarises the active filters and opens the
 * filter screen when tapped. The item itself holds only isParent and binds nothing. The holder
 * constructor reads five string sets from the "prefs_filters" SharedPreferences and joins them
 * into one comma-separated line. Because that work happens only at construction, the text reflects
 * the preferences when the holder is created, not on later binds.
 */
package link.admin_side.feed.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;
import java.util.Set;

import link.admin_side.feed.filter.FeedFilterActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

@SuppressWarnings("unchecked")
public class FeedOverviewHead extends AbstractItem<FeedOverviewHead.FeedViewHolder> implements IFilterable {

    /**
     * Passed into the holder and on to FeedFilterActivity as the "isParent" extra.
     */
    boolean isParent;

    public FeedOverviewHead(boolean isParent) {
        super("FeedOverviewHead");
        this.isParent = isParent;
    }

    @Override
    public void setTitle(String newTitle) {
        super.setTitle(newTitle);
    }

    @Override
    public FeedViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedViewHolder(view, adapter, isParent);
    }

    @Override
    @SuppressWarnings("unused")
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final FeedViewHolder holder,
                               int position,
                               List payloads) {
    }

    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @SuppressWarnings("WeakerAccess")
    public static class FeedViewHolder extends BaseHeadFlexibleViewHolder {
        TextView tvFilters;
        RelativeLayout spoilChildSelect;

        /**
         * Shows only the first element in the set's iteration order. Text before "/setBabySpace/"
         * is kept and capitalizeFully lower-cases the rest, so "BLUE room/setBabySpace/x" becomes
         * "Blue Room". A null or empty set returns the header label instead.
         */
        private String setFiltersNames(Set<String> filters, String header) {

            if (filters != null && filters.size() > 0 && filters.iterator().hasNext()) {
                String filter = filters.iterator().next();
                if(filter.contains("/setBabySpace/")) {
                    filter = filter.substring(0, filter.indexOf("/setBabySpace/"));
                    return WordUtils.capitalizeFully(filter.trim());
                } else {
                    return WordUtils.capitalizeFully(filters.iterator().next());
                }
            } else {
                return header;
            }
        }

        public FeedViewHolder(View view, FlexibleAdapter adapter, boolean isParent) {
            super(view, adapter);

            tvFilters = (TextView) view.findViewById(R.id.tvFilters);
            spoilChildSelect = (RelativeLayout) view.findViewById(R.id.spoilChildSelect);

            // Each key below is read as a set and may be null when that filter has never been
            // saved.
            SharedPreferences prefFilter = view.getContext().getSharedPreferences
                    ("prefs_filters", Context.MODE_PRIVATE);

            spoilChildSelect.setBackgroundColor(
                    ContextCompat.getColor(view.getContext(), R.color.white));

            tvFilters.setTextColor(ImageUtils.getThemeColor(view, R.attr._Text_Accent));

            Set<String> actions = prefFilter.getStringSet(
                    "pref_action", null);
            Set<String> sections = prefFilter.getStringSet(
                    "pref_section_values", null);
            Set<String> children = prefFilter.getStringSet(
                    "pref_child", null);
            Set<String> admins = prefFilter.getStringSet(
                    "pref_admin", null);
            Set<String> rooms = prefFilter.getStringSet(
                    "pref_room", null);

            String adminsText = setFiltersNames(admins, view.getContext().getString(R.string.livefeed_overview_selector_admins));
            String roomsText = setFiltersNames(rooms, view.getContext().getString(R.string.livefeed_overview_selector_rooms));
            String sectionsText = setFiltersNames(sections, view.getContext().getString(R.string.livefeed_overview_selector_sections));
            String actionsText = setFiltersNames(actions, view.getContext().getString(R.string.livefeed_overview_selector_actions));
            String childrenText = setFiltersNames(children, view.getContext().getString(R.string.livefeed_overview_selector_children));

            LogApp.debug("FeedSection", "roomName " + roomsText);

            // The order is actions, sections, children, rooms (admins only), then admins. For
            // example, a non-admin with nothing saved sees the four default labels joined by ", ".
            String result = "";

            // StringUtils.capitalize only upper-cases the first character and leaves the rest of
            // the text as it is.
            result = result.concat(StringUtils.capitalize(actionsText));
            result = result.concat(", ");

            result = result.concat(StringUtils.capitalize(sectionsText));
            result = result.concat(", ");

            result = result.concat(childrenText);

            if (TotalApp.isAdmin()) {
                result = result.concat(", ");
                result = result.concat(roomsText);
            }

            result = result.concat(", ");
            result = result.concat(adminsText);

            tvFilters.setText(result);
            // Opens the filter screen from the holder's context. The filter summary is not
            // refreshed when the user returns.
            spoilChildSelect.setOnClickListener(v -> {
                        Intent intent = new Intent(v.getContext(), FeedFilterActivity.class);
                        intent.putExtra("isParent", isParent);
                        v.getContext().startActivity(intent);
                    }
            );
        }
    }

    @Override
    public String toString() {
        return "FeedOverviewHead[" + super.toString() + "]";
    }

    /**
     * Returning the full span count makes the header cover a whole row in a grid layout.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_head;
    }
}
