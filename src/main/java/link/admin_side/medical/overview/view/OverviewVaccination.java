/*
 * Fills the vaccination section of a child's medical overview with one card per vaccination item,
 * in list order, under an info text naming the child. An item with a recorded vaccine shows its
 * date and offers edit and remove; one without shows a red "no" and offers add. Add and edit open
 * the host's popup, whose row sets the setting flag, then a date dialog; the chosen date goes to
 * the presenter's changeVaccination, and removal is confirmed before calling removeVaccination.
 * The code casts the context to MedicalAMCActivity, DataChanger and ActivityNavigateMoxy.
 */
package link.admin_side.medical.overview.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Children;
import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto.VaccinationModelItemDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationPresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateCallback2;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

/*
 * The class is responsible for creating the vaccination section in the Medical overview.
 * The data to be displayed is passed to the constructor as a list.
 *
 * the class does not have its own static methods, it only works with the received data
 */

public class OverviewVaccination {


    /**
     * Container that receives every card.
     */
    private LinearLayout linearLayout;
    private List<VaccinationModelItemDto> vaccinations;
    private AMICs.MedChild child;
    private Context context;
    private DataChanger dataChanger;
    private Children children;
    /**
     * Receives the changes and removals; package-private, unlike the other fields.
     */
    StatusVaccinationPresenter presenter;

    public OverviewVaccination(Context context, View view, List<VaccinationModelItemDto> vaccinations, AMICs.MedChild child, Children children, StatusVaccinationPresenter presenter) {
        this.vaccinations = vaccinations;
        this.child = child;
        this.children = children;
        this.presenter = presenter;
        // Throws ClassCastException unless the context implements DataChanger.
        dataChanger = (DataChanger) context;
        this.context = context;
        initView(view);
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    private void initView(View parent) {
        linearLayout = parent.findViewById(R.id.forFragment);
        InfocellView textBody = parent.findViewById(R.id.textViewBody);
        // The child's first name is put into the info text, which is then rendered as HTML.
        textBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medicalOverview_view_poiler_vaccination_infocell_android, child.getFirst_name()))));

        // A null list leaves only the info text.
        if (vaccinations != null) {
            for (int i = 0; i < vaccinations.size(); i++) {
                initViewItem(vaccinations.get(i));
            }
        }

    }

    private void initViewItem(final VaccinationModelItemDto dto) {
        // Set from the popup choice (any row but the first); the Add and Edit buttons pass it on
        // to getDateCallback.
        final boolean[] isSettings = {false};
        View medicalItemVaccination = View.inflate(context, R.layout.layout_status_vaccination_item, null);
        ViewCard card = medicalItemVaccination.findViewById(R.id.status_vaccination_overview_item_card);
        TextView name = card.addTitleForStringValue(R.string.medicalOverview_view_item_vaccinationName);
        TextView protectAgainst = card.addTitleForStringValue(R.string.medicalOverview_view_item_ageDue);
        TextView ageDue = card.addTitleForStringValue(R.string.medicalOverview_view_item_vaccinated);
        TextView vaccinated = card.addTitleForStringValue(R.string.medicalOverview_view_item_protectsAgainst);

        View buttonOne = card.getActionButtons().getButton1View();
        View buttonTwo = card.getActionButtons().getButton2View();
        View buttonThree = card.getActionButtons().getButton3View();


        // Single-element arrays let the click lambdas read values set later in this method; they
        // start at today and are replaced by the vaccine date when one exists.
        final int[] day = new int[1];
        final int[] month = new int[1];
        final int[] year = new int[1];
        Calendar calendar = Calendar.getInstance(Locale.UK);
        day[0] = calendar.get(Calendar.DAY_OF_MONTH);
        month[0] = calendar.get(Calendar.MONTH);
        year[0] = calendar.get(Calendar.YEAR);
        name.setText(WordUtils.capitalize(dto.getName()));
        protectAgainst.setText(dto.getFrom_text());
        if (dto.getVaccine() != null) {

            if (dto.getVaccine().getDate_added() != null) {
                // A Before_setting of "1" appends the before-setting helper text; any other value
                // appends the in-setting text.
                if (dto.getVaccine().getBefore_setting().equals("1")) {
                    ageDue.setText(new DateFormat(dto.getVaccine().getDate_added()).getDepartedDateFormat(1) + ", " + context.getString(R.string.vaccinationStatus_view_helper_beforeSetting));
                } else
                    ageDue.setText(new DateFormat(dto.getVaccine().getDate_added()).getDepartedDateFormat(1) + ", " + context.getString(R.string.vaccinationStatus_view_helper_inSetting));
            }
            ageDue.setTextColor(ImageUtils.getThemeColor(ageDue, R.attr._Text_pole_text));

            if (dto.getVaccine().getDate_added() != null) {
                // The result is split at its first and last dots into day, month and year; the
                // month is reduced by one because Calendar months start at 0, so a month field of
                // "11" becomes 10. Text without dots makes substring throw.
                String date = DateUtils.getRightDate(dto.getVaccine().getDate_added());
                day[0] = Integer.parseInt(date.substring(0, date.indexOf(".")));
                month[0] = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf("."))) - 1;
                year[0] = Integer.parseInt(date.substring(date.lastIndexOf(".") + 1));
            }
        } else {
            // Without a vaccine the row shows the "no" text in red.
            ageDue.setText(context.getString(R.string.child_no));
            ageDue.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
        }
        vaccinated.setText(WordUtils.capitalize(dto.getPrevents()));

        // Each tap replaces the item listener on the host's shared list, so the popup answers the
        // card that opened it most recently.
        buttonOne.setOnClickListener(view -> {
            ((MedicalAMCActivity) context).showPopup(MedicalAMCActivity.typesSetting);
            ((MedicalAMCActivity) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                // Row 0 gives isSetting false; every other row gives true.
                isSettings[0] = position != 0;
                ((ActivityNavigateMoxy) context).builder.dismiss();
                // The date dialog opens at the stored day, month and year and reports back through
                // getDateCallback.
                DateUtils.showDateDialogCallbackFuture(context, getDateCallback(dto.getName(), dto.getId(), isSettings[0], child.id, dto, presenter), year[0], month[0], day[0], false);
            });
        });

        // Edit uses the same popup and date dialog as add.
        buttonTwo.setOnClickListener((view) -> {
            ((MedicalAMCActivity) context).showPopup(MedicalAMCActivity.typesSetting);
            ((MedicalAMCActivity) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                isSettings[0] = position != 0;
                ((ActivityNavigateMoxy) context).builder.dismiss();
                DateUtils.showDateDialogCallbackFuture(context, getDateCallback(dto.getName(), dto.getId(), isSettings[0], child.id, dto, presenter), year[0], month[0], day[0], false);
            });

        });
        buttonThree.setOnClickListener((view) -> {
            showDialogRemove(presenter, child.id, dto, dto.getName(), dto.getId());
        });
        // A recorded vaccine shows edit and remove; otherwise only add is visible.
        if (dto.getVaccine() != null) {
            buttonOne.setVisibility(View.GONE);
            buttonTwo.setVisibility(View.VISIBLE);
            buttonThree.setVisibility(View.VISIBLE);
        } else {
            buttonOne.setVisibility(View.VISIBLE);
            buttonTwo.setVisibility(View.GONE);
            buttonThree.setVisibility(View.GONE);
        }

        linearLayout.addView(medicalItemVaccination);
    }

    /**
     * OK sends the chosen date text and isSetting for this child and item to the presenter; clear
     * asks to remove the record; cancel does nothing.
     */
    private DateCallback2 getDateCallback(String name, String vaccinationId, boolean isSetting, String childId, VaccinationModelItemDto dto, StatusVaccinationPresenter presenter) {
        return new DateCallback2() {

            @Override
            public void setOk(String date) {
                presenter.changeVaccination(NetworkUtils.getAsyncHttp(context), childId, dto.getId(), date, isSetting);
            }

            @Override
            public void setClear() {
                showDialogRemove(presenter, childId, dto, name, vaccinationId);
            }

            @Override
            public void setCancel() {

            }
        };
    }


    /**
     * Generic delete confirmation: OK closes the dialog, then the presenter removes this child's
     * record for dto's id. Back and outside touches don't close it.
     */
    public void showDialogRemove(StatusVaccinationPresenter presenter, String childId, VaccinationModelItemDto dto, String vaccinationName, String id) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false).setPositiveButton(
                context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    dialog.dismiss();
                    presenter.removeVaccination(NetworkUtils.getAsyncHttp(context), childId, dto.getId());
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();

        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
