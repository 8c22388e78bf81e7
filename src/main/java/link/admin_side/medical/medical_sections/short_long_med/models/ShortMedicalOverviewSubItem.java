/*
 * Shows one medication record as a card row under a section header: date, medication name, last
 * dose, status and dose text, plus four action buttons. Binding sets each field's text, colour and
 * tap action from the record. A last dose of "!" asks for a signature and opens the medication
 * view. Status taps open an activate or complete confirmation, and the dose button either opens
 * the dose form or shows an error, depending on cangive_dose. Copy, view and remove all go through
 * the presenter; remove does so only after a delete confirmation.
 */
package link.admin_side.medical.medical_sections.short_long_med.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewPresenter;
import link.babysdays.R;
import link.general.ui.TextFontAlert;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

public class ShortMedicalOverviewSubItem extends AbstractItem<ShortMedicalOverviewSubItem.MedicalViewHolder> implements ISectionable<ShortMedicalOverviewSubItem.MedicalViewHolder, IHeader>, IFilterable {

    IHeader header;
    private ShortLongMedicalOverviewPresenter presenter;
    private ShortMeds.ShortMedItem medItem;
    private Child child;
    private Children children;
    boolean isLong;
    /**
     * Kept from the constructor and passed only to presenter.getMedications when copying.
     */
    private CountDownLatch downLatch;

    /**
     * bindViewHolder calls methods on medItem.status and medItem.cangive_dose without checks, so
     * medItem and both fields must be non-null.
     */
    public ShortMedicalOverviewSubItem(String id, ShortLongMedicalOverviewPresenter presenter, ShortMeds.ShortMedItem medItem, Child child, Children children, boolean isLong, CountDownLatch downLatch) {
        super(id);
        this.presenter = presenter;
        this.medItem = medItem;
        this.child = child;
        this.children = children;
        this.isLong = isLong;
        this.downLatch = downLatch;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lower-cased and trimmed before the contains test; a null title never
        // matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    @Override
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_medical_short_overview_item;
    }

    @Override
    public MedicalViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MedicalViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MedicalViewHolder holder, int position, List payloads) {

        //Set All data
        holder.tvDate.setText(new DateFormat(DateUtils.getRightDate(medItem.date)).getCurrentDateFormat());
        holder.tvMedication.setText(medItem.name);
        // A null Last_Dose shows the not-available text, and "!" marks a dose that needs a
        // signature. Any other value is parsed as a dd.MM.yyyy '@' HH:mm timestamp.
        if (medItem.Last_Dose != null) {
            if (medItem.Last_Dose.equals("!")) {
                holder.tvLastDose.setText(holder.getContentView().getContext().getString(R.string.medical_shortTerm_view_item_signatureRequired));
                holder.tvLastDose.setTextColor(ContextCompat.getColor(holder.tvLastDose.getContext(), R.color.removeColor));
                // Tapping the signature prompt opens the same view as btnView, passing the
                // record's name, cangive_dose, status and child.
                holder.tvLastDose.setOnClickListener(v ->
                        presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()),
                                medItem.id,
                                isLong,
                                false, true, medItem.name, medItem.cangive_dose, medItem.status, child));
            } else {

                setLastDoseFormat(holder.getContentView().getContext(), medItem.Last_Dose, holder.tvLastDose);
                holder.tvLastDose.setTextColor(ImageUtils.getThemeColor(holder.tvLastDose, R.attr._Text_pole_text));
                // Colour and listener are reset in each Last_Dose branch because holders are
                // recycled. A reused row could otherwise keep the signature-required action.
                holder.tvLastDose.setOnClickListener(null);
            }

        } else {
            holder.tvLastDose.setText(holder.getContentView().getContext().getString(R.string.application_item_na));
            holder.tvLastDose.setTextColor(ImageUtils.getThemeColor(holder.tvLastDose, R.attr._Text_pole_text));
            holder.tvLastDose.setOnClickListener(null);
        }
        // Status is compared here with fixed English words, while the text shown comes from
        // resources. An Active status is always tappable, with no count check, unlike the main
        // item.
        if (medItem.status.equalsIgnoreCase("Active")) {
            holder.tvStatus.setText(holder.getContentView().getContext().getString(R.string.application_item_active));
            holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.buttonGreen));
            holder.tvStatus.setOnClickListener(view ->
                    showDialogActive(holder.getContentView().getContext(), medItem.getFirst_name(), medItem.name, medItem.id, "medicationFormComplete"));

        } else if (medItem.status.equalsIgnoreCase("Complete")) {
            holder.tvStatus.setText(holder.getContentView().getContext().getString(R.string.application_item_complete));
            holder.tvStatus.setTextColor(ContextCompat.getColor(holder.tvStatus.getContext(), R.color.removeColor));
            holder.tvStatus.setOnClickListener(null);
        } else if (medItem.status.equalsIgnoreCase("Pending")) {
            TextUtils.setPendingType(holder.getContentView().getContext(), holder.tvStatus);
            holder.tvStatus.setOnClickListener(view ->
                    showDialogActive(holder.getContentView().getContext(), medItem.getFirst_name(), medItem.name, medItem.id, "makeActive"));

        } else {
            // An unrecognised status is shown as it is, in the theme text colour.
            holder.tvStatus.setText(medItem.status);
            holder.tvStatus.setTextColor(ImageUtils.getThemeColor(holder.tvStatus, R.attr._Text_pole_text));
        }
        holder.tvDose.setText(medItem.doses);
        // cangive_dose "1" tints the button blue and opens the medication form, with the copy and
        // view flags both false. "0" tints it red and shows an error alert. Any other value leaves
        // the button untouched.
        if (medItem.cangive_dose.equals("1")) {
            holder.btnDose.setColorFilter(R.color.medication_dose_blue);
            holder.btnDose.setOnClickListener(v -> {
                presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), medItem.id,
                        isLong,
                        false, false, null, null, medItem.status, child);
            });
        } else if (medItem.cangive_dose.equals("0")) {
            holder.btnDose.setColorFilter(R.color.medication_dose_red);
            // A Complete record gets the medication-complete message; any other status, for
            // example Pending, gets the parental-permission message.
            if (medItem.status.equalsIgnoreCase("Complete"))
                holder.btnDose.setOnClickListener(v -> showAlertDialog(holder.getContentView().getContext(), holder.getContentView().getContext().getString(R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete)));
            else
                holder.btnDose.setOnClickListener(v -> showAlertDialog(holder.getContentView().getContext(), holder.getContentView().getContext().getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission)));
        }

        // Copy makes two presenter calls in a row, each with a client from
        // NetworkUtils.getAsyncHttp. The first opens the medication view with the copy flag true.
        // The second calls getMedications with the shared latch and the child.
        holder.btnCopy.setOnClickListener(v -> {
                    presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), medItem.id,
                            isLong,
                            true, false, null, null, medItem.status, child);
                    presenter.getMedications(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), medItem.id, true, downLatch, child);


                }
        );
        // View passes the flag pair false/true along with name, cangive_dose and status, exactly
        // as the signature-required tap does.
        holder.btnView.setOnClickListener(v ->
                presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()), medItem.id,
                        isLong,
                        false, true, medItem.name, medItem.cangive_dose, medItem.status, child));

        // Deletion is never requested directly; the tap first opens the confirmation dialog.
        holder.btnRemove.setOnClickListener(view ->
                showDialogRemove(holder.getContentView().getContext(), medItem.id));
    }

    /**
     * Shows a non-cancelable error alert with the given message. Its single OK button only
     * dismisses it.
     */
    void showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (dialog, i) -> {
                            dialog.dismiss();
                        });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Showing Alert for changing pending dose into active
     * or changing medication/course status to complete
     */
    void showDialogActive(Context context, String firstName, String name, String id, String formName) {
        // Works like the main item's dialog. A formName containing "Active" selects the activate
        // texts; otherwise isLong picks the long-term or short-term complete texts. OK forwards id
        // and formName to presenter.completeCourse.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextFontAlert title = new TextFontAlert(context);
        if (formName.contains("Active")) {
            title.setText(context.getString(R.string.shortTermLongTerm_alert_switchToActiveTitle_android, name));
        } else {
            if (isLong)
                title.setText(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteTitle_android, firstName, name));
            else
                title.setText(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteTitle_android, firstName, name));
        }
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok),
                (dialog, i) -> {
                    //Requesting the status change
                    presenter.completeCourse(NetworkUtils.getAsyncHttp(context), id, formName);
                    dialog.dismiss();
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, i) -> dialog.dismiss())
                .setCustomTitle(title);

        AlertDialog alert = builder.create();
        if (formName.contains("Active")) {
            alert.setMessage(context.getString(R.string.shortTermLongTerm_alert_switchToActiveMessage_android, name));
        } else {
            if (isLong)
                alert.setMessage(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteMessage_android, firstName, name));
            else
                alert.setMessage(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteMessage_android, firstName, name));
        }
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void setLastDoseFormat(Context context, String lastDose, TextView tvLastDose) {
        // The UK locale and the literal '@' must match the server text. The HH field is 24-hour,
        // so a time written 14:30 is read as 2:30 in the afternoon.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
        Calendar c = Calendar.getInstance(Locale.UK);
        try {
            c.setTimeInMillis(sdf.parse(lastDose).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parsed moment is shown in DateFormat's 12-hour date-time style.
        tvLastDose.setText(new DateFormat(c).getDateTime12hFormatted());
    }

    /**
     * Asks for confirmation before deleting. Only the Delete button calls
     * presenter.deleteShortMedication with the record id; Cancel just dismisses.
     */
    void showDialogRemove(Context context, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete),
                        (dialog, i) -> {
                            presenter.deleteShortMedication(NetworkUtils.getAsyncHttp(context), id);
                            dialog.dismiss();
                        }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, i) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * The card's five title/value rows are added in display order. The four action buttons are
     * taken by position: 1 view, 2 dose, 3 copy, 4 remove.
     */
    static final class MedicalViewHolder extends BaseFlexibleViewHolder {

        final TextView tvDate;
        final TextView tvMedication;
        final TextView tvLastDose;
        final TextView tvStatus;
        final TextView tvDose;
        final View btnView;
        final TitleValueActionButton btnDose;
        final View btnCopy;
        final View btnRemove;
        final TitleValueCard card;

        MedicalViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.medical_short_overview_item_card);
            tvDate = card.addTitleForStringValue(R.string.shortTerm_overview_item_date);
            tvMedication = card.addTitleForStringValue(R.string.shortTerm_overview_item_medication);
            tvLastDose = card.addTitleForStringValue(R.string.shortTerm_overview_item_lastDose);
            tvStatus = card.addTitleForStringValue(R.string.shortTerm_overview_item_status);
            tvDose = card.addTitleForStringValue(R.string.shortTerm_overview_item_dose);
            btnView = card.getActionButtons().getButton1View();
            btnDose = card.getActionButtons().getButton2View();
            btnCopy = card.getActionButtons().getButton3View();
            btnRemove = card.getActionButtons().getButton4View();
        }
    }

    @Override
    public String toString() {
        return "ShortMedicalOverviewSubItem[" + super.toString() + "]";
    }
}
