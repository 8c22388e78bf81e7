/*
 * Shows the locations list in a RecyclerView with a scrolling header and an optional footer
 * button, and turns presenter callbacks into screen updates. The presenter loads data and calls
 * back showProgress, showLocations, hideProgress or showError. Each row's buttons either open the
 * edit screen, open the accident overview, ask to confirm a delete, or add or remove the row in
 * the presenter's selectedMergeLocationList. The footer button passes that selection to
 * LocationMerge. A RESULT_OK from any started activity reloads the list.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity
import link.admin_side.medical.medical_sections.accident.accidents.location.model.LocationFlexibleHeader
import link.admin_side.medical.medical_sections.accident.accidents.location.model.LocationFlexibleItem
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class LocationActivity : ActivityNavigateMoxy(),
    LocationContract, FooterButtonActionable
{

    // Set through LocationActivity$$PresentersBinder, which builds the presenter with
    // providePresenter and writes it into this property.
    @InjectPresenter
    lateinit var locationPresenter : LocationPresenter
    private lateinit var rvList: RecyclerView
    private lateinit var flexibleAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    // Kept as a field so its isRequestInProgress flag can be changed by the progress and error
    // callbacks.
    private lateinit var listHeader: LocationFlexibleHeader
    // Created once and added or removed on each data update, depending on whether any rows exist.
    private lateinit var listFooter: BaseOverviewFooter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is already finishing after super.onCreate, layout setup and the first
        // load are skipped.
        if (isFinishing) return
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.layout_base_list)

        initUI()

        // A failure while setting the title or starting the load is shown as a failure message
        // rather than ending the activity.
        try
        {
            setTextToActionBar(getString(R.string.locations_overview_toolbar))
            locationPresenter.getLocations()
        }
        catch (ex: Exception)
        {
            CroutonUtils.showMsgFailure(this, "${ex.message}")
        }
    }

    private fun initUI()
    {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
        // The adapter starts with no rows; rows are filled in later by showLocations.
        flexibleAdapter = BaseFlexibleAdapter(arrayListOf<AbstractFlexibleItem<*>>(), this)
        listHeader = LocationFlexibleHeader()
        // The header is added before any data, so it stays above the rows across later
        // updateDataSet calls.
        flexibleAdapter.addScrollableHeader(listHeader)
        listFooter = BaseOverviewFooter(getString(R.string.locations_overview_button),this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    @ProvidePresenter
    fun providePresenter() : LocationPresenter {
        return LocationPresenter(applicationContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked, so results from both edit and merge (both use 1000)
        // reload the list.
        if (resultCode == Activity.RESULT_OK) {
            CroutonUtils.showConfirm(this)
            locationPresenter.getLocations()
        }
    }

    override fun showLocations(locations: List<Locations.LocationItem>?) {

        // The selection is emptied on every reload, so it only holds items checked since the
        // current list was shown.
        locationPresenter.selectedMergeLocationList.clear()

        // Each location becomes one row keyed by its id as a string, with the four click handlers
        // below; a null input gives a null list.
        val list = locations?.map{
            LocationFlexibleItem(
                it.id.toString(),
                onBtnEditLocationItemClicked,
                onBtnViewLocationItemClicked,
                onBtnDeleteLocationItemClicked,
                onBtnCheckLocationItemClicked,
                it
            )
        }

        flexibleAdapter.updateDataSet(list)

        // For example, with 3 locations the footer is added; with 0 it is removed, so merge cannot
        // be started on an empty list.
        if(flexibleAdapter.getMainItemCount() > 0)
            flexibleAdapter.addScrollableFooter(listFooter)
        else
            flexibleAdapter.removeScrollableFooter(listFooter)

    }

    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
        // The flag is reset and the header redrawn, so the header stops showing a request in
        // progress after a failure.
        listHeader.isRequestInProgress = false
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.isRequestInProgress = true
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.isRequestInProgress = false
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)

        when(alertType)
        {
            // A positive answer on the network-connection alert retries the load; other alert
            // types do nothing here.
            AlertType.NETWORK_CONNECTION -> locationPresenter.getLocations()
            else -> {}
        }
    }


    // Opens LocationAddActivity with "add" set to 1 and the item under "location"; request code
    // 1000 means a RESULT_OK reloads this list.
    private val onBtnEditLocationItemClicked : (item: Locations.LocationItem) -> Unit = { item ->

        val intent = Intent(this, LocationAddActivity::class.java)
        intent.putExtra("add", 1).putExtra("location", item as Serializable)
        this.startActivityForResult(intent, 1000)
    }

    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing AccidentMedicalOverviewActivity in this task
    // and closes the activities above it, instead of stacking a new copy.
    private val onBtnViewLocationItemClicked : (item: Locations.LocationItem) -> Unit = { item ->

        val intent = Intent(this, AccidentMedicalOverviewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("location", item as Serializable)

        startActivity(intent)
    }

    // Deleting never happens straight away; it always goes through the confirmation dialog.
    private val onBtnDeleteLocationItemClicked : (item: Locations.LocationItem) -> Unit = { item ->
        this.showDeleteDialog(item.id)
    }

    // When a row is checked, its item is added to the presenter's selection; when it is unchecked,
    // the item is removed. Removal relies on LocationItem equality to find the entry.
    private val onBtnCheckLocationItemClicked : (state: Boolean, item: Locations.LocationItem) -> Unit = { state, item ->
        val list = locationPresenter.selectedMergeLocationList

        if(state) list.add(item) else list.remove(item)


    }


    // The dialog can only be closed with its buttons, not with back or an outside touch. Only the
    // positive button calls deleteLocation with the given id.
    private fun showDeleteDialog(id: String)
    {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete)){ dialog, _ ->
                locationPresenter.deleteLocation(id)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)){ dialog, _ ->
                dialog.dismiss()
            }

        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onFooterButtonClick() {

        // The current selection is sent under "loc", and request code 1000 means a successful
        // merge reloads the list.
        val intent = Intent(this, LocationMerge::class.java)
        intent.putExtra("loc", locationPresenter.selectedMergeLocationList as Serializable)
        startActivityForResult(intent, 1000)
    }

}
