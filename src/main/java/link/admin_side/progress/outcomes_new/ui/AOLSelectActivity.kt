/*
 * Shows a selectable list of outcome items built from the tree returned by
 * `TotalApp.getAolModel()`, lets the user check up to six of them, and hands the checked set back
 * to the caller as the activity result. `onCreate` reads earlier selections, copied keys, a focus
 * item, a child id and a note id from the intent. When the child id is nonzero, it waits for the
 * presenter's progress-data callback before building the list, so achieved dates can be applied.
 * `createFlexibleList` flattens the nested structures into title, subtitle and item rows. The
 * check listener keeps `selectedItems` and the save button's visibility in step, and the save
 * button returns the result.
 */
package link.admin_side.progress.outcomes_new.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.models.AOLItem
import link.admin_side.progress.outcomes_new.ui.models.AOLSubTitleItem
import link.admin_side.progress.outcomes_new.ui.models.AOLTitleItem
import link.admin_side.progress.outcomes_new.ui.models.AolHeader
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class AOLSelectActivity : BaseOverviewActivity(), AOLSelectContract {

    @InjectPresenter
    lateinit var presenter: AOLSelectPresenter

    @ProvidePresenter
    fun providePresenter(): AOLSelectPresenter {
        return AOLSelectPresenter(applicationContext)
    }

    /**
     * Seeded from the `SELECTED_ITEMS` extra, changed by the check listener and returned on save.
     * Freshly built models are matched against it with `contains`, so pre-checking depends on how
     * `AOLInteractItemModel` compares.
     */
    private val selectedItems = ArrayList<AOLInteractItemModel>()
    /**
     * Keys compared with `item.key` while the list is built.
     */
    private val copiedItems = ArrayList<String>()
    /**
     * Item to scroll to after building; `selectedItemInList` and `selectedItemIndex` are set only
     * when a built model equals it.
     */
    private var selectedItem: AOLInteractItemModel? = null
    private var selectedItemInList: AOLSubTitleItem? = null
    private var selectedItemIndex = 0
    private var noteId: String? = null
    private var aolObject: AOLObject? = null
    /**
     * A value of 0 means no child, so the progress request is skipped.
     */
    private var childId: Long = 0
    lateinit var btnSave: View
    /**
     * Stays null unless progress data parsed; while null, items are not marked `forChild`.
     */
    private var model: ProgressManageModel? = null

    // Accepts at most 6 selected outcomes; returns whether the item became checked
    private val onItemCheckedListener = { _item: AOLInteractItemModel, checked: Boolean ->
        if (checked) {
            // Shown on every check attempt, including one rejected at the limit.
            btnSave.visibility = View.VISIBLE
            // With six already selected, checking a seventh shows the toast and returns false, so
            // the row stays unchecked.
            if(selectedItems.size < 6) {
                selectedItems.add(_item)
                true
            }else{
                Toast.makeText(this, R.string.progress_aol_max_options, Toast.LENGTH_LONG).show()
                false
            }
        } else {
            // Returns false after unchecking too, so the result always means "is now checked".
            selectedItems.remove(_item)
            if (selectedItems.size == 0) btnSave.visibility = View.GONE
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the base setup already finished the activity, nothing else is initialised.
        if (isFinishing) return

        setContentView(R.layout.activity_aol_selector)
        recyclerView = findViewById<RecyclerView>(com.sysiq.brambleschildcare.R.id.rvList)
        setTextToActionBarResize(resources.getString(R.string.progress_aol_select_outcome_title))

        // A missing or differently typed extra gives null and is skipped.
        val list = intent.getSerializableExtra(SELECTED_ITEMS) as? ArrayList<AOLInteractItemModel>
        if (list != null) {
            selectedItems.addAll(list)
        }

        val copied = intent.getSerializableExtra(COPIED_ITEMS) as? ArrayList<String>
        if (copied != null) {
            copiedItems.addAll(copied)
        }

        selectedItem = intent.getSerializableExtra(SELECTED_ITEM) as? AOLInteractItemModel

        childId = intent.getLongExtra("child", 0)
        aolObject = intent.getParcelableExtra("notify_AOLObject_chosen")
        noteId =intent.getStringExtra(ProgressManageActivity.PROGRESS_NOTE_ID)

        btnSave = findViewById(R.id.button)
        btnSave.setOnClickListener { onFooterButtonClick() }
        // Visible at start only when items arrive preselected.
        btnSave.visibility = if (selectedItems.size > 0) View.VISIBLE else View.GONE

        // Without a child the list is built at once; otherwise one of the two presenter callbacks
        // builds it.
        if(childId == 0L) initUI()
        else presenter.getChildProgressData(childId)
    }

    override fun onGetChildProgressDataError(error: String?) {
        initUI()
    }

    /**
     * Reads the `data` object into `model`; a null result or a parse failure leaves `model` null
     * and the list is still built.
     */
    override fun onGotChildProgressData(result: String?) {
        try {
            result?.let {
                val jsonObject = JSONObject(it).getJSONObject("data")
                model = gson.fromJson(jsonObject.toString(), ProgressManageModel::class.java)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        initUI()
    }

    /**
     * The scroll happens only if the focus item was found during this build.
     */
    private fun initUI(){
        initAdapterNoMargins()
        flexibleAdapter.addScrollableHeader(AolHeader(this))
        flexibleAdapter.setDisplayHeadersAtStartUp(true)
        flexibleAdapter.setStickyHeaders(true)
        updateAdapter(createFlexibleList())
        if (selectedItemInList != null) {
            flexibleAdapter.recyclerView.scrollToPosition(selectedItemIndex)
        }
    }

    private fun createFlexibleList(): List<AbstractItem<*>> {
        val items = ArrayList<AbstractItem<*>>()
        val aolModel = TotalApp.getAolModel() ?: return items
        // Last stage seen so far; stays null until a stage structure appears
        var stageModel: AOLModel.AOLStageModel? = null
        // Incremented for each title, subtitle and item model created, in order, and recorded when
        // the focus item is reached.
        var index = -1
        // Concatenated item titles of the current group, reset at each group.
        var summary = ""
        for (it in aolModel.structures.indices) {
            val visibleModel = aolModel.visibleStructureTypes[it]
            // `visibleStructureTypes` is read at the same index as `structures`; a stage entry
            // sets `stageModel` for the structures after it.
            if (visibleModel.types.contains("stage")) {
                stageModel = aolModel.structures[it] as AOLModel.AOLStageModel
                items.add(AOLTitleItem(AOLTitleItem::class.java.simpleName + "/" + it, stageModel.title, stageModel.icon, stageModel.color))
                index += 1
            } else {
                (aolModel.structures[it] as AOLModel.AOLStageModel).elements.forEachIndexed { i, typeModel ->
                    val titleItem = AOLTitleItem(AOLTitleItem::class.java.simpleName + "/" + it + "/" + i, typeModel.title, typeModel.icon, typeModel.color)
                    items.add(titleItem)
                    index += 1
                    typeModel.elements.forEachIndexed { j, tabModel ->
                        tabModel.elements.forEachIndexed { k, groupModel ->
                            AOLSubTitleItem(AOLSubTitleItem::class.java.simpleName + "/" + it + "/" + i + "/" + j + "/" + k, groupModel.title, groupModel.icon, typeModel.color).apply {
                                index += 1
                                summary = ""
                                groupModel.elements.forEachIndexed { l, dividerModel ->
                                    dividerModel.elements.forEachIndexed { m, item ->
                                        val aolInteractItemModel = AOLInteractItemModel(stageModel, it, typeModel, i, tabModel, j, groupModel, k, dividerModel, l, item, m)
                                        aolInteractItemModel.sampleNextStep = item.nextStepSample
                                        aolInteractItemModel.isCheckPoint = item.isCheckpoint
                                        // Restores the checked state of items passed in from the
                                        // caller.
                                        if (selectedItems.contains(aolInteractItemModel)) {
                                            aolInteractItemModel.isChecked = true
                                        }
                                        if(copiedItems.contains(item.key)) {
                                            Toast.makeText(this@AOLSelectActivity, "Found copied item, key:${item.key}", Toast.LENGTH_SHORT).show()
                                        }
                                        // The id encodes the path indices; for example, structure
                                        // 2, type 0, tab 1, group 3, divider 0, item 4 gives
                                        // `AOLItem/2/0/1/3/0/4`.
                                        items.add(AOLItem(AOLItem::class.java.simpleName + "/" + it + "/" + i + "/" + j + "/" + k + "/" + l + "/" + m, item.title, this, aolInteractItemModel, onItemCheckedListener).apply {
                                            // Finds the progress entry whose key path matches this
                                            // item, and includes the stage key only once a stage
                                            // has been seen.
                                            model?.let { progressNoteModel ->
                                                progressNoteModel.progressItems.find { itemModel ->
                                                    if (stageModel != null) {
                                                        itemModel.path.stage == stageModel?.key
                                                                && itemModel.path.type == typeModel.key
                                                                && itemModel.path.tab == tabModel.key
                                                                && itemModel.path.group == groupModel.key
                                                                && itemModel.path.divider == dividerModel.key
                                                                && itemModel.path.item == item.key
                                                    } else {
                                                        itemModel.path.type == typeModel.key
                                                                && itemModel.path.tab == tabModel.key
                                                                && itemModel.path.group == groupModel.key
                                                                && itemModel.path.divider == dividerModel.key
                                                                && itemModel.path.item == item.key
                                                    }
                                                }?.let { progressManageItem ->
                                                    achievedDate = progressManageItem.achievedAt?.date
                                                    aolInteractItemModel.achievedDate = achievedDate
                                                    // Achieved only when the matched entry has a
                                                    // non-empty date.
                                                    aolInteractItemModel.isAchieved = !aolInteractItemModel.achievedDate.isNullOrEmpty()
                                                }
                                                // Set whenever progress data exists, even when no
                                                // entry matched.
                                                forChild = true
                                            }
                                        })
                                        index += 1
                                        // Stores the item row itself and the counter at that point
                                        // for the later scroll.
                                        if (aolInteractItemModel == selectedItem) {
                                            selectedItemInList = this
                                            selectedItemIndex = index
                                        }
                                        summary += item.title
                                    }
                                }
                                // Here `this` is the subtitle row; its title becomes the joined
                                // item titles, so items "A" and "B" give "AB".
                                this.title = summary
                            }
                        }
                    }
                    titleItem.title = titleItem.title + summary
                }
            }
        }
        return items
    }

    override fun onFooterButtonClick() {
        val extras = Intent()
        // Passes the caller's row position straight back, or -1 when absent.
        extras.putExtra("itemPositionInList", intent.getIntExtra("itemPositionInList", -1))
        extras.putExtra(SELECTED_ITEMS, selectedItems)
        extras.putExtra("notify_AOLObject_chosen", aolObject)
        extras.putExtra(ProgressManageActivity.PROGRESS_NOTE_ID, noteId)
        // Echoes the caller's `uuid` so the result can be matched to its request.
        extras.putExtra("uuid", intent.getStringExtra("uuid"))
        setResult(Activity.RESULT_OK, extras)
        finish()
    }

    companion object {
        const val SELECTED_ITEMS = "selectedItems"
        const val COPIED_ITEMS = "copiedItems"
        const val SELECTED_ITEM = "selectedItem"
        /**
         * Same key as the literal read and written in `onFooterButtonClick`.
         */
        const val ITEM_POSITION = "itemPositionInList"
        const val REQUEST_CODE = 1024
    }
}
