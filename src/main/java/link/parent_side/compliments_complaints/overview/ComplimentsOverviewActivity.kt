/*
 * Shows the parent's compliments and complaints grouped into collapsible folder sections. On
 * create it sets the toolbar title, builds the header, footer and adapter, then asks the presenter
 * to load. The presenter answers through the contract's showResult or showError, and
 * createFlexibleList turns the result into expandable items for updateAdapter. The footer button
 * and onClick both open the add screen, and a successful return from it reloads the list.
 */
package link.parent_side.compliments_complaints.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.ImageUtils
import link.parent_side.compliments_complaints.add.ComplimentAddActivity
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewEmptyListItem
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewExpandableItem
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewItemHeader
import link.parent_side.compliments_complaints.overview.models.ComplimentsOverviewListItem
import link.parent_side.compliments_complaints.overview.models.Folder

import moxy.presenter.InjectPresenter

class ComplimentsOverviewActivity : BaseOverviewActivity(), ComplimentsOverviewContract, FooterButtonActionable,
        View.OnClickListener {

    @InjectPresenter
    internal lateinit var presenter: ComplimentsOverviewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android rejects requestFeature once a content view is added, so it runs before the base
        // onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // If the activity is already finishing, it skips building the UI and starting a request.
        if (isFinishing) return

        setTextToActionBar(getString(R.string.compliments_overview_toolbar))
        initUI()
        getData()
    }

    private fun initUI() {
        // Header and footer are assigned before initAdapter is called.
        listHeader = ComplimentsOverviewItemHeader(this)
        listFooter = BaseOverviewFooter(getString(R.string.compliments_overview_button), this)
        initAdapter()
    }

    private fun getData() {
        // The reply arrives asynchronously as showResult or showError, not as a return value.
        presenter.getComplimentsList()
    }

    //Contracts methods
    override fun showError(error: String) {
        showAlertDialog(error)
    }

    /**
     * The view state can replay this call when the activity is re-attached, so the whole list is
     * rebuilt on every call.
     */
    override fun showResult(approved: Map<Folder?, List<ComplimentItem>?>?, folders: List<Folder>?) {
        setAdapter(approved, folders)
    }

    //Methods
    private fun setAdapter(approved: Map<Folder?, List<ComplimentItem>?>?, folders: List<Folder>?) {
        val list = createFlexibleList(approved, folders)
        updateAdapter(list)
    }

    /**
     * Sections follow the order of folders, not of the map. A folder with no items is dropped,
     * except the pending folder (title matched case-insensitively against the localized label),
     * which gets an empty placeholder. If folders is null or empty, only that placeholder is
     * shown. Example: folders [Pending, Approved, Archived] with only Approved holding 2 items
     * gives a pending placeholder, then an Approved section of 2 items; Archived is skipped.
     */
    private fun createFlexibleList(approved: Map<Folder?, List<ComplimentItem>?>?, folders: List<Folder>?): MutableList<AbstractFlexibleItem<*>> {
        val flexibleItems = arrayListOf<AbstractFlexibleItem<*>>()

        val pendingFolder = getString(R.string.compliments_overview_pending_spoiler)

        if (folders.isNullOrEmpty()) {
            addPendingEmptyView(pendingFolder, flexibleItems)
        } else {
            for (i in 0 until folders.size) {
                val folder = folders[i]
                // Null when approved is null or has no entry for this folder.
                val list = approved?.get(folder)

                if (list.isNullOrEmpty()) {
                    if (folder.title.equals(pendingFolder, true)) {
                        addPendingEmptyView(pendingFolder, flexibleItems)
                    }
                    continue
                }

                // The folder index i keeps section ids distinct.
                val spoiler = ComplimentsOverviewExpandableItem("ComplimentsOverviewExpandableItem$i", ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text))
                spoiler.title = folder.title
                // The last folder in the list gets no bottom divider.
                val showBottomDivider = i != folders.size - 1

                for (j in 0 until list.size) {
                    // Only the final item of a section that is not last draws the divider; in the
                    // example, Approved (index 1 of 3) gives it to item j = 1.
                    val item = ComplimentsOverviewListItem(this, list[j],
                            showBottomDivider && j == list.size - 1)
                    // Ids encode section and item index, e.g. "1_ComplimentsOverviewListItem_0".
                    item.id = "${i}_ComplimentsOverviewListItem_$j"
                    item.setHeader(spoiler)
                    spoiler.addSubItem(item)
                }

                if (spoiler.subItems != null && spoiler.subItems.size > 0) {
                    flexibleItems.add(spoiler)
                }
            }
        }

        return flexibleItems
    }

    /**
     * Adds a section titled with the pending label holding only an empty-list item, using index 0
     * in both ids.
     */
    private fun addPendingEmptyView(pendingFolder: String, flexibleItems: ArrayList<AbstractFlexibleItem<*>>) {
        val spoiler = ComplimentsOverviewExpandableItem("ComplimentsOverviewExpandableItem${0}", ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text))
        spoiler.title = pendingFolder

        val emptyItem = ComplimentsOverviewEmptyListItem(this)
        emptyItem.id = "${0}_ComplimentsOverviewListItem_${0}"
        emptyItem.setHeader(spoiler)
        spoiler.addSubItem(emptyItem)
        flexibleItems.add(spoiler)
    }

    override fun onFooterButtonClick() {
        onAddClick()
    }

    override fun onClick(v: View?) {
        onAddClick()
    }

    private fun onAddClick() {
        val intent = Intent(this, ComplimentAddActivity::class.java)
        // REQUEST_ID is matched in onActivityResult to trigger a reload.
        startActivityForResult(intent, ComplimentAddActivity.REQUEST_ID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result from the add screen reloads; anything else goes to the base
        // class.
        if (requestCode == ComplimentAddActivity.REQUEST_ID && resultCode == Activity.RESULT_OK) {
            getData()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
