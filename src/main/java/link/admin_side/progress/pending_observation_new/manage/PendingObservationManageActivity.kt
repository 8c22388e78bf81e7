/*
 * Lets a staff user create or edit a batch of pending observations, either in quick mode or for
 * one child whose existing observations are loaded through the presenter. onCreate reads the
 * intent extras, builds the header and adapter, then either shows one blank observation or calls
 * presenter.getItem, whose answer reaches onGotUserData and rebuilds the flexible list. Saving
 * runs in stages: makeSaveActions sends remote photo removals and updates to the presenter and
 * uploads new local photos with PendingPhotoUploadTask. The upload's broadcast arrives in
 * receiverPhotos, which calls saveObservations; that method turns every row into JSON for
 * presenter.saveObservations, and showChanged broadcasts the change and leaves the screen.
 * Area-of-learning picks go through AOLSelectActivity and come back in onActivityResult, and other
 * results are re-broadcast to the photo selector whose uuid was last reported through checkPhoto.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.IFlexible

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import link.babysdays.R
import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageAolItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageExpandable
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageHeader
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageInfoItem
import link.general.LogApp
import link.general.TotalApp
import link.general.managers.photomanager.models.MediaDuplicateModel
import link.general.managers.photomanager.models.PhotoAddedModel
import link.general.managers.photomanager.ui.PhotoAddedActivity
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLSelectorViewNew
import link.general.ui.EditTextBigCountView
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.view.COELSelectorViewNew
import link.general.ui.view.ChildSelectorView
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.PhotoSelectView
import link.general.utils.CroutonUtils
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.FilterUtils
import link.general.utils.OtherUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.time.DateFormatUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the contract callbacks that the presenter reports results to, and
 * PhotoSelectView.PhotoIdentifier so that each photo selector can report its uuid, a captured file
 * and its list of added photos back to this screen.
 */
class PendingObservationManageActivity_Kt : BaseOverviewActivity(), PendingObservationManageContract, PhotoSelectView.PhotoIdentifier {

    /**
     * Intent extra keys read in onCreate, and PENDING_OBSERVE_CHANGED, the local broadcast action
     * sent once the observations have been saved or there was nothing to save.
     */
    companion object {
        const val PROGRESS_TYPE = "type"
        const val PROGRESS_TAB = "tab"
        const val PROGRESS_ITEM = "item"
        const val PROGRESS_CHILD = "progress_child"
        const val IS_QUICK = "isQuick"
        const val PENDING_OBSERVE_CHANGED = "pending_changed"
        private const val USER_NAME = "userName"
    }

    /**
     * Row cap used when rows are inflated into layContent: when the row count equals this value,
     * the new row's add button is hidden.
     */
    val LIMIT_ELEMENT = 4
    /**
     * Text that the insert button appends, after a space, to the observation text of its row.
     */
    private val CHILD_NAME = "childsname"
    var currEditText: EditText? = null


    /**
     * Holds one child view per observation row. Save, remove and photo lookups all walk its
     * children by index and read their view tags: the plain tag is the row key and the R.id.id tag
     * is the server id of a loaded observation.
     */
    private var layContent: LinearLayout? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Last file handed over by a photo selector through takeFile; onActivityResult sends it as the
     * "photo" extra when a result comes back with no data intent.
     */
    private var file: File? = null
    /**
     * Uuid of the photo selector that last called checkPhoto; onActivityResult attaches it so that
     * only that selector takes the returned photo.
     */
    private var currUuid: String? = null
    private var filterUtils: FilterUtils? = null
    private var aolObject: AOLObject? = null
    private var isQuick = false
    private var isView = false
    @InjectPresenter
    lateinit var presenter: PendingObservationManagePresenter
    /**
     * Parsed server data set in onGotUserData; createFlexibleList, removeObservation and
     * checkRemoteExistingPhoto read its listObservations.
     */
    private var model: PendingObservationModel? = null
    private var userId: String? = null
    private var userName: String? = null
    /**
     * Numeric ids of saved observations that the user removed, filled by removeObservation.
     */
    private var observationsRemoved: MutableList<Int>? = null
    private var pendingUserModel: PendingUserModel? = null
    /**
     * Row title that receiverDate rewrites; a row's date field sets it to that row's spoiler when
     * tapped, so the next date broadcast updates that row.
     */
    private var currTextViewTitle: LeftIconSpoiler? = null

    /**
     * Moxy calls this to build the presenter, passing this activity as the view that receives its
     * callbacks.
     */
    @ProvidePresenter
    fun providePresenter(): PendingObservationManagePresenter {
        return PendingObservationManagePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class has already started finishing, setup stops here;
        // localBroadcastManager then stays null, so the ?. calls in onDestroy skip unregistering.
        if (this.isFinishing) {
            return
        }
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTextToActionBar(getString(R.string.progress_pending_manage_title))
        // The child id decides the mode further down: with no id, or in quick mode, no existing
        // observations are fetched.
        userId = intent.getStringExtra(ProgressConstants.PROGRESS_CHILD_ID)
        isView = intent.getBooleanExtra("isView", false)
        isQuick = intent.getBooleanExtra(IS_QUICK, false)
        userName = intent.getStringExtra(
            USER_NAME
        )
        aolObject = intent.getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT)
        // The as? cast leaves pendingUserModel null when the extra is missing or of another type;
        // createFlexibleList then gives a new observation a null userId.
        pendingUserModel =
            intent.getSerializableExtra(PROGRESS_CHILD) as? PendingUserModel
        // Must run before addObservationElement, because it creates the header and adapter that
        // the list update writes into.
        init()
        LogApp.debug("PendingObs", "isQuick $isQuick userId $userId")
        if (isQuick || userId == null) {
            setTextToActionBar(getString(R.string.progress_pending_manage_title))
            addObservationElement(null,true)
        } else {
            setTextToActionBar(getString(R.string.progress_pending_overview_title))
            // Existing observations arrive asynchronously in onGotUserData, which builds the list
            // at that point.
            presenter.getItem(userId)
        }
        // Receivers are registered after the first content is built: one for the photo upload
        // task's result and one for date changes made in the date dialog.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager!!.registerReceiver(
            receiverPhotos, IntentFilter(
                link.admin_side.progress.pending_observation.manage.PendingPhotoUploadTask.PENDING_PHOTOS_RECEIVED
            )
        )
        localBroadcastManager!!.registerReceiver(
            receiverDate, IntentFilter("change_date_notify")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(receiverPhotos)
        localBroadcastManager?.unregisterReceiver(receiverDate)
    }

    /**
     * Gets a map from row key to the ids of uploaded images. An empty map shows a failure message,
     * but saving still goes ahead, so the observations are stored without the new photos.
     */
    private val receiverPhotos: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val ids = intent.getSerializableExtra(
                link.admin_side.progress.pending_observation.manage.PendingPhotoUploadTask.PHOTOS_RECEIVED_IDS
            ) as HashMap<String, MutableList<String>>
            if (ids.isEmpty()) {
                CroutonUtils.showMsgFailure(
                    this@PendingObservationManageActivity_Kt,
                    getString(R.string.progress_pending_manage_error_photo_upload)
                )
            }
            saveObservations(ids)
        }
    }

    /**
     * Observation type labels. Index 0 is the default type of a new row, and a title equal to
     * index 1, ignoring case, marks the observation as a note in saveObservations.
     */
    internal var observations: Array<String> = arrayOf()

    /**
     * Builds a date from the "year", "month" and "day" extras, each defaulting to 0 when missing.
     * The month goes straight into Calendar.MONTH, so it is expected zero-based. The title's
     * number is the current row count, not the row's own position.
     */
    private val receiverDate: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val calendar = Calendar.getInstance(Locale.UK)
            val year = intent.getIntExtra("year", 0)
            val month = intent.getIntExtra("month", 0)
            val day = intent.getIntExtra("day", 0)
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = day
            currTextViewTitle!!.setText(getString(
                R.string.progress_pending_manage_obs_title,
                layContent!!.childCount.toString() + " (" + DateFormat(
                    calendar
                )
                    .currentDateFormat + ")"
            ))
        }
    }

    /**
     * Resets the removed-id list and the type labels, then installs a fresh header and adapter;
     * callers rebuild the list afterwards.
     */
    fun init() {
        observationsRemoved = ArrayList()
        observations = arrayOf(
            getString(R.string.progress_pending_manage_observation_elm_1),
            getString(R.string.progress_pending_manage_observation_elm_2),
            getString(R.string.progress_pending_manage_observation_elm_3)
        )
        // The header is stored in the base class's listHeader so that addObservationElement can
        // set its info text.
        PendingObservationsManageHeader().let {
            listHeader = it
        }
        initAdapter()
    }

    /**
     * Shows msg in an alert that cannot be cancelled by back or outside taps; the only way out is
     * the OK button, handled by ProblemDismissListener.
     */
    fun showProblem(msg: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
            .setPositiveButton(
                getString(R.string.admin_ok),
                ProblemDismissListener
            )
        val alert = builder.create()
        alert.setTitle(getString(R.string.warning))
        alert.setMessage(msg)
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }



    /**
     * First save stage. For each keyed row it reads the PhotoAddedModel list held in the photo
     * selector's tag. A remote photo marked removed is deleted through the presenter; a remote
     * photo marked updated has its title, description and date sent. A local photo not marked
     * removed is queued for upload, and local photos marked removed are dropped. The removed check
     * comes first, so a photo both removed and updated is only deleted.
     */
    private fun makeSaveActions() {
        val layContent = layContent!!
        val hashMap = HashMap<String, MutableList<PhotoAddedModel>>()
        for (j in 0 until layContent.childCount) {
            if (layContent.getChildAt(j).tag != null) {
                val uuid = layContent.getChildAt(j).tag.toString()
                val multiplePhotoSelectorView =
                    layContent.getChildAt(j).findViewById<View>(R.id.photoSelector) as PhotoSelectView
                val list = multiplePhotoSelectorView.tag as MutableList<PhotoAddedModel>
                val listNew = ArrayList<PhotoAddedModel>()
                if (list.isNotEmpty()) {
                    for (i in list.indices) {
                        if (list[i].isRemote && list[i].isRemoved) {
                            LogApp.debug("PendingObs", "removePhoto " + list[i].id)
                            presenter.removePhoto(list[i].id)
                        } else if (list[i].isRemote && list[i].isUpdated) {
                            LogApp.debug("PendingObs", "updatePhoto " + list[i].id)
                            presenter.updatePhoto(
                                list[i].id,
                                list[i].title,
                                list[i].desc,
                                list[i].date
                            )
                        } else if (!list[i].isRemote && !list[i].isRemoved){
                            listNew.add(list[i])
                        }
                    }
                }
                // Every keyed row gets an entry, even an empty one, so the map keys match the row
                // keys that saveObservations looks up.
                hashMap[uuid] = listNew
            }
        }
        // Example: row A with two new photos and row B with none give {A=[p1,p2], B=[]}, so the
        // upload runs and its broadcast calls saveObservations later. When every list is empty
        // there is nothing to upload, and saving goes straight on with no id map.
        if (hashMap.entries.any { it.value.isNotEmpty() }) {
            LogApp.debug("PendingObs", "hashMap $hashMap")
            PendingPhotoUploadTask(this).execute(hashMap)
        } else {
            saveObservations(null)
        }
    }
    
    /**
     * Second save stage. Each row becomes one JSON object with images, id, user, children, text,
     * type, note flag, pending flag, date, area-of-learning keys and coels. Any exception inside a
     * row, such as a missing view, a failed cast or a bad date tag, is logged and only that row is
     * dropped. The button row that removeObservation leaves behind has no observation field, so it
     * ends up here and is skipped.
     */
    private fun saveObservations(hashMap: HashMap<String, MutableList<String>>?){
        val jsonArray = JSONArray()
        // Dates are sent in the ISO date-time-with-zone pattern, formatted with the UK locale.
        val dateFormat = SimpleDateFormat(
            DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.pattern, Locale.UK
        )
        // One calendar is reused for all rows, and only day, month and year are set on it, so each
        // sent date keeps the current time of day and time zone.
        val currCalendar = Calendar.getInstance(Locale.UK)
        val layContent = layContent!!
        var j = 0
        while (j < layContent.childCount) {
            try {
                val edtTitle = layContent.getChildAt(j).findViewById<View>(R.id.edtObservation) as EditText

                val date = layContent.getChildAt(j).findViewById<View>(R.id.edtDate) as EditText
                val box = layContent.getChildAt(j).findViewById<View>(R.id.cbPending) as CheckBox
                val childSelectorView =
                    layContent.getChildAt(j).findViewById<View>(R.id.childSelector) as ChildSelectorView
                val aolSelectorView =
                    layContent.getChildAt(j).findViewById<View>(R.id.aolSelector) as AOLSelectorViewNew
                val coelSelectorView =
                    layContent.getChildAt(j).findViewById<View>(R.id.coelSelector) as COELSelectorViewNew
                val edtObserv = (layContent.getChildAt(j)
                    .findViewById<View>(R.id.pend_observ_manage_item_edt) as EditTextBigCountView).editTextView
                val jsonItem = JSONObject()
                // hashMap is the upload result keyed by row key. The row whose key matches, with a
                // non-empty id list, gets those ids as "imagesIds".
                if(hashMap != null){
                    val uuid = layContent.getChildAt(j).tag.toString()
                    for(result in hashMap.entries){
                        val tagKey = result.key
                        val ids: MutableList<String> = result.value
                        if(tagKey == uuid && ids.isNotEmpty()){
                            val jsArray = JSONArray()
                            for(j in ids.indices){
                                jsArray.put(ids[j])
                            }
                            jsonItem.put("imagesIds", jsArray)
                        }
                    }
                }
                val photoSelectView =
                    layContent.getChildAt(j).findViewById<View>(R.id.photoSelector) as PhotoSelectView
                // Remote images held in miscData are added to any "imagesIds" set from fresh
                // uploads above, except those marked removed.
                if (photoSelectView.getTag(R.id.miscData) != null) {
                    val list = photoSelectView.getTag(R.id.miscData) as MutableList<PendingObservationModel.ImageModelItem>
                    val added = photoSelectView.tag as MutableList<PhotoAddedModel>?
                    val jsArray = if (jsonItem.has("imagesIds")) jsonItem.getJSONArray("imagesIds") else JSONArray()
                    for(i in list.indices) {
                        // When the selector has no added list, the ?. call yields null, which is
                        // not true, so every remote id is kept.
                        if (added?.any { it.isRemote && it.isRemoved && it.id == list[i].id } != true) {
                            jsArray.put(list[i].id)
                        }
                    }
                    jsonItem.put("imagesIds", jsArray)
                }

                // Only rows loaded from the server carry an R.id.id tag, so only they send an
                // "id".
                if (layContent.getChildAt(j).getTag(R.id.id) != null) {
                    jsonItem.put("id",
                        layContent.getChildAt(j).getTag(R.id.id))
                }
                // The sent userId is TotalApp.AID, not the child; the children go in
                // "childrenIds".
                jsonItem.put(
                    "userId",
                    TotalApp.AID
                )
                // The child selector's tag holds the selected child ids; "childrenIds" is left out
                // when none are selected.
                val childrenIds = childSelectorView.tag as MutableList<String>?
                if (!childrenIds.isNullOrEmpty()) {
                    val jsArray = JSONArray()
                    for(i in childrenIds.indices) {
                        jsArray.put(childrenIds[i])
                    }
                    jsonItem.put("childrenIds", jsArray)
                }
                val title = edtTitle.text.toString()
                jsonItem.put("text", edtObserv.text.toString())
                // "type" is the title in lower case. "isNote" is true only when the title equals
                // the second type label, ignoring case.
                jsonItem.put("isNote",
                    title.equals(getString(R.string.progress_pending_manage_observation_elm_2),ignoreCase = true))
                jsonItem.put("type", title.lowercase(Locale.getDefault()))
                jsonItem.put(
                    "isPending",
                    box.isChecked
                )

                // The date tag holds the date as "day.month.year"
                val dateStr = date.tag as String
                // The text before the first dot is the day, the text between the first and last
                // dots is the month, and the text after the last dot is the year. A tag with a
                // single dot gives a substring whose start lies past its end, which throws and
                // drops the row.
                val dayStartPos = dateStr.indexOf(".")
                val day = dateStr.substring(0, dayStartPos).toInt()
                val monthStartPos = dateStr.indexOf(".") + 1
                val monthLastPos = dateStr.lastIndexOf(".")
                val month = dateStr.substring(monthStartPos, monthLastPos).toInt()
                val yearStartPos = dateStr.lastIndexOf(".") + 1
                val year = dateStr.substring(yearStartPos).toInt()

                currCalendar.set(Calendar.DATE, day)
                // The parsed month is one-based while Calendar months start at 0, hence the minus
                // one.
                currCalendar.set(Calendar.MONTH, month - 1)
                currCalendar.set(Calendar.YEAR, year)
                val observationDate = dateFormat.format(currCalendar.time)
                LogApp.debug("PendingObs", "observationDate $observationDate")
                jsonItem.put(
                    "date",
                    observationDate
                )

                // Each child of the area-of-learning layout may hold an AOLObject, reached through
                // two tags: viewThird's miscData tag holds a view group whose helpData tag is the
                // object. Its itemKey always goes into "progressItemsPaths", and into
                // "achievedProgressItemsKeys" as well when the row's achieve box is ticked.
                val jsonKeyArray = JSONArray()
                val jsonKeysAchievedArray = JSONArray()
                val layoutGeneral = aolSelectorView.layoutGeneral as ViewGroup
                for (i in 0 until layoutGeneral.childCount) {
                    val childItem = layoutGeneral.getChildAt(i)
                    val cbAchieve = childItem.findViewById<View>(R.id.cbAchieve) as CheckBox
                    var aolObject: AOLObject? = null
                    if (childItem.findViewById<View>(R.id.viewThird).getTag(
                            R.id.miscData
                        ) != null) {
                        val viewGroup = childItem.findViewById<View>(R.id.viewThird)
                            .getTag(R.id.miscData) as ViewGroup
                        aolObject = viewGroup.getTag(R.id.helpData) as AOLObject

                    }
                    if (aolObject != null) {
                        jsonKeyArray.put(aolObject.itemKey)

                        if (cbAchieve.isChecked) {
                            jsonKeysAchievedArray.put(aolObject.itemKey)
                        }
                    }


                }
                // Empty key arrays are left out of the JSON rather than sent empty.
                if (jsonKeyArray.length() > 0) {
                    jsonItem.put(
                        "progressItemsPaths",
                        jsonKeyArray
                    )
                }
                if (jsonKeysAchievedArray.length() > 0) {
                    jsonItem.put(
                        "achievedProgressItemsKeys",
                        jsonKeysAchievedArray
                    )
                }
                // Each coel child view stores its value in its tag; children without a tag are
                // ignored, and an empty result is left out.
                val jsonCoels = JSONArray()
                val coelsLayoutGeneral = coelSelectorView.layoutGeneral as ViewGroup
                for (i in 0 until coelsLayoutGeneral.childCount) {
                    val childItem = coelsLayoutGeneral.getChildAt(i)
                    if (childItem.tag != null) {
                        jsonCoels.put(childItem.tag)
                    }
                }
                if (jsonCoels.length() > 0) {
                    jsonItem.put("coels", jsonCoels)
                }
                jsonArray.put(jsonItem)

            } catch (e: Exception) {
                LogApp.debug("PendingObs", "e " + e.message)
                e.printStackTrace()
            }
            j++
        }
        LogApp.debug("PendingObs", "saveObservations jsonArray $jsonArray")
        // Any row that makes it into the array goes to the presenter, whose success returns
        // through showChanged. With no rows to send, the same change broadcasts go out here and
        // the screen closes without a server call.
        if (jsonArray.length() > 0) {
            presenter.saveObservations(jsonArray)
        } else {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(PENDING_OBSERVE_CHANGED))
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(ProgressConstants.PROGRESS_CHANGED))
            finish()
        }
    }

    /**
     * Sets the header's info text, then rebuilds the adapter from createFlexibleList. In the child
     * mode the text names the child and picks the child or student word by region; in quick mode,
     * or with no child id, a generic text is used.
     */
    private fun addObservationElement(progressModelItem: PendingObservationModel.ProgressModelItem?,
                                      isLast: Boolean) {
        (listHeader as PendingObservationsManageHeader?)?.let {
            if (!isQuick && userId != null) {
                // A null or empty userName is shown as an empty name.
                val childName = if (!TextUtils.isEmpty(userName)) userName else ""
                val childOrStudent = getString(if (TotalApp.isRegionBritish()) R.string.progress_view_gallery_title_1 else R.string.progress_view_gallery_title_2)
                val text = getString(R.string.progress_create_manage_body, childName, childOrStudent)
                (listHeader as PendingObservationsManageHeader).infoCellText = text
            } else {
                val text = getString(R.string.progress_pending_manage_body)
                (listHeader as PendingObservationsManageHeader).infoCellText = text
            }
        }
        updateAdapter(createFlexibleList(progressModelItem))
    }

    /**
     * Inflates one observation row into layContent and wires its title, date, pending box,
     * selectors and add and remove buttons. It fills them from progressModelItem when one is
     * given, then numbers the row and shows its date.
     */
    private fun addObservationElementOld(progressModelItem: PendingObservationModel.ProgressModelItem?,
                                      isLast: Boolean) {

        val view = inflate(this, R.layout.layout_pending_observation_manage_item_new, null)
        val layContent = layContent!!
        layContent.addView(view)
        // A random key for new rows; makeSaveActions and saveObservations use it to match uploaded
        // image ids to the row. Rows loaded from the server replace it with their id further down.
        view.tag = UUID.randomUUID().toString()
        if (progressModelItem != null) {
            view.setTag(R.id.id, progressModelItem.id)
        }

        // The "sticky" tag marks the spoiler; tapping it shows or hides the row body through
        // filterUtils.
        val lisSpoilerSend = view.findViewById<View>(R.id.layout_pending_observation_manage_item_new_lis) as LeftIconSpoiler
        lisSpoilerSend.tag = "sticky"
        val llContent = view.findViewById<View>(R.id.llContent) as LinearLayout
        lisSpoilerSend.setOnClickListener {
            filterUtils!!.showHideItems(
                lisSpoilerSend, llContent
            )
        }



        val edtTitle = view.findViewById<View>(R.id.edtObservation) as EditText
        edtTitle.setText(getString(R.string.progress_pending_manage_observation_elm_1))
        edtTitle.setOnClickListener ( AddObservationClickListener(
            this,edtTitle
        ))
        // The date field's tag holds the date text that saveObservations parses as day.month.year.
        // Tapping it also points currTextViewTitle at this row, so the date broadcast retitles the
        // right row.
        var currDate = DateUtils.getCurrDate()
        val edtDate: EditText = view.findViewById(R.id.edtDate)
        edtDate.tag = currDate
        edtDate.setOnClickListener {
            currTextViewTitle = lisSpoilerSend
            DateUtils.showDateDialogFormat(this, edtDate)
        }
        val box = view.findViewById<View>(R.id.cbPending) as CheckBox


        // The admin progress options decide the pending box. With both "observations" and
        // "pending", or with only "observations", it is ticked and locked. With neither it is
        // unticked and editable. With only "pending" it is unticked and its enabled state is left
        // as inflated. With no options it is unticked and locked.
        val options = TotalApp.optionsAdmin
        val adminProgress = options.progress
        if (adminProgress != null && adminProgress.isNotEmpty()) {
            if (adminProgress.contains("observations") && adminProgress.contains("pending")) {
                box.isChecked = true
                box.isEnabled = false
            } else if (!adminProgress.contains("observations") && !adminProgress.contains("pending")) {
                box.isChecked = false
                box.isEnabled = true
            } else if (adminProgress.contains("observations") && !adminProgress.contains("pending")) {
                box.isChecked = true
                box.isEnabled = false
            } else if (!adminProgress.contains("observations") && adminProgress.contains("pending")) {
                box.isChecked = false
            }
        } else {
            box.isChecked = false
            box.isEnabled = false
        }


        val coelSelectorView =
            view.findViewById<View>(R.id.coelSelector) as COELSelectorViewNew
        val photoSelectView =
            view.findViewById<View>(R.id.photoSelector) as PhotoSelectView
        // The selector reports its uuid, a taken file and its added photos back through this
        // activity's PhotoIdentifier methods.
        photoSelectView.setPhotoIdentifier(this)
        val childSelectorView =
            view.findViewById<View>(R.id.childSelector) as ChildSelectorView
        childSelectorView.setExclude(ChildSelectorView.ChildExcluded.Progress)
        // A "*" is appended to the child selector label.
        childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText() + "*")
        val aolSelectorView = view.findViewById<View>(R.id.aolSelector) as AOLSelectorViewNew
        if (userId != null) {
            aolSelectorView.setChildId(userId)
        }
        aolSelectorView.isAchievedDate = true
        // Ticking or unticking the pending box is handled by a listener that is given the coel,
        // child and area-of-learning selectors.
        box.setOnCheckedChangeListener(
            CoelRequiredCheckedChangeListener(
                coelSelectorView, childSelectorView, aolSelectorView
            ))
        val edtObserv = (view.findViewById<View>(R.id.pend_observ_manage_item_edt) as EditTextBigCountView).editTextView
        val btnInsert = view.findViewById<View>(R.id.btnAddChildFirstName) as Button
        btnInsert.setOnClickListener { edtObserv.setText(edtObserv.text.toString() + " " + CHILD_NAME) }
        val btnAdd = view.findViewById<View>(R.id.btnAddObservation) as Button
        val btnRemove = view.findViewById<View>(R.id.btnRemoveObservation) as Button
        if(isView){
            btnAdd.visibility = View.GONE
        } else {
            btnAdd.visibility = View.VISIBLE
        }

        // Pressing add hides this row's add button, shows its remove button and appends another
        // observation.
        btnAdd.setOnClickListener {
            btnAdd.visibility = View.GONE
            btnRemove.visibility = View.VISIBLE
            addObservationElement(null,true)
        }
        // When the screen is opened for a child with an area-of-learning object, outside quick
        // mode, the row starts with that child selected. The object is placed as slot 0 of 1 in
        // the selector, and the avatar list is sent empty.
        if (!isQuick && aolObject != null) {
            LogApp.debug("AolSelect", javaClass.toString() + " userId " + userId + " / " + userName)
            val intent = Intent()
            val children: MutableList<String?> = ArrayList()
            val names: MutableList<String?> = ArrayList()
            val avatars: MutableList<String?> = ArrayList()
            children.add(userId)
            names.add(userName)
            intent.putStringArrayListExtra("selectedChildren", children as ArrayList<String>)
            intent.putStringArrayListExtra("selectedChildrenNames", names as ArrayList<String?>?)
            intent.putStringArrayListExtra("selectedChildrenImages", avatars as ArrayList<String?>?)
            childSelectorView.onReceive(this@PendingObservationManageActivity_Kt, intent)
            AOLEstablishOperations.setAOLData(this@PendingObservationManageActivity_Kt, aolSelectorView, aolObject, 0, 1)
        }
        btnRemove.setOnClickListener { removeObservation(progressModelItem, view) }
        btnRemove.visibility = View.VISIBLE
        if (progressModelItem != null) {
            // Loaded rows use the server id as their key, so upload results for them are keyed by
            // that id.
            view.tag = progressModelItem.id
            if (!isLast) {
                btnAdd.visibility = View.GONE
            }
            edtTitle.setText(StringUtils.capitalize(progressModelItem.type))
            // The ISO date from the server is turned into the dotted form that saveObservations
            // parses.
            currDate = DateUtils.getPointDateObjectFromISO(progressModelItem.date)
            edtDate.tag = currDate
            box.isChecked = progressModelItem.isPending
            val names: MutableList<String> = ArrayList()
            val children: MutableList<String> = ArrayList()

            val model = progressModelItem.relationships
            // Each selected child gets a label made of the first letter of the first name, a dot
            // and the last name; an empty first name throws here.
            for (i in model.children.indices) {
                val name = model.children[i].firstName[0].toString() + "." +
                        model.children[i].lastName
                names.add(name)
                children.add(model.children[i].id)
            }
            val intent = Intent()
            intent.putStringArrayListExtra("selectedChildren", children as ArrayList<String>)
            intent.putStringArrayListExtra("selectedChildrenNames", names as ArrayList<String?>?)
            childSelectorView.onReceive(this, intent)

            edtObserv.setText(progressModelItem.text)
            val listCoels = progressModelItem.coels
            if (!listCoels.isNullOrEmpty()) {
                for (coel in listCoels) {
                    coelSelectorView.addCoel(coel)
                }
            }
            //Photo Selector
            val relationshipsModel = progressModelItem.relationships
            // Existing remote images are kept in the miscData tag, which saveObservations reads to
            // resend their ids. Their count goes into limitedFromRemote, and six or more images
            // set isLimited.
            if (relationshipsModel.images != null && relationshipsModel.images.isNotEmpty()) {
                photoSelectView.isPhotoAdded = true
                photoSelectView.tvPhotoAction.text =
                    getString(R.string.photo_action_title_manage)
                photoSelectView.setTag(R.id.miscData, relationshipsModel.images)
                photoSelectView.limitedFromRemote = relationshipsModel.images.size
                if (relationshipsModel.images.size >= 6) {
                    photoSelectView.isLimited = true
                }
            }
            // Each non-null stored path is copied key by key into a new AOLObject and placed in
            // slot i of the path count. The collected items become the selector's tag.
            if (progressModelItem.aolPaths != null) {
                val item = ArrayList<AOLInteractItemModel>()
                for (i in progressModelItem.aolPaths.indices) {
                    val childPath = progressModelItem.aolPaths[i]
                    if (childPath != null) {
                        val eyo = AOLObject()
                        eyo.stageKey = childPath.stage
                        eyo.typeKey = childPath.type
                        eyo.tabKey = childPath.tab
                        eyo.groupKey = childPath.group
                        eyo.dividerKey = childPath.divider
                        eyo.itemKey = childPath.item
                        AOLEstablishOperations.setAOLData(this, aolSelectorView, eyo, i, progressModelItem.aolPaths.size)
                        item.add(AOLInteractItemModel(eyo))
                    }
                }
                aolSelectorView.tag = item
            }
        }
        if (layContent.childCount == LIMIT_ELEMENT) {
            btnAdd.visibility = View.GONE
        }
        // The first row's remove button is hidden while it is the only row, so at least one
        // observation always stays on screen.
        if (isQuick || !isView) {
            if (layContent.childCount == 1) {
                layContent.getChildAt(0)
                    .findViewById<View>(R.id.btnRemoveObservation)
                    .visibility = View.GONE
            } else {
                layContent.getChildAt(0)
                    .findViewById<View>(R.id.btnRemoveObservation)
                    .visibility = View.VISIBLE
            }

        }
        // The title number is the row count right after insertion, which is the new row's 1-based
        // position.
        lisSpoilerSend.setText(
            getString(
                R.string.progress_pending_manage_obs_title, layContent.childCount.toString() + " (" + DateFormat(
                    currDate
                ).currentDateFormat + ")"
            )
        )
        edtDate.setText(DateFormat(currDate).currentDateFormat)
    }

    /**
     * Builds one expandable per observation, each with an info sub item wired to the date, type
     * and area-of-learning pickers.
     */
    private fun createFlexibleList(progressModelItem: PendingObservationModel.ProgressModelItem?): MutableList<PendingObservationsManageExpandable> {
        val items = ArrayList<PendingObservationsManageExpandable>()
        // With no loaded observations and no item given, a single new observation is made with the
        // first type string and the user id from the intent.
        if (model?.listObservations.isNullOrEmpty() && progressModelItem == null) {
            val newProgressModelItem =
                PendingObservationModel.ProgressModelItem().apply {
                    userId = pendingUserModel?.id
                    type = observations[0]
                }
            val pendingObservationsManageExpandable = createPendingObservationsExpandable(newProgressModelItem, 0)
            pendingObservationsManageExpandable.addSubItem(
                PendingObservationsManageInfoItem(
                    pendingObservationsManageExpandable, newProgressModelItem,
                    this@PendingObservationManageActivity_Kt, datePickerListener, typePickerListener, aolPickerListener
                ))
            items.add(pendingObservationsManageExpandable)
        } else {
            model?.listObservations?.let { its ->
                for (i in 0 until its.size) {
                    val item = model!!.listObservations[i]
                    val pendingObservationsManageExpandable = createPendingObservationsExpandable(item, 0)
                    pendingObservationsManageExpandable.addSubItem(
                        PendingObservationsManageInfoItem(
                            pendingObservationsManageExpandable, item, this@PendingObservationManageActivity_Kt,
                            datePickerListener, typePickerListener, aolPickerListener
                        ))
                    items.add(pendingObservationsManageExpandable)
                }
            }
        }
        return items
    }

    /**
     * Opens a date dialog set to today with the calendar view hidden. The dialog gets no date-set
     * callback, so the chosen date is applied only by the confirm listener on the "Done" button;
     * cancel goes to DatePickerDismissListener.
     */
    private val datePickerListener: (PendingObservationModel.ProgressModelItem, EditText) -> Unit = { progressModelItem, textView ->
        val cal = Calendar.getInstance(Locale.UK)
        val year = cal[Calendar.YEAR]
        val month = cal[Calendar.MONTH]
        val day = cal[Calendar.DAY_OF_MONTH]
        val datePickerDialog = DatePickerDialog(this, null, year, month, day)
        datePickerDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            "Done", DatePickerConfirmListener(
                datePickerDialog, textView, progressModelItem
            )
        )
        datePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.btn_cancel), DatePickerDismissListener
        )
        val picker = datePickerDialog.datePicker
        picker.calendarViewShown = false
        datePickerDialog.show()
    }

    /**
     * Type picking is handled by a TypePickerListener built with this activity.
     */
    private val typePickerListener: (PendingObservationModel.ProgressModelItem, EditText) -> Unit = TypePickerListener(
        this
    )

    /**
     * Opens the area-of-learning picker and sends the expandable's adapter position, so the result
     * can be routed back to the same group. Sub item 0 is always the info item, so existing picks
     * are only sent when there are more than one sub item. Example: info plus two picked items
     * gives a size of 3, and two items are sent.
     */
    private val aolPickerListener: (PendingObservationModel.ProgressModelItem, PendingObservationsManageExpandable) -> Unit = { progressModelItem, expandable ->
        val intent = Intent(this, AOLSelectActivity::class.java)
        intent.putExtra("itemPositionInList", flexibleAdapter.getGlobalPositionOf(expandable as IFlexible<*>))
        if (expandable.subItems.size > 1) {
            val selectedItems = ArrayList<Any>()
            for (item in expandable.subItems) {
                if (item is PendingObservationsManageAolItem) {
                    selectedItems.add(item.eyoItem)
                }

            }
            intent.putExtra("selectedItems", selectedItems as Serializable)
        }
        startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE)
    }

    /**
     * Same as the picker listener, but also sends the tapped item as "selectedItem".
     */
    private val aolViewListener: (PendingObservationsManageExpandable, PendingObservationsManageAolItem) -> Unit = { expandable, item ->
        val intent = Intent(this, AOLSelectActivity::class.java)
        intent.putExtra("itemPositionInList", flexibleAdapter.getGlobalPositionOf(expandable as IFlexible<*>))
        if (expandable.subItems.size > 1) {
            val selectedItems = ArrayList<Any>()
            for (subItem in expandable.subItems) {
                if (subItem is PendingObservationsManageAolItem) {
                    selectedItems.add(subItem.eyoItem)
                }
            }
            intent.putExtra("selectedItems", selectedItems as Serializable)
        }
        intent.putExtra("selectedItem", item.eyoItem as Serializable)
        startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE)
    }

    /**
     * Removes one picked item from its group. The group is collapsed first and expanded again
     * after the change so that the adapter redraws the shorter list of sub items.
     */
    private val aolDeleteListener: (PendingObservationsManageExpandable, PendingObservationsManageAolItem) -> Unit = { expandable, item ->
        val adapter = flexibleAdapter
        val position = adapter.getGlobalPositionOf(expandable as IFlexible<PendingObservationsManageExpandable.PendingObservationsExpandableVH>)
        adapter.collapse(position)
        expandable.subItems.remove(item)
        adapter.notifyDataSetChanged()
        adapter.expand(expandable)
    }

    /**
     * The id is the expandable class's simple name plus num, and the title is a string resource
     * formatted with num. A null item throws here.
     */
    private fun createPendingObservationsExpandable(progressModelItem: PendingObservationModel.ProgressModelItem?, num: Int):
            PendingObservationsManageExpandable {
        val id = PendingObservationsManageExpandable::class.java.simpleName + num
        val title = getString(R.string.progress_parent_observation_pending_title, num)
        return PendingObservationsManageExpandable(id, title, progressModelItem!!)
    }

    /**
     * Removes one row. A saved observation's id is recorded as an int, which throws for a
     * non-numeric id, and is dropped from the model. The remaining rows then get their buttons
     * fixed and are renumbered in order.
     */
    private fun removeObservation(progressModelItem: PendingObservationModel.ProgressModelItem?,
                                  itemView: View) {
        if (progressModelItem != null) {
            observationsRemoved!!.add(Integer.parseInt(progressModelItem.id))
            model!!.listObservations.remove(progressModelItem)
        }
        val layContent = layContent!!
        layContent.removeView(itemView)
        // The last remaining row's remove button is hidden, as when rows are added.
        if (isQuick || !isView) {
            if (layContent.childCount == 1) {
                layContent.getChildAt(0)
                    .findViewById<View>(R.id.btnRemoveObservation)
                    .visibility = View.GONE
            }
        }
        // Only the last row shows an add button, and only outside view mode.
        if (layContent.childCount > 0) {
            if(!isView) {
                layContent.getChildAt(layContent.childCount - 1)
                    .findViewById<View>(R.id.btnAddObservation)
                    .visibility = View.VISIBLE
            }
            else {
                layContent.getChildAt(layContent.childCount - 1)
                    .findViewById<View>(R.id.btnAddObservation)
                    .visibility = View.GONE
            }
        }
        // Renumbers every row as i + 1 with its date, read from the date field's R.id.date tag and
        // tvTitle; a row missing either throws out of this method.
        for (i in 0 until layContent.childCount) {
            val lessonplanTitle = layContent
                .getChildAt(i)
                .findViewById<View>(R.id.tvTitle) as TextView
            val date =
                layContent.getChildAt(i).findViewById<View>(R.id.edtDate) as EditText
            val dateTitle = date.getTag(R.id.date) as String
            lessonplanTitle.text = getString(
                R.string.progress_pending_manage_obs_title,
                (i + 1).toString() + " (" + DateFormat(
                    dateTitle
                ).currentDateFormat + ")"
            )
        }
        // When every row is gone in edit mode, a single button row is added; pressing it removes
        // the button row and appends a fresh observation.
        if (!isView && layContent.childCount == 0) {
            val view = inflate(this,
                R.layout.check_one_button, null)
            val button = view.findViewById<View>(R.id.button) as Button
            button.text = getString(R.string.progress_pending_manage_btn_2)
            button.setOnClickListener {
                layContent.removeView(view)
                addObservationElement(null,true)
            }
            layContent.addView(view)
        }
    }

    /**
     * Parses the response's "data" object into the model with gson. Loaded observations are
     * listed; an empty result switches to the create title and shows one blank observation. A
     * JSONException is only logged, and the list is not rebuilt.
     */
    override fun onGotUserData(result: String) {
        OtherUtils.showLog("PendingObs", "showResult $result")
        try {
            val jsonObject = JSONObject(result)
            val jsonData = jsonObject.getJSONObject("data")
            model = gson.fromJson(jsonData.toString(),
                PendingObservationModel::class.java
            )
            if (model != null && model!!.listObservations.isNotEmpty()) {
                addObservationElement(null,false)
            } else {
                setTextToActionBar(getString(R.string.progress_pending_manage_title))
                addObservationElement(null,true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Broadcasts the pending-observation and progress change actions, then goes back.
     */
    override fun showChanged(result: String) {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(PENDING_OBSERVE_CHANGED))
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(ProgressConstants.PROGRESS_CHANGED))
        onBackPressed()
    }

    /**
     * The save continues only after the presenter reports the deletion, by starting the photo
     * stage of the save.
     */
    override fun itemsDeleted(result: String) {
        makeSaveActions()
    }

    override fun photoDeleted(result: String){

    }
    override fun photoUpdated(result: String){

    }
    /**
     * The presenter's error text is replaced by a fixed message; only showError shows the text it
     * receives.
     */
    override fun showErrorPhotoRemove(error: String) {
        CroutonUtils.showMsgFailure(this,getString(R.string.progress_pending_manage_error_photo_remove))
    }
    override fun showErrorPhotoUpdate(error: String) {
        CroutonUtils.showMsgFailure(this,getString(R.string.progress_pending_manage_error_photo_update))
    }
    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)

    }

    override fun showErrorDeleteObservation(error: String) {
        CroutonUtils.showMsgFailure(this,getString(R.string.progress_pending_manage_error_obs_remove))
    }

    override fun showTimeoutException(error: String) {
        CroutonUtils.showMsgFailure(this,getString(R.string.progress_pending_manage_error_timeout))
    }

    /**
     * Handles two kinds of result: area-of-learning picks for one list group, and any other
     * successful result, which is forwarded to a photo selector.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        // For a pick, the group at the returned position is collapsed, cut back to its info sub
        // item, refilled with one item per pick and expanded again. Each id is the item class name
        // plus the pick's hashCode. If the item at that position is not an expandable, nothing
        // changes.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
            imageReturnedIntent.let {
                val selectedItems = imageReturnedIntent.getSerializableExtra("selectedItems") as ArrayList<AOLInteractItemModel>
                val itemPositionInList = imageReturnedIntent.getIntExtra("itemPositionInList", -1)
                val item = flexibleAdapter.getItem(itemPositionInList)
                if (item is PendingObservationsManageExpandable) {
                    flexibleAdapter.collapse(itemPositionInList)
                    val expandable = item
                    val mandatory = expandable.subItems[0]
                    expandable.subItems.clear()
                    expandable.subItems.add(mandatory)
                    if (selectedItems.isNotEmpty()) {
                        for (selectedItem in selectedItems) {
                            val id = PendingObservationsManageAolItem::class.java.simpleName + selectedItem.hashCode()
                            expandable.addSubItem(PendingObservationsManageAolItem(id, selectedItem, expandable, aolViewListener) as IFlexible<*>)
                        }
                    }
                    flexibleAdapter.notifyDataSetChanged()
                    flexibleAdapter.expand(item)
                }
            }
        } else {
            LogApp.debug("PendingObs", "onActivityResult $imageReturnedIntent")
            // Any other successful result is re-sent as a "notify_PhotoSelectorView" local
            // broadcast, carrying the request code and the current selector uuid. A null result
            // intent is replaced by one holding the file from takeFile.
            if (resultCode == RESULT_OK) {
                var data = imageReturnedIntent
                if (data == null) {
                    data = Intent()
                    data.putExtra("photo", file)
                }
                data.action = "notify_PhotoSelectorView"
                data.putExtra("num_View", requestCode)
                data.putExtra("notify_UUID_View", currUuid)
                LocalBroadcastManager.getInstance(this).sendBroadcast(data)
            }
        }
    }

    /**
     * Remembers which photo selector started the last photo request.
     */
    override fun checkPhoto(uuid: String) {
        currUuid = uuid
    }

    /**
     * Adds the loaded remote images of the matching row to addedModels, then opens
     * PhotoAddedActivity with the list and the uuid. The row index i is also used as the index
     * into listObservations, so the rows must be in the same order as the model.
     */
    override fun checkRemoteExistingPhoto(addedModels: MutableList<PhotoAddedModel>, uuid: String) {
        LogApp.debug("PhotoSelect", "addedModels BEFORE" + addedModels.size)
        val layContent = layContent!!
        for (i in 0 until layContent.childCount) {

            val multiplePhotoSelectorView =
                layContent.getChildAt(i).findViewById<View>(R.id.photoSelector) as PhotoSelectView

            if(multiplePhotoSelectorView.uuid == uuid) {
                model?.let {
                    if((it.listObservations[i].relationships).images != null) {
                        val newPhotos: MutableList<PhotoAddedModel> = ArrayList()
                        val photoSize = model!!.listObservations[i].relationships.images.size
                        var flagCheck = true
                        // Each remote image becomes a remote PhotoAddedModel with the thumb path
                        // joined to the file name, its title, description, ISO-derived date and
                        // formatted date, plus any duplicate area-of-learning paths.
                        for (index in 0 until photoSize) {
                            val item = model!!.listObservations[i].relationships.images[index]
                            val remoteModel = PhotoAddedModel()
                            remoteModel.id = item.id
                            remoteModel.imagePath = item.path.thumb + item.fileName
                            remoteModel.desc = item.description
                            remoteModel.isRemote = true
                            remoteModel.title = item.title
                            LogApp.debug("PhotoSelect", "item.getDatetime()" + item.datetime)
                            remoteModel.date = DateUtils.getDateFromISO(item.datetime)
                            remoteModel.dateFormatted = DateFormat(
                                DateUtils.getDateFromISO(item.datetime)
                            ).currentDateFormat
                            if(item.duplicated != null) {
                                val mediaDuplicateModelList = ArrayList<MediaDuplicateModel>()
                                val dupSize = item.duplicated.size
                                for(j in 0 until dupSize){
                                    val dupItem = MediaDuplicateModel(item.duplicated[j].stage,
                                    item.duplicated[j].type,
                                    item.duplicated[j].tab,
                                    item.duplicated[j].divider,
                                    item.duplicated[j].item)
                                    mediaDuplicateModelList.add(dupItem)
                                }
                                remoteModel.setDuplicateModels(mediaDuplicateModelList)
                            }
                            newPhotos.add(remoteModel)
                        }
                        // Any overlap blocks the merge. Example: addedModels already holding
                        // remote id 7 and a new list of 7 and 8 adds nothing, so opening the
                        // photos twice does not duplicate them.
                        for (j in newPhotos.indices) {
                            for (index in addedModels.indices) {
                                if (newPhotos[j].id == addedModels[index].id) {
                                    flagCheck = false
                                }
                            }
                        }
                        if (flagCheck) {
                            addedModels.addAll(newPhotos)
                        }
                    }
                }
               // Only the first selector with the matching uuid is processed.
               break
            }
        }

        val intent = Intent(this, PhotoAddedActivity::class.java)
        intent.putParcelableArrayListExtra(
            "notify_PhotoAdded_View",
            addedModels as ArrayList<PhotoAddedModel?>?
        )
        intent.putExtra("notify_UUID_View", uuid)
        startActivity(intent)
    }



    /**
     * Stored so that a result with no data intent can still hand the file to the photo selector.
     */
    override fun takeFile(file: File) {
        this.file = file
    }

}
