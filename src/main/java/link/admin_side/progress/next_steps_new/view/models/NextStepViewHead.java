/*
 * Builds the header row at the top of a child's next-steps list. It shows the child's card (name,
 * age, date of birth, room, avatar), an AOL picker and a search field. The picker and child are
 * passed in at construction and applied on every bind. The search field is handed to the
 * SearchBinder once, when the holder is created. The isParent flag only changes the card's
 * description string. The header always passes filtering, so it stays visible while the list below
 * is filtered.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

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
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class NextStepViewHead extends AbstractItem<NextStepViewHead.PendingObservationViewHolder> implements IFilterable {
    AOLEstablishOperations.AOLPicker aolPicker;
    BaseChildObject baseChildObject;
    private SearchBinder searchBinder;
    /**
     * Defaults to false through the three-argument constructor, which selects the staff-side
     * description text.
     */
    private boolean isParent;

    public NextStepViewHead(SearchBinder searchBinder, AOLEstablishOperations.AOLPicker aolPicker, BaseChildObject baseChildObject) {
        this(searchBinder, aolPicker, baseChildObject, false);
    }

    public NextStepViewHead(SearchBinder searchBinder, AOLEstablishOperations.AOLPicker aolPicker, BaseChildObject baseChildObject,
                            boolean isParent) {
        // The title is a fixed string because this header is a single row that never takes part in
        // title matching.
        super("NextStepViewHead");
        this.aolPicker = aolPicker;
        this.baseChildObject = baseChildObject;
        this.searchBinder = searchBinder;
        this.isParent = isParent;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public PendingObservationViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The search binder goes into the holder so the field is wired once per holder, not on
        // every bind.
        return new PendingObservationViewHolder(view, adapter, searchBinder);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final PendingObservationViewHolder holder, int position,
                               List payloads) {
        final Context context = holder.getContentView().getContext();


        holder.aolPickerView.setAolPicker(aolPicker);

        // Name is "first last" joined by one space via positional format arguments; age and date
        // of birth both derive from the same birth value.
        holder.card.setChildName(String.format("%1$s %2$s", baseChildObject.getFirstName(), baseChildObject.getLastName
                ()));
        holder.card.setChildAge(DateUtils.getStringAge(baseChildObject.getBirth()));
        holder.card.setChildDOB(new DateFormat(baseChildObject.getBirth()).getCurrentDateFormat());
        holder.card.setChildRoom(baseChildObject.getRoomTitle());

        // Both description strings take the child's first name as their format argument; only
        // which resource is used differs.
        if (isParent) {
            holder.card.setDescription(context.getString(R.string.parent_NS_VIEW, baseChildObject.getFirstName
                    ()));
        } else {
            holder.card.setDescription(context.getString(R.string.next_viewStep, baseChildObject.getFirstName()));
        }
        holder.tvText.setText(context.getString(R.string.next_viewElse, baseChildObject.getFirstName()));

        holder.card.setAvatar(baseChildObject.getImage());
    }

    @Override
    public String toString() {
        return "NextStepViewHead[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraintText) {
        // Always true, so filtering never removes the header row.
        return true;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Spans the whole grid width, like the other full-row items.
        return spanCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_head;
    }

    static class PendingObservationViewHolder extends BaseHeadFlexibleViewHolder {
        ChildCardRightAvatar card;
        EditText edtSearch;
        AOLPickerView aolPickerView;
        InfocellView tvText;

        /**
         * onSearchBind runs during construction, so whatever it attaches to edtSearch lives as
         * long as this holder and is not redone on rebinding.
         */
        PendingObservationViewHolder(View view, FlexibleAdapter adapter, SearchBinder searchBinder) {
            super(view, adapter);
            card = view.findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
            edtSearch = view.findViewById(R.id.edtSearch);
            aolPickerView = view.findViewById(R.id.aolChooser);

            searchBinder.onSearchBind(edtSearch);
            tvText = view.findViewById(R.id.textViewBody2);
        }
    }
}
