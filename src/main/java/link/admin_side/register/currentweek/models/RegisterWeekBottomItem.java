/*
 * Shows the footer row of a child's week, with a total-hours field, a confirm-hours button and an
 * add-weekend button. Binding fills the field from totalHours or a placeholder and sets the
 * confirm button from the child's confirmation flag. Taps go to the presenter: confirmHours sends
 * the child and the button, and addWeekendToWeek receives this item's id. isWeekendVisible lives
 * on the item, so the add button stays hidden across rebinds once it is used.
 */
package link.admin_side.register.currentweek.models;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.currentweek.RegisterCurrentWeekPresenter;
import link.admin_side.register.currentweek.data.WeekData;
import link.babysdays.R;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.utils.NetworkUtils;

public class RegisterWeekBottomItem extends AbstractItem<RegisterWeekBottomItem.RegisterWeekElementViewHolder> implements IFilterable {

    /**
     * Replaced on every bind with the current holder's confirm button, so code holding this item
     * reaches the button on screen.
     */
    public Button button;
    String id;
    boolean isWeekendVisible;

    RegisterCurrentWeekPresenter presenter;

    public WeekData.Children childInfo;


    /**
     * Must stay non-null because bindViewHolder calls isEmpty() on it. An empty string shows the
     * placeholder text.
     */
    public String totalHours = "";
    public int indexInMainList = 0;

    public RegisterWeekBottomItem(String id, WeekData.Children childInfo, boolean isWeekendVisible, RegisterCurrentWeekPresenter presenter) {
        super(id);
        this.id = id;
        this.isWeekendVisible = isWeekendVisible;

        this.childInfo = childInfo;
        this.presenter = presenter;
    }

    @Override
    public RegisterWeekElementViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterWeekElementViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterWeekElementViewHolder holder, int position,
                               List payloads) {
        // Clearing the content view's click listener drops any row-level click handler.
        holder.getContentView().setOnClickListener(null);
        this.button = holder.btnConfirmHours;

        if (!totalHours.isEmpty())
            holder.edtTotalHours.setText(totalHours);
        else
            holder.edtTotalHours.setText(holder.itemView.getResources().getString(R.string.thisWeek_edittext_totalHoursPlaceholder));

        // A confirmed child gets the confirmed label and a disabled button; an unconfirmed one
        // gets the confirm label and an enabled button.
        if (childInfo.isHoursConfirmed()) setBtnEnabled(holder.getContentView().getContext(), holder.btnConfirmHours, true);
        else setBtnEnabled(holder.getContentView().getContext(), holder.btnConfirmHours, false);

        holder.btnConfirmHours.setOnClickListener(v -> {
            // The button itself is passed so the presenter can update it once the request ends.
            presenter.confirmHours(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), childInfo, holder.btnConfirmHours);
        });

        holder.btnAddWeekend.setOnClickListener(v -> {
            // Hides the button and sets the flag before asking the presenter, so a rebind during
            // the update keeps the button hidden.
            holder.btnAddWeekend.setVisibility(View.GONE);
            isWeekendVisible = true;
            presenter.addWeekendToWeek(id);
        });
        if (!isWeekendVisible)
            holder.btnAddWeekend.setVisibility(View.VISIBLE);
        else
            holder.btnAddWeekend.setVisibility(View.GONE);

    }

    /**
     * status true means hours are confirmed: the label becomes hoursConfirmed and the button is
     * disabled. false restores the confirm label and enables it. A null button is ignored.
     */
    public void setBtnEnabled(Context context, Button btn, boolean status) {
        if (btn != null) {
            if (!status)
                btn.setText(context.getString(R.string.thisWeek_button_confirmHours));
            else
                btn.setText(context.getString(R.string.thisWeek_button_hoursConfirmed));
            btn.setEnabled(!status);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.register_week_bottom_item;
    }

    @Override
    public String toString() {
        return "RegisterWeekBottomItem[" + super.toString();
    }

    @Override
    public boolean filter(String constraint) {
        // Only a lower-case constraint can match, since the title alone is lower-cased and
        // trimmed.
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same bubble text for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the footer fill the whole row in a grid layout.
        return spanCount;
    }

    static class RegisterWeekElementViewHolder extends BaseExpandableViewHolder {

        EditText edtTotalHours;
        Button btnConfirmHours, btnAddWeekend;

        RegisterWeekElementViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            edtTotalHours = view.findViewById(R.id.edtTotalHours);
            btnConfirmHours = view.findViewById(R.id.btnConfirmHours);
            btnAddWeekend = view.findViewById(R.id.btnAddWeekend);
        }

    }
}
