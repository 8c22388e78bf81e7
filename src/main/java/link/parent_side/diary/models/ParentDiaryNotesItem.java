/*
 * Shows one daily note in the diary timeline. Binding sets the note text and a timestamp that is
 * parsed from ISO and formatted as a full 12-hour date-time with its dots removed. isFirst and
 * isLast are stored but are not read during binding.
 */
package link.parent_side.diary.models;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.diary.data.DiaryDailyNotesItem;

public class ParentDiaryNotesItem extends AbstractItem<ParentDiaryNotesItem.FoodSubViewHolder> implements ISectionable<ParentDiaryNotesItem.FoodSubViewHolder, IHeader> {
    private String date;
    IHeader header;
    public View trickView;
    DiaryDailyNotesItem dailyNotesItem;

    boolean isFirst;
    public boolean isLast;

    /**
     * The note item is kept and read on every bind, so it must not be null when the row is
     * displayed.
     */
    public ParentDiaryNotesItem(String id, boolean isFirst, boolean isLast, DiaryDailyNotesItem item) {
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.dailyNotesItem = item;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FoodSubViewHolder holder, int position, List payloads) {
        holder.getContentView().getContext();

        // Set data
        holder.getContentView().setOnClickListener(null);

        holder.tvDesc.setText(dailyNotesItem.getText());


        // The note's ISO datetime is parsed and set into a UK-locale Calendar before the app's
        // DateFormat formats it.
        Date d = DateUtils.getDateObjectFromISO(dailyNotesItem.getDatetime());
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTime(d);
        DateFormat dt = new DateFormat(cal);
        String dtFormated = dt.getFullDateTime12hFormatted();
        // Strips every dot, in the same way as the medical row's dose date.
        dtFormated = dtFormated.replace(".","");
        holder.tvDate.setText(dtFormated);
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_notes_item;
    }

    public static final class FoodSubViewHolder extends FeedViewHolder {
        TextView tvDesc, tvDate;
        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvDate = (TextView) view.findViewById(R.id.tvDate);

            // The white-label restyle runs once, when the holder is created, and sets a white
            // background and a dark grey date.
            if (AppConfig.isWLApp()) {
                view.findViewById(R.id.rlMain).setBackgroundColor(ContextCompat.getColor(view.getContext(),R.color.white));
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }
        }
    }
}
