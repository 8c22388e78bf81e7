/*
 * Lists a parent's progress trackers in two expandable groups, current and historical, and opens
 * the tracker view on a click. onCreate sets the title and header, builds the adapter and asks the
 * presenter for data. The list is built only when showResult is called on the activity with the
 * two child lists. Each row then calls back into the activity through one of the two click
 * listener interfaces. Both click handlers start ProgressTrackersViewActivity with an id and a
 * request type, and the companion holds the keys for those extras.
 */
package link.parent_side.progress_trackers.overview

import android.content.Intent
import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.ImageUtils
import link.parent_side.progress_trackers.overview.data.Children
import link.parent_side.progress_trackers.overview.models.CurrentTrackerOverviewListItem
import link.parent_side.progress_trackers.overview.models.HistoricalTrackersOverviewListItem
import link.parent_side.progress_trackers.overview.models.OnCurrentTrackerChildClickListener
import link.parent_side.progress_trackers.overview.models.OnHistoricalTrackerChildClickListener
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewEmptyListItem
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewExpandableItem
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewItemHead
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity

import moxy.presenter.InjectPresenter

class ProgressTrackersOverviewActivity : BaseOverviewActivity(),
    ProgressTrackersOverviewContract,
    OnCurrentTrackerChildClickListener,
    OnHistoricalTrackerChildClickListener{

    /**
     * Moxy assigns this field through the generated presenter binder before onCreate runs, so it
     * must not be set by hand.
     */
    @InjectPresenter
    internal lateinit var presenter: ProgressTrackersOverviewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity. Returning here skips the UI
        // setup and the network request.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.progress_trackers_overview_toolbar))
        initUI()
        getData()
    }

    private fun initUI(){
        // The header must be set before initAdapter so the adapter is created with it.
        listHeader = ProgressTrackersOverviewItemHead()
        initAdapter()
    }

    private fun getData(){
        presenter.getProgressTrackers()
    }

    private fun setAdapter(
        allChildren: ArrayList<Children>,
        childrenHistorical: ArrayList<Children>
    ) {
        updateAdapter(createFlexibleList(allChildren, childrenHistorical))
    }

    /**
     * Builds exactly two top-level items, current then historical, with each row linked to its
     * group both as header and as sub-item.
     */
    private fun createFlexibleList(
        allChildren: ArrayList<Children>,
        childrenHistorical: ArrayList<Children>
    ): List<AbstractFlexibleItem<*>>{
        val parentList = mutableListOf<AbstractFlexibleItem<*>>()

        val currentTrackerExpandableItem = ProgressTrackersOverviewExpandableItem(
            this,
            "currentTrackerExpand",
            ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text))
        currentTrackerExpandableItem.title = resources.getString(R.string.progress_trackers_overview_current_tracker)

        // The current group gets no placeholder, so an empty allChildren leaves it with no
        // sub-items.
        for(id in allChildren.indices) {
            val child = allChildren[id]
            val currentTrackerItem =
                CurrentTrackerOverviewListItem(
                    this,
                    this,
                    child
                )
            // The index prefix keeps ids distinct within a group, and the suffix keeps them
            // distinct between groups, for example "0currentTrackerItem" and
            // "0historicalTrackersItem".
            currentTrackerItem.id = "${id}currentTrackerItem"
            currentTrackerItem.setHeader(currentTrackerExpandableItem)
            currentTrackerExpandableItem.addSubItem(currentTrackerItem)
        }
        val histTrackerExpandableItem = ProgressTrackersOverviewExpandableItem(
            this,
            "historicalTrackersExpand",
            ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text))
        histTrackerExpandableItem.title =
            resources.getString(R.string.progress_trackers_overview_historical_trackers)

        // With no historical children, a single empty-list row with a fixed id is shown instead.
        if (childrenHistorical.size == 0) {
            val emptyList = ProgressTrackersOverviewEmptyListItem()
            emptyList.id = "historicalTrackersItem"
            emptyList.setHeader(histTrackerExpandableItem)
            histTrackerExpandableItem.addSubItem(emptyList)

        } else {
            for(id in childrenHistorical.indices) {
                val child = childrenHistorical[id]
                // The last argument counts earlier entries that are the very same object, compared
                // by identity rather than by equals. For [A, B, A] the values are 0, 0 and 1.
                // Equal but separate objects count 0.
                val histTrackerItem = HistoricalTrackersOverviewListItem(
                    this,
                    this,
                    child,
                    childrenHistorical.subList(0, id).count { it === child }
                )
                histTrackerItem.id = "${id}historicalTrackersItem"
                histTrackerItem.setHeader(histTrackerExpandableItem)
                histTrackerExpandableItem.addSubItem(histTrackerItem)
            }
        }

        parentList.add(currentTrackerExpandableItem)
        parentList.add(histTrackerExpandableItem)

        return parentList
    }

    override fun onCurrentTrackerClick(child: Children) {
        val intent = Intent(this, ProgressTrackersViewActivity::class.java)
        // This key carries the child id here and the snapshot id in the historical handler, and
        // the request type tells the receiver which one it is.
        intent.putExtra(EXTRAS_KEY_ID, child.id)
        intent.putExtra(EXTRAS_KEY_REQUEST_TYPE, REQUEST_TYPE_CURRENT)
        startActivity(intent)
    }

    override fun onHistoricalTrackerClick(snapshotsId: Int) {
        val intent = Intent(this, ProgressTrackersViewActivity::class.java)
        intent.putExtra(EXTRAS_KEY_ID, snapshotsId)
        intent.putExtra(EXTRAS_KEY_REQUEST_TYPE, REQUEST_TYPE_SNAPSHOT)
        startActivity(intent)
    }

    /**
     * Each call rebuilds the whole list from both inputs and replaces the adapter contents.
     */
    override fun showResult(
        allChildren: ArrayList<Children>,
        childrenHistorical: ArrayList<Children>
    ) {
        setAdapter(allChildren, childrenHistorical)
    }
    
    /**
     * The request type values pick the view's data source: current data by child or a stored
     * snapshot.
     */
    companion object{
        const val EXTRAS_KEY_ID = "EXTRAS_KEY_CHILD_ID"
        const val EXTRAS_KEY_REQUEST_TYPE = "EXTRAS_KEY_REQUEST_TYPE"
        const val REQUEST_TYPE_CURRENT = "current"
        const val REQUEST_TYPE_SNAPSHOT = "snapshot"
    }
}
