/*
 * Shows the starting points list and opens the edit screen for a chosen child. Every onResume asks
 * the presenter for data. The presenter answers through the contract methods, which toggle the
 * progress dialog and header, show errors, or rebuild the list. Each row gets the shared
 * editClicked callback, and showResult keeps any active search filter across a reload. The adapter
 * and header are created in onCreate, so contract callbacks must not arrive before initUI has run.
 */
package link.parent_side.starting_points.overview

import android.os.Bundle
import android.text.TextUtils
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.contracts.navigateWithParams
import link.parent_side.starting_points.edit.StartingPointsEditActivity
import link.parent_side.starting_points.overview.data.StartingPointsUIModel
import link.parent_side.starting_points.overview.model.StartingPointsOverviewHead
import link.parent_side.starting_points.overview.model.StartingPointsOverviewItem

import moxy.presenter.InjectPresenter

class StartingPointsOverviewActivity : ActivityNavigateMoxy(), StartingPointsOverviewContract,
    FlexibleAdapter.OnUpdateListener {

    @InjectPresenter
    internal lateinit var presenter: StartingPointsOverviewPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listHeader: BaseFlexibleHeader

    /**
     * Shared by every row; the extras go out under the fixed keys "childId" and "childName", so
     * the screen that reads them must use the same names.
     */
    private val editClicked: (childId: String, childName: String) -> Unit =
        { childId: String, childName: String ->
            navigateWithParams(StartingPointsEditActivity::class.java) {
                it.putExtra("childId", childId)
                it.putExtra("childName", childName)
            }

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, which is why this comes
        // ahead of super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        // If the base setup has already finished the activity, the layout and adapter are not
        // built.
        if (isFinishing) return

        setContentView(R.layout.layout_base_list)
        setTextToActionBar(resources.getString(R.string.starting_points_overview_title))
        initUI()
    }

    private fun initUI() {

        flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList<AbstractFlexibleItem<*>>())

        listHeader = StartingPointsOverviewHead()
        // The header is a scrollable header, kept apart from the data items that showResult
        // replaces.
        flexibleAdapter.addScrollableHeader(listHeader)
        // Registers onUpdateEmptyView, so the header is redrawn after every data update.
        flexibleAdapter.addListener(this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, findViewById<RecyclerView>(R.id.rvList))

        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.adapter = flexibleAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings back changes made in the edit screen once the user
        // returns.
        getData()
    }

    fun getData() {
        presenter.showStartingPointsList()
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showError(error: String) {
        listHeader.setRequestInProgress(false)
        // An error brings no data update, so the header is redrawn here to clear its progress
        // state.
        flexibleAdapter.updateItem(listHeader)
        showAlertDialog(error)
    }

    override fun showResult(result: List<StartingPointsUIModel>?) {
        // The search text is saved before clearFilter so it can be reapplied to the new list; an
        // empty or null text leaves the list unfiltered.
        val searchText = flexibleAdapter.getSearchText()
        flexibleAdapter.clearFilter()

        flexibleAdapter.updateDataSet(createFlexibleList(result))

        if (!TextUtils.isEmpty(searchText)) {
            flexibleAdapter.setSearchText(searchText)
            flexibleAdapter.filterItems()
        }
    }

    override fun onUpdateEmptyView(size: Int) {
        // The size is ignored; rebinding the header keeps its progress state in line with the
        // list.
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * A null or empty input gives an empty list. Ids follow position, e.g.
     * "StartingPointsOverviewItem0", so a row at the same index keeps its id across reloads.
     */
    private fun createFlexibleList(startingPoints: List<StartingPointsUIModel>? = null): MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()

        startingPoints?.let {
            it.forEachIndexed { index, startingPointsUIModel ->
                val item = StartingPointsOverviewItem(
                    "StartingPointsOverviewItem${index}",
                    editClicked,
                    startingPointsUIModel
                )

                list.add(item)
            }
        }

        return list
    }

}
