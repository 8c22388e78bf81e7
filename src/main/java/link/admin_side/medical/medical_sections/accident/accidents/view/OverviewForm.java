/*
 * Builds a read-only summary of one accident or incident record inside a caller-supplied layout.
 * It also shows a coloured info cell that reports whether the form is signed. The constructor
 * inflates and attaches the view, then initView fills the card and the info cell. initView also
 * sets the type label that setSignDo uses later, so the info cell can be redrawn green or red with
 * the same child name and record label after a sign or delete result arrives. The child object is
 * always tried before childMan, and if both are null only the colour of the info cell changes.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.TextUtils;

/**
 * Inflates medical_accident_view_1 into the given layout and fills its card
 * with the details of the accident, plus an info cell showing the sign state.
 */
public class OverviewForm {

    private View view;
    private Context context;
    private AMICs.MedChild child;
    private Child childMan;
    /**
     * Only the exact value "1" counts as signed and turns the info cell green; any other non-null
     * value turns it red.
     */
    private String sign;
    /**
     * Holds an English label filled in by initView's switch, and stays empty for record codes
     * other than "1", "2" or "3". The info-cell strings use it as their second format argument.
     */
    private String type = "";
    private EditAccidentItem editAccidentItem;

    public OverviewForm(Context context, LinearLayout linearLayout, AMICs.MedChild child, Child childMan, EditAccidentItem editAccidentItem, String sign) {
        this.child = child;
        this.childMan = childMan;
        this.editAccidentItem = editAccidentItem;
        this.sign = sign;
        this.context = context;
        view = View.inflate(context, R.layout.medical_accident_view_1, null);
        linearLayout.addView(view);
        initView();
    }

    /**
     * Redraws the info cell from a result intent without rebuilding the card. A missing "del"
     * extra counts as false, which means the green, signed state. True selects the red text. The
     * type label set in initView is reused, so the wording stays the same as when the view was
     * first built.
     */
    public void setSignDo(Intent data) {
        boolean delete = data.getBooleanExtra("del", false);
        InfocellView textView;
        textView = view.findViewById(R.id.textViewBody);
        if (!delete) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.buttonGreen));
            if (child != null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, child.getFirst_name(), type))));
            } else if (childMan != null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, childMan.getFirst_name(), type))));
            }
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
            if (child!=null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_red_android, child.getFirst_name(), type))));
            } else if (childMan!=null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_red_android, childMan.getFirst_name(), type))));
            }
        }
    }


    private void initView() {
        AppUtils.setLocalization(this.context);
        String recordType;
        String n_a = this.context.getString(R.string.n_a);
        // Maps the record code to two labels: an English type for the info-cell text and a
        // localized recordType for the card row. A null record would throw NullPointerException
        // here, since a switch on a String cannot take null.
        switch (editAccidentItem.accidentList.record) {
            case "1":
                type = "Accident";
                recordType = context.getString(R.string.medicalOverview_view_item_accident);
                break;
            case "2":
                type = "Incident";
                recordType = context.getString(R.string.medicalOverview_view_item_incident);
                break;
            case "3":
                type = "Existing Injury";
                recordType = context.getString(R.string.medicalOverview_view_item_existingInjury);
                break;
            // An unknown code shows the n/a string in the card and leaves type empty, so the info
            // cell's format gets "" for its record label.
            default:
                recordType = n_a;
                break;
        }
        // Every text field falls back to the localized n/a string when it is null or empty, so no
        // card row is left blank. Only the date is reformatted; the other fields are shown exactly
        // as stored.
        String title = (!TextUtils.isEmpty(editAccidentItem.accidentList.title)) ? editAccidentItem.accidentList.title : n_a;
        // DateFormat is given the raw stored date and produces the display form. It runs only for
        // a non-empty date, so the formatter never sees an empty value.
        String date = (!TextUtils.isEmpty(editAccidentItem.accidentList.date)) ? new DateFormat(editAccidentItem.accidentList.date).getCurrentDateFormat() : n_a;
        String time = (!TextUtils.isEmpty(editAccidentItem.accidentList.time)) ? editAccidentItem.accidentList.time : n_a;
        String location = (!TextUtils.isEmpty(editAccidentItem.accidentList.getLocation_name())) ? editAccidentItem.accidentList.getLocation_name() : n_a;
        String injury = (!TextUtils.isEmpty(editAccidentItem.accidentList.injury)) ? editAccidentItem.accidentList.injury : n_a;
        String action = (!TextUtils.isEmpty(editAccidentItem.accidentList.action)) ? editAccidentItem.accidentList.action : n_a;
        String description = (!TextUtils.isEmpty(editAccidentItem.accidentList.description)) ? editAccidentItem.accidentList.description : n_a;
        String condition = (!TextUtils.isEmpty(editAccidentItem.accidentList.condition)) ? editAccidentItem.accidentList.condition : n_a;

        // Rows show up in the order they are added. Title, date, time and record type are single
        // title-value rows, and location, injury, action, description and condition each get a
        // title line followed by their text.
        ViewCard viewCard = view.findViewById(R.id.medical_accident_view_item_card);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_title, title);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_date, date);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_time, time);
        viewCard.addTitleAndValue(R.string.accidentForm_view_item_recordType, recordType);
        viewCard.addSpannedTitle(R.string.accidentForm_view_item_location);
        viewCard.addSpannedText(location);
        viewCard.addSpannedTitle(R.string.accidentForm_view_item_injury);
        viewCard.addSpannedText(injury);
        viewCard.addSpannedTitle(R.string.accidentForm_view_item_action);
        viewCard.addSpannedText(action);
        viewCard.addSpannedTitle(R.string.accidentForm_view_item_description);
        viewCard.addSpannedText(description);
        viewCard.addSpannedTitle(R.string.accidentForm_view_item_condition);
        viewCard.addSpannedText(condition);

        InfocellView textView;
        textView = view.findViewById(R.id.textViewBody);
        // sign must not be null here or equals throws. For example, "1" gives buttonGreen with the
        // green string and "0" gives removeColor with the red string. In both cases the child's
        // first name and the type label are filled into the string.
        if (sign.equals("1")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.buttonGreen));
            if (child != null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, child.getFirst_name(), type))));
            } else if (childMan != null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_green_android, childMan.getFirst_name(), type))));
            }
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
            if (child!=null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_red_android, child.getFirst_name(), type))));
            } else if (childMan!=null) {
                textView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.accidentForm_view_spoiler_accidentForm_infocell_red_android, childMan.getFirst_name(), type))));
            }
        }
    }

}
