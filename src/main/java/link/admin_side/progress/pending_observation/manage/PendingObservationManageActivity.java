/*
 * Lets an admin add, edit and delete progress observations. Each observation is a row inflated
 * into layContent, holding its type, date, pending flag, children, areas of learning (AOL), COEL,
 * text and photos. Rows start blank in quick mode or when no userId is passed. Otherwise they are
 * built in showResult from the data that presenter.getItem fetches. Saving goes through
 * performSave (checks), the deletion of removed observations, makeSaveActions (photo removals,
 * updates and uploads), then saveObservations, which sends every row in one JSON array. Shared
 * state lives mostly in view tags: the row key, the selected children, the photo models and the
 * date string.
 */
package link.admin_side.progress.pending_observation.manage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.pending_observation.data.PendingObservationAddedModel;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.ui.PhotoAddedActivity;
import link.general.ui.EditTextBigCountView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.AOLSelectorView;
import link.general.ui.view.COELSelectorView;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoSelectView;
import link.general.ui.view.SelectorView;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements PhotoSelectView.PhotoIdentifier so that each row's PhotoSelectView can report its
 * uuid and camera file here. The activity then routes camera results and remote photo lists back
 * to the row with that uuid.
 */
public class PendingObservationManageActivity extends ActivityNavigateMoxy implements PendingObservationManageView, PhotoSelectView.PhotoIdentifier {

    /**
     * Intent extra key for the name inserted into the header text when an existing record is
     * opened.
     */
    private static final String USER_NAME = "userName";
    /**
     * Token that the add-child-name button appends to the observation text.
     */
    private final String CHILD_NAME = "childsname";

    public static final String PROGRESS_CHILD = "progress_child";
    public static final String IS_QUICK = "isQuick";
    public static final String PROGRESS_TYPE = "type";
    public static final String PROGRESS_TAB = "tab";
    public static final String PROGRESS_ITEM = "item";
    /**
     * Local broadcast action that showChanged sends just before the screen closes.
     */
    public static final String PENDING_OBSERVE_CHANGED = "pending_changed";

    /**
     * Data parsed in showResult. It stays null in the blank-row flow, so checkRemoteExistingPhoto
     * checks it first, and removeObservation only uses it for rows loaded from it.
     */
    private PendingObservationAddedModel model;
    /**
     * When true, each new row starts with its add button hidden.
     */
    private boolean isView;
    private LocalBroadcastManager localBroadcastManager;
    private String id;
    private String userId;
    private String userName;
    /**
     * observations holds the two choices for the type popup. observationsRemoved collects the ids
     * of loaded observations the user removed; they are deleted first when saving.
     */
    private List<String> observations, observationsRemoved;

    @InjectPresenter
    PendingObservationManagePresenter presenter;

    private LinearLayout layContent;

    /**
     * Type field of the row whose popup is open, so that the shared popup click handler writes
     * into that row.
     */
    private EditText currEditText;
    /**
     * Preset AOL path read from intent extras. Inside addObservationElement the field item is
     * reached as this.item, because a parameter there has the same name.
     */
    private String type, tab, item;
    private boolean isQuick;
    /**
     * Child passed in from the progress overview. When set, a new row preselects this child, and a
     * lone row cannot be removed.
     */
    private ProgressOverviewModel.ProgressChild childProgress;
    /**
     * Title of the row whose date dialog was opened last; receiverDate rewrites it.
     */
    private LeftIconSpoiler currTextViewTitle;

    private FilterUtils filterUtils;
    /**
     * COEL groups read from the json/coel asset, searched when restoring the COEL ids of a loaded
     * row.
     */
    DiariesCOEL itemsCoel;

    /**
     * Camera output file handed over by takeFile. onActivityResult uses it when no result intent
     * comes back.
     */
    private File file;
    /**
     * Uuid of the PhotoSelectView whose request is in progress, set by checkPhoto.
     */
    private String currUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup if the activity is already finishing. onDestroy still runs in that case,
        // which is why it checks localBroadcastManager for null.
        if (isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pending_observation_manage);
        setTextToActionBar(getString(R.string.progress_add_observe_title));

        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        isView = getIntent().getBooleanExtra("isView", false);
        isQuick = getIntent().getBooleanExtra("isQuick", false);
        // May be null. Several branches here and in addObservationElement depend on whether it is
        // present.
        childProgress = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra(PROGRESS_CHILD);
        userName = getIntent().getStringExtra(USER_NAME);
        type = getIntent().getStringExtra("type");
        tab = getIntent().getStringExtra("tab");
        item = getIntent().getStringExtra("item");
        itemsCoel = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/coel"), DiariesCOEL.class);

        LogApp.debug("outcome", " userId " + userId + " id " + id);

        init();

        InfocellView textViewBody = findViewById(R.id.textViewBody);

        // Quick mode, or no record id, starts with a single empty row. Otherwise the record is
        // fetched, and its rows are built later in showResult.
        if (isQuick || userId == null) {
            setTextToActionBar(getString(R.string.progress_add_observe_title));
            textViewBody.setText(R.string.progress_pending_manage_body);
            addObservationElement(null, true);
        } else {
            if(TotalApp.isRegionBritish()) {
                setTextToActionBar(getString(R.string.progress_pending_overview_old_title));
            } else {
                setTextToActionBar(getString(R.string.progress_pending_overview_title));
            }
            // Inserts the user name, or an empty string when none is passed, together with a
            // gallery title that depends on the region.
            textViewBody.setText(getString(R.string.progress_create_manage_body, !TextUtils.isEmpty(userName) ? userName : "", (TotalApp.isRegionBritish() ? getString(R.string.progress_view_gallery_title_1) : getString(R.string.progress_view_gallery_title_2))));
            presenter.getItem(NetworkUtils.getAsyncHttp(this), userId);
        }

        // Both receivers are registered once the first row exists and are removed in onDestroy.
        // receiverPhotos is the step that resumes a save after photo uploads.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiverPhotos, new IntentFilter(PendingPhotoUploadTask.PENDING_PHOTOS_RECEIVED));
        localBroadcastManager.registerReceiver(receiverDate, new IntentFilter("change_date_notify"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(receiverPhotos);
        if(localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(receiverDate);
    }

    /**
     * Sets up the container, the type choices and the save button. It must run before any row is
     * added, because addObservationElement uses filterUtils, observations and layContent.
     */
    public void init() {
        layContent = findViewById(R.id.layContent);
        filterUtils = new FilterUtils();
        observations = new ArrayList<>();
        observationsRemoved = new ArrayList<>();
        observations.add(getString(R.string.progress_pending_manage_observation_elm_1));
        observations.add(getString(R.string.progress_pending_manage_observation_elm_2));

        findViewById(R.id.btnSaveAll).setOnClickListener(v -> {

            boolean isMultipleChoose = false;

            // If any row's child selector tag lists five or more children,
            // showChildrenCountWarning appears instead of saving. With four or fewer in every row,
            // proceedProcedure runs at once.
            for (int i = 0; i < layContent.getChildCount(); i++) {
                ChildSelectorView childSelectorView = layContent.getChildAt(i).findViewById(R.id.childSelector);
                if (childSelectorView != null && childSelectorView.getTag() != null && ((List) childSelectorView.getTag()).size() >= 5) {
                    isMultipleChoose =true;
                    break;
                }
            }

            if(isMultipleChoose) {
                showChildrenCountWarning(getString(R.string.progress_obs));
            } else {
                proceedProcedure();
            }

        });
    }

    /**
     * Overrides the base class hook. The save button calls it directly when no children-count
     * warning is needed.
     */
    @Override
    public void proceedProcedure() {
        performSave();
    }

    /**
     * Checks every observation row, then either starts the save chain or shows one dialog that
     * lists every incomplete row.
     */
    private void performSave() {

        boolean allDataFull = true;
        StringBuilder messageMain = new StringBuilder("");

        for (int j = 0; j < layContent.getChildCount(); j++) {

            // Skips the placeholder button row that removeObservation adds when the list becomes
            // empty, since it has no checkbox.
            if (layContent.getChildAt(j).findViewById(R.id.cbPending) == null)
                continue;

            CheckBox cbPending = layContent.getChildAt(j).findViewById(R.id.cbPending);
            AOLSelectorView aolSelectorView = layContent.getChildAt(j).findViewById(R.id.aolSelector);
            ChildSelectorView childSelectorView = layContent.getChildAt(j).findViewById(R.id.childSelector);
            EditText edtObservation = ((EditTextBigCountView) layContent.getChildAt(j).findViewById(R.id.edtObservation)).findViewById(R.id.edtField);

            List childIds = (List<String>) childSelectorView.getTag();


            // Pending rows are saved without checks. A non-pending row needs text, at least one
            // child, and a chosen first level in every AOL entry.
            if (!cbPending.isChecked()) {

                boolean isAllFull = true;
                String message = "", messageChildren = "", messageDesc = "", messageAOL = "";

                if (edtObservation.getText().toString().isEmpty()) {
                    messageDesc = getString(R.string.progress_pending_manage_obs_empty);
                    isAllFull = false;
                    allDataFull = false;
                }
                if (childIds == null || childIds.isEmpty()) {
                    messageChildren = getString(R.string.progress_pending_manage_children_empty);
                    isAllFull = false;
                    allDataFull = false;
                }

                // One AOL entry without a first-level tag is enough to mark the row incomplete, so
                // the loop stops at the first one.
                for (int i = 0; i < aolSelectorView.getLayoutGeneral().getChildCount(); i++) {
                    if (aolSelectorView.getLayoutGeneral().getChildAt(i).findViewById(R.id.viewFirst).getTag() == null) {
                        messageAOL = getString(R.string.progress_pending_manage_aol_empty);
                        isAllFull = false;
                        allDataFull = false;
                        break;
                    }
                }

                LogApp.debug("PendingObs", "list " + childIds + " / " + messageChildren);


                if (!isAllFull) {
                    // Example: for the second row (j = 1) with text and AOL missing, this gives
                    // "<elm_1 label> - 2: <text empty>, <AOL empty>". The number is j + 1 because
                    // j counts from 0.
                    message = getString(R.string.progress_pending_manage_observation_elm_1) + " - " + (j + 1) + ": ";
                    if (!messageChildren.isEmpty()) {
                        if (!messageDesc.isEmpty()) {
                            message += messageChildren + ", ";
                        } else {
                            message += messageChildren;
                        }
                    }
                    if (!messageDesc.isEmpty()) {
                        if (!messageAOL.isEmpty()) {
                            message += messageDesc + ", ";
                        } else {
                            message += messageDesc;
                        }
                    }
                    if (!messageAOL.isEmpty()) {
                        message += messageAOL;
                    }
                    // Each incomplete row goes on its own line after the general warning text.
                    messageMain.append("\n");
                    messageMain.append(message);
                }
            }

        }

        // Removed observations are deleted first, and itemsDeleted then calls makeSaveActions, so
        // both branches reach the same next step.
        if (allDataFull) {
            showProgress();
            if (!observationsRemoved.isEmpty()) {
                JSONArray arrayOfStringValues = new JSONArray(observationsRemoved);
                presenter.deleteItem(NetworkUtils.getAsyncHttp(this), arrayOfStringValues);
            } else {
                makeSaveActions();
            }
        } else {
            showProblem(getString(R.string.warning_not_all_fields) + messageMain);
        }
    }

    /**
     * Modal warning that closes only through its OK button. Tapping outside or pressing back does
     * not dismiss it.
     */
    public void showProblem(String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false)
                .setPositiveButton(getString(R.string.admin_ok), (d, which) -> {
                    d.dismiss();
                });
        AlertDialog ad = adb.create();
        ad.setTitle(getString(R.string.warning));
        ad.setMessage(message);
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    /**
     * Receives the result of PendingPhotoUploadTask, a map from row tag to uploaded photo ids. An
     * empty map shows an error, but the observations are still saved without the new photos.
     */
    private final BroadcastReceiver receiverPhotos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final HashMap<String, List<String>> receiverPhotosIds = (HashMap<String, List<String>>) intent.getSerializableExtra(PendingPhotoUploadTask.PHOTOS_RECEIVED_IDS);
            if (receiverPhotosIds.isEmpty()) {
                CroutonUtils.showMsgFailure(PendingObservationManageActivity.this, getString(R.string.progress_pending_manage_error_photo_upload));
            }
            saveObservations(receiverPhotosIds);
        }
    };

    /**
     * Handles each row's photos before the observations are sent. Remote photos marked removed or
     * updated get their own presenter requests, and the save goes on without waiting for them.
     * Local photos that were not removed are gathered per row tag for upload.
     */
    private void makeSaveActions() {

        HashMap<String, List<PhotoAddedModel>> receiverPhotosIds = new HashMap<>();

        for (int j = 0; j < layContent.getChildCount(); j++) {

            // Only tagged rows take part. Each row built by addObservationElement has a tag (a
            // UUID, or the item id when loaded); the placeholder button row has none.
            if (layContent.getChildAt(j).getTag() != null){
                String tag = layContent.getChildAt(j).getTag().toString();
                PhotoSelectView pView = layContent.getChildAt(j).findViewById(R.id.photoSelector);
                List<PhotoAddedModel> addedModels = (List<PhotoAddedModel>) pView.getTag();
                List<PhotoAddedModel> addedModelsList = new ArrayList<>();
                if (addedModels != null && !addedModels.isEmpty()) {
                    for (int i = 0; i < addedModels.size(); i++) {
                        if (addedModels.get(i).isRemote() && addedModels.get(i).isRemoved()) {
                            LogApp.debug("PendingObs", "removePhoto " + addedModels.get(i).getId());
                            presenter.removePhoto(NetworkUtils.getAsyncHttp(this), addedModels.get(i).getId());
                        } else if (addedModels.get(i).isRemote() && addedModels.get(i).isUpdated()) {
                            LogApp.debug("PendingObs", "updatePhoto " + addedModels.get(i).getId());
                            presenter.updatePhoto(NetworkUtils.getAsyncHttp(this), addedModels.get(i).getId(), addedModels.get(i).getTitle(), addedModels.get(i).getDesc(), addedModels.get(i).getDate());
                        } else if (!addedModels.get(i).isRemote() && !addedModels.get(i).isRemoved()) {
                            addedModelsList.add(addedModels.get(i));
                        }
                    }
                }
                // Every tagged row gets a map entry, possibly an empty list, so the loop below
                // decides whether any upload is needed.
                receiverPhotosIds.put(tag, addedModelsList);
            }

        }
        boolean isHavePhotos = false;
        for (Map.Entry<String, List<PhotoAddedModel>> entry : receiverPhotosIds.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                isHavePhotos = true;
                break;
            }
        }
        // If at least one new photo exists, the upload task runs and receiverPhotos calls
        // saveObservations when it finishes. Otherwise saving goes on at once with no photo ids.
        if (isHavePhotos) {
            LogApp.debug("PendingObs", "hashMap " + receiverPhotosIds);
            new PendingPhotoUploadTask(this).execute(new HashMap[]{receiverPhotosIds});
        } else {
            saveObservations(null);
        }
    }

    // Updates the title of the item whose date was edited last
    BroadcastReceiver receiverDate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Year, month and day are taken from the broadcast as they are, with 0 when an extra
            // is missing. The number in the title is the current row count.
            Calendar now = Calendar.getInstance(Locale.UK);
            int yearServer, monthServer, dayServer;
            yearServer = intent.getIntExtra("year", 0);
            monthServer = intent.getIntExtra("month", 0);
            dayServer = intent.getIntExtra("day", 0);

            now.set(Calendar.YEAR, yearServer);
            now.set(Calendar.MONTH, monthServer);
            now.set(Calendar.DAY_OF_MONTH, dayServer);

            currTextViewTitle.setText(getString(R.string.progress_pending_manage_obs_title, layContent.getChildCount() + " (" + new DateFormat(now).getCurrentDateFormat() + ")"));
        }
    };

    /**
     * Turns every row into one JSON object and sends them all as a single array. hashMap maps row
     * tags to newly uploaded photo ids, and is null when nothing was uploaded.
     */
    private void saveObservations(HashMap<String, List<String>> hashMap) {
        JSONArray jsonArray = new JSONArray();
        // Uses the Commons Lang ISO date-time-with-time-zone pattern. now is reused for every row,
        // so only day, month and year change, and the time of day stays the current one.
        SimpleDateFormat sdfServer = new SimpleDateFormat(DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.getPattern(), Locale.UK);
        Calendar now = Calendar.getInstance(Locale.UK);
        int year, month, day;

        for (int i = 0; i < layContent.getChildCount(); i++) {
            // A row that throws is logged and left out of the array, while the other rows are
            // still sent. The placeholder button row lacks these views and ends up this way.
            try {
                ViewGroup viewItem = (ViewGroup) layContent.getChildAt(i);
                EditText edtType = viewItem.findViewById(R.id.edtObservationType);
                EditText edtDate = viewItem.findViewById(R.id.edtDate);
                CheckBox cbPending = viewItem.findViewById(R.id.cbPending);
                ChildSelectorView childSelectorView = viewItem.findViewById(R.id.childSelector);
                AOLSelectorView aolSelectorView = viewItem.findViewById(R.id.aolSelector);
                COELSelectorView coelSelectorView = viewItem.findViewById(R.id.coelSelector);

                EditText edtObservation = ((EditTextBigCountView) viewItem.findViewById(R.id.edtObservation)).findViewById(R.id.edtField);

                final JSONObject body = new JSONObject();
                JSONArray imagesArray;

                // Only the map entry whose key equals this row's tag, and only if it is non-empty,
                // sets images. That is why makeSaveActions keyed the photos by the same tag.
                if (hashMap != null) {
                    for (Map.Entry<String, List<String>> entry : hashMap.entrySet()) {
                        if (!entry.getKey().equals(viewItem.getTag().toString())) {
                            continue;
                        }
                        if (entry.getValue().isEmpty())
                            continue;

                        imagesArray = new JSONArray();
                        for (int k = 0; k < entry.getValue().size(); k++) {
                            imagesArray.put(entry.getValue().get(k));
                        }
                        body.put("images", imagesArray);
                    }
                }

                PhotoSelectView photoSelectView = viewItem.findViewById(R.id.photoSelector);
                // Images already stored on the server (the miscData tag) are added to the "images"
                // value put above, leaving out those marked removed.
                if (photoSelectView.getTag(R.id.miscData) != null) {
                    List<PendingObservationAddedModel.ImageModelItem> listImages = (List<PendingObservationAddedModel.ImageModelItem>) photoSelectView.getTag(R.id.miscData);
                    List<PhotoAddedModel> selectedModels = (List<PhotoAddedModel>) photoSelectView.getTag();
                    JSONArray arrayImages = body.optJSONArray("images");
                    if (arrayImages == null)
                        arrayImages = new JSONArray();
                    for (int i1 = 0; i1 < listImages.size(); i1++) {
                        if (!isPhotoRemoved(selectedModels, listImages.get(i1).getId()))
                            arrayImages.put(listImages.get(i1).getId());
                    }
                    body.put("images", arrayImages);
                }

                // Rows loaded from the server carry their id under R.id.id. New rows have none and
                // send no id.
                if (viewItem.getTag(R.id.id) != null)
                    body.put("id", viewItem.getTag(R.id.id));


                // The creator is userId when a record was opened, otherwise TotalApp.AID.
                if (userId != null)
                    body.put("createdByUid", userId);
                else
                    body.put("createdByUid", TotalApp.AID);

                List<String> childIds = (List<String>) childSelectorView.getTag();
                if (childIds != null && !childIds.isEmpty()) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < childIds.size(); j++) {
                        array.put(childIds.get(j));
                    }
                    body.put("children", array);
                }

                body.put("text", edtObservation.getText().toString());
                // The row is a note only when its type text equals the second popup choice; any
                // other text counts as an observation.
                body.put("isNote", edtType.getText().toString().equals(getString(R.string.progress_pending_manage_observation_elm_2)));
                body.put("isPending", cbPending.isChecked());

                JSONArray coelArray = new JSONArray();
                for (String idCoel : coelSelectorView.getIdsInUse()) {
                    coelArray.put(idCoel);
                }
                // coels is always put, as an empty array when no ids are in use.
                body.put("coels", coelArray);

                // Date tag is stored as dd.MM.yyyy
                String dateSelect = (String) edtDate.getTag();
                // Example: a tag of the form 05.03.yyyy splits at the first and last dot into day
                // 5 and month 3. The month is stored as 2 because Calendar months count from 0.
                day = Integer.parseInt(dateSelect.substring(0, dateSelect.indexOf(".")));
                month = Integer.parseInt(dateSelect.substring(dateSelect.indexOf(".") + 1, dateSelect.lastIndexOf(".")));
                year = Integer.parseInt(dateSelect.substring(dateSelect.lastIndexOf(".") + 1));
                now.set(Calendar.DAY_OF_MONTH, day);
                now.set(Calendar.MONTH, month - 1);
                now.set(Calendar.YEAR, year);
                String observationDate = sdfServer.format(now.getTime());
                LogApp.debug("PendingObs", "observationDate " + observationDate);
                body.put("observationDate", observationDate);

                JSONArray eyoArray = new JSONArray();
                int childCount = aolSelectorView.getLayoutGeneral().getChildCount();

                // Each AOL entry becomes one eyo item only when its first level is chosen. Its tab
                // and item may still be null.
                for (int j = 0; j < childCount; j++) {
                    JSONObject jsonItem = new JSONObject();
                    ViewGroup view = (ViewGroup) aolSelectorView.getLayoutGeneral().getChildAt(j);
                    String typeTo = null, tabTo = null, itemTo = null;
                    if (view.findViewById(R.id.viewFirst).getTag() != null) {
                        typeTo = view.findViewById(R.id.viewFirst).getTag().toString();
                    }
                    if (view.findViewById(R.id.viewSecond).getTag() != null) {
                        tabTo = view.findViewById(R.id.viewSecond).getTag().toString();
                    }
                    if (view.findViewById(R.id.viewThird).getTag() != null) {
                        itemTo = view.findViewById(R.id.viewThird).getTag().toString();
                    }
                    CheckBox cbAchieve = view.findViewById(R.id.viewAdditional).findViewById(R.id.cbAchieve);

                    LogApp.debug("PhotoSelect", "typeTo " + typeTo);

                    if (typeTo != null) {
                        jsonItem.put("type", typeTo.toLowerCase());
                        jsonItem.put("tab", tabTo);
                        jsonItem.put("item", itemTo);
                        // achieved is true only when the checkbox is both enabled and checked.
                        jsonItem.put("achieved", (cbAchieve.isEnabled() && cbAchieve.isChecked()));
                        eyoArray.put(jsonItem);
                    }

                }
                // eyo is left out when no entry has a first level, for example a pending row with
                // nothing chosen.
                if (eyoArray.length() > 0) {
                    body.put("eyo", eyoArray);
                }
                jsonArray.put(body);

            } catch (Exception e) {
                LogApp.debug("PendingObs", "e " + e.getMessage());
                e.printStackTrace();
            }

        }

        LogApp.debug("PendingObs", "saveObservations jsonArray " + jsonArray);
        presenter.saveObservations(this, NetworkUtils.getAsyncHttp(this), jsonArray);
    }

    /**
     * Returns true only when the list holds a remote photo that is marked removed and has the same
     * id. A null list or id counts as not removed, so the image is kept.
     */
    private boolean isPhotoRemoved(List<PhotoAddedModel> models, Object id) {
        if (models == null || id == null)
            return false;
        for (PhotoAddedModel m : models) {
            if (m.isRemote() && m.isRemoved() && m.getId() != null && m.getId().equals(id))
                return true;
        }
        return false;
    }

    @SuppressLint("InflateParams")
    private void addObservationElement(PendingObservationAddedModel.AddModelItem item, boolean last) {

        View view = View.inflate(this, R.layout.layout_pending_observation_manage_item, null);
        layContent.addView(view);

        LeftIconSpoiler lis = view.findViewById(R.id.layout_pending_observation_manage_item_lis);

        EditText edtObservation = ((EditTextBigCountView) view.findViewById(R.id.edtObservation)).getEditTextView();

        PendingObservationManageActivity act = this;
        // Row key that links photos to this row. For loaded items it is replaced by the item id
        // further down, and R.id.id keeps that id for saveObservations.
        view.setTag(UUID.randomUUID().toString());
        if (item != null) {
            view.setTag(R.id.id, item.getId());
        }
        lis.setTag("sticky");
        LinearLayout llContent = view.findViewById(R.id.llContent);

        lis.setOnClickListener(v -> filterUtils.showHideItems(lis, llContent));

        EditText edtObservation_type = view.findViewById(R.id.edtObservationType);
        edtObservation_type.setText(getString(R.string.progress_pending_manage_observation_elm_1));
        // Opens the shared popup with a copy of the two types. The click handler is attached to
        // listView after showPopup, and currEditText points it at this row.
        edtObservation_type.setOnClickListener(v -> {
            currEditText = edtObservation_type;
            showPopup(new ArrayList<>(observations), getString(R.string.progress_pending_manage_select_type));
            listView.setOnItemClickListener((parent, view1, position, id1) -> {
                String value = observations.get(position);
                currEditText.setText(value);
                builder.dismiss();
            });
        });
        String currDate = DateUtils.getCurrDate();
        EditText edtDate = view.findViewById(R.id.edtDate);
        edtDate.setTag(currDate);
        // Remembers this row's title so that receiverDate can update it after DateUtils shows the
        // date dialog.
        edtDate.setOnClickListener(v -> {
            currTextViewTitle = lis;
            DateUtils.showDateDialogFormat(this, edtDate);
        });

        CheckBox cbPending = view.findViewById(R.id.cbPending);
        // The checkbox follows the admin progress options. With none set, or only "observations",
        // or both "observations" and "pending", it is locked, checked unless none are set. With
        // neither it is unchecked and editable. With only "pending" it is unchecked and its
        // enabled state is left as inflated. These calls come before the change listener is
        // attached, so they do not move the "*" markers.
        if(TotalApp.optionsAdmin.getProgress() == null || TotalApp.optionsAdmin.getProgress().size() == 0) {
            cbPending.setChecked(false);
            cbPending.setEnabled(false);
        } else {
            if (TotalApp.optionsAdmin.getProgress().contains("observations") && TotalApp.optionsAdmin.getProgress().contains("pending")) {
                cbPending.setChecked(true);
                cbPending.setEnabled(false);
            } else if (!TotalApp.optionsAdmin.getProgress().contains("observations") && !TotalApp.optionsAdmin.getProgress().contains("pending")) {
                cbPending.setChecked(false);
                cbPending.setEnabled(true);
            } else if (TotalApp.optionsAdmin.getProgress().contains("observations") && !TotalApp.optionsAdmin.getProgress().contains("pending")) {
                cbPending.setChecked(true);
                cbPending.setEnabled(false);
            } else if (!TotalApp.optionsAdmin.getProgress().contains("observations") && TotalApp.optionsAdmin.getProgress().contains("pending")) {
                cbPending.setChecked(false);
            }
        }


        // The COEL selector is used only in the British region. Elsewhere it stays null, and saved
        // COEL ids are not restored.
        COELSelectorView coelSelectorView = null;
        if (TotalApp.isRegionBritish()) {
            coelSelectorView = view.findViewById(R.id.coelSelector);
        }

        // Marks the title as required; the pending listener later removes or adds the "*".
        lis.setText(lis.getText().toString().concat("*"));

        PhotoSelectView photoSelector = view.findViewById(R.id.photoSelector);
        photoSelector.setPhotoIdentifier(this);

        ChildSelectorView childSelectorView = view.findViewById(R.id.childSelector);
        childSelectorView.setExclude(ChildSelectorView.ChildExcluded.Progress);

        childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().concat("*"));

        AOLSelectorView aolSelectorView = view.findViewById(R.id.aolSelector);
        // Shows the extra area, which holds the achieved checkbox, on the last AOL entry, and
        // turns on achieved dates.
        aolSelectorView.getLayoutGeneral().getChildAt(aolSelectorView.getLayoutGeneral().getChildCount()-1).findViewById(R.id.viewAdditional).setVisibility(View.VISIBLE);
        aolSelectorView.isAchievedDate = true ;
        // The progress child's id, when present, overrides userId as the child the AOL selector
        // uses.
        if (userId != null) aolSelectorView.setChildId(userId);
        if (childProgress != null) aolSelectorView.setChildId(String.valueOf(childProgress.getId()));

        // Required-field markers ("*") are shown only for non-pending observations
        cbPending.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Tells the AOL selector whether its entries are required, and strips or adds the "*"
            // markers. The first AOL entry's label changes only when it is the sole entry and
            // nothing is chosen in it.
            aolSelectorView.pending = !isChecked;
            if (!isChecked) {
                lis.setText(lis.getText().toString().concat("*"));
                childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().concat("*"));
                if (aolSelectorView.getLayoutGeneral().getChildCount() == 1 && aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.viewFirst).getTag() == null) {
                    SelectorView selector = aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.viewFirst);
                    selector.setText(selector.getSelectLabelText().concat("*"));
                }
                aolSelectorView.pending = false;
            } else {
                lis.setText(lis.getText().toString().replace("*", ""));
                childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().replace("*", ""));
                if (aolSelectorView.getLayoutGeneral().getChildCount() == 1 && aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.viewFirst).getTag() == null) {
                    SelectorView selector = aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.viewFirst);
                    selector.setText(selector.getSelectLabelText().replace("*", ""));
                }
            }
        });

        final COELSelectorView finalCoelSelectorView = coelSelectorView;

        Button btnAddChildFirstName = view.findViewById(R.id.btnAddChildFirstName);
        // Appends a space and CHILD_NAME to the text, so "played" becomes "played childsname".
        btnAddChildFirstName.setOnClickListener(v -> edtObservation.setText(edtObservation.getText().toString() + " " + CHILD_NAME));

        Button btnAdd = view.findViewById(R.id.btnAddObservation);
        Button btnRemove = view.findViewById(R.id.btnRemoveObservation);
        if (!isView)
            btnAdd.setVisibility(View.VISIBLE);
        else
            btnAdd.setVisibility(View.GONE);

        // Hides this row's add button, shows and re-margins its remove button, and appends a new
        // blank last row.
        btnAdd.setOnClickListener(v -> {
            btnAdd.setVisibility(View.GONE);
            btnRemove.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) getResources().getDimension(R.dimen.figma_margin_16), (int) getResources().getDimension(R.dimen.figma_margin_8), (int) getResources().getDimension(R.dimen.figma_margin_16), (int) getResources().getDimension(R.dimen.figma_margin_8));
            btnRemove.setLayoutParams(lp);

            addObservationElement(null, true);
        });

        if (item == null) {
            // A new row opened for one child from progress. The child is fed in through an intent
            // shaped like the child picker's result, and the first AOL entry is preset from the
            // type, tab and item extras. Passing size 1 to dataActions means no extra AOL entry is
            // added.
            if (userId == null && !isQuick && childProgress != null) {
                Intent intent = new Intent();
                ArrayList<String> idPupils = new ArrayList<>();
                ArrayList<String> imagesPupils = new ArrayList<>();
                ArrayList<String> namePupils = new ArrayList<>();
                idPupils.add(String.valueOf(childProgress.getId()));
                namePupils.add(childProgress.getFullName());
                intent.putExtra("selectedChildren", idPupils);
                intent.putExtra("selectedChildrenNames", namePupils);
                intent.putExtra("selectedChildrenImages", imagesPupils);

                childSelectorView.onReceive(act, intent);
                type = getIntent().getStringExtra(PROGRESS_TYPE);
                tab = getIntent().getStringExtra(PROGRESS_TAB);
                this.item = getIntent().getStringExtra(PROGRESS_ITEM);
                LogApp.debug("PhotoSelect", "type " + type + " tab " + tab + " item " + this.item);
                PendingObservationAddedModel.EYOModelItem model = new PendingObservationAddedModel.EYOModelItem();
                model.setType(type);
                model.setTab(tab);
                model.setItem(this.item);
                dataActions(aolSelectorView, 0, 1, model);
            }
        }

        // The lambda captures item, so removing a loaded row also queues its id for deletion.
        btnRemove.setOnClickListener(v -> removeObservation(item, view));
        btnRemove.setVisibility(View.VISIBLE);

        // Fills a loaded row. setChecked here fires the listener attached above whenever the state
        // changes, so the markers follow the saved pending state.
        if (item != null) {
            view.setTag(item.getId());
            if (!last) {
                btnAdd.setVisibility(View.GONE);
            }
            edtObservation_type.setText((item.getIsNote().equals("true") ? getString(R.string.progress_pending_manage_observation_elm_2) : getString(R.string.progress_pending_manage_observation_elm_1)));
            // currDate now holds the item's date as converted by DateUtils; the title and date
            // field set at the end use it.
            currDate = DateUtils.getDateFromISO(item.getDate());
            edtDate.setTag(currDate);
            cbPending.setChecked(item.getIsPending().equals("true"));
            if (item.getCoels() != null && item.getCoels().size() > 0) {

                // For each saved COEL id, the groups are searched for the first item with that id.
                // The first id fills the existing selector entry, and each later id adds a new
                // entry first. Ids not found in the asset are skipped.
                for (int i = 0; i < item.getCoels().size(); i++) {
                    LogApp.debug("PendingObs", "COEL " + item.getCoels().get(i));
                    groupLoop:
                    for (int groupIndex = 0; groupIndex < itemsCoel.size(); groupIndex++) {

                        for (int itemIndex = 0; itemIndex < itemsCoel.get(groupIndex).getItems().size(); itemIndex++) {

                            if (itemsCoel.get(groupIndex).getItems().get(itemIndex).getId().equals(item.getCoels().get(i))) {
                                Intent intent = new Intent()
                                        .putExtra("coelName", itemsCoel.get(groupIndex).getItems().get(itemIndex).getName())
                                        .putExtra("groupName", itemsCoel.get(groupIndex).getGroupName())
                                        .putExtra("index", itemsCoel.get(groupIndex).getItems().get(itemIndex).getId());
                                if (TotalApp.isRegionBritish() && finalCoelSelectorView != null) {
                                    if (i > 0)
                                        finalCoelSelectorView.addElement(act);
                                    finalCoelSelectorView.onReceive(act, intent);
                                }
                                LogApp.debug("PendingObs", "indexCoel " + i + " / " + (item.getCoels().size() - 1));
                                break groupLoop;
                            }
                        }
                    }
                }
            }
            // Children are handed to the selector as an intent of ids and "first last" names, as
            // if the user had picked them.
            List<String> idPupils = new ArrayList<>();
            List<String> namePupils = new ArrayList<>();
            for (int i1 = 0; i1 < item.getChildren().size(); i1++) {
                idPupils.add(item.getChildren().get(i1).getId());
                namePupils.add(item.getChildren().get(i1).getFirstName() + " " + item.getChildren().get(i1).getLastName());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>) idPupils);
            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) namePupils);
            childSelectorView.onReceive(act, intent);
            edtObservation.setText(item.getText());
            // Remote images are stored on the selector under R.id.miscData for saveObservations.
            // limitedFromRemote records how many there are, and six or more sets isLimited.
            if (item.getImages() != null && !item.getImages().isEmpty()) {
                photoSelector.isPhotoAdded = true;
                photoSelector.tvPhotoAction.setText(getString(R.string.photo_action_title_manage));
                photoSelector.setTag(R.id.miscData, item.getImages());

                photoSelector.limitedFromRemote = item.getImages().size();
                if (item.getImages().size() >= 6) {
                    photoSelector.isLimited = true;
                }
            }

            LogApp.debug("PhotoSelect", "addModelItem " + item.getModelItems());
            // Each saved AOL entry fills selector entry j. dataActions appends the next entry
            // while j is below the last index.
            if (item.getModelItems() != null) {
                aolSelectorView.pending = cbPending.isChecked();
                for (int j = 0; j < item.getModelItems().size(); j++) {
                    dataActions(aolSelectorView, j, item.getModelItems().size(), item.getModelItems().get(j));
                }
            }

        }

        // When this row is the sixth, its add button is hidden, so no seventh row can be added
        // from it.
        if (layContent.getChildCount() == 6)
            btnAdd.setVisibility(View.GONE);

        // Only the final row's remove button gets these margins.
        if (last) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p), (int) getResources().getDimension(R.dimen.s34p), 0);
            layContent.getChildAt(layContent.getChildCount() - 1).findViewById(R.id.btnRemoveObservation).setLayoutParams(lp);

        }

        // In quick or single-child mode a lone row cannot be removed. With more rows, the first
        // row's remove button is shown again.
        if (isQuick || childProgress != null) {
            if (layContent.getChildCount() == 1) {
                layContent.getChildAt(0).findViewById(R.id.btnRemoveObservation).setVisibility(View.GONE);
            } else {
                layContent.getChildAt(0).findViewById(R.id.btnRemoveObservation).setVisibility(View.VISIBLE);
            }
        }

        // The title number is the row count, which equals this row's position because it was
        // appended last.
        lis.setText(getString(R.string.progress_pending_manage_obs_title, layContent.getChildCount() + " (" + new DateFormat(currDate).getCurrentDateFormat() + ")"));
        edtDate.setText(new DateFormat(currDate).getCurrentDateFormat());

    }

    /**
     * Fills AOL entry i of the selector from a saved or preset type, tab and item. Unless i is the
     * last index for size, it then appends the next empty entry. Example: size 3 appends after i =
     * 0 and i = 1.
     */
    private void dataActions(AOLSelectorView aolSelectorView, int i, int size, PendingObservationAddedModel.EYOModelItem model) {
        LogApp.debug("PendingObs", "dataActions view " + aolSelectorView.getLayoutGeneral().getChildAt(i));
        Button btnAOLAdd = aolSelectorView.getLayoutGeneral().getChildAt(i).findViewById(R.id.buttonAdd);
        Button btnAOLRemove = aolSelectorView.getLayoutGeneral().getChildAt(i).findViewById(R.id.buttonRemove);
        View spoilerLayout = aolSelectorView.getLayoutGeneral().getChildAt(i).findViewById(R.id.layout_aol_select_item_view_AOLSelect);
        LinearLayout contentLayout = aolSelectorView.getLayoutGeneral().getChildAt(i).findViewById(R.id.llContentAOL);
        LinearLayout buttonsLayout = aolSelectorView.getLayoutGeneral().getChildAt(i).findViewById(R.id.frameButtons);

        Intent intent = new Intent();
        String typeTo = model.getType();
        String tabTo = model.getTab();
        String itemTo = model.getItem();
        LogApp.debug("PhotoSelect", "type " + typeTo);
        LogApp.debug("PhotoSelect", "tab " + tabTo);
        LogApp.debug("PhotoSelect", "item " + itemTo);

        // Outcomes come from the asset json/<type in lower case>. tab1 to tab3 pick the list, and
        // any other tab leaves it empty. The chosen outcome is the first whose type equals itemTo,
        // or null if there is none.
        final String json = ParseUtils.loadJSONFromAsset(this, "json/" + typeTo.toLowerCase());
        YearsOutcome outcome = gson.fromJson(json, YearsOutcome.class);
        List<YearsOutcome.OutComeItem> itemList = Collections.emptyList();

        switch (tabTo) {
            case "tab1":
                itemList = outcome.tab1;
                break;
            case "tab2":
                itemList = outcome.tab2;
                break;
            case "tab3":
                itemList = outcome.tab3;
                break;
        }

        LogApp.debug("PhotoSelect", "itemList " + itemList.size());
        YearsOutcome.OutComeItem outComeItem = null;

        for (int i1 = 0; i1 < itemList.size(); i1++) {
            LogApp.debug("PhotoSelect", "type " + itemList.get(i1).type + " / " + itemTo);
            if (itemList.get(i1).type.equals(itemTo)) {
                outComeItem = itemList.get(i1);
                break;
            }
        }
        if (tabTo.contains("tab")) {

            // number is the zero-based tab, so "tab2" becomes 1. The type index comes from
            // JsonUtils, plus one in the British region.
            intent.putExtra("number", Integer.parseInt(tabTo.replace("tab", "")) - 1);
            if (TotalApp.isRegionBritish())
                intent.putExtra("type", JsonUtils.getEyoNum(typeTo.toUpperCase()) + 1);
            else
                intent.putExtra("type", JsonUtils.getEyoNumScot(typeTo.toUpperCase()));
            intent.putExtra("outcome", outComeItem);
            intent.putExtra("achieved", model.isAchieved());

            // onReceive fills whichever entry these curr fields point to, so they are set to entry
            // i right before the call.
            aolSelectorView.currBtnAdd = btnAOLAdd;
            aolSelectorView.currBtnRemove = btnAOLRemove;
            aolSelectorView.currSpoilerLayout = spoilerLayout;
            aolSelectorView.currContentLayout = contentLayout;
            aolSelectorView.currFrameButtonsLayout = buttonsLayout;
            aolSelectorView.onReceive(this, intent);
        }
        if (i < size - 1)
            aolSelectorView.addElement(this, true);
    }

    /**
     * Removes a row. A loaded row's id is queued in observationsRemoved and dropped from the
     * model, and the server delete happens at the next save.
     */
    private void removeObservation(PendingObservationAddedModel.AddModelItem item, View view) {
        if (item != null) {
            observationsRemoved.add(item.getId());
            model.getListObservations().remove(item);
        }

        layContent.removeView(view);

        if (isQuick || childProgress != null) {
            if (layContent.getChildCount() == 1)
                layContent.getChildAt(0).findViewById(R.id.btnRemoveObservation).setVisibility(View.GONE);
        }

        // The new last row gets its add button back, and its remove button gets the last-row
        // margins.
        if(layContent.getChildCount() > 0) {
            layContent.getChildAt(layContent.getChildCount()-1).findViewById(R.id.btnAddObservation).setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p), (int) getResources().getDimension(R.dimen.s34p), 0);
            layContent.getChildAt(layContent.getChildCount() - 1).findViewById(R.id.btnRemoveObservation).setLayoutParams(lp);
        }

        // Titles are renumbered from 1 so they stay consecutive: removing row 2 of 3 turns the old
        // row 3 into row 2.
        for (int i = 0; i < layContent.getChildCount(); i++) {
            TextView title = layContent.getChildAt(i).findViewById(R.id.tvTitle);
            EditText edtDate = layContent.getChildAt(i).findViewById(R.id.edtDate);
            // Reads the plain tag, where items keep their date.
            String date = (String) edtDate.getTag();
            title.setText(getString(R.string.progress_pending_manage_obs_title, (i + 1) + " (" + new DateFormat(date).getCurrentDateFormat() + ")"));
        }

        // With no rows left, a single button row is shown. Tapping it removes the button and adds
        // a fresh row.
        if (layContent.getChildCount() == 0) {
            View viewButton = View.inflate(this, R.layout.check_one_button, null);

            Button btnOk = viewButton.findViewById(R.id.button);
            btnOk.setText(getString(R.string.progress_pending_manage_btn_2));
            btnOk.setOnClickListener(v -> {
                layContent.removeView(viewButton);
                addObservationElement(null, true);
            });

            layContent.addView(viewButton);
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Builds one row per loaded observation, in order; only the final one gets last = true.
     */
    @Override
    public void showResult(String result) {
        OtherUtils.showLog("PendingObs", "showResult " + result);
        model = gson.fromJson(result, PendingObservationAddedModel.class);
        List<PendingObservationAddedModel.AddModelItem> listModels = model.getListObservations();
        int size = listModels.size();
        for (int i = 0; i < size; i++) {
            addObservationElement(listModels.get(i), (i == size - 1));
        }
    }

    @Override
    public void showChanged(String result) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PENDING_OBSERVE_CHANGED));
        onBackPressed();
    }

    /**
     * Continues the save chain after removed observations are deleted.
     */
    @Override
    public void itemsDeleted(String result) {
        makeSaveActions();
    }

    @Override
    public void showErrorPhotoRemove(String error) {
        CroutonUtils.showMsgFailure(this, getString(R.string.progress_pending_manage_error_photo_remove));
    }

    @Override
    public void showErrorPhotoUpdate(String error) {
        CroutonUtils.showMsgFailure(this, getString(R.string.progress_pending_manage_error_photo_update));
    }

    @Override
    public void showError(String error) {
        CroutonUtils.showMsgFailure(this, error);

    }

    @Override
    public void showErrorDeleteObservation(String error) {
        CroutonUtils.showMsgFailure(this, getString(R.string.progress_pending_manage_error_obs_remove));
    }

    @Override
    public void showTimeoutException(String error) {
        CroutonUtils.showMsgFailure(this, getString(R.string.progress_pending_manage_error_timeout));
    }

    /**
     * A null data intent, as after a camera capture into file, is replaced by one carrying the
     * file from takeFile. On success the result is broadcast with the request code and currUuid,
     * so the PhotoSelectView with that uuid handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApp.debug("PendingObs", "onActivityResult " + data);
        if (data == null) {
            data = new Intent();
            data.putExtra("photo", file);
        }
        if (RESULT_OK == resultCode) {
            data.setAction("notify_PhotoSelectorView");
            data.putExtra("num_View", requestCode);
            data.putExtra("notify_UUID_View", currUuid);
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        }
    }

    /**
     * Records which PhotoSelectView the next onActivityResult belongs to.
     */
    @Override
    public void checkPhoto(String uuid) {
        currUuid = uuid;
    }

    @Override
    public void checkRemoteExistingPhoto(List<PhotoAddedModel> addedModels, String uuid) {
        if (addedModels == null)
            addedModels = new ArrayList<>();

        LogApp.debug("PhotoSelect", "addedModels BEFORE" + addedModels.size());
        for (int j = 0; j < layContent.getChildCount(); j++) {

            PhotoSelectView pView = layContent.getChildAt(j).findViewById(R.id.photoSelector);

            if (!pView.getUuid().equals(uuid))
                continue;

            // Rows without a matching model entry, such as blank or newly added rows, end the
            // search here, and the list opens unchanged.
            if (model == null || model.getListObservations() == null || model.getListObservations().isEmpty() || j >= model.getListObservations().size())
                break;

            List<PendingObservationAddedModel.ImageModelItem> imageModels = model.getListObservations().get(j).getImages();
            if (imageModels == null || imageModels.isEmpty())
                break;

            List<PhotoAddedModel> models = new ArrayList<>();

            for (int i = 0; i < imageModels.size(); i++) {
                final PendingObservationAddedModel.ImageModelItem item = imageModels.get(i);

                PhotoAddedModel addedModel = new PhotoAddedModel();
                addedModel.setId(item.getId());
                // The image path is the thumb base plus the file name.
                addedModel.setImagePath(item.getPath().getThumb() + item.getImage());
                addedModel.setDesc(item.getDescription());
                addedModel.setRemote(true);
                addedModel.setTitle(item.getTitle());

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
                LogApp.debug("PhotoSelect", "item.getDatetime()" + item.getDatetime());
                // getDatetime is in seconds: 86400 becomes 86400000 ms, which is then formatted as
                // dd.MM.yyyy in the UK locale.
                Date date = new Date(Long.parseLong(item.getDatetime()) * 1000L);

                addedModel.setDate(simpleDateFormat.format(date));
                addedModel.setDateFormatted(new DateFormat(simpleDateFormat.format(date)).getCurrentDateFormat());

                if (item.getEyo() != null) {
                    List<MediaDuplicateModel> models1 = new ArrayList<>();
                    for (int i1 = 0; i1 < item.getEyo().size(); i1++) {
                        PendingObservationAddedModel.EYOModelItem model1 = item.getEyo().get(i1);
                        // Each duplicate model is built from the item's stored values.
                        models1.add(new MediaDuplicateModel(model1.getType(), model1.getTab(), model1.getItem()));
                    }
                    addedModel.setDuplicateModels(models1);
                }

                models.add(addedModel);
            }

            // Remote photos are added only if none of them is already in the list
            boolean addAll = true;

            for (int i = 0; i < models.size(); i++) {
                for (int i1 = 0; i1 < addedModels.size(); i1++) {
                    if (models.get(i).getId().equals(addedModels.get(i1).getId()))
                        addAll = false;
                }
            }
            if (addAll)
                addedModels.addAll(models);
            // Only the first row with a matching uuid is handled.
            break;
        }

        Intent intent = new Intent(this, PhotoAddedActivity.class);
        intent.putParcelableArrayListExtra("notify_PhotoAdded_View", (ArrayList<? extends Parcelable>) addedModels);
        intent.putExtra("notify_UUID_View", uuid);

        startActivity(intent);
    }

    @Override
    public void takeFile(File file) {
        this.file = file;
    }

    @Override
    public void photoDeleted(String id) {

    }

    @Override
    public void photoUpdated(String title) {

    }
}
