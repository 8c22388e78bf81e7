/*
 * Lets a user create, edit and delete a batch of progress observations on one screen. Each
 * observation is an inflated row in layContent that holds its type, date, pending flag, children,
 * AOL selections, COEL codes, text and photos. Rows start blank, are pre-filled from an AOL object
 * passed in the intent, or are filled from the server list that the presenter returns through
 * onGotUserData. Save All validates every non-pending row, then deletes removed items, handles
 * photo removals, updates and uploads, and finally sends one JSON array of observations to the
 * presenter. Most state lives in view tags (row key, server id, chosen children, photo lists, AOL
 * containers), so the building, saving and photo code must agree on those tags, while upload
 * results and picked dates come back through local broadcasts registered in onCreate.
 */
package link.admin_side.progress.pending_observation_new.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.data.ProgressPathItem;
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageExpandable;
import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsExpandable;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.ui.PhotoAddedActivity;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.EditTextBigCountView;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.COELSelectorViewNew;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoSelectView;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view through PendingObservationManageContract, as the photo selectors'
 * callback for picking and showing photos, and as the listener told when children are chosen in a
 * row.
 */
public class PendingObservationManageActivity extends BaseOverviewActivity implements PendingObservationManageContract, PhotoSelectView.PhotoIdentifier, ChildSelectorView.ChildSelectionListener {

    /**
     * Moxy injects this through the binder, which gets it from providePresenter; it is
     * package-private so the binder in the same package can assign it.
     */
    @InjectPresenter
    PendingObservationManagePresenter presenter;
    /**
     * Child id from the intent. When null, and the screen was not opened from progress manage, the
     * form starts with one blank row. When set, it must be numeric because each row passes it to
     * Long.valueOf.
     */
    private String userId;
    private String userName;
    /**
     * Uuid of the photo selector that last started a photo action, set by checkPhoto;
     * onActivityResult attaches it to forwarded photo results.
     */
    private String currUuid;
    /**
     * File handed over by takeFile; onActivityResult sends it as the "photo" extra when a result
     * comes back with no data.
     */
    private File file;
    /**
     * Type field whose popup is open; the popup's item click writes the chosen label into it.
     */
    private EditText currEditText;
    private LinearLayout layContent;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Title of the row whose date field was clicked last; receiverDate rewrites it, and it stays
     * null until some date field is clicked.
     */
    private LeftIconSpoiler currTextViewTitle;
    /**
     * Server data set by onGotUserData. Its observation list is kept index-aligned with the loaded
     * rows, which removeObservation maintains and checkRemoteExistingPhoto relies on.
     */
    private PendingObservationModel model;
    /**
     * The three type labels offered in each row's type popup; saveObservations treats the second
     * one as a note.
     */
    private List<String> observations;
    private PendingUserModel pendingUserModel;
    private AOLObject aolObject;
    /**
     * Server ids of loaded rows the user removed; Save All deletes them through the presenter
     * before anything else is saved.
     */
    private List<Integer> observationsRemoved;
    private FilterUtils filterUtils;
    private boolean isQuick;
    /**
     * When a row becomes the fourth child of layContent, its add button starts hidden.
     */
    public final int LIMIT_ELEMENT = 4;
    public static final String PROGRESS_ITEM = "item";
    public static final String PROGRESS_TYPE = "type";
    public static final String PROGRESS_TAB = "tab";
    public static final String PROGRESS_CHILD = "progress_child";
    public static final String PENDING_OBSERVE_CHANGED = "pending_changed";
    public static final String IS_FROM_ROGRESS_MANAGE = "isFromProgressManage";
    public static final String IS_QUICK = "isQuick";
    private static final String USER_NAME = "userName";
    /**
     * View mode, from the "isView" extra, keeps add buttons hidden.
     */
    private boolean isView;
    private boolean isFromProgressManage;
    /**
     * Literal text that the add-child-name button appends, after a space, to a row's item text.
     */
    private final String CHILD_NAME = "childsname";


    /**
     * Reads the intent extras, builds the form and chooses how the first rows are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity skips the rest, so localBroadcastManager stays null and no
        // receivers are registered; onDestroy's null checks cover this case.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pending_observation_manage);
        setTextToActionBar(getString(R.string.progress_pending_manage_title));
        userId = getIntent().getStringExtra(ProgressConstants.PROGRESS_CHILD_ID);
        isView = getIntent().getBooleanExtra("isView", false);
        isQuick = getIntent().getBooleanExtra(IS_QUICK, false);
        isFromProgressManage = getIntent().getBooleanExtra(IS_FROM_ROGRESS_MANAGE, false);
        userName = getIntent().getStringExtra(USER_NAME);
        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
        pendingUserModel = (PendingUserModel) getIntent().getSerializableExtra(PROGRESS_CHILD);
        // init must run before any row is added, because addObservationElement uses layContent,
        // filterUtils and the type labels that init creates.
        init();
        LogApp.debug("PendingObs", "isQuick " + isQuick + " userId " + userId);
        InfocellView tvBody = findViewById(R.id.textViewBody);
        // Three entry modes: from progress manage, load the saved observations; in quick mode or
        // with no child, start with one blank row; otherwise show the child overview text and
        // load.
        if (isFromProgressManage) {
            setTextToActionBar(getString(R.string.progress_pending_manage_title));
            tvBody.setText(R.string.progress_pending_manage_body);
            presenter.getItem(userId);
        } else if (isQuick || userId == null) {
            setTextToActionBar(getString(R.string.progress_pending_manage_title));
            tvBody.setText(R.string.progress_pending_manage_body);
            addObservationElement(null, true);
        } else {
            setTextToActionBar(getString(R.string.progress_pending_overview_title));
            // The body text receives the child's name, or an empty string, plus a gallery title
            // chosen by region.
            tvBody.setText(getString(R.string.progress_create_manage_body,
                    !TextUtils.isEmpty(userName) ? userName : "",
                    getString(TotalApp.isRegionBritish() ? R.string.progress_view_gallery_title_1 : R.string.progress_view_gallery_title_2)));

            presenter.getItem(userId);
        }
        // The receivers use the in-process local broadcast manager, and onDestroy unregisters
        // both.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Photo-upload results arrive on this receiver and continue the save in saveObservations.
        localBroadcastManager.registerReceiver(receiverPhotos, new IntentFilter(link.admin_side.progress.pending_observation.manage.PendingPhotoUploadTask.PENDING_PHOTOS_RECEIVED));
        // Picked dates arrive on this receiver to refresh the title of the row whose date was
        // clicked.
        localBroadcastManager.registerReceiver(receiverDate, new IntentFilter("change_date_notify"));
    }

    @ProvidePresenter
    public PendingObservationManagePresenter providePresenter() {
        // The binder calls this to create the presenter, passing this activity to its constructor.
        return new PendingObservationManagePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early, in which case nothing was registered.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverPhotos);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverDate);
        }
    }

    /**
     * Finds the row container, sets up the type labels and the removed-id list, and wires Save
     * All; rows are added later by the caller.
     */
    public void init() {
        layContent = findViewById(R.id.layContent);
        filterUtils = new FilterUtils();
        observations = new ArrayList<>();
        observationsRemoved = new ArrayList<>();

        observations.add(getString(R.string.progress_pending_manage_observation_elm_1));
        observations.add(getString(R.string.progress_pending_manage_observation_elm_2));
        observations.add(getString(R.string.progress_pending_manage_observation_elm_3));

        Button btnSaveAll = findViewById(R.id.btnSaveAll);
        // Validation pass over every child of layContent that has a pending checkbox, so other
        // children, such as the lone add button left by removeObservation, are skipped.
        btnSaveAll.setOnClickListener(v -> {
            StringBuilder problems = new StringBuilder("");
            boolean conditionSave = true;
            boolean obsCond;
            boolean savedClCond;
            for (int i = 0; i < layContent.getChildCount(); i++) {
                if (layContent.getChildAt(i).findViewById(R.id.cbPending) != null) {
                    CheckBox cbPending = layContent.getChildAt(i).findViewById(R.id.cbPending);
                    AOLSelectorViewMulti aolSelectorMulti = layContent.getChildAt(i).findViewById(R.id.aolSelector);
                    COELSelectorViewNew coelSelector = layContent.getChildAt(i).findViewById(R.id.coelSelector);
                    ChildSelectorView childSelector = layContent.getChildAt(i).findViewById(R.id.childSelector);
                    EditTextBigCountView itemEditTextBigCount = layContent.getChildAt(i).findViewById(R.id.pend_observ_manage_item_edt);
                    // The child selector's tag holds the ids of the chosen children.
                    List<String> list = (List<String>) childSelector.getTag();
                    obsCond = true;
                    savedClCond = true;
                    String childCond = "";
                    String obsEmpty = "";
                    String aolEmpty = "";
                    // Pending rows may be saved incomplete. Only non-pending rows need text, at
                    // least one child and a picked item in every AOL line.
                    if (!cbPending.isChecked()) {

                        if (itemEditTextBigCount.getEditTextView().getText().toString().isEmpty()) {
                            obsEmpty = getString(R.string.progress_pending_manage_obs_empty);
                            obsCond = false;
                            conditionSave = false;
                        }


                        // at least one child is required
                        if (list == null || list.isEmpty()) {
                            childCond = getString(R.string.progress_pending_manage_children_empty);
                            savedClCond = false;
                            conditionSave = false;
                        }

                        boolean conIns = true;
                        // An AOL line counts as filled when its viewThird view carries the
                        // miscData tag; the first empty line fails the row and stops this loop.
                        for (int c = 0; c < aolSelectorMulti.getLayoutGeneral().getChildCount(); c++) {
                            if (aolSelectorMulti.getLayoutGeneral().getChildAt(c).findViewById(R.id.viewThird).getTag(R.id.miscData) == null) {
                                conIns = false;
                                conditionSave = false;
                                break;
                            }
                        }

                        if (!conIns) {
                            aolEmpty = getString(R.string.progress_pending_manage_aol_empty);
                        }


                        LogApp.debug("PendingObs", "list " + list + " / " + childCond);


                        // Builds one line per failing row: the first type label, a dash, the
                        // 1-based position in layContent, then the missing parts. For a second row
                        // missing all three parts, the line has the label, "- 2: ", then the
                        // children, text and AOL messages joined by commas.
                        if (!savedClCond || !conIns || !obsCond) {
                            String res = getString(R.string.progress_pending_manage_observation_elm_1) + " - " + (i + 1) + ": ";
                            if (!childCond.isEmpty()) {
                                if (!obsEmpty.isEmpty()) {
                                    res += childCond + ", ";
                                } else {
                                    res += childCond;
                                }
                            }

                            if (!obsEmpty.isEmpty()) {
                                if (!aolEmpty.isEmpty()) {
                                    res += obsEmpty + ", ";
                                } else {
                                    res += obsEmpty;
                                }
                            }

                            if (!aolEmpty.isEmpty()) {
                                res += aolEmpty;
                            }

                            problems.append("\n");
                            problems.append(res);
                        }
                    }
                }
            }


            // Deletion comes first. With removed ids, deleteItem runs and itemsDeleted then calls
            // makeSaveActions, so saving starts only after the delete reports back; without
            // removed ids, saving starts at once.
            if (conditionSave) {
                showProgress();
                if (!observationsRemoved.isEmpty()) {
                    JSONArray jsonArray = new JSONArray(observationsRemoved);
                    presenter.deleteItem(jsonArray);
                } else {
                    makeSaveActions();
                }
            } else {
                // The general warning is followed by one line for each failing row.
                showProblem(getString(R.string.warning_not_all_fields) + problems);
            }
        });
    }

    /**
     * Shows the problems in a dialog that only the OK button closes, since both back-press cancel
     * and outside-touch cancel are turned off.
     */
    public void showProblem(String problems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.admin_ok), (dialog, id1) -> {
            dialog.dismiss();
        });
        String title = getString(R.string.warning);
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(problems);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Second save stage: handles photo changes row by row, then either starts uploading the new
     * photos or goes straight to saveObservations.
     */
    private void makeSaveActions() {
        HashMap<String, List<PhotoAddedModel>> hashMap = new HashMap<>();

        for (int i = 0; i < layContent.getChildCount(); i++) {
            // Each row carries a key tag, either a random UUID or, for loaded rows, the server id;
            // the button view from removeObservation has no tag and is skipped.
            if (layContent.getChildAt(i).getTag() != null) {
                String uuid = layContent.getChildAt(i).getTag().toString();
                /**Photo can be removed or added*/
                PhotoSelectView photoSelector = layContent.getChildAt(i).findViewById(R.id.photoSelector);
                // The selector's tag holds the photo list edited in the photo screen. Remote
                // photos marked removed are deleted, remote photos marked updated get their title,
                // description and date sent, and local photos not removed are queued for upload.
                List<PhotoAddedModel> photoAddedModelList = (List<PhotoAddedModel>) photoSelector.getTag();
                List<PhotoAddedModel> addedModelList = new ArrayList<>();
                if (photoAddedModelList != null && !photoAddedModelList.isEmpty()) {
                    for (int j = 0; j < photoAddedModelList.size(); j++) {
                        if (photoAddedModelList.get(j).isRemote() && photoAddedModelList.get(j).isRemoved()) {
                            LogApp.debug("PendingObs", "removePhoto " + photoAddedModelList.get(j).getId());
                            // Removal and update calls are not awaited. photoDeleted and
                            // photoUpdated do nothing, and only the error callbacks show a
                            // message.
                            presenter.removePhoto(photoAddedModelList.get(j).getId());
                            continue;
                        } else if (photoAddedModelList.get(j).isRemote() && photoAddedModelList.get(j).isUpdated()) {
                            LogApp.debug("PendingObs", "updatePhoto " + photoAddedModelList.get(j).getId());
                            presenter.updatePhoto(photoAddedModelList.get(j).getId(), photoAddedModelList.get(j).getTitle(),
                                    photoAddedModelList.get(j).getDesc(), photoAddedModelList.get(j).getDate());
                        } else if (!photoAddedModelList.get(j).isRemote() && !photoAddedModelList.get(j).isRemoved()) {
                            addedModelList.add(photoAddedModelList.get(j));
                        }
                    }
                }
                // Every row gets an entry, even with nothing to upload, keyed so that uploaded ids
                // can be matched back to rows in saveObservations.
                hashMap.put(uuid, addedModelList);
            }
        }

        boolean condition = false;
        // Uploading starts only if some row has a new photo. For example, rows with 0 and 2 new
        // photos start the task, while rows with 0 and 0 save directly.
        if (!hashMap.isEmpty()) {
            Iterator hmIterator = hashMap.entrySet().iterator();
            while (hmIterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) hmIterator.next();
                if (!((List) mapElement.getValue()).isEmpty()) {
                    condition = true;
                    break;
                }
            }
        }

        if (condition) {
            LogApp.debug("PendingObs", "hashMap " + hashMap);
            // saveObservations then runs from receiverPhotos when the photos-received broadcast
            // arrives.
            PendingPhotoUploadTask observerPhotoTask = new PendingPhotoUploadTask(this);
            observerPhotoTask.execute(hashMap);
        } else {
            saveObservations(null);
        }
    }


    /**
     * Returns true when the list holds a remote photo with this id that is marked removed, which
     * keeps deleted images out of a row's imagesIds; a null list means nothing was removed.
     */
    private boolean isRemoteRemoved(List<PhotoAddedModel> models, Object id) {
        if (models == null) return false;
        for (PhotoAddedModel m : models) {
            if (m.isRemote() && m.isRemoved() && Objects.equals(m.getId(), id)) return true;
        }
        return false;
    }

    /**
     * Final save stage: turns each row into one JSON object and sends the array to the presenter.
     * hashMap maps row keys to uploaded image ids and is null when no upload ran.
     */
    private void saveObservations(HashMap<String, List<String>> hashMap) {
        JSONArray jsonArray = new JSONArray();
        // Dates are sent in the ISO date-time-with-zone pattern. Only day, month and year are set
        // below, so the current time of day is kept, and the same calendar is reused for every
        // row.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.getPattern(), Locale.UK);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        for (int i = 0; i < layContent.getChildCount(); i++) {
            // Any exception in a row, including a missing view, is logged and leaves that row out
            // of the array.
            try {
                EditText edtObservation = layContent.getChildAt(i).findViewById(R.id.edtObservation);
                String observation = edtObservation.getText().toString();
                EditText edtDate = layContent.getChildAt(i).findViewById(R.id.edtDate);
                CheckBox cbPending = layContent.getChildAt(i).findViewById(R.id.cbPending);
                ChildSelectorView childSelector = layContent.getChildAt(i).findViewById(R.id.childSelector);
                AOLSelectorViewMulti aolSelector = layContent.getChildAt(i).findViewById(R.id.aolSelector);
                COELSelectorViewNew coelSelector = layContent.getChildAt(i).findViewById(R.id.coelSelector);
                EditTextBigCountView mEdtItem = layContent.getChildAt(i).findViewById(R.id.pend_observ_manage_item_edt);
                EditText editTextItem = mEdtItem.getEditTextView();
                JSONObject obj = new JSONObject();

                // New image ids are looked up by the row key, the same tag that makeSaveActions
                // used.
                if (hashMap != null) {
                    String uuid = layContent.getChildAt(i).getTag().toString();
                    for (Map.Entry<String, List<String>> item : hashMap.entrySet()) {
                        if (item.getKey().equals(uuid)) {
                            if (!item.getValue().isEmpty()) {
                                JSONArray imageUploads = new JSONArray();
                                for (int j = 0; j < item.getValue().size(); j++) {
                                    imageUploads.put(item.getValue().get(j));
                                }

                                obj.put("imagesIds", imageUploads);
                            }
                        }
                    }
                }
                PhotoSelectView photoSelectView = layContent.getChildAt(i).findViewById(R.id.photoSelector);
                // Existing remote images under miscData are added to any imagesIds set above,
                // except those marked removed.
                if (photoSelectView.getTag(R.id.miscData) != null) {
                    List<PendingObservationModel.ImageModelItem> photoModels = (List<PendingObservationModel.ImageModelItem>) photoSelectView.getTag(R.id.miscData);
                    List<PhotoAddedModel> photoAddedModels = (List<PhotoAddedModel>) photoSelectView.getTag();
                    JSONArray idsArray = obj.has("imagesIds") ? obj.getJSONArray("imagesIds") : new JSONArray();
                    for (int j = 0; j < photoModels.size(); j++) {
                        if (!isRemoteRemoved(photoAddedModels, photoModels.get(j).getId())) {
                            idsArray.put(photoModels.get(j).getId());
                        }
                    }
                    obj.put("imagesIds", idsArray);
                }

                // Only loaded rows carry a server id, so new rows are sent without "id".
                if (layContent.getChildAt(i).getTag(R.id.id) != null) {
                    obj.put("id", layContent.getChildAt(i).getTag(R.id.id));
                }
                obj.put("userId", TotalApp.AID);



                List<String> list = (List<String>) childSelector.getTag();
                if (list != null && !list.isEmpty()) {
                    JSONArray childrenArray = new JSONArray();
                    for (int ch = 0; ch < list.size(); ch++) {
                        childrenArray.put(list.get(ch));
                    }
                    obj.put("childrenIds", childrenArray);
                }



                // The type label is sent lower-cased, and isNote is true only when the label
                // equals the second type label, ignoring case.
                String typeObs = observation;
                obj.put("text", editTextItem.getText().toString());
                obj.put("isNote", typeObs.equalsIgnoreCase(getString(R.string.progress_pending_manage_observation_elm_2)));
                obj.put("type", typeObs.toLowerCase());
                obj.put("isPending", cbPending.isChecked());

                // The date tag is split on dots. The day comes before the first dot, the month
                // between the first and last dot (1-based, hence minus one for Calendar), and the
                // year after the last dot.
                String dateTag = (String) edtDate.getTag();
                int day = Integer.parseInt(dateTag.substring(0, dateTag.indexOf(".")));
                int month = Integer.parseInt(dateTag.substring(dateTag.indexOf(".") + 1, dateTag.lastIndexOf(".")));
                int year = Integer.parseInt(dateTag.substring(dateTag.lastIndexOf(".") + 1));
                String observationDate = "";

                calendar.set(Calendar.DATE, day);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.YEAR, year);
                observationDate = dateFormatter.format(calendar.getTime());

                LogApp.debug("PendingObs", "observationDate " + observationDate);
                obj.put("date", observationDate);
                // Each AOL line keeps, under viewThird's miscData tag, a container whose helpData
                // tag is the chosen AOLObject. Its item key is always sent, and is also listed as
                // achieved when that line's achieve box is ticked.
                JSONArray itemsArray = new JSONArray();
                JSONArray itemsProgressAchieved = new JSONArray();
                ViewGroup layoutGeneral = aolSelector.getLayoutGeneral();
                int childCount = layoutGeneral.getChildCount();
                for (int it = 0; it < childCount; it++) {
                    View view = layoutGeneral.getChildAt(it);
                    CheckBox cbAchieved = view.findViewById(R.id.cbAchieve);
                    AOLObject eyo = null;
                    if (view.findViewById(R.id.viewThird).getTag(R.id.miscData) != null) {
                        ViewGroup aolContainer = (ViewGroup) view.findViewById(R.id.viewThird).getTag(R.id.miscData);
                        eyo = (AOLObject) aolContainer.getTag(R.id.helpData);
                    }

                    if (eyo != null) {
                        itemsArray.put(eyo.getItemKey());
                        if (cbAchieved.isChecked()) {
                            itemsProgressAchieved.put(eyo.getItemKey());
                        }
                    }
                }

                // Empty arrays are left out rather than sent.
                if (itemsArray.length() > 0) {
                    obj.put("progressItemsPaths", itemsArray);
                }
                if (itemsProgressAchieved.length() > 0) {
                    obj.put("achievedProgressItemsKeys", itemsProgressAchieved);
                }

                // Each COEL child view carries its code as its tag; untagged children are skipped.
                JSONArray coelsArray = new JSONArray();
                ViewGroup layoutGeneral2 = coelSelector.getLayoutGeneral();
                int childCount2 = layoutGeneral2.getChildCount();
                for (int coel = 0; coel < childCount2; coel++) {
                    View view = layoutGeneral2.getChildAt(coel);
                    if (view.getTag() != null) {
                        coelsArray.put(view.getTag());
                    }
                }
                if (coelsArray.length() > 0) {
                    obj.put("coels", coelsArray);
                }

                jsonArray.put(obj);
            } catch (Exception e) {
                LogApp.debug("PendingObs", "e " + e.getMessage());
                e.printStackTrace();
            }
        }
        LogApp.debug("PendingObs", "saveObservations jsonArray " + jsonArray);
        // If no row was built, the screen still announces a change and closes without a request;
        // otherwise showChanged sends the same broadcasts.
        if (jsonArray.length() > 0) {
            presenter.saveObservations(jsonArray);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PENDING_OBSERVE_CHANGED));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ProgressConstants.PROGRESS_CHANGED));
            finish();
        }
    }

    /**
     * Inflates and wires one observation row and appends it to layContent. item fills the row from
     * server data and is null for a blank row; isLast decides whether a loaded row keeps its add
     * button.
     */
    private void addObservationElement(PendingObservationModel.ProgressModelItem item, boolean isLast) {
        final View childView = View.inflate(this, R.layout.layout_pending_observation_manage_item_new, null);

        // A random key comes first and is shared with the AOL selector; for a loaded row it is
        // replaced by the server id further down.
        childView.setTag(UUID.randomUUID().toString());


        if (item != null) {
            // saveObservations sends this R.id.id tag as "id".
            childView.setTag(R.id.id, item.getId());
        }

        // The row is added before the rest is set up, so the child count used for the title number
        // and the limit check includes it.
        layContent.addView(childView);
        LeftIconSpoiler layoutTitle = childView.findViewById(R.id.layout_pending_observation_manage_item_new_lis);
        layoutTitle.setTag("sticky");
        LinearLayout layoutContent = childView.findViewById(R.id.llContent);
        // Clicking the title shows or hides the row's content.
        layoutTitle.setOnClickListener(v -> filterUtils.showHideItems(layoutTitle, layoutContent));

        final EditText edtType = childView.findViewById(R.id.edtObservation);
        edtType.setText(getString(R.string.progress_pending_manage_observation_elm_1));
        // Opens a popup over a copy of the type labels; the chosen label goes into the field
        // recorded in currEditText.
        edtType.setOnClickListener(view1 -> {
            currEditText = edtType;
            ArrayList<String> list = new ArrayList<>(observations);
            showPopup(list, getString(R.string.progress_pending_manage_select_type));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String bodyIsertFromAdapter = observations.get(position);
                currEditText.setText(bodyIsertFromAdapter);
                builder.dismiss();
            });
        });
        String currDate = DateUtils.getCurrDate();
        EditText edtDate = childView.findViewById(R.id.edtDate);
        edtDate.setTag(currDate);
        // Records this row's title so receiverDate can update it after a date is picked.
        edtDate.setOnClickListener(view -> {
            currTextViewTitle = layoutTitle;
            DateUtils.showDateDialogFormat(this, edtDate);
        });
        CheckBox cbPending = childView.findViewById(R.id.cbPending);

        // The admin progress options set the pending box. None: unticked and locked. Both
        // "observations" and "pending": ticked and locked. Only "observations": ticked and locked.
        // Neither: unticked and editable. Only "pending": unticked, with the enabled state left as
        // inflated.
        List<String> list = TotalApp.optionsAdmin.getProgress();

        if (list == null || list.size() == 0) {
            cbPending.setChecked(false);
            cbPending.setEnabled(false);
        } else {
            if (list.contains("observations") && list.contains("pending")) {
                cbPending.setChecked(true);
                cbPending.setEnabled(false);
            } else if (!list.contains("observations") && !list.contains("pending")) {
                cbPending.setChecked(false);
                cbPending.setEnabled(true);
            } else if (list.contains("observations") && !list.contains("pending")) {
                cbPending.setChecked(true);
                cbPending.setEnabled(false);
            } else if (!list.contains("observations") && list.contains("pending")) {
                cbPending.setChecked(false);
            }
        }

        final COELSelectorViewNew coelSelector = childView.findViewById(R.id.coelSelector);
        final PhotoSelectView photoSelector = childView.findViewById(R.id.photoSelector);
        photoSelector.setPhotoIdentifier(this);

        final ChildSelectorView childSelectorView = childView.findViewById(R.id.childSelector);
        // Children are required by default, shown by an asterisk on the label; the pending-box
        // listener below removes the asterisk for pending rows.
        childSelectorView.setExclude(ChildSelectorView.ChildExcluded.Progress);
        childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().concat("*"));
        childSelectorView.setChildSelectionListener(this);
        childSelectorView.setRequired(true);
        AOLSelectorViewMulti aolSelectorView = childView.findViewById(R.id.aolSelector);
        aolSelectorView.setIsAchievedDateVisible(true);
        // The AOL selector gets the row key, the same key used to match photo results.
        aolSelectorView.setUuid((String) childView.getTag());
        // Long.valueOf requires userId to be numeric.
        if (userId != null) aolSelectorView.setChildId(Long.valueOf(userId));

        // Keeps the required markers in step with the pending box. Unticking adds an asterisk to
        // the child label and to a single empty AOL line, and ticking strips them. Setting the box
        // from a loaded item later also fires this listener.
        cbPending.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                childSelectorView.setRequired(true);
                childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().concat("*"));
                if (aolSelectorView.getLayoutGeneral().getChildCount() == 1 &&
                        aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.viewFirst).getTag() == null) {
                    TextView tvAOL = aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.tvAOL);
                    tvAOL.setText(tvAOL.getText().toString().concat("*"));
                }
            } else {
                childSelectorView.setRequired(false);
                childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().replace("*", ""));
                if (aolSelectorView.getLayoutGeneral().getChildCount() == 1 &&
                        aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.viewFirst).getTag() == null) {
                    TextView tvAOL = aolSelectorView.getLayoutGeneral().getChildAt(0).findViewById(R.id.tvAOL);
                    tvAOL.setText(tvAOL.getText().toString().replace("*", ""));
                }
            }
        });


        EditTextBigCountView mEdtItem = childView.findViewById(R.id.pend_observ_manage_item_edt);
        final EditText editTextItem = mEdtItem.getEditTextView();
        mEdtItem.setTitle(R.string.diary_duplicate_add_obs_item_name_required);

        Button btnAddChildFirstName = childView.findViewById(R.id.btnAddChildFirstName);
        btnAddChildFirstName.setOnClickListener( view -> {
            if(! TextUtils.isEmpty(CHILD_NAME)) editTextItem.setText(editTextItem.getText().toString().concat(" "+CHILD_NAME));

        });

        final Button btnAddObservation = childView.findViewById(R.id.btnAddObservation);
        final Button btnRemoveObservation = childView.findViewById(R.id.btnRemoveObservation);

        // The add button stays hidden in view mode.
        if (!isView) {
            btnAddObservation.setVisibility(View.VISIBLE);
        } else {
            btnAddObservation.setVisibility(View.GONE);
        }

        // Adding a row hides this row's add button and shows its remove button, so only the newest
        // row offers add.
        btnAddObservation.setOnClickListener(view -> {
            btnAddObservation.setVisibility(View.GONE);
            btnRemoveObservation.setVisibility(View.VISIBLE);
            addObservationElement(null, true);
        });

        // Outside quick mode, an AOL object from the intent pre-selects the intent's child and
        // that AOL item. The child selector is fed the same extras a selection result would carry.
        if (!isQuick && aolObject != null) {

            Intent receivedChildren = new Intent();
            List<String> selectedChildren = new ArrayList<>();
            List<String> selectedChildrenNames = new ArrayList<>();
            ArrayList<String> selectedAvatars = new ArrayList<>();
            selectedChildren.add(userId);
            selectedChildrenNames.add(userName);

            LogApp.debug("AolSelect", this.getClass() + " userId " + userId + " / " + userName);

            receivedChildren.putStringArrayListExtra("selectedChildren", (ArrayList<String>) selectedChildren);
            receivedChildren.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) selectedChildrenNames);
            receivedChildren.putStringArrayListExtra("selectedChildrenImages", selectedAvatars);
            childSelectorView.onReceive(this, receivedChildren);

            if(aolObject.getItemKey() != null) {
                aolSelectorView.addSelectedEyo(aolObject);
            }
            AOLEstablishOperations.setAOLData(this, aolSelectorView, aolObject, 0, 1);
        }

        // remove the observation
        btnRemoveObservation.setOnClickListener(v -> removeObservation(item, childView));
        // Shown for now; the first-row check at the end hides it when this is the only row.
        btnRemoveObservation.setVisibility(View.VISIBLE);

        // For a loaded row, every control is filled from the server item.
        if (item != null) {
            // From here on, the row key is the server id, so photo upload results for this row are
            // keyed by it.
            childView.setTag(item.getId());
            aolSelectorView.setUuid((String) childView.getTag());
            if (!isLast) {
                btnAddObservation.setVisibility(View.GONE);
            }
            edtType.setText(StringUtils.capitalize(item.getType()));
            currDate = DateUtils.getPointDateObjectFromISO(item.getDate());
            edtDate.setTag(currDate);
            // This fires the pending listener above, which sets the asterisks to match.
            cbPending.setChecked(item.isPending());
            List<String> childrenNames = new ArrayList<>();
            List<String> childrenIds = new ArrayList<>();
            // Child names are shown as the first initial, a dot and the last name; for example,
            // initial A and last name Lee give A.Lee.
            for (int i = 0; i < item.getRelationships().getChildren().size(); i++) {
                childrenIds.add(item.getRelationships().getChildren().get(i).getId());
                String firstNamePart = String.valueOf(item.getRelationships().getChildren().get(i).getFirstName().charAt(0));
                childrenNames.add(firstNamePart + "." + item.getRelationships().getChildren().get(i).getLastName());
            }

            // Fed to the child selector as if the user had picked these children.
            Intent intentReceived = new Intent();
            intentReceived.putStringArrayListExtra("selectedChildren", (ArrayList<String>) childrenIds);
            intentReceived.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) childrenNames);
            childSelectorView.onReceive(this, intentReceived);

            editTextItem.setText(item.getText());

            List<String> coelCodes = item.getCoels();
            if (coelCodes != null && !coelCodes.isEmpty()) {
                for (String code : coelCodes) {
                    coelSelector.addCoel(code);
                }
            }

            List<PendingObservationModel.ImageModelItem> imagesList = item.getRelationships().getImages();
            // Existing images are stored under miscData, which saveObservations sends again as
            // imagesIds; six or more images set the selector's limit flag.
            if (imagesList != null && !imagesList.isEmpty()) {
                photoSelector.isPhotoAdded = true;
                photoSelector.tvPhotoAction.setText(getString(R.string.photo_action_title_manage));
                photoSelector.setTag(R.id.miscData, imagesList);
                photoSelector.limitedFromRemote = imagesList.size();
                if (imagesList.size() >= 6) {
                    photoSelector.isLimited = true;
                }
            }
            // Each server path becomes an AOLObject shown as line i of num, and the resulting list
            // is kept under the selectedEyos tag on the selector.
            if (item.getAolPaths() != null) {
                List<AOLInteractItemModel> selectedEyos = new ArrayList<>();
                int num = item.getAolPaths().size();
                for (int i = 0; i < num; i++) {
                    ProgressPathItem progressPathItem = item.getAolPaths().get(i);
                    if (progressPathItem != null) {
                        AOLObject eyo = new AOLObject();
                        eyo.setStageKey(progressPathItem.getStage());
                        eyo.setTypeKey(progressPathItem.getType());
                        eyo.setTabKey(progressPathItem.getTab());
                        eyo.setGroupKey(progressPathItem.getGroup());
                        eyo.setDividerKey(progressPathItem.getDivider());
                        eyo.setItemKey(progressPathItem.getItem());
                        AOLEstablishOperations.setAOLData(this, aolSelectorView, eyo, i, num);
                        selectedEyos.add(new AOLInteractItemModel(eyo));
                    }
                }
                aolSelectorView.setTag(R.id.selectedEyos, selectedEyos);
            }
        }


        // The fourth row starts without an add button.
        if (layContent.getChildCount() == LIMIT_ELEMENT) btnAddObservation.setVisibility(View.GONE);

        // The first row's remove button is hidden while it is the only row.
        if ((isQuick) || !isView) {
            if (layContent.getChildCount() == 1)
                layContent.getChildAt(0).findViewById(R.id.btnRemoveObservation).setVisibility(View.GONE);
            else
                layContent.getChildAt(0).findViewById(R.id.btnRemoveObservation).setVisibility(View.VISIBLE);
        }
        // The title number is the row count, which equals this row's 1-based position because rows
        // are appended.
        layoutTitle.setText(getString(R.string.progress_pending_manage_obs_title, layContent.getChildCount() + " (" + new DateFormat(currDate).getCurrentDateFormat() + ")"));
        edtDate.setText(new DateFormat(currDate).getCurrentDateFormat());
    }

    /**
     * Builds an expandable entry whose id is PendingParentsObservationsExpandable's simple name
     * followed by the position, and whose title is formatted with the position.
     */
    private PendingObservationsManageExpandable createPendingObservationsExpandable(PendingObservationModel.ProgressModelItem child, int position) {
        String id = PendingParentsObservationsExpandable.class.getSimpleName() + position;
        return new PendingObservationsManageExpandable(id, getString(R.string.progress_parent_observation_pending_title, position), child);
    }

    /**
     * Removes a row from the screen. For a loaded row it also records the server id for deletion
     * on save and drops the item from model, which keeps model's list aligned with the remaining
     * rows.
     */
    private void removeObservation(PendingObservationModel.ProgressModelItem item, View childView) {
        if (item != null) {
            // Integer.parseInt requires the server id to be numeric.
            observationsRemoved.add(Integer.parseInt(item.getId()));
            model.getListObservations().remove(item);
        }
        layContent.removeView(childView);

        if ((isQuick) || !isView) {
            if (layContent.getChildCount() == 1) {
                layContent.getChildAt(0).findViewById(R.id.btnRemoveObservation).setVisibility(View.GONE);
            }

        }

        // The new last row gets the add button back, unless the screen is in view mode.
        if (layContent.getChildCount() > 0) {
            if(!isView){
                layContent.getChildAt(layContent.getChildCount() - 1).findViewById(R.id.btnAddObservation).setVisibility(View.VISIBLE);
            }else {
                layContent.getChildAt(layContent.getChildCount() - 1).findViewById(R.id.btnAddObservation).setVisibility(View.GONE);
            }
        }

        // Renumbers all titles 1 to n with each row's own date tag, since a removal shifts the
        // positions.
        for (int i = 0; i < layContent.getChildCount(); i++) {
            TextView tvTitle = layContent.getChildAt(i).findViewById(R.id.tvTitle);
            EditText edtDate = layContent.getChildAt(i).findViewById(R.id.edtDate);
            String dateTag = (String) edtDate.getTag();
            tvTitle.setText(getString(R.string.progress_pending_manage_obs_title, (i + 1) + " (" + new DateFormat(dateTag).getCurrentDateFormat() + ")"));
        }

        if (!isView) {
            // With no rows left, a single button is shown; clicking it removes the button and adds
            // a blank row.
            if (layContent.getChildCount() == 0) {
                final View buttonView = View.inflate(this, R.layout.check_one_button, null);
                Button button = buttonView.findViewById(R.id.button);
                button.setText(getString(R.string.progress_pending_manage_btn_2));
                button.setOnClickListener(view -> {
                    layContent.removeView(buttonView);
                    addObservationElement(null, true);
                });
                layContent.addView(buttonView);
            }
        }
    }

    @Override
    public void onGotUserData(String response) {
        OtherUtils.showLog("PendingObs", "showResult " + response);

        try {
            JSONObject result = new JSONObject(response);
            JSONObject data = result.getJSONObject("data");

            model = gson.fromJson(data.toString(), PendingObservationModel.class);
            if (model == null || model.getListObservations().isEmpty()) {
                setTextToActionBar(getString(R.string.progress_pending_manage_title));
                addObservationElement(null, true);
            } else {
                int num = model.getListObservations().size();
                for (int i = 0; i < num; i++) {
                    addObservationElement(model.getListObservations().get(i), i == num - 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showChanged(String response) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PENDING_OBSERVE_CHANGED));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ProgressConstants.PROGRESS_CHANGED));
        onBackPressed();
    }

    @Override
    public void itemsDeleted(String response) {
        makeSaveActions();
    }

    @Override
    public void photoDeleted(String response) {

    }

    @Override
    public void photoUpdated(String response) {

    }

    /**
     * Each error callback only shows a failure message with a fixed text, except showError, which
     * shows the text it receives.
     */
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

    private final BroadcastReceiver receiverPhotos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives a map from row key to uploaded ids. An empty map shows an upload error, but
            // the save still goes on, and the rows keep only their existing remote images.
            HashMap<String, List<String>> hashMap = (HashMap<String, List<String>>) intent.getSerializableExtra(link.admin_side.progress.pending_observation.manage.PendingPhotoUploadTask.PHOTOS_RECEIVED_IDS);
            if (hashMap.isEmpty()) {
                CroutonUtils.showMsgFailure(PendingObservationManageActivity.this, getString(R.string.progress_pending_manage_error_photo_upload));
            }
            saveObservations(hashMap);
        }
    };

    private final BroadcastReceiver receiverDate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds a calendar from the year, month and day extras (0 when missing) and puts its
            // formatted date into the last clicked row's title; the number shown is the current
            // row count.
            Calendar cal = Calendar.getInstance(Locale.UK);
            int year = intent.getIntExtra("year", 0);
            int monthOfYear = intent.getIntExtra("month", 0);
            int dayOfMonth = intent.getIntExtra("day", 0);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DATE, dayOfMonth);
            currTextViewTitle.setText(getString(R.string.progress_pending_manage_obs_title, (layContent.getChildCount()) + " (" + new DateFormat(cal).getCurrentDateFormat() + ")"));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, layContent);
        } else {
            LogApp.debug("PendingObs", "onActivityResult " + data);
            if (data == null) {
                // for photos
                data = new Intent();
                data.putExtra("photo", file);
            }
            if (RESULT_OK == resultCode) {
                data.setAction("notify_PhotoSelectorView").putExtra("num_View", requestCode).putExtra("notify_UUID_View", currUuid);
                LocalBroadcastManager.getInstance(this).sendBroadcast(data);
            }
        }
    }

    @Override
    public void checkPhoto(String uuid) {
        currUuid = uuid;
    }

    @Override
    public void checkRemoteExistingPhoto(List<PhotoAddedModel> addedModels, String uuid) {
        if (addedModels == null) {
            addedModels = new ArrayList<>();
        }
        LogApp.debug("PhotoSelect", "addedModels BEFORE" + addedModels.size());
        for (int i = 0; i < layContent.getChildCount(); i++) {
            PhotoSelectView photoSelector = layContent.getChildAt(i).findViewById(R.id.photoSelector);
            if (photoSelector.getUuid().equals(uuid)) {
                // The row's position indexes model's list, so new rows appended after the loaded
                // ones fall past its end and get no remote photos.
                if (model != null && model.getListObservations() != null && i < model.getListObservations().size()) {
                    List<PendingObservationModel.ImageModelItem> imagesList = model.getListObservations().get(i).getRelationships().getImages();
                    if (imagesList != null && !imagesList.isEmpty()) {
                        List<PhotoAddedModel> addedModelList = new ArrayList<>();
                        for (int j = 0; j < imagesList.size(); j++) {
                            PendingObservationModel.ImageModelItem item = imagesList.get(j);
                            PhotoAddedModel photoAddedModel = new PhotoAddedModel();
                            photoAddedModel.setId(item.getId());
                            // The image path is the thumb base followed by the file name.
                            photoAddedModel.setImagePath(item.getPath().getThumb() + item.getFileName());
                            photoAddedModel.setDesc(item.getDescription());
                            photoAddedModel.setRemote(true);
                            photoAddedModel.setTitle(item.getTitle());
                            LogApp.debug("PhotoSelect", "item.getDatetime()" + item.getDatetime());
                            photoAddedModel.setDate(DateUtils.getDateFromISO(item.getDatetime()));
                            photoAddedModel.setDateFormatted(new DateFormat(DateUtils.getDateFromISO(item.getDatetime())).getCurrentDateFormat());
                            if (item.getDuplicated() != null) {
                                List<MediaDuplicateModel> mediaDuplicateModels = new ArrayList<>();
                                for (int k = 0; k < item.getDuplicated().size(); k++) {
                                    mediaDuplicateModels.add(new MediaDuplicateModel(item.getDuplicated().get(k).getStage(),
                                            item.getDuplicated().get(k).getType(),
                                            item.getDuplicated().get(k).getTab(),
                                            item.getDuplicated().get(k).getDivider(),
                                            item.getDuplicated().get(k).getItem()));
                                }
                                photoAddedModel.setDuplicateModels(mediaDuplicateModels);
                            }

                            addedModelList.add(photoAddedModel);
                        }
                        // remote photos are added only if none of them is already in the list
                        boolean cond = true;
                        for (int k = 0; k < addedModelList.size(); k++) {
                            for (int t = 0; t < addedModels.size(); t++) {
                                if (addedModelList.get(k).getId().equals(addedModels.get(t).getId())) {
                                    cond = false;
                                }
                            }
                        }

                        if (cond) addedModels.addAll(addedModelList);
                    }
                }
                break;
            }
        }

        Intent intent = new Intent(this, PhotoAddedActivity.class);
        ArrayList<PhotoAddedModel> addedModelsArray = new ArrayList<>(addedModels);
        intent.putParcelableArrayListExtra("notify_PhotoAdded_View", addedModelsArray).
                putExtra("notify_UUID_View", uuid);
        startActivity(intent);
    }

    @Override
    public void takeFile(File file) {
        this.file = file;
    }

    @Override
    public void onSelection(ChildSelectorView childSelectorView) {
        LinearLayout parentView = (LinearLayout) childSelectorView.getParent();
        CheckBox cbPending = parentView.findViewById(R.id.cbPending);
        AOLSelectorViewMulti aolSelector = parentView.findViewById(R.id.aolSelector);
        if (childSelectorView.childrenIds != null && childSelectorView.childrenIds.size() == 1) {
            aolSelector.setChildId(Long.parseLong(childSelectorView.childrenIds.get(0)));
        } else if (childSelectorView.getSelectedChild() != null) {
            aolSelector.setChildId(childSelectorView.getSelectedChild().getId());
        } else {
            aolSelector.setChildId(0L);
        }

        String text = childSelectorView.getSelectLabelText();
        if (cbPending.isChecked()) {
            text = text.replace("*", "");
        } else {
            if (!text.contains("*")) {
                text = text.concat("*");
            }
        }
        childSelectorView.setSelectLabelText(text);
    }
}
