/*
 * One row of a child's vaccination status list: it can sit under a section header, can be filtered
 * by title, and shows name, age due, vaccination date or "no", and what it protects against. The
 * vaccinate and edit buttons both open the hosting activity's setting popup. The row picked there
 * sets isSettings, and a date picker then opens at the recorded date or at today. OK on the picker
 * sends changeVaccination, while remove and the picker's clear action open a confirmation dialog
 * that calls removeVaccination. The context must be a StatusVaccinationOverviewActivity, because
 * the listeners cast it to reach showPopup, listView and builder.
 */
package link.admin_side.medical.vaccination.status.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationOverviewActivity;
import link.admin_side.medical.vaccination.status.StatusVaccinationPresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ViewCard;
import link.general.utils.DateCallback2;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.text.WordUtils;

public class StatusVaccinationOverviewItem extends AbstractItem<StatusVaccinationOverviewItem.StatusVaccinationOverviewItemVH> implements IFilterable, ISectionable<StatusVaccinationOverviewItem.StatusVaccinationOverviewItemVH, IHeader> {

    IHeader header;
    Context context;
    /**
     * Written by the popup's item click just before the date picker opens, and read when that
     * picker's OK is pressed.
     */
    boolean isSettings = false;
    Calendar calendar;
    StatusVaccinationModelsDto.VaccinationModelItemDto itemDto;
    StatusVaccinationPresenter vaccinationPresenter;
    String childId;
    /**
     * Together with isVaccinated, chooses which buttons the row shows; only type 1 with a
     * vaccination shows edit and remove.
     */
    int type;
    boolean isVaccinated;

    public StatusVaccinationOverviewItem(Context context, StatusVaccinationPresenter vaccinationPresenter, StatusVaccinationModelsDto.VaccinationModelItemDto itemDto, Calendar calendar, String child_id, int type, boolean isVaccinated) {
        super("");
        this.childId = child_id;
        this.context = context;
        this.itemDto = itemDto;
        this.vaccinationPresenter = vaccinationPresenter;
        this.calendar = calendar;
        this.type = type;
        this.isVaccinated = isVaccinated;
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
    public StatusVaccinationOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new StatusVaccinationOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, StatusVaccinationOverviewItemVH holder, int position, List<Object> payloads) {
        // Today's date is the picker's start when no vaccination date is recorded.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startMonth = calendar.get(Calendar.MONTH);
        int startYear = calendar.get(Calendar.YEAR);

        holder.textNameValue.setText(WordUtils.capitalize(itemDto.getName()));
        holder.textAgeValue.setText(itemDto.getFrom_text());
        if (itemDto.getVaccine() != null) {
            if (itemDto.getVaccine().getDate_added() != null) {
                // "1" adds the before-setting note after the formatted date; any other value adds
                // the in-setting note.
                if (itemDto.getVaccine().getBefore_setting().equals("1"))
                    holder.textVaccinValue.setText(new DateFormat(itemDto.getVaccine().getDate_added()).getDepartedDateFormat(1) + ", " + context.getString(R.string.vaccinationStatus_view_helper_beforeSetting));
                else
                    holder.textVaccinValue.setText(new DateFormat(itemDto.getVaccine().getDate_added()).getDepartedDateFormat(1) + ", " + context.getString(R.string.vaccinationStatus_view_helper_inSetting));
            }
            // Resets the theme text colour, so a recycled row that last showed the red "no" is
            // drawn normally again.
            holder.textVaccinValue.setTextColor(ImageUtils.getThemeColor(holder.textVaccinValue, R.attr._Text_pole_text));
            // Start the date picker at the recorded vaccination date (day.month.year)
            if (itemDto.getVaccine().getDate_added() != null) {
                String strData = DateUtils.getRightDate(itemDto.getVaccine().getDate_added());
                // The text is split at its first and last dots; a middle part of 3 becomes 2,
                // because Calendar months start at 0.
                startDay = Integer.parseInt(strData.substring(0, strData.indexOf(".")));
                startMonth = Integer.parseInt(strData.substring(strData.indexOf(".") + 1, strData.lastIndexOf("."))) - 1;
                startYear = Integer.parseInt(strData.substring(strData.lastIndexOf(".") + 1));
            }
        } else {
            holder.textVaccinValue.setText(context.getString(R.string.application_item_no));
            holder.textVaccinValue.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
        }
        holder.textProtestValue.setText(WordUtils.capitalize(itemDto.getPrevents()));
        // Copies into effectively final locals so the click lambdas below can capture them.
        int finalStartYear = startYear;
        int finalStartMonth = startMonth;
        int finalStartDay = startDay;
        // Each press replaces the activity list's item listener, so the popup always acts for the
        // row whose button was pressed last.
        holder.btnVaccination.setOnClickListener(view -> {
            ((StatusVaccinationOverviewActivity) context).showPopup(StatusVaccinationOverviewActivity.typesSetting);
            ((StatusVaccinationOverviewActivity) context).listView.setOnItemClickListener((a, v1, position1, id1) -> {
                // The first popup row gives false and any other row gives true; this value later
                // goes out as the "before" flag, "0" or "1".
                isSettings = position1 != 0;
                ((ActivityNavigateMoxy) context).builder.dismiss();
                DateUtils.showDateDialogCallbackFuture(context, getDateCallback(itemDto.getName(), itemDto.getId()), finalStartYear, finalStartMonth, finalStartDay, false);
            });
        });
        // Edit runs the same popup and picker flow as vaccinate; only the button shown differs,
        // chosen below.
        holder.btnEdit.setOnClickListener(view -> {
            ((StatusVaccinationOverviewActivity) context).showPopup(StatusVaccinationOverviewActivity.typesSetting);
            ((StatusVaccinationOverviewActivity) context).listView.setOnItemClickListener((a, v1, position1, id1) -> {
                isSettings = position1 != 0;
                ((ActivityNavigateMoxy) context).builder.dismiss();
                DateUtils.showDateDialogCallbackFuture(context, getDateCallback(itemDto.getName(), itemDto.getId()), finalStartYear, finalStartMonth, finalStartDay, false);
            });
        });
        holder.btnRemove.setOnClickListener(view1 -> showDialogRemove(itemDto.getName(), itemDto.getId()));

        // A vaccinated row of type 1 shows edit and remove; every other row shows only vaccinate.
        if (isVaccinated && type == 1) {
            holder.btnVaccination.setVisibility(View.GONE);
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnRemove.setVisibility(View.VISIBLE);
        } else {
            holder.btnVaccination.setVisibility(View.VISIBLE);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnRemove.setVisibility(View.GONE);
        }
    }

    /**
     * OK saves the picked date for this row's record and this item's child, using isSettings as it
     * stands at that moment; cancel does nothing, and clear asks to remove the entry.
     */
    private DateCallback2 getDateCallback(String title, String id) {
        return new DateCallback2() {
            @Override
            public void setOk(String date) {
                vaccinationPresenter.changeVaccination(NetworkUtils.getAsyncHttp(context), childId, itemDto.getId(), date, isSettings);
            }

            @Override
            public void setCancel() {
            }

            @Override
            public void setClear() {
                showDialogRemove(title, id);
            }
        };
    }

    /**
     * As in the other list items, the constraint is compared as given, so the caller must
     * lower-case it.
     */
    @Override
    public boolean filter(String constraint) {
        // The title is the vaccination name, set by the activity's createFlexibleList.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * Only OK or Cancel can close the dialog; OK dismisses it and deletes this row's record for
     * the item's child id.
     */
    public void showDialogRemove(String title, String id) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(false).setPositiveButton(context.getString(R.string.application_item_okUppercased), (dialog, which) -> {
            dialog.dismiss();
            vaccinationPresenter.removeVaccination(NetworkUtils.getAsyncHttp(context), childId, itemDto.getId());
        }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog1, id1) -> dialog1.dismiss());
        AlertDialog deleteDialog = alert.create();
        deleteDialog.setTitle(context.getString(R.string.application_alert_warning));
        deleteDialog.setMessage(context.getString(R.string.application_alert_deleting));
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    @Override
    public String toString() {
        return "VaccinationOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_status_vaccination_overview_item;
    }

    /**
     * Rows are added in the order name, protects against, age due, vaccinated; action buttons 1 to
     * 3 are vaccinate, edit and remove.
     */
    static final class StatusVaccinationOverviewItemVH extends BaseFlexibleViewHolder {
        final ViewCard card;
        final TextView textNameValue;
        final TextView textAgeValue;
        final TextView textVaccinValue;
        final TextView textProtestValue;
        final View btnVaccination;
        final View btnEdit;
        final View btnRemove;

        StatusVaccinationOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.status_vaccination_overview_item_card);
            textNameValue = card.addTitleForStringValue(R.string.medicalOverview_view_item_vaccinationName);
            textProtestValue = card.addTitleForStringValue(R.string.medicalOverview_view_item_protectsAgainst);
            textAgeValue = card.addTitleForStringValue(R.string.medicalOverview_view_item_ageDue);
            textVaccinValue = card.addTitleForStringValue(R.string.medicalOverview_view_item_vaccinated);
            btnVaccination = card.getActionButtons().getButton1View();
            btnEdit = card.getActionButtons().getButton2View();
            btnRemove = card.getActionButtons().getButton3View();
        }
    }
}
