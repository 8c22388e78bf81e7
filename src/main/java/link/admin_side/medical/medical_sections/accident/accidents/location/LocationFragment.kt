/*
 * Shows the locations that LocationPresenter loads as rows, and gives each row lambdas for edit,
 * view, delete and the merge checkbox. The presenter holds the merge selection, and the fragment
 * clears it whenever a new list arrives. The footer button sends that selection to LocationMerge.
 * Editing and merging both use request code 1000, and any RESULT_OK reply shows a confirmation and
 * reloads the list.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import java.io.Serializable

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity
import link.admin_side.medical.medical_sections.accident.accidents.location.model.LocationFlexibleHeader
import link.admin_side.medical.medical_sections.accident.accidents.location.model.LocationFlexibleItem
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations.LocationItem
import link.babysdays.R
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseOverviewFooter
import link.general.utils.CroutonUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class LocationFragment : BaseOverviewFragment(), LocationContract {

    @InjectPresenter
    lateinit var locationPresenter: LocationPresenter

    /**
     * Opens LocationAddActivity for the chosen item, passing "add" as 1 and the item as a
     * Serializable extra. The result comes back through onActivityResult.
     */
    private val onBtnEditLocationItemClicked = { locationItem: LocationItem ->
        val intent = Intent(activity, LocationAddActivity::class.java)
        intent.putExtra("add", 1).putExtra("location", locationItem as Serializable)
        startActivityForResult(intent, 1000)
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
     * AccidentMedicalOverviewActivity in the task, so the overview comes back to the top instead
     * of being stacked again.
     */
    private val onBtnViewLocationItemClicked = { locationItem: LocationItem ->
        val intent = Intent(activity, AccidentMedicalOverviewActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("location", locationItem as Serializable)
        startActivity(intent)
    }

    /**
     * Nothing is deleted here: the item's id only goes to a confirmation dialog.
     */
    private val onBtnDeleteLocationItemClicked = { locationItem: LocationItem ->
        showDeleteDialog(locationItem.id)
    }

    // Keeps the presenter's list of locations selected for merging in sync with the checkboxes
    private val onBtnCheckLocationItemClicked: (Boolean, LocationItem) -> Unit = { status: Boolean, locationItem: LocationItem ->
        locationPresenter.selectedMergeLocationList.apply {
            // The status argument is the checkbox's new state, so true adds the item and false
            // removes it.
            if (status)
                add(locationItem)
            else remove(locationItem)
        }
    }

    /**
     * Loading is asynchronous, so the rows appear later through showLocations.
     */
    override fun initData() = locationPresenter.getLocations()

    override fun getHeader(): LocationFlexibleHeader = LocationFlexibleHeader()

    /**
     * The footer label comes from resources, and this fragment handles its click in
     * onFooterButtonClick.
     */
    override fun getFooter(): BaseOverviewFooter? = BaseOverviewFooter(getString(R.string.locations_overview_button), this)

    /**
     * Moxy calls this to build the presenter. The presenter gets the application context, so it
     * holds no reference to the activity.
     */
    @ProvidePresenter
    fun providePresenter(): LocationPresenter {
        val applicationContext = activity!!.applicationContext
        return LocationPresenter(applicationContext)
    }

    override fun getToolbarTitleRes(): Int = R.string.locations_overview_toolbar

    /**
     * The request code is not checked, so an OK result from editing or from merging confirms and
     * reloads. Any other result code changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            CroutonUtils.showConfirm(activity)
            locationPresenter.getLocations()
        }
    }

    /**
     * Clearing first means a stale item from the previous list can never be sent to merge. A null
     * list is passed to updateDataSet as null.
     */
    override fun showLocations(locations: List<LocationItem>?) {
        locationPresenter.selectedMergeLocationList.clear()
        flexibleAdapter.updateDataSet(locations?.map {
            // Each row's adapter id is the location id as a string, and all rows share the same
            // four callbacks.
            LocationFlexibleItem(it.id.toString(), onBtnEditLocationItemClicked, onBtnViewLocationItemClicked, onBtnDeleteLocationItemClicked, onBtnCheckLocationItemClicked, it)
        })
        manageFooter()
    }

    /**
     * Only a network-connection alert retries the load, while other alert types get just the base
     * behaviour.
     */
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        when (alertType) {
            AlertType.NETWORK_CONNECTION -> locationPresenter.getLocations()
            else -> {}
        }
    }

    /**
     * The dialog is not cancelable and ignores outside touches, so only its two buttons close it.
     * Delete hands the id to the presenter, which reloads the list on success.
     */
    private fun showDeleteDialog(id: String) {
        val builder = AlertDialog.Builder(activity
                ?: throw TypeCastException("null cannot be cast to non-null type android.content.Context"))
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { di, _ ->
                    locationPresenter.deleteLocation(id)
                    di.dismiss();
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { di, _ ->
                    di.dismiss()
                }
        // The title and message are set on the built dialog, not on the builder, before it is
        // shown.
        val alert = builder.create()

        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onFooterButtonClick() {
        val intent = Intent(activity, LocationMerge::class.java)
        intent.putExtra("loc", locationPresenter.selectedMergeLocationList as Serializable)
        startActivityForResult(intent, 1000)
    }


}
