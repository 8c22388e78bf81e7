/*
 * Shows one child's pending parent observations as an expandable list, where staff can edit each
 * observation's date, type and linked assessment items, delete single observations, or save them
 * all from the footer button. The child id comes either from a push notification or from a
 * ProgressChild extra, and the presenter fetches the observations and answers through
 * onGotObservations. That callback parses the response into data and rebuilds the list, giving
 * each expandable an info sub-item at index 0 followed by one sub-item per linked assessment item.
 * The pickers change the shared ProgressModelItem in place, and results from AOLSelectActivity
 * replace the sub-items after index 0. Saving reads the sub-items back into JSON for the
 * presenter, and both saving and deleting broadcast PROGRESS_CHANGED.
 */
package link.admin_side.progress.progress_new.pending

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.Serializable
import java.util.Calendar
import java.util.Locale

import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.progress_new.data.ProgressChild
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsAolItem
import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsExpandable
import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsHeader
import link.admin_side.progress.progress_new.pending.models.PendingParentsObservationsInfoItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.observe_new.ParentObservationModel

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PendingParentsObservationsActivity_Kt : BaseOverviewActivity(), PendingParentsObservationsContract {

    /**
     * Filled in by the presenter binder from providePresenter before any callback uses it.
     */
    @InjectPresenter
    lateinit var presenter: PendingParentsObservationsPresenter

    @ProvidePresenter
    fun providePresenter(): PendingParentsObservationsPresenter {
        // Builds the presenter with the application context, not with the activity.
        return PendingParentsObservationsPresenter(applicationContext)
    }

    private var progressChild: ProgressChild? = null
    private var linearLayout: LinearLayout? = null
    /**
     * Order matters: the label at index 1 is sent as "note" on save, and every other label is sent
     * as "observation".
     */
    var observations = arrayOf<String>()
    private val deleteIds = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup when the base class's onCreate has already started finishing the activity.
        if (isFinishing) return

        setTextToActionBar(getString(R.string.progress_par_pend_title))

        this.observations = arrayOf(getString(R.string.progress_pending_manage_observation_elm_1),
                getString(R.string.progress_pending_manage_observation_elm_2), getString(R.string.progress_pending_manage_observation_elm_3))

        // Push path: cancels the notification by its message id and fetches observations for the
        // push child id, and progressChild stays null here.
        pushModel?.let {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(it.messageId.toInt())
            presenter.getObservations(it.option.childId.toLong())
        } ?: run {
            // The non-null cast throws if the extra is missing, so progressChild is set after this
            // line, which the !! in initUI relies on.
            progressChild = intent.getSerializableExtra("prCh") as ProgressChild
            progressChild?.let {
                presenter.getObservations(it.id)
            }
            initUI()
        }
    }
    fun initUI() {
        // Header and footer must be assigned before initAdapter builds the adapter around them.
        listHeader = PendingParentsObservationsHeader(progressChild!!)
        listFooter = BaseSaveFooter(getString(R.string.btn_save), this as FooterButtonActionable)
        initAdapter()
    }

    override fun onPendingSaved() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ProgressConstants.PROGRESS_CHANGED))
        finish()
    }

    /**
     * Starts with an empty list so that list building and the delete callbacks work before any
     * response arrives.
     */
    private var data: ParentObservationModel = ParentObservationModel().also { it.listObservations = arrayListOf() }

    override fun onGotObservations(rawJsonResponse: String) {
        try {
            // Only the "data" object is mapped; on a JSONException the previous data is kept and
            // the list is still rebuilt from it.
            data = gson.fromJson(
                JSONObject(rawJsonResponse).getJSONObject("data").toString(),
                ParentObservationModel::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        updateAdapter(createFlexibleList())
    }

    /**
     * The picker always opens on today's date from a UK-locale calendar, not on the observation's
     * current date.
     */
    private val datePickerListener: (ParentObservationModel.ProgressModelItem, EditText) -> Unit = { model, textView ->
        val c = Calendar.getInstance(Locale.UK)
        val yy = c.get(Calendar.YEAR)
        val mm = c.get(Calendar.MONTH)
        val dd = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this, null, yy, mm, dd)
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done") { _, _ ->
            val year = datePickerDialog.datePicker.year.toString()
            // DatePicker months are zero-based, hence the +1; month index 2 becomes "03".
            val month = if (datePickerDialog.datePicker.month + 1 < 10)
                "0" + (datePickerDialog.datePicker.month + 1)
            else
                (datePickerDialog.datePicker.month + 1).toString()
            val day = if (datePickerDialog.datePicker.dayOfMonth < 10)
                "0" + datePickerDialog.datePicker.dayOfMonth
            else
                datePickerDialog.datePicker.dayOfMonth.toString()
            // Built as dd.MM.yyyy, for example day 5 of month index 2 starts "05.03.".
            val selectedDate = "$day.$month.$year"
            // The tag keeps the raw dd.MM.yyyy string and the field shows the display format,
            // while the model gets the ISO form that is later sent on save.
            textView.tag = selectedDate
            textView.setText(DateFormat(selectedDate).currentDateFormat)
            model.createdAt = DateUtils.getISOFromString(selectedDate)
        }
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        datePickerDialog.datePicker.calendarViewShown = false
        datePickerDialog.show()
    }

    /**
     * showPopup sets listView and builder, so the click listener can only be attached after it has
     * been called.
     */
    private val typePickerListener: (ParentObservationModel.ProgressModelItem, EditText) -> Unit = { model, textView ->
        showPopup(ArrayList<String>(observations.toList()), getString(R.string.progress_observe_type))
        listView.setOnItemClickListener { _, _, position, _ ->
            builder.dismiss()
            // The position indexes observations directly because the popup was built from the same
            // array in the same order.
            val selected = observations[position]
            textView.setText(selected)
            model.type = selected
        }
    }

    /**
     * Passes the adapter position of the expandable so that onActivityResult can find it again,
     * and sends the current links only when there are sub-items beyond the info item.
     */
    private val aolPickerListener: (ParentObservationModel.ProgressModelItem, PendingParentsObservationsExpandable, Int) -> Unit = { model, observationsItem, _ ->
        val intent = Intent(this@PendingParentsObservationsActivity_Kt, AOLSelectActivity::class.java)
        intent.putExtra(ParentObservationModel.ProgressModelItem::class.java.simpleName, model as Serializable)
        intent.putExtra("itemPositionInList", flexibleAdapter.getGlobalPositionOf(observationsItem))

        if (observationsItem.subItems.size > 1) {
            val data = arrayListOf<AOLInteractItemModel>()
            // The type check skips the info sub-item at index 0.
            observationsItem.subItems.forEach { if (it is PendingParentsObservationsAolItem) data.add(it.eyoItem) }
            intent.putExtra("selectedItems", data as Serializable)
        }
        progressChild?.let { intent.putExtra("child", it.id) }
        startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE)
    }
    /**
     * Same launch as aolPickerListener, but it also passes the tapped item and sends no child id.
     */
    private val aolViewListener: (PendingParentsObservationsExpandable, PendingParentsObservationsAolItem) -> Unit = { observationsItem, item ->
        val intent = Intent(this@PendingParentsObservationsActivity_Kt, AOLSelectActivity::class.java)
        intent.putExtra(ParentObservationModel.ProgressModelItem::class.java.simpleName, observationsItem.progressModelItem as Serializable)
        intent.putExtra("itemPositionInList", flexibleAdapter.getGlobalPositionOf(observationsItem))

        if (observationsItem.subItems.size > 1) {
            val data = arrayListOf<AOLInteractItemModel>()
            observationsItem.subItems.forEach { if (it is PendingParentsObservationsAolItem) data.add(it.eyoItem) }
            intent.putExtra("selectedItems", data as Serializable)
        }
        intent.putExtra("selectedItem", item.eyoItem)

        startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE)
    }

    /**
     * Collapsing before the removal and expanding after it makes the adapter rebuild the visible
     * sub-item rows.
     */
    private val aolDeleteListener: (PendingParentsObservationsExpandable, PendingParentsObservationsAolItem) -> Unit = { observationsItem, aolItem ->
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(observationsItem))
        observationsItem.subItems.remove(aolItem)
        flexibleAdapter.notifyDataSetChanged()
        flexibleAdapter.expand(observationsItem)
    }

    /**
     * Asks for confirmation, then sends a one-element JSON array holding the id, and the result
     * comes back through onPendingDeleted.
     */
    private val deleteObservation: (ParentObservationModel.ProgressModelItem, PendingParentsObservationsExpandable) -> Unit = { model, header ->
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.progress_delete)) { dialog, _ ->
                    val obsArray = JSONArray()
                    obsArray.put(Integer.valueOf(model.id))
                    presenter.deletePending(obsArray, model, header)
                    dialog.dismiss()

                }
                .setNegativeButton(getString(R.string.progress_cancel)) { dialog, _ -> dialog.dismiss() }
        builder.create().apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.remove_observe))
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Returns early when the result carries no list of selected items.
            val resultList = data.getSerializableExtra("selectedItems") as? ArrayList<AOLInteractItemModel> ?: return
            // The position was stored when the picker opened, so it is only correct if the list
            // has not been reordered in the meantime.
            val position = data.getIntExtra("itemPositionInList", -1)
            val item = flexibleAdapter.getItem(position)
            if (item is PendingParentsObservationsExpandable) {
                flexibleAdapter.apply {
                    collapse(position)
                    // Index 0 always holds the info item added in createFlexibleList, so it is
                    // kept and all links after it are replaced.
                    val parent = item.subItems[0]
                    item.subItems.clear()
                    item.subItems.add(parent)
                    if (resultList.isNotEmpty()) {
                        resultList.forEach {
                            // Each id is made from the selected item's hashCode, so identical
                            // items get identical ids.
                            item.addSubItem(PendingParentsObservationsAolItem("${PendingParentsObservationsAolItem::class.java.simpleName}${it.hashCode()}",
                                    it, item, aolDeleteListener, aolViewListener))
                        }
                    }
                    notifyDataSetChanged()
                    expand(item)
                }
            }
        }
    }

    /**
     * A null or empty observation list yields an empty list.
     */
    private fun createFlexibleList(): List<PendingParentsObservationsExpandable> {
        val flexibleList = mutableListOf<PendingParentsObservationsExpandable>()
        data.listObservations?.takeIf { it.isNotEmpty() }?.let {
            it.forEachIndexed { i, item ->
                if (item.userName.isNullOrBlank()) {
                    data.users?.takeIf { u -> u.isNotEmpty() }?.let {
                        // With a single user that user's name is used whatever the userId, and
                        // with more users the name comes from the user whose id matches, or stays
                        // null when none matches.
                        item.userName = if (it.size == 1) it[0].fullName
                        else {
                            it.firstOrNull { e -> e.id == item.userId }?.fullName
                        }
                    }
                }
                val observationModel = createPendingObservationsExpandable(item, i)
                // The info item shares the same ProgressModelItem as the expandable, so edits made
                // through the pickers are seen on save.
                observationModel.addSubItem(PendingParentsObservationsInfoItem(observationModel, item,
                        datePickerListener, typePickerListener, aolPickerListener, deleteObservation))

                flexibleList.add(observationModel)
            }
        }
        return flexibleList
    }

    /**
     * Index 0 gives the id suffix 0 and the title number 1, and the icon depends on the region.
     */
    private fun createPendingObservationsExpandable(progressModelItem: ParentObservationModel.ProgressModelItem, iter: Int): PendingParentsObservationsExpandable {
        return PendingParentsObservationsExpandable(
                "${PendingParentsObservationsExpandable::class.java.simpleName}$iter",
                getString(R.string.progress_parent_observation_title, iter + 1),
                if (TotalApp.isRegionScottish()) R.drawable.j3_spoiler_wellbeing else R.drawable.ic_progress,
                progressModelItem)
    }

    override fun onPendingDeleted(deletedObservation: ParentObservationModel.ProgressModelItem, header: PendingParentsObservationsExpandable) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ProgressConstants.PROGRESS_CHANGED))

        // When the last observation is deleted the screen closes; otherwise the header row is
        // removed and titles are renumbered from 1 in display order, so deleting the second of
        // three leaves 1 and 2.
        data.listObservations?.remove(deletedObservation)
        if (data.listObservations?.isEmpty() == true) finish()
        else {
            flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(header))
            // Only titles change, and the expandable ids keep their original index.
            var iter = 1
            flexibleAdapter.currentItems.forEach { f ->
                (f as? PendingParentsObservationsExpandable)?.let { it.title = getString(R.string.progress_parent_observation_title, iter++) }
            }
            flexibleAdapter.notifyDataSetChanged()
        }
    }

    override fun onGotProgressPushData(rawJsonResponse: String) {
        gson.fromJson(rawJsonResponse, ProgressOverviewModel::class.java)?.let {
            it.mapRoomsToChildren()
            // Relies on pushModel being set, since this data belongs to the push path.
            progressChild = it.getChild(pushModel!!.option.childId.toLong())
            progressChild?.let {
                presenter.getObservations(it.id)
            }
        }
    }

    override fun manageFooter() {
        listFooter?.let {
            // The save footer is shown only while at least one observation row remains.
            if (flexibleAdapter.mainItemCount > 0) {
                flexibleAdapter.addScrollableFooter(it)
            } else {
                flexibleAdapter.removeScrollableFooter(it)
            }
        }
    }

    /**
     * Only observations with at least one linked item (more than one sub-item) are put into the
     * JSON, and the rest just set needDialog.
     */
    override fun onFooterButtonClick() {
        val obsArray = JSONArray()
        var needSave = false
        // Set when some observation has no linked items; the user is asked before saving
        var needDialog = false
        for (f in flexibleAdapter.currentItems) {
            if (f is PendingParentsObservationsExpandable) {
                if (f.subItems.size > 1) {
                    needSave = true
                    val obj = JSONObject()
                    val aolArray = JSONArray()
                    for (item in f.subItems) {
                        if (item is PendingParentsObservationsInfoItem) {
                            val i = item.progressModelItem
                            val createdAt = i.createdAt
                            val type = i.type
                            val text = i.text
                            obj.put("text", text)
                            obj.put("childId", i.childId)
                            obj.put("createdAt", createdAt)
                            // Same object as the info item's model, because createFlexibleList
                            // passes one item to both.
                            obj.put("id", f.progressModelItem.id)
                            // Maps the shown label back to the API value, where only the second
                            // label counts as a note.
                            obj.put("type", if (type == getString(R.string.progress_pending_manage_observation_elm_2)) "note" else "observation")
                        } else if (item is PendingParentsObservationsAolItem) {
                            // Each linked item is sent as its key path.
                            aolArray.put(item.eyoItem.itemModel.key)
                        }
                    }

                    if (aolArray.length() > 0) obj.put("progressItemsPaths", aolArray)

                    obsArray.put(obj)
                } else {
                    needDialog = true
                }
            }
        }
        when {
            // With nothing to save the screen closes, when all rows are savable it saves directly,
            // and otherwise it asks first.
            !needSave -> finish()
            !needDialog -> savePending(obsArray)
            else -> showDialogFill(obsArray)
        }
    }

    /**
     * Continue saves only the observations that have links, and Cancel leaves the screen open so
     * more items can be linked.
     */
    private fun showDialogFill(obsArray: JSONArray) {
        val builder = AlertDialog.Builder(this@PendingParentsObservationsActivity_Kt)
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_continue)) { dialog, _ ->
                    dialog.dismiss()
                    savePending(obsArray)
                }
                .setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
        builder.create().apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.progress_parents_pending_msg))
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    private fun savePending(obsArray: JSONArray) {
        // On success the presenter calls onPendingSaved, which broadcasts and closes the screen.
        presenter.savePending(obsArray)
    }
}
