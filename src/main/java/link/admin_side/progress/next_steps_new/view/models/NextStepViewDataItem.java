/*
 * Renders one next step's detail card: a header line with the date the step was added, the step
 * text, and one colored row per note. Each row is labeled by looking up the note's progress path
 * in the app-wide AOL model held by TotalApp. The lookup walks stage, type, tab, group, divider
 * and item keys in that order. The type's color tints the row frame and the item's color tints the
 * text. The label gets a bold prefix and, for completed notes, a highlighted achieved line. Rows
 * are rebuilt from scratch on every bind because holders are recycled.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.apache.commons.lang3.text.WordUtils;

public class NextStepViewDataItem extends AbstractItem<NextStepViewDataItem.ProgressManageRecordViewHolder>
        implements ISectionable<NextStepViewDataItem.ProgressManageRecordViewHolder, IHeader>, IFilterable {
    /**
     * Public list with no reader in this class.
     */
    public List<String> filters = new ArrayList<>();
    private NextStepItem nextStepsViewItem;
    private IHeader header;

    /**
     * The name becomes the item's title, used only by filter here; the step model supplies the
     * notes, date and text shown on bind.
     */
    public NextStepViewDataItem(String name, NextStepItem nextStepsViewModel) {
        super(name);
        this.nextStepsViewItem = nextStepsViewModel;
    }

    @Override
    public ProgressManageRecordViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageRecordViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ProgressManageRecordViewHolder holder, int position,
                               List payloads) {
        final Context context = holder.getContentView().getContext();

        // add data entries
        holder.llList.removeAllViewsInLayout();

        // The divider above the note list is hidden when the step has no notes, so an empty step
        // shows no dangling separator.
        List<NSNote> notes = nextStepsViewItem.getRelationships().getNotes();
        if (notes.size() == 0) {
            holder.viewTop.setVisibility(View.GONE);
        } else {
            holder.viewTop.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < notes.size(); i++) {
            // Each note gets its own freshly inflated row; if the AOL model is null or no path
            // matches, the row is still added with the layout's default look and no label.
            View view = View.inflate(context, R.layout.layout_next_steps_view_data_color_item, null);
            View viewFrame = view.findViewById(R.id.viewFrame);
            TextView tvDesc = view.findViewById(R.id.tvDesc);
            AOLModel aolModel = TotalApp.getAolModel();

            LogApp.debug("NSPresenter", "aolModel " + aolModel);
            if (null != aolModel) {
                boolean isStageTitle = false;

                // The stage loop never breaks, so every stage is visited for every note; a fresh
                // builder per stage means only the matching stage's prefix can reach the text.
                for (int stageIndex = 0; stageIndex < aolModel.getStructures().size(); stageIndex++) {
                    StringBuilder strBuilder = new StringBuilder();
                    LogApp.debug("NSPresenter", "getTitle " + aolModel.getStructures().get(stageIndex).getTitle());
                    // A stage with a title contributes "Key - " (key capitalized by WordUtils,
                    // e.g. "prime" becomes "Prime - "); isStageTitle then stays true for all later
                    // stages of this note.
                    if (aolModel.getStructures().get(stageIndex).getTitle() != null) {
                        strBuilder.append(WordUtils.capitalizeFully(aolModel.getStructures().get(stageIndex).getKey()));
                        strBuilder.append(" - ");
                        isStageTitle = true;
                    }

                    // Matching uses keys, not titles, at every level; a note whose stage key
                    // matches no structure gets no label or colors.
                    if (notes.get(i).getProgressItemPath().getStage().equals(aolModel.getStructures().get(stageIndex).getKey())) {
                        int size = aolModel.getStructures().get(stageIndex).getElements().size();

                        LogApp.debug("NSPresenter", "size " + size);

                        for (int typeIndex = 0; typeIndex < size; typeIndex++) {
                            AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(stageIndex).getElements().get(typeIndex);
                            LogApp.debug("NSPresenter", "typeModel " + typeModel);

                            if (notes.get(i).getProgressItemPath().getType().equals(typeModel.getKey())) {
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse, so type and item colors must be in a format it
                                // accepts, such as "#RRGGBB".
                                viewFrame.setBackgroundColor(Color.parseColor(typeModel.getColor()));

                                // The short type title sits right after the stage prefix and is
                                // the last part that gets bolded.
                                strBuilder.append(typeModel.getTitleShort());
                                strBuilder.append(" ");

                                // once the matching item is found, the rest of this type is skipped
                                tabLoop:
                                for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {

                                    if (tabModel.getKey().equals(notes.get(i).getProgressItemPath().getTab())) {
                                        tabModel.getTitle();

                                        LogApp.debug("NSPresenter", "tabModel " + tabModel.getElements().size());
                                        for (AOLModel.AOLGroupModel groupModel : tabModel.getElements()) {

                                            LogApp.debug("NSPresenter", "groupModel " + notes.get(i).getProgressItemPath().getGroup() + " / " + groupModel.getKey());
                                            // A group title adds "(Title) - " after the type's
                                            // trailing space; it lies outside the bold range, so
                                            // it shows in normal weight.
                                            if (groupModel.getKey().equals(notes.get(i).getProgressItemPath().getGroup())) {
                                                if (groupModel.getTitle() != null) {
                                                    strBuilder.append("(");
                                                    strBuilder.append(groupModel.getTitle());
                                                    strBuilder.append(") - ");
                                                }
                                                for (AOLModel.AOLDividerModel dividerModel : groupModel.getElements()) {
                                                    if (dividerModel.getKey().equals(notes.get(i).getProgressItemPath().getDivider())) {
                                                        dividerModel.getTitle();

                                                        LogApp.debug("NSPresenter", "dividerModel " + dividerModel);

                                                        for (AOLModel.AOLItemModel itemModel : dividerModel.getElements()) {
                                                            if (itemModel.getKey().equals(notes.get(i).getProgressItemPath().getItem())) {
                                                                tvDesc.setBackgroundColor(Color.parseColor(itemModel.getColor()));

                                                                // At this point the text reads like "Prime - CL
                                                                // (Group) - Item title", with the stage and group
                                                                // parts present only when those titles exist.
                                                                strBuilder.append(itemModel.getTitle());

                                                                String string = null;

                                                                // Only notes with a non-empty completion timestamp
                                                                // get a second line: the localized achieved text
                                                                // plus the completion date formatted by DateFormat.
                                                                if (notes.get(i).getCompletedAt() != null && !notes.get(i).getCompletedAt().equals("")) {
                                                                    string = context.getString(R.string.progress_achieved) +
                                                                            " " + new DateFormat(notes.get(i).getCompletedAt()).getCurrentDateFormat();
                                                                    strBuilder.append("\n");
                                                                    strBuilder.append(string);
                                                                }

                                                                // Length of the stage prefix including the three
                                                                // characters of " - ". For "Prime" this gives 5 + 3
                                                                // = 8, so with short title "CL" (2 chars) the bold
                                                                // span is 0 to 10, covering exactly "Prime - CL".
                                                                int firstLine;
                                                                if (isStageTitle) {
                                                                    firstLine = WordUtils.capitalizeFully(aolModel.getStructures().get(stageIndex).getKey()).length() + 3;
                                                                } else {
                                                                    firstLine = 0;
                                                                }

                                                                int numChars = typeModel.getTitleShort().length();
                                                                if (string != null) {

                                                                    Spannable str = new SpannableString(strBuilder.toString());
                                                                    // The achieved line is the builder's last
                                                                    // string.length() characters, so that range colors
                                                                    // just the achieved text and leaves the newline
                                                                    // before it uncolored. The color comes from a theme
                                                                    // attribute resolved against tvDesc.
                                                                    str.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(tvDesc, R.attr.
                                                                            _Button_decline_background)), strBuilder.length() - string.length(),
                                                                            strBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, numChars + firstLine, 0);
                                                                    tvDesc.setText(str);
                                                                } else {
                                                                    Spannable str = new SpannableString(strBuilder.toString());
                                                                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, numChars + firstLine, 0);
                                                                    tvDesc.setText(str);
                                                                }
                                                                // Leaving the tab loop ends the type, group, divider
                                                                // and item searches for this note; the stage loop
                                                                // still runs to its end.
                                                                break tabLoop;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            holder.llList.addView(view);
        }

        // The header line combines the localized "added" text with the step's date formatted by
        // DateFormat; the step's free text goes below it.
        holder.tvTitle.setText(context.getString(R.string.ns_note_added) + " " + new DateFormat(nextStepsViewItem.getDate()).getCurrentDateFormat());
        holder.textDesc.setText(nextStepsViewItem.getText());
    }

    @Override
    public boolean filter(String constraint) {
        // Same rule as the other list items: the lowercased, trimmed title must contain the
        // constraint as given, and a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "NextStepViewDataItem[" + super.toString() + "]";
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
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_data_item;
    }

    /**
     * Holds the header text views, the container the per-note rows are added to, and the divider
     * shown above that container.
     */
    static final class ProgressManageRecordViewHolder extends BaseFlexibleViewHolder {

        TextView textDesc;
        TextView tvTitle;
        LinearLayout llList;
        View viewTop;
        public ProgressManageRecordViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tvTitle = view.findViewById(R.id.tvTitle);
            textDesc = view.findViewById(R.id.textDesc);
            llList = view.findViewById(R.id.llList);
            viewTop = view.findViewById(R.id.viewTop);
        }
    }
}
