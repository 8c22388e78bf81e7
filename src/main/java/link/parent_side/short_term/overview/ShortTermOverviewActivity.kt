/*
 * Parent screen that lists short-term planning grouped by room, each room an expandable row
 * holding one child row per week. A Moxy presenter loads data for a date: first for today in
 * onCreate, then for each date the scrollable header reports through dateChanged. The presenter
 * answers through the contract methods: showResult rebuilds the list, while showProgress,
 * hideProgress and showError toggle the progress dialog and the header's in-progress state.
 * Tapping a week opens ShortTermViewActivity with that week passed as a Parcelable extra.
 */
package link.parent_side.short_term.overview

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Date

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.ImageUtils
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.overview.data.ShortTermDataModel
import link.parent_side.short_term.overview.models.ShortTermOverviewEmptyListItem
import link.parent_side.short_term.overview.models.ShortTermOverviewExpandableItem
import link.parent_side.short_term.overview.models.ShortTermOverviewItemHead
import link.parent_side.short_term.overview.models.ShortTermOverviewListItem
import link.parent_side.short_term.view.ShortTermViewActivity

import moxy.presenter.InjectPresenter

class ShortTermOverviewActivity : ActivityNavigateMoxy(), ShortTermOverviewListItem.OnShowRoomDetailsClickListener,
        ShortTermOverviewContract,
        OnDateChangeListener {

    /**
     * Assigned by the presenter binder's bind method, so it must stay visible to that class.
     */
    @InjectPresenter
    internal lateinit var presenter: ShortTermOverviewPresenter

    private lateinit var rvList: RecyclerView
    private var layoutEmpty: View? = null

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Starts at the current time and is given to the header when it is created; dateChanged
     * replaces it.
     */
    private var selectedDate: Date = Calendar.getInstance().time
    private lateinit var listHeader: ShortTermOverviewItemHead

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup when the activity is already finishing, so no views are built and no load is
        // requested.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.layout_base_list)
        val title = getString(R.string.short_term_toolbar)
        setTextToActionBar(title)
        rvList = findViewById(R.id.rvList)

        flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList<AbstractFlexibleItem<*>>(), this)
        // The header is kept in a field so later progress and error calls can change its
        // in-progress state.
        listHeader = ShortTermOverviewItemHead(context = this, selectedDate = selectedDate, onDateChangeListener = this)
        flexibleAdapter.addScrollableHeader(listHeader)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
        val calendar = Calendar.getInstance()
        val currentDate = calendar.time
        // The first load is for today, separate from selectedDate, which holds the current time as
        // well at this point.
        presenter.getShortTermPlanning(currentDate)
    }

    private fun setAdapter(dataList: ArrayList<ShortTermDataModel>) {
        flexibleAdapter.updateDataSet(createFlexibleList(dataList))
    }

    private fun createFlexibleList(dataList: ArrayList<ShortTermDataModel>):
            List<AbstractFlexibleItem<*>> {
        val flexibleList = ArrayList<AbstractFlexibleItem<*>>()
        // An empty response yields one expandable row titled with the empty-list text and holding
        // a single placeholder child, so the user sees a message instead of a blank list.
        if (dataList.size == 0) {
            val mOverviewExpandableItem = ShortTermOverviewExpandableItem(this, "ShortTermOverviewExpandableItem" + 0,
                    ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text), "")
            mOverviewExpandableItem.title = getString(R.string.short_term_overview_empty_list)
            val mOverviewEmptyItem = ShortTermOverviewEmptyListItem()
            mOverviewEmptyItem.id = "" + 0 + "_ShortTermOverviewListItem_" + 0
            mOverviewEmptyItem.setHeader(mOverviewExpandableItem)
            mOverviewExpandableItem.addSubItem(mOverviewEmptyItem)
            flexibleList.add(mOverviewExpandableItem)

            return flexibleList
        }

        // Ids are built from the string forms of the room and of each week, so their uniqueness
        // depends on those toString results.
        for (roomItem in dataList) {
            val mOverviewExpandableItem = ShortTermOverviewExpandableItem(this,
                    "ShortTermOverviewExpandableItem" + roomItem,
                    ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text),
                    roomItem.image)

            mOverviewExpandableItem.title = roomItem.roomTitle

            for (date in (roomItem.weeks)) {
                val mOverviewListImp = ShortTermOverviewListItem(this, this, date)

                mOverviewListImp.id = "" + roomItem + "ShortTermOverviewListItem_" + date
                mOverviewListImp.setHeader(mOverviewExpandableItem)
                mOverviewExpandableItem.addSubItem(mOverviewListImp)
            }

            // Rooms without weeks are dropped, so if every room is empty the list ends up empty
            // with no placeholder row.
            if (mOverviewExpandableItem.subItems != null && !mOverviewExpandableItem.subItems.isEmpty()) {
                flexibleList.add(mOverviewExpandableItem)
            }
        }
        return flexibleList
    }

    /**
     * Stores the date before loading so selectedDate matches the request that follows.
     */
    override fun dateChanged(date: Date) {
        selectedDate = date
        presenter.getShortTermPlanning(date)
    }

    override fun onClick(week: RoomWeeks?) {
        // A null week is ignored; the cast to Parcelable throws ClassCastException if the week
        // object does not implement it.
        if (week == null) return
        val intent = Intent(this, ShortTermViewActivity::class.java)
        intent.putExtra(EXTRAS_KEY_WEEK_ID, week as Parcelable)
        startActivity(intent)
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    /**
     * Besides showing the message, clears the header's busy state and redraws the header row; the
     * previous list contents stay on screen.
     */
    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)
    }

    /**
     * Each result replaces the whole data set below the header.
     */
    override fun showResult(data: ArrayList<ShortTermDataModel>) {
        setAdapter(data)
    }

    companion object {
        /**
         * Key under which onClick stores the selected week for ShortTermViewActivity.
         */
        const val EXTRAS_KEY_WEEK_ID = "EXTRAS_KEY_WEEK_ID"
    }
}
