/*
 * A full-width list row holding an AOL picker and a filter text field. Creating the view holder
 * hands the filter field to the SearchBinder, so search wiring happens once per holder rather than
 * on each bind; binding only passes this item's AOLPicker to the picker view. filter always
 * returns true, so the row stays in the list under any search text.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.models.BaseChildObject;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.view.AOLPickerView;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;

public class NextStepsIlpAolPickerItem extends AbstractItem<NextStepsIlpAolPickerItem.NextStepsIlpAolPickerViewHolder> implements IFilterable {

    /**
     * Held only so createViewHolder can pass it to each new holder.
     */
    private SearchBinder searchBinder;
    AOLEstablishOperations.AOLPicker aolPicker;
    BaseChildObject baseChildObject;

    public NextStepsIlpAolPickerItem(AOLEstablishOperations.AOLPicker aolPicker,
                                     BaseChildObject baseChildObject,
                                     SearchBinder searchBinder) {
        super("NextStepViewHead");
        this.aolPicker = aolPicker;
        this.baseChildObject = baseChildObject;
        this.searchBinder = searchBinder;
    }



    @Override
    public void setTitle(@Nullable String title) {
        super.setTitle(title);
    }

    @Override
    public NextStepsIlpAolPickerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsIlpAolPickerViewHolder(view, adapter, searchBinder);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsIlpAolPickerViewHolder holder, int position, List payloads) {

        holder.getContentView().getContext();
        // Hands over the picker on each bind, so a reused holder shows this item's picker.
        holder.aolPickerView.setAolPicker(aolPicker);
    }

    @Override
    public String toString() {
        return "NextStepsIlpAolPicker[" + super.toString() +
                "]";
    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_aol_picker;
    }

    /**
     * Takes the full span count so the picker fills a whole grid row.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    public static class NextStepsIlpAolPickerViewHolder extends BaseHeadFlexibleViewHolder {

        public NextStepsIlpAolPickerViewHolder(View view, FlexibleAdapter adapter,
                                               SearchBinder searchBinder) {
            super(view, adapter);
            edtFilter = view.findViewById(R.id.editFilter);
            aolPickerView = view.findViewById(R.id.aolChooser);
            // Runs once per holder, after the filter field is looked up, so the binder receives a
            // non-null view when the layout has editFilter.
            searchBinder.onSearchBind(this.edtFilter);
        }

        EditText edtFilter;
        AOLPickerView aolPickerView;

    }
}
