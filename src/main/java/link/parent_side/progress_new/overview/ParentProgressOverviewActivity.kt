/*
 * Shows a parent the list of progress children that ParentProgressOverviewPresenter fetches,
 * flattened into one adapter list. onCreate locks the screen to portrait, sets the title, builds
 * the header and adapter, then asks the presenter to load. The presenter answers through
 * showProgress, hideProgress and showProgressList. The header item shares the loading flag, so it
 * can reflect a running request, and it is refreshed whenever the adapter reports an update.
 */
package link.parent_side.progress_new.overview

import android.content.pm.ActivityInfo
import android.os.Bundle

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.models.BaseRoomObject
import link.general.ui.activity.BaseOverviewActivity
import link.parent_side.progress_new.overview.model.ParentProgressOverviewHead
import link.parent_side.progress_new.overview.model.ParentProgressOverviewItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ParentProgressOverviewActivity : BaseOverviewActivity(), ParentProgressOverviewContract, FlexibleAdapter.OnUpdateListener {
    @InjectPresenter
    lateinit var presenter: ParentProgressOverviewPresenter

    @ProvidePresenter
    fun providePresenter(): ParentProgressOverviewPresenter {
        return ParentProgressOverviewPresenter(applicationContext, GsonBuilder().create())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before any UI is built or any loading starts if the base onCreate has already
        // begun finishing this activity.
        if (isFinishing) {
            return
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setTextToActionBar(getString(R.string.progress_view_gallery_title_1))

        initUI()
        presenter.loadProgress()
    }

    private fun initUI() {
        listHeader = ParentProgressOverviewHead()
        initAdapter()
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader?.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader?.setRequestInProgress(false)
    }

    override fun showProgressList(hashMap: LinkedHashMap<BaseRoomObject, List<ProgressChild>>) {
        val listItems = ArrayList<ParentProgressOverviewItem>()
        // Flattens rooms in map order and children in list order, stamping each child with its
        // room title: rooms A [a1, a2] and B [b1] give items a1, a2, b1. Each item is keyed by the
        // child id as text, and id!! throws if a child has no id.
        hashMap.forEach { (room, children) ->
            children.forEach { child ->
                child.roomTitle = room.title
                listItems.add(ParentProgressOverviewItem(child.id!!.toString(), child))
            }
        }
        flexibleAdapter.updateDataSet(listItems)
    }

    /**
     * Re-renders the header whenever the adapter reports a new item count, so the header's state
     * keeps up with the list.
     */
    override fun onUpdateEmptyView(size: Int) {
        listHeader?.apply {
            flexibleAdapter.updateItem(this)
        }
    }
}
