/*
 * Lets the user add or edit a daily checklist note by typing text and choosing a day from a popup
 * list, then sending the note to the server. The button checks both fields and, if they are
 * filled, calls addNewNote or editNote depending on isEdit. For a new note, the request uses the
 * week, year, area id and action id from the arguments given to newInstance. For an edit, the
 * caller must set isEdit, text and id before the view is created, and the note id travels as the
 * text field's tag. When the server answers with result.complete true, the static notesCaller is
 * told and the host activity is finished.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.admin_side.settings.NotesCaller;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentAdd extends Fragment
{
     /**
      * editText holds the note body and, in edit mode, the note id as its tag for editNote;
      * editText2 shows the chosen day label and is filled only from the popup or the edit prefill.
      */
     public EditText editText,
                     editText2;

    private String[] arrayDayOfWeek;

    private DailyDataCheckList weekObject;

    /**
     * A one-based position in arrayDayOfWeek; in edit mode, 0 leaves the day field empty.
     */
    private int day;
    /**
     * week and year come from the arguments and are sent unchanged when adding; text and id are
     * read only by init, so they must be assigned before onCreateView runs.
     */
    public String week,
                  year,
                  text,
                 id;
    public InfocellView infocell;
    /**
     * Read both when the view is built, for the prefill, and on each button press, to choose which
     * request to send.
     */
    public boolean isEdit;
    private DailyDataCheckList.AssesmentObject assesmentObject;

    /**
     * Static, so one listener is shared by every instance; it may be null, and it is told only
     * after a request that the server reports as complete.
     */
    public static NotesCaller notesCaller;

    /**
     * The day goes in as a boxed Integer through putSerializable, and onCreate reads it back with
     * getInt.
     */
    public static  FragmentAdd newInstance(DailyDataCheckList.AssesmentObject list,int day,String year,String week){
        Bundle args = new Bundle();
        args.putSerializable("list",list);
        args.putSerializable("day",day);
        args.putString("year",year);
        args.putString("week",week);

        FragmentAdd fragment = new FragmentAdd();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, so the fragment has to be created through newInstance.
        assesmentObject=(DailyDataCheckList.AssesmentObject) getArguments().getSerializable("list");
        day=getArguments().getInt("day");
        week=getArguments().getString("week");
        year=getArguments().getString("year");

        // The order matters: index i is shown in the picker and is stored as day i+1, and the edit
        // prefill maps day back to index day-1.
        arrayDayOfWeek=new String[]{getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperMonday),getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTuesday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperWednesday),getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperThursday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperFriday),getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSaturday),
                getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperSunday),};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.settings_note_add,null);

         init(view);

        return view;
    }
    void init(View view)
    {
        infocell = ((InfocellView) view.findViewById(R.id.textViewBody));
        infocell.setText(view.getResources().getString(R.string.dailyChecklist_thisWeek_addNote_infocell));

        editText = (EditText)view.findViewById(R.id.childEditName);

        // Returning true consumes every touch, so the default cursor handling never runs; on press
        // the cursor is moved to the end, focus is forced and the keyboard is shown.
        editText.setOnTouchListener((v, event) -> {

              if(event.getAction()==MotionEvent.ACTION_DOWN){
                  editText.setSelection(editText.length());
                  editText.setFocusable(true);
                  editText.setFocusableInTouchMode(true);
                  editText.requestFocus();
                  OtherUtils.showKeyboard(getActivity(), editText);
              }
            return true;
        });
        editText2=(EditText) view.findViewById( R.id.childEditName2 );
        // Requires the host to be an ActivityNavigateMoxy; the item listener on its shared list
        // view is replaced each time the field is clicked.
        editText2.setOnClickListener(v -> {
                    ((ActivityNavigateMoxy)getActivity()).showPopup(new ArrayList<>(Arrays.asList(arrayDayOfWeek)),getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_helperTitle));

                    ((ActivityNavigateMoxy)getActivity()).listView.setOnItemClickListener((parent, view1, position, id) -> {
                        ((ActivityNavigateMoxy)getActivity()).builder.dismiss();

                        editText2.setText(arrayDayOfWeek[position]);
                        // Picking position 2 shows arrayDayOfWeek[2] and stores day 3.
                        day=position+1;
                    });

                }
        );
        Button button=(Button) view.findViewById( R.id.button );
        button.setTypeface(TotalApp.typefaceMedium);
        button.setOnClickListener(v -> {

            // One message is added per empty field, and text is trimmed so whitespace alone counts
            // as empty; with both fields empty, two messages are passed to getDataToAlert
            // together.
            ArrayList<String> array=new ArrayList<>();

            if(TextUtils.isEmpty(editText.getText().toString().trim()))
            {
                array.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_emptyFields_description));
            }
            if(TextUtils.isEmpty(editText2.getText().toString().trim()))
            {
                array.add(getString(R.string.dailyChecklist_thisWeek_addNoteEditNote_alert_emptyFields_day));
            }
            if(array.size() != 0){
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(array));
            }
            else{

                if(isEdit){
                    editNote();
                }else{
                    addNewNote();
                }
            }
        });
        // Runs after the listeners are attached, overriding the add-mode infocell text; the id is
        // kept as the tag because editNote reads it from there.
        if(isEdit){
            infocell.setText(view.getResources().getString(R.string.dailyChecklist_thisWeek_editNote_infocell));
             editText.setText(text);
             editText.setTag(id);
             // For example, day 3 shows arrayDayOfWeek[2].
             if(day!=0)  editText2.setText(arrayDayOfWeek[day-1]);
        }
    }
    /**
     * Shows nothing for an empty error string; the dialog cannot be cancelled or closed by tapping
     * outside, only by OK.
     */
    public void showDialogNotAll(String errors)
    {
        if(!TextUtils.isEmpty(errors)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getView().getContext());

            alert.setCancelable(false)

                    .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, which) -> dialog.dismiss());
            AlertDialog alertDialog = alert.create();
            alertDialog.setTitle(getString(R.string.application_alert_error));
            alertDialog.setMessage(getString(R.string.application_alert_notAllFieldsCompleted,errors));

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }
       /**
        * Posts note_id and the note text exactly as typed, without the trimming addNewNote
        * applies.
        */
       private void editNote(){
        // The activity is captured before the request starts, because getActivity can return null
        // once the fragment is detached.
        final Activity activity = getActivity();
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(activity);
        RequestParams requestParams=new RequestParams();
        requestParams.put("note_id", (String) editText.getTag());
        requestParams.put("note",editText.getText().toString());
           LogApp.debug("reggi", "requestParams " + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=update_note" + TotalApp.getAuthToken(), requestParams,new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonString, final Boolean complete)
            {
                super.onSuccess(statusCode, headers, rawJsonString, complete);

                // A false complete does nothing, leaving the screen open.
                if(complete){
                    if(notesCaller!=null)notesCaller.notesChanged();
                    if(activity!=null) activity.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonString, Boolean complete)
            {
                super.onFailure(statusCode, headers, throwable, rawJsonString, complete);
                LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonString);
            }

            @Override
            protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable
            {
                LogApp.debug("reggi", "rawJsonData " + responseString);
                // Expects an object holding a "result" object with a boolean "complete"; if either
                // key is missing, a JSONException is thrown.
                JSONObject rootObject =new JSONObject( responseString );

                boolean success=rootObject.getJSONObject( "result" ).getBoolean( "complete" );

                return success;
            }
        });
    }
    /**
     * Sends the note with its week, year, area and action ids, the day as a decimal string, and
     * the trimmed text.
     */
    private void addNewNote(){

        final Activity activity= getActivity();
         AsyncHttpClient asyncHttpClient= NetworkUtils.getAsyncHttp(activity);
           RequestParams requestParams=new RequestParams();
           requestParams.add("week", week);
           requestParams.add("year", year);
           requestParams.add("area_id", assesmentObject.area_id);
           requestParams.add("day_added", String.valueOf(day));
           requestParams.add("notes",editText.getText().toString().trim());
           requestParams.add("action", assesmentObject.action_id);
           asyncHttpClient.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=daily_risk&task=notes_popup"+TotalApp.getAuthToken(),requestParams, new BaseResponseHandler<Boolean>() {

               @Override
               public void onSuccess(int statusCode, Header[] headers, String rawJsonString, Boolean complete) {
                   super.onSuccess(statusCode, headers, rawJsonString, complete);
                   if(complete){
                       if(notesCaller!=null)notesCaller.notesChanged();
                       if(activity!=null) {
                           // Unlike the edit path, this reports RESULT_OK to whatever started the
                           // activity before finishing.
                           activity.setResult(Activity.RESULT_OK);
                           activity.finish();
                       }
                   }
               }

               @Override
               public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonString, Boolean complete) {
                   super.onFailure(statusCode, headers, throwable, rawJsonString, complete);
                   // A failed request is only logged, so the user stays on the screen with the
                   // input intact.
                   LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonString);
               }

               @Override
               protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                   JSONObject rootObject =new JSONObject( responseString );

                   boolean success=rootObject.getJSONObject( "result" ).getBoolean( "complete" );

                   return success;
               }
           });

    }
}
