/*
 * Binds one child's register row for a single weekday to that child's WeekData entry and keeps the
 * row in step with the server. The constructor picks the weekday's record by day number and fills
 * the note and the first arrival/departure pair. Filling that pair also inflates a second pair
 * into linearLayoutHours. Each time field carries two values: the displayed text, and a tag
 * holding the raw time. Only the tags drive the total in editTextTotal and the four times sent to
 * the server. Picking or clearing a time, clearing the day, importing default hours and saving the
 * note each post a JSON request, and a failed time save rolls the field back through a restore
 * callback.
 */
package link.admin_side.register.currentweek;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.regex.Pattern;

import link.admin_side.register.RegisterUtils;
import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.currentweek.data.WeekData.Children;
import link.admin_side.register.currentweek.models.RegisterModelItem;
import link.admin_side.register.regmonth.RegisterAttendanceActivity;
import link.admin_side.register.regmonth.TotalHoursSetter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no copy of the times: showSumHours, saveHours and importDefaultHours all read or write the
 * tags on the EditTexts under linearLayoutHours, so those views are the shared state between them.
 */
public class DayItemView {
    private final String NOTE_SAVED = "Note has been saved";
    /**
     * These endpoint URLs append the auth token TotalApp returns when this object is constructed,
     * since instance field initializers run at construction.
     */
    private final String REQUEST_NOTE_SAVE = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=child_register&task=add_note"+TotalApp.getAuthToken();
    private final String REQUEST_DAY_CLEAR = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=child_register&task=clear_whole_day"+TotalApp.getAuthToken();
    private final String REQUEST_IMPORT_DEFAULT = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=child_register&task=import_day"+TotalApp.getAuthToken();
    private ActivityNavigateMoxy context;
    private WeekData.Children childInfo;
    /**
     * Weekday number: 1 selects the monday record and so on up to 7 for sunday, in the
     * constructor, initEditText and setEditHours. Any other value loads no note and no times, and
     * leaves currDate null.
     */
    private int day;
    private View view;
    private TextView tParentSign;
    private LinearLayout linearLayoutHours;
    public LinearLayout frameNote;
    public EditText editTextTotal;
    /**
     * Both hold minutes. sTotalHours is the span of the last pair summed and globalHours the
     * running total across pairs; showSumHours resets both before each pass.
     */
    private int sTotalHours=0,globalHours=0;
    /**
     * The day's date string, sent as the date parameter by every request here; it is assigned only
     * when children.monday is non-null.
     */
    private String currDate;
    public EditText editBig;
    /**
     * Confirm button supplied from outside. It is re-enabled and relabelled after each
     * recalculation and each successful save or clear; while it is null those steps are skipped.
     */
    private Button button;
    private TotalHoursSetter totalHoursSetter;
    /**
     * Optional listener handed the parent-status label and the child on every showSumHours run;
     * set through setChangeAccept.
     */
    ChangeAccept changeAccept;
    /**
     * Notified with this instance when the note field is touched; may stay null, which the touch
     * handler checks.
     */
    public RegisterModelItem.IRegisterModel iRegisterModel;

    public void setChangeAccept(ChangeAccept changeAccept) {
        this.changeAccept = changeAccept;
    }

    /**
     * Used for the inflated second pair: resets both minute counters, then fills that view as
     * position 2.
     */
    private void initViewHours(View view,int count,Children children){
        sTotalHours=0;
        globalHours=0;
        setEditHours(view,children,count);
    }

    /**
     * Precondition: view holds childText and layoutForHours. When children.monday is set, it must
     * also hold the note, total and time fields and the two profile buttons. The record for the
     * chosen day must be non-null, because initEditText reads its notes without a check.
     */
    public DayItemView(ActivityNavigateMoxy context, View view, Children children, int day) {
        this.context=context;
        this.childInfo=children;
        this.day=day;
        this.view=view;
        tParentSign=(TextView)view.findViewById(R.id.childText);
        linearLayoutHours= (LinearLayout)view.findViewById(R.id.layoutForHours);
        // Without a monday record the note, total and time fields are never bound and currDate
        // stays null, so the hour, note, import and clear methods must not run on such an
        // instance.
        if(children.monday!=null) {
            initEditText(view, children);
            // Runs after initEditText, so currDate is still null while the first totals are drawn;
            // showSumHours does not read it.
            if (day == 1) {
                currDate = children.monday.date;
            } else if (day == 2) {
                currDate = children.tuesday.date;
            } else if (day == 3) {
                currDate = children.wednesday.date;
            } else if (day == 4) {
                currDate = children.thursday.date;
            } else if (day == 5) {
                currDate = children.friday.date;
            } else if (day == 6) {
                currDate = children.saturday.date;
            } else if (day == 7) {
                currDate = children.sunday.date;
            }
            ((Button)view.findViewById(R.id.buttonAddProfile)).setOnClickListener(v -> {
                if (childInfo.isParentAccepted()) {
                    importDefaultHoursAlert();
                } else {
                    importDefaultHours();
                }
            });            ((Button)view.findViewById(R.id.buttonRemoveProfile)).setOnClickListener(v -> {
                if (childInfo.isParentAccepted()) {
                    removeDataAlert();
                } else {
                    removeData();
                }
            });

        }
        // Only a RegisterAttendanceActivity context supplies a TotalHoursSetter here; other hosts
        // can pass one through setHoursSetter. During construction totalHoursSetter, button and
        // changeAccept are still null, so the showSumHours calls made by initEditText update only
        // the total and the parent label.
        if(context instanceof RegisterAttendanceActivity){
            totalHoursSetter=(TotalHoursSetter)context;
            // Runs after the sums, so it works on the tParentSign text that showSumHours has
            // already set to the not-accepted message.
            RegisterUtils.checkParentAccepted(this.context,childInfo,tParentSign);
        }
    }

    /**
     * Stores the confirm button that showSumHours, removeData and saveDay re-enable after a
     * change.
     */
    public void setButtonConfirmed(Button button) {
        this.button = button;
    }

    /**
     * Binds the note, total and note-frame views and loads the day's note. It then fills the first
     * time pair, which in turn inflates the second pair and draws the totals.
     */
    private void  initEditText(View view,Children children){
        editTextTotal=(EditText)view.findViewById(R.id.editTextPos);
        editBig=(EditText)view.findViewById(R.id.childEdit);
        frameNote=(LinearLayout)view.findViewById(R.id.frameNote);

        editBig.setOnTouchListener((v, event) -> {
            LogApp.debug("registerScroll","iRegisterModel "+iRegisterModel);
            // Only the finger-up event moves focus and reports this row to iRegisterModel.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editBig.requestFocus();
                if(iRegisterModel!=null)
                iRegisterModel.dayAdded(DayItemView.this);

            }

            // Returning false leaves the EditText's own touch handling in place, so typing in the
            // note still works.
            return false;
        });
        if(day==1){
            setDataText(editBig,children.monday.notes);
        }
         if(day==2){
            setDataText(editBig,children.tuesday.notes);
        }
         if(day==3){
            setDataText(editBig,children.wednesday.notes);
        }
         if(day==4){
            setDataText(editBig,children.thursday.notes);
        }
         if(day==5){
            setDataText(editBig,children.friday.notes);
        }
         if(day==6){
            setDataText(editBig,children.saturday.notes);
        }
         if(day==7){
            setDataText(editBig,children.sunday.notes);
        }
        // Always position 1; the second pair is reached only through setTextToEditDay.
        setEditHours(view,children,1);
    }

    private void setDataText(EditText editText,String text){
        // Skips null and the literal string null and leaves any existing text; an empty string is
        // still written.
        if(text!=null&&!text.equals("null")) {
            editText.setText(text);
        }
    }

    /**
     * Fills one arrival/departure pair found inside view. Position 1 uses s11/s12 from the row,
     * and position 2 uses s21/s22 in an inflated block. Labels get the pair number, and each
     * field's click handler carries its position, so the picker later knows which of the four
     * server slots it edits.
     */
    private void setEditHours(View view,Children children,int position){
        EditText editTextBefore=(EditText)view.findViewById(R.id.editText1);
        EditText editTextAfter=(EditText)view.findViewById(R.id.editText2);
        // Any position other than 2 is labelled as pair 1.
        if(position==2){
            ((TextView)view.findViewById(R.id.textView1)).setText(context.getString(R.string.thisWeek_edittext_arrivalTime_android,2));
            ((TextView)view.findViewById(R.id.textView2)).setText(context.getString(R.string.thisWeek_edittext_departureTime_android,2));
        }else{
            ((TextView)view.findViewById(R.id.textView1)).setText(context.getString(R.string.thisWeek_edittext_arrivalTime_android,1));
            ((TextView)view.findViewById(R.id.textView2)).setText(context.getString(R.string.thisWeek_edittext_departureTime_android,1));
        }
        // Arrival opens the picker with isLastTime false and departure with true; together with
        // position this chooses the slot type 1 to 4.
        editTextBefore.setOnClickListener(view1 -> {
            showTimeDialog(editTextBefore,false,position);
        });
        editTextAfter.setOnClickListener(view1 -> {
            showTimeDialog(editTextAfter,true,position);
        });
        // The position-1 departure call is the only one given children and itCan true. That call
        // inflates and fills the second pair, so for days 1 to 7 the second block is always
        // created once the first is filled.
        if(children!=null) {
            if(position==1) {
                switch (day) {
                    case 1:
                        setTextToEditDay(editTextBefore, children.monday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.monday.s12,children, true);
                        break;
                    case 2:
                        setTextToEditDay(editTextBefore, children.tuesday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.tuesday.s12,children, true);
                        break;
                    case 3:
                        setTextToEditDay(editTextBefore, children.wednesday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.wednesday.s12,children, true);
                        break;
                    case 4:
                        setTextToEditDay(editTextBefore, children.thursday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.thursday.s12,children, true);
                        break;
                    case 5:
                        setTextToEditDay(editTextBefore, children.friday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.friday.s12,children, true);
                        break;
                    case 6:
                        setTextToEditDay(editTextBefore, children.saturday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.saturday.s12,children, true);
                        break;
                    case 7:
                        setTextToEditDay(editTextBefore, children.sunday.s11,children, false);
                        setTextToEditDay(editTextAfter, children.sunday.s12,children, true);
                        break;
                }
            }else if(position==2){
                switch (day) {
                    case 1:
                        // Position 2 passes no children and itCan false, so these calls never
                        // inflate a further block; each one only redraws the total.
                        setTextToEditDay(editTextBefore, children.monday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.monday.s22, null,false);
                        break;
                    case 2:
                        setTextToEditDay(editTextBefore, children.tuesday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.tuesday.s22, null,false);
                        break;
                    case 3:
                        setTextToEditDay(editTextBefore, children.wednesday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.wednesday.s22, null,false);
                        break;
                    case 4:
                        setTextToEditDay(editTextBefore, children.thursday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.thursday.s22, null,false);
                        break;
                    case 5:
                        setTextToEditDay(editTextBefore, children.friday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.friday.s22, null,false);
                        break;
                    case 6:
                        setTextToEditDay(editTextBefore, children.saturday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.saturday.s22, null,false);
                        break;
                    case 7:
                        setTextToEditDay(editTextBefore, children.sunday.s21, null,false);
                        setTextToEditDay(editTextAfter, children.sunday.s22, null,false);
                        break;
                }
            }
        }
    }

    /**
     * Writes a stored time into both text and tag; the tag is what showSumHours and saveHours
     * read. With itCan and a child it appends the second pair, otherwise it redraws the total.
     * Building one day therefore runs showSumHours three times: once for pair 1 arrival and twice
     * for pair 2.
     */
    private void setTextToEditDay(EditText editText,String time, Children children,  boolean itCan){

        // For null or the string null, both text and tag keep what they had, so a missing value
        // never clears a field here.
        if(time!=null&&!time.equals("null")) {
            editText.setText(time);
            editText.setTag(time);
        }
        LogApp.debug("RegisterDay ","setTextToEditDay itCan "+itCan+" / "+children);
       if(itCan&&children!=null){
           // The new block becomes the last child of linearLayoutHours. saveHours and removeData
           // read it as child index 1, so exactly one pair must sit in that layout before it.
           View view =View.inflate(context, R.layout.register_day_hours,null);
           linearLayoutHours.addView(view);
           initViewHours(view,2,children);

       }else {
            showSumHours();
        }
    }

    /**
     * Puts the picker behind a warning when the child's hours are parent-accepted; Cancel there
     * leaves the field unchanged.
     */
    private void showTimeDialog(final EditText editText,boolean isLastTime,int position) {
        if(childInfo.isParentAccepted()){
            final AlertDialog.Builder alertUpdate = new AlertDialog.Builder(context);
            alertUpdate.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.application_item_okUppercased),
                            (dialog, which) -> {
                                showTimePicker(editText,isLastTime,position);
                            })
                    .setNegativeButton(context.getString(R.string.application_item_cancel),
                            (dialog, which) -> dialog.dismiss());
            AlertDialog alertToUpd = alertUpdate.create();
            alertToUpd.setTitle(context.getString(R.string.application_alert_warning));
            alertToUpd.setMessage(context.getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, childInfo.getFirst_name()));
            alertToUpd.setCanceledOnTouchOutside(false);
            alertToUpd.show();
        }else{
            showTimePicker(editText,isLastTime,position);
        }
    }

    /**
     * Opens a 24-hour picker preset to the field's time, or to the device's current time if the
     * field is empty, "0" or unparsable. type maps the slot to 1 for pair 1 arrival, 2 for pair 1
     * departure, and 3 and 4 for pair 2. Only Clear uses type; OK sends type 0 with all four tags.
     */
    private void showTimePicker(EditText editText,boolean isLastTime,int position){
        int type=0;
        View view=View.inflate(context,R.layout.time_picker_three,null);
        Dialog dialog=new android.app.AlertDialog.Builder(context).setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        int hour= Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minutes = Calendar.getInstance().get(Calendar.MINUTE);
        try {
            // Parses the displayed text, not the tag, as hour and minute around the first colon.
            // Any parse failure is swallowed and the current time stays as the preset.
            if(!TextUtils.isEmpty(editText.getText().toString())&&!editText.getText().toString().equals("0")){
                hour=Integer.parseInt(editText.getText().toString().substring(0,editText.getText().toString().indexOf(":")));
                minutes=Integer.parseInt(editText.getText().toString().substring(editText.getText().toString().indexOf(":")+1));
            }}catch (Exception e){

        }
        if(position==1&&!isLastTime) {
            type=1;
        }else  if(position==1){
            type=2;
        }else if(position==2&&!isLastTime) {
            type=3;
            }else if(position==2){
                type=4;
            }

        TimePicker timePicker=(TimePicker)view.findViewById(R.id.dp_start_date);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minutes);
        // Copied into an effectively final local so the Clear lambda can capture it.
        int finalType = type;
        // What the field held before this pick, put back when the server does not store the change.
        Object previousTag = editText.getTag();
        String previousText = editText.getText().toString();
        // Passed down to saveDay and run on a rejected or failed save; it also recalculates the
        // total so it matches the restored tag.
        Runnable restore = () -> {
            editText.setTag(previousTag);
            editText.setText(previousText);
            showSumHours();
        };
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            // The tag is always built zero-padded as HH:MM, since showSumHours splits it at the
            // colon and saveHours sends it as is. For example, 9 and 5 become 09:05, while 14 and
            // 30 stay 14:30.
            if(timePicker.getCurrentHour()<10) {
                if(timePicker.getCurrentMinute()<10){
                                editText.setTag("0"+timePicker.getCurrentHour() + ":"+"0"+timePicker.getCurrentMinute());
                    }else {
                                editText.setTag("0"+timePicker.getCurrentHour() + ":"+timePicker.getCurrentMinute());

                    }
            }else {
                if(timePicker.getCurrentMinute()<10){
                            editText.setTag((timePicker.getCurrentHour() + ":"+"0"+timePicker.getCurrentMinute()));

                }else {
                            editText.setTag((timePicker.getCurrentHour() + ":"+timePicker.getCurrentMinute()));

                }
          }
            // The displayed text comes from DateFormat and may differ from the tag; only the tag
            // feeds the sum and the request.
            editText.setText(DateFormat.getTimeFormat(timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            // The sum is recalculated before the save is sent; a failed save puts the field back
            // and recalculates it.
            showSumHours();
            // Type 0 sends the new tag together with the other three, because the tag was already
            // set above. On success, saveDay writes the same formatted time into the field again.
            saveHours(DateFormat.getTimeFormat(timePicker.getCurrentHour(), timePicker.getCurrentMinute()),editText, 0, restore);
            dialog.dismiss();
        });
        // Clear recalculates the sum after saveHours drops the tag, so the total shown leaves out
        // the cleared slot.
        view.findViewById(R.id.clear).setOnClickListener(v -> {
            // Sends an empty string for this slot; on success saveDay sets the field's text to
            // that empty string.
            saveHours("",editText, finalType, restore);
            showSumHours();
            dialog.dismiss();

        });
        // Cancel changes nothing, since tag and text are touched only by OK or Clear.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    // type 0 sends all four times; 1-4 clears the matching arrival/departure slot first
    private void saveHours(String pickedTime, EditText editTextSpecial,int type, Runnable restore){
        // Builds the four s11 to s22 values from the tags of children 0 and 1 of
        // linearLayoutHours, so both pairs must exist. editTextSpecial and restore are passed
        // through to saveDay untouched and may be null.
        LogApp.debug("reggi2","type "+type);

        EditText editTextBefore =(EditText)linearLayoutHours.getChildAt(0).findViewById(R.id.editText1);
        EditText editTextAfter =(EditText)linearLayoutHours.getChildAt(0).findViewById(R.id.editText2);
        EditText editTextBefore2 =(EditText)linearLayoutHours.getChildAt(1).findViewById(R.id.editText1);
        EditText editTextAfter2=(EditText)linearLayoutHours.getChildAt(1).findViewById(R.id.editText2);
        String before1="",after1="",before2="",after2="";


        LogApp.debug("reggi2","editTextBefore.getTag() "+editTextBefore.getTag());
        LogApp.debug("reggi2","editTextAfter.getTag() "+editTextAfter.getTag());
        LogApp.debug("reggi2","editTextBefore2.getTag() "+editTextBefore2.getTag());
        LogApp.debug("reggi2","editTextAfter2.getTag() "+editTextAfter2.getTag());
        // A null tag becomes an empty string, and any h or m letters are stripped; a tag such as
        // 09:05 is sent unchanged.
        if(editTextBefore.getTag()!=null){
            before1=editTextBefore.getTag().toString().replace("h","").replace("m","");
        }
        if(editTextAfter.getTag()!=null){
            after1=editTextAfter.getTag().toString().replace("h","").replace("m","");
        }  if(editTextBefore2.getTag()!=null){
             before2=editTextBefore2.getTag().toString().replace("h","").replace("m","");
        }
        if(editTextAfter2.getTag()!=null){
            after2=editTextAfter2.getTag().toString().replace("h","").replace("m","");
        }
        // The tag of the cleared slot is nulled before the request is sent, while its text is
        // emptied only on success (saveDay sets it to the empty time). A failed clear puts the
        // tag back through restore.
        switch (type){
            // Type 0 keeps every current tag, including the one the picker just set.
            case 0:
                saveDay(childInfo,before1,after1,before2,after2,pickedTime,editTextSpecial,restore);
                break;
            case 1:
                editTextBefore.setTag(null);
                saveDay(childInfo,"",after1,before2,after2,pickedTime,editTextSpecial,restore);
               break;
            case 2:
                editTextAfter.setTag(null);
                saveDay(childInfo,before1,"",before2,after2,pickedTime,editTextSpecial,restore);
              break;
            case 3:
                editTextBefore2.setTag(null);
                saveDay(childInfo,before1,after1,"",after2,pickedTime,editTextSpecial,restore);

                break;
            case 4:
                editTextAfter2.setTag(null);
                saveDay(childInfo,before1,after1,before2,"",pickedTime,editTextSpecial,restore);
                break;
        }

    }

    /**
     * Recomputes the day total from the tags of every pair in linearLayoutHours, then refreshes
     * the parent label, confirm button and hours setter. A pair counts only when both tags are
     * non-null, non-empty and not 0. If no pair counts, the total field keeps its placeholder.
     */
    private void showSumHours() {
        LogApp.debug("RegisterDay",getClass()+" showSumHours ");
        globalHours = 0;
        sTotalHours = 0;
        editTextTotal.setText(context.getString(R.string.thisWeek_edittext_totalHoursPlaceholder));
        // The label is reset to the not-accepted text on every run; changeAccept, when set, is
        // handed the label and the child right after.
        tParentSign.setText(context.getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, childInfo.getFirst_name() + " " + childInfo.getLast_name()));
        LogApp.debug("RegisterDay","changeAccept "+changeAccept);
        if(changeAccept!=null)
            changeAccept.change(tParentSign,childInfo);
        // globalHours accumulates over the pairs. For example, 08:00 to 12:00 and 13:00 to 17:30
        // give 240 + 270 = 510 minutes, shown as 8 and 30.
        for(int i=0;i<linearLayoutHours.getChildCount();i++) {
            EditText editTextBefore = (EditText)linearLayoutHours.getChildAt(i).findViewById(R.id.editText1);
            EditText editTextAfter = (EditText)linearLayoutHours.getChildAt(i).findViewById(R.id.editText2);

            if (editTextAfter.getTag() != null && editTextBefore.getTag() != null) {
            // The hour is the text before the first colon and the minute the text after it; a tag
            // without a colon leaves both at 0.
            if (!editTextBefore.getTag().toString().equals("") && !editTextAfter.getTag().toString().equals("") && !editTextBefore.getTag().toString().equals("0") && !editTextAfter.getTag().toString().equals("0")) {
                int hourEnd = 0;
                if (!TextUtils.isEmpty(editTextAfter.getTag().toString()) && editTextAfter.getTag() != null) {
                    if (editTextAfter.getTag().toString().contains(":")) {
                        hourEnd = Integer.parseInt(editTextAfter.getTag().toString().substring(0, editTextAfter.getTag().toString().indexOf(":")).trim().replace(":", ""));
                    }
                }

                int hourStart = 0;
                if (!TextUtils.isEmpty(editTextBefore.getTag().toString()) && editTextBefore.getTag() != null) {
                    if (editTextBefore.getTag().toString().contains(":")) {
                        hourStart = Integer.parseInt(editTextBefore.getTag().toString().substring(0, editTextBefore.getTag().toString().indexOf(":")).trim().replace(":", ""));
                    }
                }
                int minuteEnd = 0;
                if (!TextUtils.isEmpty(editTextAfter.getTag().toString()) && editTextAfter.getTag() != null) {
                    if (editTextAfter.getTag().toString().contains(":")) {
                        minuteEnd = Integer.parseInt(editTextAfter.getTag().toString().substring(editTextAfter.getTag().toString().indexOf(":") + 1).trim().replace(":", ""));
                    }
                }
                int minuteStart = 0;
                if (!TextUtils.isEmpty(editTextBefore.getTag().toString()) && editTextBefore.getTag() != null) {
                    if (editTextBefore.getTag().toString().contains(":")) {
                        minuteStart = Integer.parseInt(editTextBefore.getTag().toString().substring(editTextBefore.getTag().toString().indexOf(":") + 1).trim().replace(":", ""));
                    }
                }
                //case with midnight
                if (hourEnd < hourStart || (hourEnd == hourStart && minuteEnd < minuteStart)) {
                    // For example, 22:30 to 01:15 gives hourEnd 25, which falls in the third
                    // branch below: (25 - 23) * 60 + 30 + 15 = 165 minutes. Equal start and end
                    // times are not shifted and add nothing.
                    hourEnd += 24;
                }


                // For example, 08:15 to 17:45 gives 9 * 60 + 30 = 570 minutes.
                if ((hourEnd > hourStart) && (minuteEnd >= minuteStart)) {
                    sTotalHours = (hourEnd - hourStart) * 60 + (minuteEnd - minuteStart);
                    globalHours+=sTotalHours;
                } else if ((hourEnd == hourStart) && (minuteEnd > minuteStart)) {
                    // Same hour: 08:10 to 08:40 counts only the 30 minutes.
                    sTotalHours = (minuteEnd - minuteStart);
                    globalHours+=sTotalHours;
                } else if ((hourEnd > hourStart) && (minuteEnd < minuteStart)) {
                    // Borrows an hour when the end minute is smaller: 08:45 to 17:15 gives (17 -
                    // 9) * 60 + 15 + 15 = 510 minutes.
                    sTotalHours = ((hourEnd - (hourStart + 1)) * 60) + (60 - minuteStart) + minuteEnd;
                    globalHours+=sTotalHours;
                }
                LogApp.debug("RegisterDay","globalHours "+globalHours);

                // The total is rewritten after each counted pair, so the last write shows the
                // whole sum. For example, 45 minutes shows as 0 and 45, and 570 as 9 and 30.
                if (globalHours < 60) {
                    editTextTotal.setText(context.getString(R.string.thisWeek_edittext_timePlaceholder_android, "0", String.valueOf(globalHours)));
                } else {
                    int hours = globalHours/60;
                    int minutes = globalHours%60;
                    editTextTotal.setText(context.getString(R.string.thisWeek_edittext_timePlaceholder_android, String.valueOf(hours), String.valueOf(minutes)));
                }
            }
            }
            // Runs once per pair, whether or not that pair counted, so with two pairs the button
            // update and setHours each run twice per recalculation.
            if(button!=null) {
                button.setEnabled(true);
                button.setText(context.getString(R.string.thisWeek_button_confirmHours));
            }
            // setHours receives only the child and the weekday number, not the computed minutes.
            if(totalHoursSetter!=null)
                totalHoursSetter.setHours(childInfo,day);

        }
    }

    /**
     * Lets hosts other than RegisterAttendanceActivity receive total updates; it replaces any
     * setter taken from the context in the constructor.
     */
    public void setHoursSetter(TotalHoursSetter totalHoursSetter){
        this.totalHoursSetter=totalHoursSetter;
    }

    /**
     * Callback given the parent-status label and the child each time showSumHours runs.
     */
    public interface ChangeAccept{
        void change(View tParentSign,Children children);
    }

    /**
     * Warns about parent-confirmed hours before clearing the day; only OK goes on to removeData.
     */
    private void removeDataAlert() {
        final AlertDialog.Builder alertUpdate = new AlertDialog.Builder(context);
        alertUpdate.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_item_okUppercased),
                        (dialog, which) -> {
                            removeData();
                        })
                .setNegativeButton(context.getString(R.string.application_item_cancel),
                        (dialog, which) -> dialog.dismiss());
        AlertDialog alertToUpd = alertUpdate.create();
        alertToUpd.setTitle(context.getString(R.string.application_alert_warning));
        alertToUpd.setMessage(context.getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, childInfo.getFirst_name()));
        alertToUpd.setCanceledOnTouchOutside(false);
        alertToUpd.show();
    }

    /**
     * Asks the server to clear the times for this child and date. On a true success flag it
     * empties all four fields and their tags, the total and the note on screen.
     */
    private void removeData() {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params=new RequestParams();
        params.put("child_id",childInfo.id);
        params.put("date",currDate);
        LogApp.debug("reggi", "task=clear_whole_day&"+params);
        // Parameters go as a JSON body rather than form fields, the same setup every request in
        // this class uses.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(REQUEST_DAY_CLEAR, params, new BaseResponseHandler<Boolean>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                // A false success flag changes nothing on screen and shows no message.
                if(parsedData){
                    ((EditText)linearLayoutHours.getChildAt(0).findViewById(R.id.editText1)).setText("");
                    ((EditText)linearLayoutHours.getChildAt(0).findViewById(R.id.editText2)).setText("");
                    ((EditText)linearLayoutHours.getChildAt(1).findViewById(R.id.editText1)).setText("");
                    ((EditText)linearLayoutHours.getChildAt(1).findViewById(R.id.editText2)).setText("");
                    ((EditText)linearLayoutHours.getChildAt(0).findViewById(R.id.editText1)).setTag(null);
                    ((EditText)linearLayoutHours.getChildAt(0).findViewById(R.id.editText2)).setTag(null);
                    ((EditText)linearLayoutHours.getChildAt(1).findViewById(R.id.editText1)).setTag(null);
                    ((EditText)linearLayoutHours.getChildAt(1).findViewById(R.id.editText2)).setTag(null);
                    // showSumHours below resets the total to its placeholder, since no pair has a
                    // tag left to count, so this value does not stay visible.
                    editTextTotal.setText(context.getString(R.string.thisWeek_edittext_timePlaceholder_android, "0", "0"));
                    editBig.setText("");
                    LogApp.debug("reggad","button"+button);
                    if(button!=null) {
                        button.setEnabled(true);
                        button.setText(context.getString(R.string.thisWeek_button_confirmHours));
                    }
                    showSumHours();
                }
            }

            // Transport failures are only logged; the fields keep their values.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi","throwable "+throwable+" rawJsonData "+rawJsonData);
            }

            // Each handler in this class parses the response by reading result.success as its
            // Boolean.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("reggi",""+rawJsonData);
                JSONObject jsonObject=new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("success");
            }
        });
    }

    /**
     * Not called within this class; sends the note text as currently typed, including an empty
     * note, for this child and date.
     */
    public void saveNote(){
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params=new RequestParams();
        params.put("date",currDate);
        params.put("note",editBig.getText().toString());
        params.put("child_id",childInfo.id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(REQUEST_NOTE_SAVE, params, new BaseResponseHandler<Boolean>(){
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is closed on both success and failure.
                context.showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                if(parsedData);
                context.disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                context.disProgressDialog();
                LogApp.debug("reggi","throwable "+throwable+" rawJsonData "+rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("reggi",""+rawJsonData);
                JSONObject jsonObject=new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("success");
            }
        });
    }

    private void importDefaultHoursAlert() {
        final AlertDialog.Builder alertUpdate = new AlertDialog.Builder(context);
        alertUpdate.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_item_okUppercased),
                        (dialog, which) -> {
                            importDefaultHours();
                        })
                .setNegativeButton(context.getString(R.string.application_item_cancel),
                        (dialog, which) -> dialog.dismiss());
        AlertDialog alertToUpd = alertUpdate.create();
        alertToUpd.setTitle(context.getString(R.string.application_alert_warning));
        alertToUpd.setMessage(context.getString(R.string.attendanceRegister_parent_confirmed_hours_alert_message, childInfo.getFirst_name()));
        alertToUpd.setCanceledOnTouchOutside(false);
        alertToUpd.show();
    }

    /**
     * Fetches the child's default times for this date, writes them into the two pairs,
     * recalculates, and saves all four back through set_time. It is public, so a caller can run it
     * without the confirmed-hours warning the button shows.
     */
    public void importDefaultHours(){
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params=new RequestParams();
        params.put("child_id",childInfo.id);
        params.put("date",currDate);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(REQUEST_IMPORT_DEFAULT, params, new BaseResponseHandler<Boolean>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                String hours=null;
                if(parsedData){
                    try {
                        // The four parts of data.hours are read in order: pair 1 arrival, pair 1
                        // departure, pair 2 arrival, pair 2 departure.
                        JSONObject jsonObject=new JSONObject(rawJsonData).getJSONObject("data");
                        // If "data" or "data.hours" is missing, nothing is imported.
                        hours=jsonObject.getString("hours");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    LogApp.debug("reggi","hours "+hours);
                    // The quoted pattern splits on a literal |, and the MAX_VALUE limit keeps
                    // trailing empty parts: 08:00|17:30|| gives four elements, the last two empty.
                    String[] splitHours=hours.split(Pattern.quote("|"), Integer.MAX_VALUE);
                    LogApp.debug("reggi","splitHours "+splitHours.length);
                    // String.split never returns null elements and always returns at least one. So
                    // itCan ends true here, and each slot the loop visits that has no usable value
                    // is cleared.
                    boolean itCan=false;
                    for (int i=0;i<splitHours.length;i++){
                        if(splitHours[i]!=null){
                         itCan=true;
                         break;
                        }
                    }

                    if(splitHours.length>0){
                    // Child 0 takes parts 0 and 1, and child 1 takes parts 2 and 3; with two parts
                    // or fewer, the second pair is left exactly as it was.
                    for (int i = 0; i < linearLayoutHours.getChildCount(); i++) {

                        EditText editTextBefore = (EditText) linearLayoutHours.getChildAt(i).findViewById(R.id.editText1);
                        EditText editTextAfter = (EditText) linearLayoutHours.getChildAt(i).findViewById(R.id.editText2);
                                LogApp.debug("reggi","splitHours "+splitHours);
                        if (i == 0) {
                            // A usable value is non-empty and not 0. It must contain a colon, and
                            // it is stored raw as the tag and shown through DateFormat.
                            if (splitHours[0]!=null&&!splitHours[0].isEmpty()&&!splitHours[0].equals("0")){
                                int hourStart = Integer.parseInt(splitHours[0].substring(0, splitHours[0].indexOf(":")));
                                int minuteStart= Integer.parseInt(splitHours[0].substring(splitHours[0].indexOf(":") + 1));
                                editTextBefore.setTag(splitHours[0]);
                                editTextBefore.setText(DateFormat.getTimeFormat(hourStart,minuteStart));

                            }else if(itCan){
                                editTextBefore.setText("");
                                editTextBefore.setTag(null);
                            }
                            if (splitHours.length>1&&splitHours[1]!=null&&!splitHours[1].isEmpty()&&!splitHours[1].equals("0")){
                                int hourEnd = Integer.parseInt(splitHours[1].substring(0, splitHours[1].indexOf(":")));
                                int minuteEnd = Integer.parseInt(splitHours[1].substring(splitHours[1].indexOf(":") + 1));
                                editTextAfter.setTag(splitHours[1]);
                                editTextAfter.setText(DateFormat.getTimeFormat(hourEnd,minuteEnd));
                            }else if (itCan){
                                editTextAfter.setText("");
                                editTextAfter.setTag(null);
                            }

                          }else if(i==1&&splitHours.length>2){
                            if (splitHours.length>2&&splitHours[2]!=null&&!splitHours[2].isEmpty()&&!splitHours[2].equals("0")){

                                int hourStart = Integer.parseInt(splitHours[2].substring(0, splitHours[2].indexOf(":")));
                                int minuteStart = Integer.parseInt(splitHours[2].substring(splitHours[2].indexOf(":") + 1));
                                editTextBefore.setTag(splitHours[2]);
                                editTextBefore.setText(DateFormat.getTimeFormat(hourStart,minuteStart));


                            }else if(itCan){
                                editTextBefore.setText("");
                                editTextBefore.setTag(null);
                            }

                            if (splitHours.length>3&&splitHours[3]!=null&&!splitHours[3].isEmpty()&&!splitHours[3].equals("0")){

                                int hourEnd = Integer.parseInt(splitHours[3].substring(0, splitHours[3].indexOf(":")));
                                int minuteEnd = Integer.parseInt(splitHours[3].substring(splitHours[3].indexOf(":")+1 ));
                                editTextAfter.setTag(splitHours[3]);
                                editTextAfter.setText(DateFormat.getTimeFormat(hourEnd,minuteEnd));
                            }else if(itCan){
                                editTextAfter.setText("");
                                editTextAfter.setTag(null);
                            }
                        }
                    }
                    }
                    // Sums first, then sends the imported tags back with type 0. No field or
                    // restore is passed, so a rejected save only shows the failure message and
                    // leaves the imported values on screen.
                    showSumHours();
                    saveHours("",null, 0, null);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi","throwable "+throwable+" rawJsonData "+rawJsonData);
            }



            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("reggi",""+rawJsonData);
                JSONObject jsonObject=new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("success");
            }
        });
    }

    /**
     * Posts the four slot times for this child and date to set_time. A true success flag writes
     * time into editTextSpecial and re-enables the confirm button. A false flag or a transport
     * failure shows a message and runs restore. Each of these steps is skipped when its argument
     * is null.
     */
    private void saveDay(Children child, String s1, String s2, String s3, String s4, String time, EditText editTextSpecial, Runnable restore){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.put("child_id", child.id);
        params.put("date", currDate);
        params.put("s11", s1);
        params.put("s12", s2);
        params.put("s21", s3);
        params.put("s22", s4);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("reggi","Request "+TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=child_register&task=set_time"+params.toString());
        // This URL is built at call time, unlike the endpoint fields, so it uses the auth token
        // current when the save is sent.
        client.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=child_register&task=set_time"+TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                String message = "";
                if (parsedData) {
                    // After OK the text already holds this time; after Clear, this is the step
                    // that empties the field.
                    if(editTextSpecial!=null)
                        editTextSpecial.setText(time);
                    if(button!=null) {
                        button.setEnabled(true);
                        button.setText(context.getString(R.string.thisWeek_button_confirmHours));
                    }

                } else {
                    // Shows the server's result.message when present; if it is missing, the
                    // message shown stays empty.
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CroutonUtils.showMsgFailure(context, message);
                    if(restore!=null)
                        restore.run();
                }
            }

            // Network or HTTP errors show a generic error and roll the field back through restore.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi","throwable "+throwable+" rawJsonData "+rawJsonData);
                CroutonUtils.showError(context);
                if(restore!=null)
                    restore.run();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("reggi","saveDay "+rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("success");
            }
        });
    }

    /**
     * Returns the row view passed to the constructor.
     */
    public View getView() {
        return view;
    }
}
