/*
 * Sets up the header above the short-term or long-term medication overview list. When its view
 * holder is set up, it makes the info cell, add button, spoiler, search field and empty-state text
 * visible. It fills each of them from a string or drawable resource chosen by the isLong flag.
 * Taps on the add button go to the FooterButtonActionable passed to the constructor.
 */
package link.admin_side.medical.medical_sections.short_long_med.models;

import link.babysdays.R;
import link.general.SearchBinder;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.BaseFlexibleHeader;

public class ShortMedicalOverviewHead extends BaseFlexibleHeader {

    private FooterButtonActionable onClickListener;
    /**
     * Fixed by the constructor. When true, every text, hint and icon below uses the long-term
     * resource; when false, it uses the short-term one.
     */
    boolean isLong;
    private boolean isEmpty;


    public ShortMedicalOverviewHead(SearchBinder binder, FooterButtonActionable onClickListener, boolean islong) {
        super(binder);
        this.onClickListener = onClickListener;
        this.isLong = islong;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    @Override
    public void initViewHolder(BaseFlexibleHeaderVH holder) {
        // infocell
        setInfoCellVisible(true);
        // Each part is made visible before it is filled. In every ternary, the first value is the
        // long-term resource and the second is the short-term one.
        holder.getInfocellView().setText(isLong ?  R.string.longTerm_overview_infocell : R.string.shortTerm_overview_infocell);
        // button
        setButtonAddVisible(true);
        holder.getButtonAdd().setText(isLong ?  R.string.longTerm_overview_button : R.string.shortTerm_overview_button);
        // The tap is forwarded with no arguments to the listener kept from construction.
        holder.getButtonAdd().setOnClickListener(view -> onClickListener.onFooterButtonClick());

        // spoiler
        setSpoilerVisible(true);
        holder.getSpoilerView().setIconDrawable(isLong ? R.drawable.j3_spoiler_longterm_ : R.drawable.j3_spoiler_shortterm_);
        holder.getSpoilerView().setText(isLong ?  R.string.longTerm_overview_spoiler : R.string.shortTerm_overview_spoiler);

        // search
        setSearchVisible(true);
        holder.getEditTextSearch().setHint(isLong ? R.string.longTerm_overview_edittext_selectChild : R.string.shortTerm_overview_edittext_search);

        // empty view
        holder.getInfoCellStateEmpty().setText(isLong ?  R.string.longTerm_overview_no_records : R.string.shortTerm_overview_no_records);
    }
}
