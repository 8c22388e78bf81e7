/*
 * Edits a child's starting-point achievements one stage and type at a time. onCreate reads the
 * child from the intent, picks the first stage and its first type, and asks the presenter for that
 * area. showResult stores the achieved item paths and the complete status, then rebuilds the list
 * from TotalApp's AOL model with matching statements ticked. A pick in the header loads a new
 * area. A successful save closes the screen with RESULT_OK.
 */
package link.parent_side.starting_points.edit

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.JsonUtils
import link.parent_side.starting_points.CHILD_ID
import link.parent_side.starting_points.CHILD_NAME
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse
import link.parent_side.starting_points.edit.data.StartingPointsSaveModel
import link.parent_side.starting_points.edit.model.StartingPointsEditCompleteItem
import link.parent_side.starting_points.edit.model.StartingPointsEditCompleteTitle
import link.parent_side.starting_points.edit.model.StartingPointsEditElementItem
import link.parent_side.starting_points.edit.model.StartingPointsEditHeader
import link.parent_side.starting_points.edit.model.StartingPointsEditItemTitle

import moxy.presenter.InjectPresenter

/**
 * The parent ticks the statements that describe the child on joining, one area (stage and type,
 * picked in the header) at a time, marks the form complete and saves it.
 */
class StartingPointsEditActivity : ActivityNavigateMoxy(), StartingPointsEditView, FormCompleteListener {

    @InjectPresenter
    internal lateinit var presenter: StartingPointsEditPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * This is 0 when the extra is missing or is not a number, and requests still go out with that
     * id.
     */
    private var childId: Long = 0
    private var childName: String = ""
    /**
     * Set from the server's status in showResult and by the complete check through onFormComplete.
     * save sends whichever value came last.
     */
    private var isComplete = false
    private var aolObject = AOLObject()

    /**
     * Item paths ("stage/type/tab/group/divider/item") the child has achieved in the shown area.
     */
    private val achievedPaths = HashSet<String>()

    /**
     * The Int argument is ignored. This lambda is passed to each header built in
     * createFlexibleList, so a pick there reloads the data for the new stage and type.
     */
    private val aolGroupClicked: (AOLObject, Int) -> Unit = { newAol: AOLObject, _: Int ->
        aolObject = newAol
        getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        if (isFinishing) return

        setContentView(R.layout.activity_starting_points_edit)

        childId = intent.getStringExtra(CHILD_ID)?.toLongOrNull() ?: 0
        childName = intent.getStringExtra(CHILD_NAME) ?: ""
        setTextToActionBar(childName)

        // Starts at the first stage and that stage's first type. With no model or no stages, the
        // keys stay as the new AOLObject holds them, and getData sends empty strings for any null
        // key.
        TotalApp.getAolModel()?.structures?.firstOrNull()?.let { stage ->
            aolObject.stageKey = stage.key
            aolObject.typeKey = stage.elements?.firstOrNull()?.key
        }

        flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList<AbstractFlexibleItem<*>>())
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter

        findViewById<Button>(R.id.starting_points_edit_save).setOnClickListener { save() }

        getData()
    }

    private fun getData() {
        presenter.showStartingPointData(childId, aolObject.stageKey ?: "", aolObject.typeKey ?: "")
    }

    private fun save() {
        // The paths are read from the adapter at click time, so only ticks in the area on screen
        // are sent. A switch rebuilds the list from the loaded achievements, so unsaved ticks in
        // the previous area are lost.
        presenter.saveStartingPointData(StartingPointsSaveModel(childId, checkedPaths(), isComplete))
    }

    /**
     * The paths of the ticked statements of the shown area.
     */
    private fun checkedPaths(): List<String> =
        flexibleAdapter.currentItems.flatMap { item ->
            if (item is StartingPointsEditItemTitle) item.subItems else listOf(item)
        }.filterIsInstance<StartingPointsEditElementItem>()
            .filter { it.item.isChecked }
            .map { it.getId() }
            .distinct()

    override fun onFormComplete(isComplete: Boolean) {
        this.isComplete = isComplete
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        disProgressDialog()
        showAlertDialog(error)
    }

    override fun showErrorOnSave(error: String?) {
        disProgressDialog()
        showAlertDialog(JsonUtils.getResultFullMessage(error ?: ""))
    }

    override fun showResult(result: StartingPointsAchievementResponse?) {
        // Cleared first so that paths from the area shown before do not tick statements in this
        // one.
        achievedPaths.clear()
        result?.progressItemAchievements?.forEach { achievement ->
            achievement.relationships?.progressItemPath?.let {
                // Joined in the same order and with the same "/" separator as the paths built in
                // createFlexibleList, so stage "s", type "t", tab "a", group "g", divider "d" and
                // item "i" gives "s/t/a/g/d/i" on both sides.
                achievedPaths.add(listOf(it.stage, it.type, it.tab, it.group, it.divider, it.item).joinToString("/"))
            }
        }
        // A null result, or any status other than "complete", resets the flag to false.
        isComplete = result?.startingPointsPendingMeta?.status == "complete"
        flexibleAdapter.updateDataSet(createFlexibleList())
    }

    override fun showResultOnSave(result: Any?) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The header, then one expandable title per group of the picked stage and type with its
     * statements, then the "complete" check.
     */
    private fun createFlexibleList(): MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        list.add(StartingPointsEditHeader("StartingPointsEditHeader", childName, aolGroupClicked, aolObject))

        // Both keys are matched ignoring case. If either finds no match, the list holds only the
        // header and the complete check.
        val stage = TotalApp.getAolModel()?.structures?.firstOrNull { it.key.equals(aolObject.stageKey, true) }
        val type = stage?.elements?.firstOrNull { it.key.equals(aolObject.typeKey, true) }
        type?.elements?.forEach { tab ->
            tab.elements?.forEach { group ->
                val title = StartingPointsEditItemTitle("StartingPointsEditItemTitle/${tab.key}/${group.key}", group)
                title.setTitle(group.title)
                group.elements?.forEach { divider ->
                    val items: List<AOLModel.AOLItemModel> = divider.elements ?: emptyList()
                    items.forEachIndexed { index, itemModel ->
                        val path = listOf(stage.key, type.key, tab.key, group.key, divider.key, itemModel.key).joinToString("/")
                        // This writes onto the model item, so each list build sets every tick to
                        // match the loaded achievements.
                        itemModel.isChecked = achievedPaths.contains(path)
                        // The last two flags mark the first and last statement of a divider. For
                        // example, with three statements index 0 is first and index 2 is last, and
                        // a single statement is both.
                        val element = StartingPointsEditElementItem(path, itemModel, index == 0, index == items.size - 1)
                        element.setTitle(itemModel.title)
                        title.addSubItem(element)
                    }
                }
                // A group with no statements in any divider is left out, even though its title
                // item was already built.
                if (group.elements?.any { !it.elements.isNullOrEmpty() } == true) {
                    list.add(title)
                }
            }
        }

        val completeTitle = StartingPointsEditCompleteTitle("StartingPointsEditCompleteTitle")
        // This activity is passed as the item's FormCompleteListener, which is how onFormComplete
        // updates isComplete.
        completeTitle.addSubItem(StartingPointsEditCompleteItem("StartingPointsEditCompleteItem", this, childName))
        list.add(completeTitle)
        return list
    }
}
