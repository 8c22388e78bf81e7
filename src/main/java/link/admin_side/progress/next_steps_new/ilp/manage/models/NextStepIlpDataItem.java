/*
 * Renders one next step as a row showing when it was added, its text, and one coloured line per
 * attached note, labelled from the AOL model held by TotalApp. On every bind, bindViewHolder
 * rebuilds the note lines. For each note it walks the model through stage, type, tab, group,
 * divider and item, matching each level's key against the note's progress item path. It builds a
 * label from the stage key, short type title, group title and item title, adding an achieved date
 * when the note is completed. Colours come from the matched type and item, and the isPlan flag
 * hides the note list.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpCreatePresenter;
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

/**
 * Model item
 */
public class NextStepIlpDataItem extends AbstractItem<NextStepIlpDataItem.NextStepIlpDataViewHolder> implements IFilterable,
        ISectionable<NextStepIlpDataItem.NextStepIlpDataViewHolder, IHeader> {

    public List<String> filters = new ArrayList<>();
    private IHeader header;
    private NextStepIlpCreatePresenter presenter;
    private NextStepItem nextStepsViewItem;
    AOLModel aolModel;
    private boolean isPlan;

    /**
     * Only the title, the step and the plan flag are set here; the header is assigned later
     * through setHeader.
     */
    public NextStepIlpDataItem(String str,
                               NextStepItem nextStepsViewItem1,
                               boolean isPlan1) {
        super(str);
        nextStepsViewItem = nextStepsViewItem1;
        isPlan = isPlan1;

    }

    @Override
    public NextStepIlpDataItem.NextStepIlpDataViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new NextStepIlpDataItem.NextStepIlpDataViewHolder(view, flexibleAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_data_item;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, NextStepIlpDataItem.NextStepIlpDataViewHolder viewHolder, int pos, List list) {
        Context context = viewHolder.getContentView().getContext();

        List<NSNote> dataList = nextStepsViewItem.getRelationships().getNotes();
        // Clears earlier rows first because the holder is reused across binds; without this, rows
        // from a previously bound step would remain above the new ones.
        viewHolder.llList.removeAllViewsInLayout();

        // With no notes only the top view is hidden, and llList keeps its previous visibility but
        // gets no rows. A plan item hides both views, yet the rows below are still built and
        // added.
        if (dataList.size() == 0) viewHolder.viewTop.setVisibility(View.GONE);
        else if (isPlan) {
            viewHolder.viewTop.setVisibility(View.GONE);
            viewHolder.llList.setVisibility(View.GONE);
        } else {
            viewHolder.viewTop.setVisibility(View.VISIBLE);
            viewHolder.llList.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < dataList.size(); i++) {
            // Each note gets its own inflated row: the frame carries the matched type colour and
            // the description carries the item colour and label.
            View layoutView = View.inflate(context, R.layout.layout_next_steps_view_data_color_item, null);
            View viewFrame = layoutView.findViewById(R.id.viewFrame);
            TextView tvDesc = layoutView.findViewById(R.id.tvDesc);

            // Read again for every note. When it is null the row is added with only the text and
            // colours the inflated layout defines.
            AOLModel aolModel = TotalApp.getAolModel();

            LogApp.debug("NSPresenter", "aolModel " + aolModel);
            //AOL parse
            if (aolModel != null) {
                //iterate stages
                for (int j = 0; j < aolModel.getStructures().size(); j++) {
                    // nameActive is declared once per stage, so it is true only when this stage's
                    // own title made the builder start with the stage prefix.
                    boolean nameActive = false;

                    // A new builder per stage means only the builder of the stage whose key equals
                    // the note's stage can reach setText; builders for all other stages are
                    // discarded.
                    StringBuilder stringBuilder = new StringBuilder();

                    LogApp.debug("NSPresenter", "getTitle " + aolModel.getStructures().get(j).getTitle());

                    // The prefix is added when the stage has a title, but it is built from the
                    // stage key through capitalizeFully, so a key "prime" yields "Prime - ".
                    if (aolModel.getStructures().get(j).getTitle() != null) {
                        stringBuilder.append(WordUtils.capitalizeFully(aolModel.getStructures().get(j).getKey()));
                        stringBuilder.append(" - ");
                        nameActive = true;

                    }

                    //find stage by key
                    if (dataList.get(i).getProgressItemPath().getStage().equals(aolModel.getStructures().get(j).getKey())) {
                        int size = aolModel.getStructures().get(j).getElements().size();
                        LogApp.debug("NSPresenter", "size " + size);
                        for (int k = 0; k < size; k++) {
                            // Every element of a matched stage must be an AOLTypeModel, otherwise
                            // this cast throws ClassCastException.
                            AOLModel.AOLTypeModel typeModel = (AOLModel.AOLTypeModel) aolModel.getStructures().get(j).getElements().get(k);
                            LogApp.debug("NSPresenter", "typeModel " + typeModel);

                            //Find type by key
                            if (dataList.get(i).getProgressItemPath().getType().equals(typeModel.getKey())) {
                                // Color.parseColor throws IllegalArgumentException for a colour
                                // string it cannot parse, so type colours must be in a form such
                                // as #RRGGBB. The frame keeps this colour even if no item below
                                // matches.
                                viewFrame.setBackgroundColor(Color.parseColor(typeModel.getColor()));

                                // The short type title follows the stage prefix and forms the
                                // second part of the bold range computed below.
                                stringBuilder.append(typeModel.getTitleShort());
                                stringBuilder.append(" - ");
                                //find tab by key; a matching item ends the search for this type
                                tabLoop:
                                for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {
                                    if (tabModel.getKey().equals(dataList.get(i).getProgressItemPath().getTab())) {
                                        tabModel.getTitle();
                                        LogApp.debug("NSPresenter", "tabModel " + tabModel.getElements().size());
                                        //group
                                        for (AOLModel.AOLGroupModel groupModel : tabModel.getElements()) {
                                            LogApp.debug("NSPresenter", "groupModel " + dataList.get(i).getProgressItemPath().getGroup() + " / " + groupModel.getKey());

                                            //find group by key
                                            if (groupModel.getKey().equals(dataList.get(i).getProgressItemPath().getGroup())) {

                                                // The group title is added in brackets only when
                                                // present, so an untitled group adds nothing between
                                                // the type and the item.
                                                if (groupModel.getTitle() != null) {
                                                    stringBuilder.append("(");
                                                    stringBuilder.append(groupModel.getTitle());
                                                    stringBuilder.append(")");
                                                    stringBuilder.append(" - ");
                                                }

                                                //divider
                                                for (AOLModel.AOLDividerModel dividerModel : groupModel.getElements()) {
                                                    if (dividerModel.getKey().equals(dataList.get(i).getProgressItemPath().getDivider())) {
                                                        dividerModel.getTitle();
                                                        LogApp.debug("NSPresenter", "dividerModel " + dividerModel);

                                                        //item
                                                        for (AOLModel.AOLItemModel itemModel : dividerModel.getElements()) {
                                                            if (itemModel.getKey().equals(dataList.get(i).getProgressItemPath().getItem())) {
                                                                // The item colour goes on the description background
                                                                // and has the same parseColor requirement as the
                                                                // type colour.
                                                                tvDesc.setBackgroundColor(Color.parseColor(itemModel.getColor()));

                                                                stringBuilder.append(itemModel.getTitle());
                                                                String completed = null;
                                                                // The achieved line is added only when completedAt
                                                                // is non-null and non-empty. It is date-formatted
                                                                // and placed on its own line after the item title.
                                                                if (dataList.get(i).getCompletedAt() != null && !dataList.get(i).getCompletedAt().equals("")) {
                                                                    completed = context.getString(R.string.progress_achieved) + " " +  new DateFormat(dataList.get(i).getCompletedAt()).getCurrentDateFormat();
                                                                    stringBuilder.append("\n");
                                                                    stringBuilder.append(completed);
                                                                }

                                                                // len covers the capitalised stage key plus " - "
                                                                // only when that prefix was added, and len2 covers
                                                                // the short type title. With "Prime - " (8 chars)
                                                                // and short title "AB" (2), the bold span covers
                                                                // characters 0 to 10, "Prime - AB". Without a prefix
                                                                // it covers just "AB" at the start.
                                                                int len = 0;
                                                                if (nameActive) {
                                                                    len = WordUtils.capitalizeFully(aolModel.getStructures().get(j).getKey()).length() + " - ".length();
                                                                }
                                                                int len2 = typeModel.getTitleShort().length();

                                                                if (completed != null) {
                                                                    Spannable spannableTitle = new SpannableString(stringBuilder.toString());
                                                                    // The colour span covers the last completed.length()
                                                                    // characters, which are exactly the achieved line
                                                                    // appended above, tinted with the theme's
                                                                    // _Button_decline_background attribute.
                                                                    spannableTitle.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(tvDesc, R.attr._Button_decline_background)), stringBuilder.length() - completed.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                                    spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, len + len2, 0);

                                                                    tvDesc.setText(spannableTitle);
                                                                } else {
                                                                    Spannable spannableTitle = new SpannableString(stringBuilder.toString());
                                                                    spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, len + len2, 0);
                                                                    tvDesc.setText(spannableTitle);
                                                                }
                                                                // Only the tab loop ends; the type loop and the
                                                                // stage loop keep running after a match.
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


            // The row is added whether or not a label was found, so a note with no matching path
            // still produces a row.
            viewHolder.llList.addView(layoutView);

        }


        // The added-date label is the string resource with the formatted step date appended
        // directly; no separator is inserted here.
        viewHolder.tvTitle.setText(
                context.getString(R.string.ns_note_added)
                        + new DateFormat(nextStepsViewItem.getDate()).getCurrentDateFormat());

        viewHolder.textDesc.setText(nextStepsViewItem.getText());
    }

    @NonNull
    public String toString() {
        return "NextStepIlpDataItem[" + super.toString() + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Same matching rule as elsewhere: the lower-cased, trimmed title must contain the
        // constraint as given, and a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Views are looked up once when the holder is created and then reused by every later bind of
     * this item type.
     */
    static class NextStepIlpDataViewHolder extends BaseFlexibleViewHolder {

        TextView textDesc, tvTitle;
        ImageView ivDelete;
        LinearLayout llList;
        View viewTop;

        NextStepIlpDataViewHolder(View view, FlexibleAdapter flexibleAdapter) {
            super(view, flexibleAdapter);
            tvTitle = this.itemView.findViewById(R.id.tvTitle);
            textDesc = this.itemView.findViewById(R.id.textDesc);
            llList = this.itemView.findViewById(R.id.llList);
            ivDelete = this.itemView.findViewById(R.id.ivDelete);
            viewTop = this.itemView.findViewById(R.id.viewTop);
        }
    }

    /**
     * Returns the same bubble text for every position.
     */
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

}
