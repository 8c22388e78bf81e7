/*
 * Shows a child's progress tracker as a list of expandable area-of-learning entries. onCreate
 * locks the screen to landscape and builds the adapter, then getData picks a data source from the
 * intent: a child id with a request type, a raw JSON string under FEED_DATA, or a push model's
 * option id. It hands that source to the presenter, which answers through showResult. showResult
 * rejects data with no relationship list and otherwise rebuilds the adapter. The list gets one
 * header per area of learning, each holding that area's matching entries. Tapping a header opens
 * ProgressParentShow for the same child.
 */
package link.parent_side.progress_trackers.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Calendar

import link.admin_side.progress.nextsteps.ilp.data.AreaLearning
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.JsonUtils
import link.general.utils.TextUtils
import link.parent_side.progress.ProgressParentShow
import link.parent_side.progress.model.ProgressChildItem
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import link.parent_side.progress_trackers.view.data.DataList
import link.parent_side.progress_trackers.view.models.ProgressTrackerViewItem
import link.parent_side.progress_trackers.view.models.ProgressTrackersViewExpandableItem
import link.parent_side.short_term.getDateFormatyyyyMMMdd

import moxy.presenter.InjectPresenter

class ProgressTrackersViewActivity : BaseOverviewActivity(), ProgressTrackersViewContract {
    private var areaLearning: AreaLearning? = null

    @InjectPresenter
    internal lateinit var presenter: ProgressTrackersViewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops when the base onCreate has left the activity finishing, so no adapter is built and
        // no request is started for a closing screen.
        if (isFinishing) return
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        setTextToActionBar(getString(R.string.progress_trackers_view_toolbar))

        // The adapter must exist before getData, because the FEED_DATA path parses in the same
        // call and can reach showResult before getData returns.
        initUI()
        getData()
    }

    private fun initUI() {
        initAdapter()
    }

    private fun getData() {
        areaLearning = JsonUtils.loadAreaLerningProgressTracking(this)
        val extras = intent.extras
        // The branches are tried in order, so a child id and request type pair wins over
        // FEED_DATA, which wins over pushModel.
        if (extras == null) {
            showError("No data")
        } else if (extras.containsKey("EXTRAS_KEY_CHILD_ID") && extras.containsKey("EXTRAS_KEY_REQUEST_TYPE")
        ) {
            // Both keys must be present; only the exact strings "current" and "snapshot" start a
            // request.
            val requestType = extras.getString("EXTRAS_KEY_REQUEST_TYPE")
            if (requestType == "current") {
                presenter.makeCurrentRequest(extras.getInt("EXTRAS_KEY_CHILD_ID"))
            } else if (requestType == "snapshot") {
                presenter.makeSnapshotRequest(extras.getInt("EXTRAS_KEY_CHILD_ID"))
            }
        } else if (extras.containsKey(FEED_DATA)) {
            // Passes the raw JSON string, which may be null; the presenter turns null or
            // unparsable-to-empty input into "No data".
            presenter.showProgressTrackersFromJson(extras.getString(FEED_DATA))
        } else if (pushModel != null) {
            if (pushModel!!.option == null) {
                showError("No data")
            } else {
                // A push model without an option shows "No data" instead of reaching this id.
                presenter.makeSnapshotRequest(pushModel!!.option!!.id.toInt())
            }
        } else {
            showError("No data")
        }
    }

    private fun setAdapter(currentAndSnapshotData: CurrentAndSnapshotData?) {
        // Each result replaces the whole list, so a later result fully overwrites an earlier one.
        updateAdapter(createFlexibleList(currentAndSnapshotData))
    }

    /**
     * Headers come out in structure order, then element order within each structure, one per
     * element. Every relationship entry is scanned once per element and kept when its
     * progressItemPath type equals the element key. For example, entries typed with the keys of
     * two different elements are split between those two headers. An entry with a null path
     * matches no element whose key is non-null.
     */
    private fun createFlexibleList(currentAndSnapshotData: CurrentAndSnapshotData?): List<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        for (structure in TotalApp.getAolModel(true).structures) {
            for (aol in structure.elements) {
                val dataList: ArrayList<DataList> = ArrayList()
                // The trailing !! throws when the data, its tracker, relationships or data list is
                // null, so showResult only passes data whose data list is present.
                for (datum in currentAndSnapshotData?.progressTracker?.relationships?.data!!) {
                    if (aol.key == datum.progressItemPath?.type) {
                        dataList.add(datum)
                        (aol.elements[0] as AOLModel.AOLTabModel).key
                    }
                }
                // The listener captures the same data as the list; its !! holds because showResult
                // only builds the list from non-null data.
                val header =
                    object : ProgressTrackersViewExpandableItem.OnAOLViewClickListener{
                        override fun onClick(aol: String) {
                            // The intent carries the child model under "progCh" and, under "num",
                            // the number that getNumFromAOLName gives for the clicked name.
                            val intent =
                                Intent(applicationContext, ProgressParentShow::class.java)
                                    .putExtra(
                                        "progCh",
                                        getProgressModel(currentAndSnapshotData!!) as Serializable
                                    )
                                    .putExtra("num", getNumFromAOLName(aol))
                            startActivity(intent)
                        }
                    }
                val progressTrackersExpandableItem = ProgressTrackersViewExpandableItem(
                    this,
                    header,
                    "ProgressTrackersExpandableItem_" + aol.hashCode(),
                    aol.color,
                    aol.icon,
                    aol.getTitleShort()
                )
                progressTrackersExpandableItem.setTitle(TextUtils.fromHtml("<b>" + aol.getTitleShort() + "</b>" + " - " + aol.getTitle()).toString())
                // Gets both the entries filtered for this element and the full data, plus the
                // element's own sub-elements.
                val progressTrackerViewItem = ProgressTrackerViewItem(
                    this,
                    aol.hashCode().toString() + "ProgressTrackerViewItem",
                    dataList,
                    currentAndSnapshotData,
                    aol.elements
                )
                // Each header holds exactly one sub item.
                progressTrackersExpandableItem.addSubItem(progressTrackerViewItem)
                list.add(progressTrackersExpandableItem)
            }
        }
        return list
    }

    override fun showResult(currentAndSnapshotData: CurrentAndSnapshotData?) {
        // A present but empty data list passes this check, and every header is then built with an
        // empty entry list.
        if (currentAndSnapshotData?.progressTracker?.relationships?.data == null) {
            showError("No data")
            return
        }
        setAdapter(currentAndSnapshotData)
    }

    /**
     * Copies the child and tracker fields into the model ProgressParentShow reads, with the birth
     * date reformatted as day.month.year.
     */
    private fun getProgressModel(currentAndSnapshotData: CurrentAndSnapshotData): ProgressChildItem.ProgressChildItemInner {
        val cal = Calendar.getInstance()
        cal.time = getDateFormatyyyyMMMdd(currentAndSnapshotData.child?.birth)
        // Calendar.MONTH counts from zero, so one is added and a birth on 5 March 2020 gives "5.3.2020".
        val birthday=
                cal.get(Calendar.DATE).toString() + "." + (cal.get(Calendar.MONTH) + 1).toString() + "." + cal.get(
            Calendar.YEAR
        ).toString()
        val inner = ProgressChildItem.ProgressChildItemInner()
        // A null id becomes the text "null", because toString on a null nullable value gives that
        // string; the same holds for chid and age below.
        inner.id = currentAndSnapshotData.progressTracker?.id.toString()
        inner.chid = currentAndSnapshotData.child?.id.toString()
        inner.age = currentAndSnapshotData.child?.ageInMonths.toString()
        inner.birth = birthday
        inner.child_image = currentAndSnapshotData.child?.image
        inner.title =
            currentAndSnapshotData.child?.relationships?.room?.title
        inner.first_name = currentAndSnapshotData.child?.firstName
        inner.last_name = currentAndSnapshotData.child?.lastName
        // Always the string "false", not a boolean.
        inner.hasparentobs = "false"
        return inner
    }

    /**
     * Maps a short name to its position, for example "PSED" gives 6; any other name, including
     * lower-case forms, gives -1.
     */
    private fun getNumFromAOLName(AOLShortName: String): Int {
        return when (AOLShortName) {
            "CL" -> 1
            "EAD" -> 2
            "LT" -> 3
            "MT" -> 4
            "PD" -> 5
            "PSED" -> 6
            "UTW" -> 7
            else -> -1
        }
    }

    companion object {
        /**
         * Intent extra key whose value is a raw JSON string in the CurrentAndSnapshotResponse
         * shape.
         */
        const val FEED_DATA = "feedData"
    }
}
