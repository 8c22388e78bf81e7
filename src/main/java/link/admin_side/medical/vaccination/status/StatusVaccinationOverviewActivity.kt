/*
 * Shows one child's vaccinations split into two collapsible groups, not yet vaccinated and
 * vaccinated. onCreate reads the child id from the intent, builds the header and adapter, and then
 * asks StatusVaccinationPresenter to load the list. The presenter answers through the
 * StatusVaccinationView callbacks. showResult parses the JSON reply into modelsDto, hands it to
 * the header and rebuilds the list through createFlexibleList. Changing or removing a vaccine, or
 * confirming the network-connection alert, triggers the same reload for the same childId.
 */
package link.admin_side.medical.vaccination.status

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList
import java.util.Calendar

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto
import link.admin_side.medical.vaccination.status.models.StatusExpandableItem
import link.admin_side.medical.vaccination.status.models.StatusVaccinationOverviewHead
import link.admin_side.medical.vaccination.status.models.StatusVaccinationOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.ImageUtils
import link.general.utils.NetworkUtils

class StatusVaccinationOverviewActivity : BaseOverviewActivity(), StatusVaccinationView {
    /**
     * Created in onCreate after initUI; the callbacks below dereference it with !!, so they rely
     * on onCreate having reached this point.
     */
    var vaccinationPresenter: StatusVaccinationPresenter? = null
    var childId: String? = null
    /**
     * Latest parsed reply. It is null until the first successful showResult, and it keeps its
     * earlier value when parsing throws.
     */
    var modelsDto: StatusVaccinationModelsDto? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity; returning here skips the UI
        // setup and the network request.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.vaccinationStatus_view_toolbar))
        childId = intent.getStringExtra("childId")
        initUI()
        vaccinationPresenter =
            StatusVaccinationPresenter(this)
        vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
    }

    private fun initUI() {
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_inSetting))
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_beforeSetting))
        // modelsDto is still null at this point; showResult passes the parsed data to the header
        // later.
        val head =
            StatusVaccinationOverviewHead(this, modelsDto)
        listHeader = head
        initAdapter()
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType == AlertType.NETWORK_CONNECTION) {
            vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
        }
    }

    override fun showResult(result: String) {
        try {
            modelsDto = gson.fromJson(
                result,
                StatusVaccinationModelsDto::class.java
            )
        } catch (e: Exception) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.message)
        }
        // Only a reply with a non-null vaccinations list updates the header and the list;
        // otherwise the screen keeps what it already showed.
        if (modelsDto != null) {
            if (modelsDto!!.vaccinations != null) {
                (listHeader as StatusVaccinationOverviewHead).modelsDto = modelsDto
                updateAdapter(createFlexibleList(modelsDto!!.vaccinations))
            }
        }
    }

    override fun changeVaccine(result: String) {
        // Tells other local receivers that data changed before this screen reloads its own list;
        // removeVaccine reloads without this broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("changes_happened"))
        vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
    }

    override fun removeVaccine(result: String) {
        vaccinationPresenter!!.showChildList(NetworkUtils.getAsyncHttp(this), childId)
    }

    /**
     * Builds at most two expandable groups from the DTOs. Each pass over the full list creates an
     * item for every DTO but attaches it only if its vaccine matches the group: null for group 0,
     * non-null for group 1. For example, three DTOs of which two lack a vaccine give group 0 with
     * two items and group 1 with one. A null list gives an empty result.
     */
    private fun createFlexibleList(itemDtos: List<StatusVaccinationModelsDto.VaccinationModelItemDto>?): MutableList<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList<AbstractFlexibleItem<*>>()
        LogApp.debug("BottlesOverviewPresenter", "itemDtos $itemDtos")
        if (itemDtos != null) {
            LogApp.debug("BottlesOverviewPresenter", "size " + itemDtos.size)
            // 0: group of not vaccinated items, 1: group of vaccinated items
            for (i in 0..1) {
                val spoilerText: String?
                var spoilerColor: Int
                if (i == 0) {
                    spoilerColor = ContextCompat.getColor(this, R.color.removeColor)
                    spoilerText = getString(R.string.vaccinationStatus_view_spoiler_notVaccinates)
                } else {
                    spoilerColor = ContextCompat.getColor(this, R.color.buttonGreen)
                    spoilerText = getString(R.string.vaccinationStatus_view_spoiler_vaccinates)
                }
                val drawable = ContextCompat.getDrawable(this, R.drawable.j3_spoiler_vacinate)
                val item: StatusExpandableItem =
                    StatusExpandableItem("StatusExpandableItem$i", drawable, spoilerColor)
                item.title = spoilerText
                var i1: Int = 0
                while (i1 < itemDtos.size) {
                    val subItem: StatusVaccinationOverviewItem =
                        StatusVaccinationOverviewItem(
                            this, vaccinationPresenter,
                            itemDtos.get(i1),
                            Calendar.getInstance(),
                            childId,
                            i,
                            itemDtos.get(i1).vaccine != null
                        )
                    subItem.setTitle(itemDtos.get(i1).name)
                    // The id combines the DTO index and the group number, so the third DTO in
                    // group 0 gets 2/VaccinationOverviewItem/0 and ids stay distinct between the
                    // two passes.
                    subItem.setId("$i1/VaccinationOverviewItem/$i")
                    if (i == 0 && itemDtos.get(i1).vaccine == null) {
                        subItem.header = item
                        item.addSubItem(subItem)
                    } else if (i == 1 && itemDtos.get(i1).vaccine != null) {
                        subItem.header = item
                        item.addSubItem(subItem)
                    }
                    i1++
                }
                // Groups with no matching item are left out, so a child with every vaccine given
                // shows only the vaccinated group.
                if (item.subItems != null && item.subItems.size > 0) {
                    flexibleItems.add(item)
                }
            }
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }

    /**
     * Opens a bottom sheet listing main, which must be non-null. The dialog fills the screen width
     * and takes a quarter of its height, for example 500 px on a 2000 px display.
     */
    fun showPopup(main: List<String?>?) {
        val view = View.inflate(this, R.layout.popup_list, null)
        val textPopup = view.findViewById<TextView>(R.id.textPopup)
        builder = Dialog(this, R.style.MaterialDialogSheet)
        (builder as Dialog).setCancelable(true)
        (builder as Dialog).window!!.setLayout(
            -1,
            this.resources.displayMetrics.heightPixels / 4
        )
        (builder as Dialog).window!!.setGravity(Gravity.BOTTOM)
        textPopup.text = getString(R.string.vaccinationStatus_view_helper_title)
        textPopup.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
        val viewLine = view.findViewById<View>(R.id.viewLine)
        viewLine.visibility = View.GONE
        listView = view.findViewById<ListView>(R.id.listView)
        listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view1, i, l ->
        }
        val adapter: ArrayAdapter<String?> = ArrayAdapter<String?>(
            this, R.layout.list_item,
            android.R.id.text1, main!!
        )
        listView!!.adapter = adapter
        (builder as Dialog).setContentView(view)
        (builder as Dialog).show()
    }

    companion object {
        /**
         * Shared by all instances through the companion object. Each initUI call appends the two
         * helper strings, and nothing shown clears the list.
         */
        @JvmField
        var typesSetting: MutableList<String> = ArrayList<String>()
    }
}
