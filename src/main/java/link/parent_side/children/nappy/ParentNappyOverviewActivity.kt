/*
 * Shows a parent the toileting records of their children as a scrollable list and lets them add a
 * new entry for a child. onCreate builds the list and its header, prepares the three picker
 * elements for the add dialog, subscribes to change broadcasts and asks the Moxy presenter to load
 * data. The presenter answers through showResult, showProgress, hideProgress and showError. Adding
 * is a round trip: a row's button opens NotesDialog, the dialog's confirmation arrives as a local
 * broadcast handled by broadcastNotes, and the presenter sends it with dateTo and then reloads the
 * list.
 */
package link.parent_side.children.nappy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.babysdays.R
import link.general.LogApp
import link.general.models.NappyType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.DateUtils
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.children.nappy.model.ParentNappyItem
import link.parent_side.children.nappy.model.ParentNappyOverviewHeader
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ParentNappyOverviewActivity : ActivityNavigateMoxy(), ParentNappyOverviewView {
  private lateinit var localBroadcastManager: LocalBroadcastManager
  private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
  /**
   * Scrollable header whose in-progress flag follows the presenter's request state.
   */
  lateinit var listHeader: ParentNappyOverviewHeader

  /**
   * Day sent with each added entry. It is set once in configureData, so it keeps the day the
   * screen was created.
   */
  var dateTo: String = ""

  /**
   * Filled by initPicker in the order hour, type, minute. onBtnAddItemClicked reads the elements
   * by those indexes, so the two must stay in step.
   */
  private var additionalElements: ArrayList<AdditionalElement> = arrayListOf()

  @InjectPresenter
  lateinit var presenter: ParentNappyOverviewPresenter

  /**
   * Given to every row. It opens the add dialog for that row's child with an empty note and the
   * shared picker elements.
   */
  private val onBtnAddItemClicked: (String) -> Unit = { childId ->
    NotesDialog.newInstanceDialog(
      childId, "Add Toileting", "", true, additionalElements[0],
      additionalElements[1], additionalElements[2]
    )
      .show(supportFragmentManager, "NotesDialog")
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    localBroadcastManager = LocalBroadcastManager.getInstance(this)
    // Stops before any view or receiver setup when the activity is already finishing. The manager
    // is obtained first, so onDestroy can still use it after this early return.
    if (isFinishing) return
    setContentView(R.layout.layout_base_list)
    // Order matters: the adapter and header must exist before loading starts, because the
    // presenter's progress callbacks touch listHeader.
    initUI()
    initPicker()
    configureLocalBroadcast()
    configureData()
  }

  override fun onResume() {
    super.onResume()
    // The dialog-result receiver is active only while the screen is in the foreground. It is
    // paired with the unregister call in onPause.
    localBroadcastManager.registerReceiver(broadcastNotes,
      IntentFilter("NOTES_DIALOG_ACTION")
    )
  }

  override fun onPause() {
    super.onPause()
    localBroadcastManager.unregisterReceiver(broadcastNotes)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The change receiver stays registered from onCreate until this point, so reloads also happen
    // while the screen is paused.
    localBroadcastManager.unregisterReceiver(broadcastReceiver)
  }

  override fun showResult(list: List<NappyChildrenItems.NappyChildrenItem>) {
    val data: MutableList<ParentNappyItem> = mutableListOf()
    // Flattens days and their children into rows. Each id joins the day and child indexes; for
    // example, the third day's first child gives "2 0", which is unique within one load.
    for ((iDay, day) in list.withIndex()) {
      for ((j, child) in day.children.withIndex()) {
        // Copies the day's room title onto each child so the row can show it.
        child.roomTitle = day.room.title

        val item =
          ParentNappyItem("$iDay $j", child, onBtnAddItemClicked)
        data.add(item)
      }
    }
    showData(data)
  }

  override fun showProgress() {
    showProgressDialog()
    listHeader.setRequestInProgress(true)
  }

  override fun hideProgress() {
    disProgressDialog()
    listHeader.setRequestInProgress(false)
  }

  override fun showError(error: String?) {
    Crouton.makeText(this, error, Style.ALERT).show()
    listHeader.setRequestInProgress(false)
    // Redraws the header so its cleared progress state appears. showProgress and hideProgress only
    // set the flag.
    flexibleAdapter.updateItem(listHeader)
  }

  @ProvidePresenter
  fun providePresenter(): ParentNappyOverviewPresenter {
    // Uses the application context, so the presenter holds no reference to this activity.
    return ParentNappyOverviewPresenter(applicationContext)
  }

  private fun initUI() {
    setTextToActionBar(getString(R.string.ps_children_toileting_overview_toolbar))

    flexibleAdapter = BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>(), this)
    listHeader = ParentNappyOverviewHeader()
    flexibleAdapter.addScrollableHeader(listHeader)
    FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, findViewById<RecyclerView>(R.id.rvList))

    findViewById<RecyclerView>(R.id.rvList).adapter = flexibleAdapter
  }

  private fun initPicker() {
    // The pickers start at the current hour and minute as two-digit 24-hour strings; for example,
    // 9:05 gives "09" and "05".
    val simpleDateFormatHour = SimpleDateFormat("HH", Locale.getDefault())
    val simpleDateFormatMin = SimpleDateFormat("mm", Locale.getDefault())
    val currentDate: Calendar = Calendar.getInstance()
    val stringHour: String = simpleDateFormatHour.format(currentDate.time)
    val elementHours = AdditionalElement(
      "Time", stringHour,
      DateUtils.getHoursList()
    )
    // The type picker starts at the first nappy type, so this list must not be empty.
    val list = NappyType.getStringValues()
    val elementDiaperType = AdditionalElement(
      "Type", list[0],
      list
    )

    val currentDateMin: Calendar = Calendar.getInstance()
    val stringDateMin: String = simpleDateFormatMin.format(currentDateMin.time)
    // The minute element has an empty label, unlike the other two.
    val elementMin = AdditionalElement(
      "", stringDateMin,
      DateUtils.getMinutesList()
    )

    additionalElements.add(elementHours)
    additionalElements.add(elementDiaperType)
    additionalElements.add(elementMin)
  }

  private fun configureData() {
    // Formats today as yyyy-MM-dd with a fixed UK locale, so the result does not depend on the
    // device's locale. dateTo is set before the first load is requested.
    val calendar = Calendar.getInstance(Locale.UK)
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    val formatDateTo: String = sdf.format(calendar.time)
    dateTo = formatDateTo
    presenter.loadChildrenNappyList()
  }

  private fun showData(data: List<ParentNappyItem>) {
    flexibleAdapter.updateDataSet(data)
  }

  var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    // Any NAPPY_CHANGED broadcast triggers a full reload.
    override fun onReceive(context: Context, intent: Intent) {
      presenter.loadChildrenNappyList()
    }
  }

  private fun configureLocalBroadcast() {
    localBroadcastManager.registerReceiver(
      broadcastReceiver,
      IntentFilter(NAPPY_CHANGED)
    )
  }

  val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // Only a confirmation carrying a PositiveNotesEvent is sent to the presenter. Other
      // NOTES_DIALOG_ACTION broadcasts are ignored.
      if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {
        val event: PositiveNotesEvent =
          intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
        LogApp.debug("sleepChild", " onPositiveNotesEvent ${Arrays.toString(event.values)}")
        presenter.addNappyParent(event, dateTo)
      }
    }
  }

  companion object {
    /**
     * Broadcast action that makes this screen reload its list.
     */
    var NAPPY_CHANGED: String = "nappyChildChanged"
  }
}
