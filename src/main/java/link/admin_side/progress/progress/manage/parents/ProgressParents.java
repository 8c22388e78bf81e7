/*
 * Shows a child's pending parent observations as editable rows, lets the user change each row's
 * date, type, note and selector picks, and posts all rows back or deletes single entries. The
 * child comes either from the launching intent or, when opened from a push, from a child-list
 * request matched on the push's child id. In both cases init then builds the header and save
 * button, and getObserve loads the rows. Each row keeps its loaded values in view tags, which
 * saveObserve compares with the current input to decide whether to close the screen after saving.
 * Successful save and delete requests send a local "progress_create" broadcast.
 */
package link.admin_side.progress.progress.manage.parents;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.AOLSelectorView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParents extends ActivityNavigateMoxy {
    /**
     * The child whose observations are shown. It is set from the intent extra "prCh" or from the
     * push child-list match, and init and saveObserve both dereference it.
     */
    private ProgressOverviewModel.ProgressChild progressChild;
    private String birth;
    private String name;
    /**
     * The child id as a string, sent as "chid" when observations are loaded.
     */
    private String id;
    private String age;
    /**
     * linearLayout holds one inflated row per observation. Row order sets both the note_i keys in
     * the save request and the numbers shown in the headers.
     */
    private LinearLayout linearLayout, currLayout;
    private RelativeLayout currRelative;
    private View currView, currViewLine;
    private LinearLayout globCurrLay;
    /**
     * Type labels offered in the popup. Their order must match the popup list positions, because a
     * tap is resolved by indexing this array.
     */
    private String[] observations;
    private FilterUtils filterUtils = new FilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base activity already finished during its own setup, nothing is built.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_create_pending);
        setTextToActionBar(getString(R.string.progress_par_pend_title));
        // Any exception during setup ends here as an alert crouton instead of a crash. That
        // includes a non-numeric push message id or a null child inside init.
        try {
            observations = new String[]{getString(R.string.progress_obs), getString(R.string.progress_note)};

            // Opened from a push: the notification is cleared by its numeric message id and the
            // child is fetched first, so init and getObserve run later, from getProgressPush.
            if (pushModel != null) {
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
                getProgressPush();
            } else {
                progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
                if (progressChild != null) {
                    name = WordUtils.capitalizeFully(progressChild.getFirstName());
                    age = DateUtils.getStringAge(progressChild.getBirth());
                    birth = progressChild.getBirth();
                    id = String.valueOf(progressChild.getId());
                }
                // Without the "prCh" extra, progressChild stays null and init throws when it reads
                // the room title; the catch below reports that.
                init();
                getObserve();
            }
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    void init() {
        ChildCardRightAvatar avatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        avatar.setChildName(getString(R.string.progress_par_pend) + name);
        avatar.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
        avatar.setChildAge(age + getString(R.string.progress_months));
        avatar.setChildRoom(progressChild.getRoomTitle());
        avatar.setAvatar(progressChild.photograph);
        linearLayout = (LinearLayout) findViewById(R.id.layoutGeneral);
        LogApp.debug("FeedSection", "photograph " + progressChild.photograph);
        // Save checks the note of the first row only, and with no rows the click does nothing. A
        // JSONException while building the payload is only printed, so in that case nothing is
        // sent.
        findViewById(R.id.buttonSave).setOnClickListener(view -> {
                    if (linearLayout.getChildCount() > 0) {
                       EditText edtNote =( EditText)linearLayout.getChildAt(0).findViewById(R.id.childEditName4);
                        if (TextUtils.isEmpty(edtNote.getText().toString())){
                            Crouton.cancelAllCroutons();
                            Crouton.makeText(this, getString(R.string.progress_par_obs_empty), Style.ALERT).show();
                        }else {
                            try {
                                saveObserve();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Добавление View для Observe
     */
    private void addObservation(ProgressParentItems.ProgressParentItem parentItem, int i, int size) {

        // Each row is inflated without a parent and added to linearLayout only at the end, once
        // all its tags and listeners are set.
        View view = View.inflate(this, R.layout.progress_pend_item, null);
        LeftIconSpoiler lis = (LeftIconSpoiler) view.findViewById(R.id.progress_pend_item_lis);
        view.setTag(parentItem.id);
        if (TotalApp.isRegionScottish()) {
            lis.setIconDrawable(R.drawable.j3_spoiler_wellbeing);
        }
        // The header number is the item's position in the full server list plus one, so index 2
        // reads as 3 even when only that item is shown.
        lis.setText(getString(R.string.progress_par_obs_pend) + (i + 1));
        LinearLayout dataLayout = (LinearLayout) view.findViewById(R.id.dataLay);
        lis.setOnClickListener(v -> {
            // Tapping the header shows or hides this row's data section.
            filterUtils.showHideItems(lis, dataLayout);
        });
        LogApp.debug("obsCreate", "parentItem.date " + parentItem.date);
        EditText editDate = (EditText) view.findViewById(R.id.childEditName1);
        // The plain tag holds the date to send, and R.id.date holds the date as loaded;
        // saveObserve compares the two to detect an edit. A missing date falls back to today's
        // date in all three places.
        if (parentItem.date != null) {
            editDate.setText(new DateFormat(parentItem.date).getCurrentDateFormat());
            editDate.setTag(parentItem.date);
            editDate.setTag(R.id.date, parentItem.date);
        } else {
            editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
            editDate.setTag(DateUtils.getCurrDate());
            editDate.setTag(R.id.date, DateUtils.getCurrDate());
        }
        // saveObserve reads the date to send from this field's plain tag, not from its displayed
        // text.
        editDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(ProgressParents.this, editDate));
        // R.id.id carries the observation id, which saveObserve sends as "id".
        editDate.setTag(R.id.id, parentItem.id);
        LogApp.debug("obsCreate", "editDate " + editDate.getTag());
        EditText edtType = (EditText) view.findViewById(R.id.childEditName2);
        // The type always starts as the same default label. That label is also stored as the tag,
        // so picking a different type counts as an edit.
        edtType.setTag(getString(R.string.progress_observe_edit));
        edtType.setText(R.string.progress_observe_edit);
        edtType.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(observations));
            showPopup(list, getString(R.string.progress_observe_type));
            // listView and builder belong to the popup opened by showPopup. The clicked position
            // indexes observations because the list was built from that array in the same order.
            listView.setOnItemClickListener((parent, view1, position, id) -> {
                builder.dismiss();
                edtType.setText(observations[position]);
            });
        });

        Button btnRemove = (Button) view.findViewById(R.id.btnRemoveNs);
        btnRemove.setOnClickListener(v -> {
            LogApp.debug("obsCreate", "onClick ");
            // The listener captures this row's view and ids, so the dialog can drop exactly this
            // row and delete it on the server.
            showDialogRemove(view, parentItem.child_id, parentItem.id);
        });
        EditText edtNote = (EditText) view.findViewById(R.id.childEditName4);
        // The loaded note is kept as the tag. saveObserve compares it with the edited text after
        // trimming both.
        edtNote.setTag(parentItem.note);
        edtNote.setText(parentItem.note);
        btnRemove.setVisibility(View.VISIBLE);
        linearLayout.addView(view);
    }

    /**
     * Builds one request from every row, shaped as {child_id, notes:{note_0:{note, date, id,
     * isnote, type, tab, item}, note_1:...}}, and posts it through addPending. It also tracks
     * whether every row is still unchanged.
     */
    public void saveObserve() throws JSONException {
        JSONObject mainJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        JSONObject jsonTypeTo, jsonTabTo, jsonItemTo;

        // A failure to add child_id is only printed, and the rest of the request is still built.
        try {
            jsonObject.put("child_id", String.valueOf(progressChild.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays true only if no row's date, type or trimmed note differs from its loaded value. A
        // single edited row flips it for the whole batch.
        boolean finishActivity = true;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            EditText edtDate = (EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
            EditText edtType = (EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName2);
            EditText edtNote = (EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
            LogApp.debug("obsCreate", "edtDate " + edtDate);
            LogApp.debug("obsCreate", "edtDate.getTag() " + edtDate.getTag());
            // The date sent is the raw value in the plain tag, not the formatted display text.
            String date = edtDate.getTag().toString();
            String type = edtType.getText().toString();
            String noteText = edtNote.getText().toString();
            JSONObject jsonNote = new JSONObject();
            jsonNote.put("note", noteText);
            jsonNote.put("date", date);
            jsonNote.put("id", edtDate.getTag(R.id.id));
            // The picked type goes as "isnote"; "type" holds the selector's types below.
            jsonNote.put("isnote", type.equals(getString(R.string.progress_note)) ? "note" : "obs");
            jsonTypeTo = new JSONObject();
            jsonTabTo = new JSONObject();
            jsonItemTo = new JSONObject();
            String oldDate = edtDate.getTag(R.id.date).toString();
            String oldType = edtType.getTag().toString();
            String oldNote = edtNote.getTag().toString();
            // Example: a note loaded as "Ate well " and saved as "Ate well" counts as unchanged
            // because both sides are trimmed. A different date tag or type label counts as
            // changed.
            if (!oldDate.equals(date) || !oldType.equals(type) || !oldNote.trim().equals(noteText.trim()))
                finishActivity = false;
            AOLSelectorView aolSelectorView = (AOLSelectorView) linearLayout.getChildAt(i).findViewById(R.id.aolSelector);
            // Each child of the selector's general layout is one pick with three tagged parts, and
            // index j names its keys.
            for (int j = 0; j < aolSelectorView.getLayoutGeneral().getChildCount(); j++) {
                String valueFirst = null, valueSecond = null, valueThird = null;
                if (aolSelectorView.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewFirst).getTag() != null)
                    valueFirst = aolSelectorView.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewFirst).getTag().toString();
                if (aolSelectorView.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewSecond).getTag() != null)
                    valueSecond = aolSelectorView.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewSecond).getTag().toString();
                if (aolSelectorView.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag() != null)
                    valueThird = aolSelectorView.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag().toString();
                LogApp.debug("obsCreate", "typeTo " + valueFirst);
                // Picks without a first value are skipped but keep their index, so the keys can
                // have gaps such as type_0 and type_2. Example: first "Abc", second "2" and third
                // "7" at j=0 give type_0 "abc-x", tab_0 "abc-2" and item_0 "7".
                if (valueFirst != null) {
                    jsonTypeTo.put("type_" + j, valueFirst.toLowerCase() + "-x");
                    jsonTabTo.put("tab_" + j, valueFirst.toLowerCase() + "-" + valueSecond);
                    jsonItemTo.put("item_" + j, valueThird);
                }
            }
            jsonNote.put("type", jsonTypeTo);
            jsonNote.put("tab", jsonTabTo);
            jsonNote.put("item", jsonItemTo);
            // Keys follow each row's current position, so after removals they still run
            // consecutively from note_0.
            mainJson.put("note_" + i, jsonNote);
        }
        jsonObject.put("notes", mainJson);
        // The request is sent in every case; finishActivity only decides what happens afterwards.
        addPending(jsonObject, finishActivity);
        // After an edit, the warning dialog appears at once while the request is still in flight.
        // Its continue button closes the screen whether or not the save has completed.
        if (!finishActivity) {
            showDialogFill();
        }
    }

    /**
     * Отправка данных предварительно сохраненных View
     */

    public void addPending(final JSONObject jsonObject, final boolean b) {
        // Posts the JSON as the "data" parameter to the add_pending task; b is the finish flag
        // from saveObserve. Only a response whose result.complete is true sends the broadcast and,
        // when b is true, closes the screen.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        LogApp.debug("obsCreate", "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, rawJsonData, aBoolean);
                        // When complete is false, the screen stays open and no message is shown.
                        if (aBoolean) {
                            // Components registered for "progress_create" through
                            // LocalBroadcastManager are notified within the app process.
                            LocalBroadcastManager.getInstance(ProgressParents.this).sendBroadcast(new Intent("progress_create"));
                            if (b)
                                finish();
                        }
                    }

                    // Failures are only logged, and the screen stays as it is.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, aBoolean);
                        LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("obsCreate", "rawJsonDataAdd " + s);
                        JSONObject rrr = new JSONObject(s);
                        JSONObject jsonObject = rrr.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Loads the child's pending parent items by "chid" and adds a row for each one. Call it only
     * after init, because the rows go into linearLayout, which init assigns.
     */
    public void getObserve() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("chid", id);
        LogApp.debug("obsCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getObsParent" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getObsParent" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean aBoolean) {
                super.onSuccess(statusCode, headers, rawJsonData, aBoolean);
                Gson gson = new GsonBuilder().create();
                if (aBoolean) {
                    // Lenient mode lets Gson accept slightly malformed JSON. The whole body is
                    // parsed into ProgressParentItems.
                    JsonReader jsonReader = new JsonReader(new StringReader(rawJsonData));
                    jsonReader.setLenient(true);
                    ProgressParentItems response = gson.fromJson(jsonReader, ProgressParentItems.class);
                    if (response.getObsParentList() != null) {
                        // From a push, only items whose id equals the push option id are shown.
                        // They keep their index in the full list for numbering.
                        if (pushModel != null) {
                            for (int i = 0; i < response.getObsParentList().size(); i++) {
                                if (response.getObsParentList().get(i).id.equals(pushModel.getOption().getId())) {
                                    addObservation(response.getObsParentList().get(i), i, response.getObsParentList().size());
                                }
                            }
                        } else {
                            for (int i = 0; i < response.getObsParentList().size(); i++) {
                                addObservation(response.getObsParentList().get(i), i, response.getObsParentList().size());
                            }
                        }
                    }
                } else {
                    // Если нет данных отображаем ошибку
                    JSONObject rootObject;
                    // msg stays empty if the body has no result.msg, and the failure crouton is
                    // shown anyway.
                    String msg = "";
                    try {
                        rootObject = new JSONObject(rawJsonData);
                        JSONObject jsonObject = rootObject.getJSONObject("result");
                        msg = jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CroutonUtils.showMsgFailure(ProgressParents.this, msg);
                }
            }


            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("obsCreate", " parseResponse rawJsonData " + s);
                JSONObject rrr = new JSONObject(s);
                JSONObject jsonObject = rrr.getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Warns that edited observations are pending. Continue closes the screen, and cancel keeps it
     * open for further changes. Neither the back key nor an outside touch dismisses it.
     */
    public void showDialogFill() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false).setPositiveButton(getString(R.string.btn_continue), (dialog1, which) -> {
            dialog1.dismiss();
            finish();
        })
                .setNegativeButton(getString(R.string.btn_cancel), (dialog12, which) -> dialog12.dismiss());
        AlertDialog alert = dialog.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.progress_parents_pending_msg));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Confirms the deletion of one row. On confirm, the row is first removed from the screen and
     * the remaining rows are renumbered, then the server delete is sent. The row stays removed
     * even if that request fails.
     */
    public void showDialogRemove(View view, String chId, String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false).setPositiveButton(getString(R.string.progress_delete), (dialog1, which) -> {
            linearLayout.removeView(view);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                // Renumbering rewrites each remaining header from its new position; for example,
                // removing row 2 of 3 turns row 3 into row 2.
                TextView textView = (TextView) linearLayout.getChildAt(i).findViewById(androidx.room.R.id.text);
                textView.setText(getString(R.string.progress_par_obs_pend) + (i + 1));

            }
            deletePending(chId, id);
            dialog1.dismiss();
        })
                .setNegativeButton(getString(R.string.progress_cancel), (dialog12, which) -> dialog12.dismiss());
        AlertDialog alert = dialog.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.remove_observe));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void deletePending(String chId, String id) {
        // Posts chid and ids to the delete_pending task. A result.complete of true sends the
        // "progress_create" broadcast; any other outcome changes nothing on screen.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("chid", chId);
        params.put("ids", id);
        LogApp.debug("obsCreate", "deletePending " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=delete_pending" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=delete_pending" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, rawJsonData, aBoolean);
                        if (aBoolean) {
                            LocalBroadcastManager.getInstance(ProgressParents.this).sendBroadcast(new Intent("progress_create"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, aBoolean);
                        LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("obsCreate", "deletePending/parseResponse " + s);
                        JSONObject rrr = new JSONObject(s);
                        JSONObject jsonObject = rrr.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Получаем данные ребёнка из пуша
     */
    private void getProgressPush() {
        // Fetches the whole child list and picks the child whose id, as a string, equals the push
        // option's child id. Only then do init and getObserve run.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getChildList" +
                        TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A progress dialog covers the wait and is closed on both success and
                        // failure.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, rawJsonData, aBoolean);
                        if (aBoolean) {
                            ProgressOverviewModel overviewModel = gson.fromJson(rawJsonData, ProgressOverviewModel.class);
                            if (overviewModel != null) {
                                // The loop stops at the first match, so duplicate ids resolve to
                                // the earliest child in the list.
                                for (int i = 0; i < overviewModel.childList.size(); i++) {
                                    if (pushModel.getOption().getChildId().equals(String.valueOf(overviewModel.childList.get(i).getId()))) {
                                        progressChild = overviewModel.childList.get(i);
                                        break;
                                    }
                                }
                                // If no child matches, the previous fields stay unset and the
                                // screen is not built.
                                if (progressChild != null) {
                                    name = WordUtils.capitalizeFully(progressChild.getFirstName());
                                    age = DateUtils.getStringAge(progressChild.getBirth());
                                    birth = progressChild.getBirth();
                                    id = String.valueOf(progressChild.getId());
                                    init();
                                    getObserve();
                                }
                            }
                        }
                        // The dialog closes once init and getObserve have started, so it does not
                        // wait for the observation list to load.
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, aBoolean);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("actdel", "" + s);
                        final JSONObject json = new JSONObject(s);
                        JSONObject jsonObject = json.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }
}
