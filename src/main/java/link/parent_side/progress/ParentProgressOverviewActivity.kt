/*
 * Shows the parent's progress overview as a list. onCreate builds an adapter with a scrollable
 * header, then asks the presenter to load data. The presenter drives the screen through the
 * contract methods: the progress pair toggles a dialog and the header's busy state,
 * showProgressList replaces the items, and showRegisterAcceptDialog offers to open the register
 * screen. The header is refreshed whenever the adapter reports an empty-view update.
 */
package link.parent_side.progress

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import kotlinx.android.synthetic.main.layout_base_list.*

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.progress.model.ParentProgressOverviewHead
import link.parent_side.progress.model.ParentProgressOverviewItem
import link.parent_side.progress.model.ProgressChildItem
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Listens to its own adapter so that it can refresh the header through onUpdateEmptyView.
 */
class ParentProgressOverviewActivity : ActivityNavigateMoxy(), ParentProgressOverviewContract, FlexibleAdapter.OnUpdateListener {

    @InjectPresenter
    lateinit var presenter: ParentProgressOverviewPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listHeader: BaseFlexibleHeader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after the base setup, it skips the layout, the UI
        // setup and the loading.
        if (isFinishing)
            return
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.progress_view_gallery_title_1))
        // Must come before loadProgress, because the contract callbacks use the lateinit adapter
        // and header, which throw if they are read before being set.
        initUI()

        presenter.loadProgress()
    }

    private fun initUI() {
        flexibleAdapter = BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>())
        listHeader = ParentProgressOverviewHead()
        // Added as a scrollable header, so it scrolls with the items rather than being one of
        // them.
        flexibleAdapter.addScrollableHeader(listHeader as IFlexible<*>?)
        flexibleAdapter.addListener(this)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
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
     * Builds one item for each result, using inner.id as the item id; an empty result gives an
     * empty data set.
     */
    override fun showProgressList(result: List<ProgressChildItem.ProgressChildItemInner>) {
        val items = ArrayList<AbstractFlexibleItem<*>>(result.size)
        for (inner in result)
            items.add(ParentProgressOverviewItem(inner.id, inner))
        flexibleAdapter.updateDataSet(items)
    }

    override fun showRegisterAcceptDialog() {
        // The dialog cannot be cancelled and ignores outside taps, so it closes only through Sign,
        // which opens the register screen and leaves this one open, or through Cancel.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.btn_sign)) { dialog, which ->
                val intent = Intent(this@ParentProgressOverviewActivity, RegisterClockParentActivity::class.java)
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.admin_cancel)) { dialog, which -> dialog.dismiss() }
            .create().apply {
                setTitle(getString(R.string.warning))
                setMessage(getString(R.string.register_accept))
                setCanceledOnTouchOutside(false)
                // Skips showing the dialog when the activity is closing, so it is not attached to
                // a window that is going away.
                if (!this@ParentProgressOverviewActivity.isFinishing)
                    show()
            }
    }

    @ProvidePresenter
    fun providePresenter(): ParentProgressOverviewPresenter {
        val gson = GsonBuilder().create()
        return ParentProgressOverviewPresenter(applicationContext, gson)
    }

    override fun onUpdateEmptyView(size: Int) {
        // The size is unused; the header is simply rebound so that it can update its empty-state
        // display.
        flexibleAdapter.updateItem(listHeader as IFlexible<*>?)
    }
}
