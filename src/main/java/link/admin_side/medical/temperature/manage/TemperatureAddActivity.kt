/*
 * Shows one person's temperature readings for a single day and lets the user add, delete and
 * re-note them. getData reads the intent in a fixed order: a person (optionally with preloaded
 * records), then a JSON feed response, then a push model. The chosen branch sets personId,
 * personType and currDate, then either fills records directly or asks the presenter to load that
 * day. Presenter callbacks change the records list, and fillFlexibleList rebuilds the adapter
 * items from it. Adding and note editing go through NotesDialog, whose result comes back as a
 * local broadcast handled by broadcastNotes; initUI must run before getData because getData uses
 * listHeader and flexibleAdapter.
 */
package link.admin_side.medical.temperature.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.MotionEventListener
import link.admin_side.daily.common.NotesDialog
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureDayMonthResponse
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.admin_side.medical.temperature.manage.models.TemperatureAddHeader
import link.admin_side.medical.temperature.manage.models.TemperatureAddListItem
import link.admin_side.risk_assessments.DateFormatter
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.FlexibleAdapterUtils

import moxy.presenter.InjectPresenter

/**
 * Acts as the Moxy view for TemperatureAddPresenter, and also receives the adapter's empty-view
 * updates and the footer button click.
 */
open class TemperatureAddActivity : ActivityNavigateMoxy(), TemperatureAddContract, FlexibleAdapter.OnUpdateListener, FooterButtonActionable {

	companion object {
		const val KEY_EXTRAS_FEED_RESPONSE_DATA = "feedData"
		const val KEY_EXTRAS_PERSON = "person"
		const val KEY_EXTRAS_PERSON_TYPE = "person_type"
		const val KEY_EXTRAS_DATE = "date"
		const val KEY_EXTRAS_DATA = "takings"
	}

	private lateinit var localBroadcastManager: LocalBroadcastManager
	private lateinit var listHeader: BaseFlexibleHeader
	private lateinit var listFooter: BaseOverviewFooter
	private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
	@InjectPresenter
	lateinit var presenter: TemperatureAddPresenter
	private lateinit var person: Child
	private var personId: Long = 0
	private var personType: PersonType = PersonType.child
	/**
	 * currCalendar and currDate describe the same selected day; the push and feed branches copy
	 * only year, month and day into the calendar, so its time of day stays the moment the activity
	 * was created.
	 */
	private val currCalendar = Calendar.getInstance()
	private var currDate = Date()
	private var pickedDay: Int = 0
	private val flexibleItemsList = arrayListOf<AbstractFlexibleItem<*>>()
	private val records = ArrayList<TemperatureRecord>()
	/**
	 * Temperature options from TemperatureUtils, used as the values of the temperature picker
	 * column.
	 */
	private var amounts = arrayListOf<String>()
	/**
	 * Kept in the order hour, temperature, minute; onFooterButtonClick passes them to the dialog
	 * in this order.
	 */
	private var additionalElements = arrayListOf<AdditionalElement>()
	private var notesDialog: NotesDialog? = null
	/**
	 * Handles NotesDialog results: a positive event either edits an existing note (edit mode,
	 * childId carries the record id) or adds a new reading for the person.
	 */
	private val broadcastNotes = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {

			LogApp.debug("notesDialog", " broadcastNotes intent $intent")
			if (intent.getSerializableExtra("NOTES_POSITIVE_ACTION") != null) {

				val event = intent.getSerializableExtra("NOTES_POSITIVE_ACTION") as PositiveNotesEvent
				LogApp.debug("temperatureChild", " onPositiveNotesEvent " + Arrays.toString(event.values))
				if (event.isEditMode) {
					presenter.editNote(
						event.childId.toLong(),
						event.note
					)
				} else {
					// The temperature text is stripped to digits and dots before parsing, so "37.5
					// °C" becomes 37.5 before getCelsiusValue. The reading time joins the selected
					// day, formatted as yyyy-MM-dd, with the dialog's time text, such as " 09:30",
					// and parses it as yyyy-MM-dd HH:mm. A null time falls back to the current
					// moment.
					presenter.addRecord(
						event.childId.toLong(),
						personType.name,
						TemperatureUtils.getCelsiusValue(
							event.values[1]
								.replace("[^0-9.]".toRegex(), "")
								.toFloat()
						),
						if (event.values[0] != null)
							SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK).parse(
								SimpleDateFormat(
									"yyyy-MM-dd",
									Locale.UK
								).format(currDate) + " " + event.values[0]
							)!!
						else
							Date(),
						event.note
					)
				}
			} else {
				// Any broadcast on this action without a positive event only rebinds the visible
				// rows.
				flexibleAdapter.notifyDataSetChanged()
			}
		}
	}

	private val onEditClickListener = View.OnClickListener { onEditClicked(it) }
	private val onDeleteClickListener = View.OnClickListener { onDeleteClicked(it) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		localBroadcastManager = LocalBroadcastManager.getInstance(this)

		// localBroadcastManager is assigned before this early return, so onPause and onDestroy can
		// still use it when setup is skipped.
		if (isFinishing) {
			return
		}

		setContentView(R.layout.layout_base_list)

		initUI()
		getData()
	}

	override fun onResume() {
		super.onResume()
		// The receiver is registered only while the screen is resumed, so dialog results sent
		// while paused are not handled.
		localBroadcastManager.registerReceiver(
			broadcastNotes, IntentFilter(
				"NOTES_DIALOG_ACTION"
			)

		)
	}

	override fun onPause() {
		super.onPause()
		localBroadcastManager.unregisterReceiver(broadcastNotes)
	}

	override fun onDestroy() {
		super.onDestroy()
		localBroadcastManager.unregisterReceiver(broadcastNotes)
	}

	/**
	 * Every touch is forwarded to the last NotesDialog after normal dispatch; notesDialog is never
	 * cleared, and the cast requires it to implement MotionEventListener.
	 */
	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		val ret = super.dispatchTouchEvent(event)
		if (notesDialog != null) {
			(notesDialog as MotionEventListener).onMotionEvent(event)
		}
		return ret
	}

	private fun initUI() {
		// The title starts with the current date; getData replaces it once the intent supplies the
		// day.
		setTextToActionBar(this.getString(R.string.temperature_add_toolbar_android, DateFormatter.getDayThMonYearFormat(currDate)))

		initPicker()

		setAdapter()
	}

	/**
	 * Builds the three picker columns for the add dialog. They default to the current hour, the
	 * current minute and the temperature at TemperatureUtils' default index.
	 */
	private fun initPicker() {
		amounts.clear()
		amounts.addAll(TemperatureUtils.getPossibleValuesList(this))

		additionalElements.clear()

		val sdfH = SimpleDateFormat("HH", Locale.getDefault())
		val sdfM = SimpleDateFormat("mm", Locale.getDefault())

		val hr = AdditionalElement(
			getString(R.string.temperature_add_dialog_time), sdfH.format(
				Calendar.getInstance().time
			), DateUtils.getHoursList()
		)

		val sn = AdditionalElement(
			"",
			sdfM.format(Calendar.getInstance().time),
			DateUtils.getMinutesList()
		)

		val amount1 = AdditionalElement(
			getString(R.string.temperature_add_dialog_temperature),
			amounts[TemperatureUtils.getDefaultValueIndex()],
			amounts
		)

		additionalElements.add(hr)
		additionalElements.add(amount1)
		additionalElements.add(sn)
	}

	/**
	 * If there are no extras, or none of the three sources matches, only an error message is shown
	 * and nothing is loaded.
	 */
	private fun getData() {

		val extras = intent.extras
		if (extras == null) {
			showError("No data")
		} else if (extras.containsKey(KEY_EXTRAS_PERSON)) {

			person = this.intent.getSerializableExtra(KEY_EXTRAS_PERSON) as Child
			personId = person.id
			personType = this.intent.getSerializableExtra(KEY_EXTRAS_PERSON_TYPE) as PersonType
			LogApp.debug("sleepChild", "childId $personId")
			if (this.intent.hasExtra(KEY_EXTRAS_DATE)) {
				currDate = this.intent.getSerializableExtra(KEY_EXTRAS_DATE) as Date
				currCalendar.time = currDate
			}

			setTextToActionBar(this.getString(R.string.temperature_add_toolbar_android, DateFormatter
					.getDayThMonYearFormat(currDate)))

			pickedDay = currCalendar.get(Calendar.DAY_OF_MONTH)

			// Preloaded records let the screen skip the network load; without them the day is
			// requested by person and date.
			val list = intent.getSerializableExtra(KEY_EXTRAS_DATA) as ArrayList<TemperatureRecord>?
			if (list != null) {
				records.addAll(list)
				// No request is made in this path, so the header's progress state is cleared right
				// away.
				listHeader.setRequestInProgress(false)
				updateAdapter()
			} else {
				presenter.getByDate(personId, personType.name, currDate)
			}

		} else if (extras.containsKey(KEY_EXTRAS_FEED_RESPONSE_DATA)) {

			val feedDayTemperatureData = gson.fromJson(
				extras.getString(
					KEY_EXTRAS_FEED_RESPONSE_DATA
				), TemperatureDayMonthResponse::class.java
			)
			// Only the first record decides the person and the day. An empty record list leaves
			// the screen empty, with no request and no error.
			if (feedDayTemperatureData.data.records.isNotEmpty()) {
				val record = feedDayTemperatureData.data.records[0]
				personId = record.personId
				personType = record.personType
				val instance = Calendar.getInstance()
				instance.time = DateTimeFormatter.getDate(record.datetime)
				currCalendar[Calendar.YEAR] = instance[Calendar.YEAR]
				currCalendar[Calendar.MONTH] = instance[Calendar.MONTH]
				currCalendar[Calendar.DAY_OF_MONTH] = instance[Calendar.DAY_OF_MONTH]
				currDate = currCalendar.time
				setTextToActionBar(this.getString(R.string.temperature_add_toolbar_android, DateFormatter
						.getDayThMonYearFormat(currDate)))
				currCalendar.time = currDate
				pickedDay = currCalendar.get(Calendar.DAY_OF_MONTH)
				// When the feed payload already contains the child, it is mapped and shown
				// directly; otherwise the day is loaded from the presenter.
				if (feedDayTemperatureData.data.child != null) {
					val data = TemperatureCalendarMapper(feedDayTemperatureData.data).transform()
					showResult(
						data
					)
				} else {
					presenter.getByDate(personId, personType.name, currDate)
				}
			}

		} else if (pushModel != null) {
			val option = pushModel!!.option
			if (option == null) {
				showError("No data")
				return
			}

			LogApp.debug("PushBaby", "pushModel.getMessageId() " + pushModel!!.messageId)

			val childId = option.childId
			val day = option.day
			val month = option.month
			val year = option.year
			LogApp.debug(
				"PushBaby",
				"childId: $childId day $day month $month year $year currDate $currDate"
			)

			// A missing id or date closes the screen. A missing type defaults to the name of
			// PersonType.child.
			val id = pushModel!!.option.id
			val type = pushModel!!.option.type ?: PersonType.child.name
			val date = pushModel!!.option.date
			if (id == null || date == null) {
				finish()
				return
			}
			personId = id.toLong()
			personType = PersonType.valueOf(type!!)

			val instance = Calendar.getInstance()
			instance.time = DateTimeFormatter.getDate(date)
			currCalendar[Calendar.YEAR] = instance[Calendar.YEAR]
			currCalendar[Calendar.MONTH] = instance[Calendar.MONTH]
			currCalendar[Calendar.DAY_OF_MONTH] = instance[Calendar.DAY_OF_MONTH]
			currDate = currCalendar.time

			setTextToActionBar(this.getString(R.string.temperature_add_toolbar_android, DateFormatter
					.getDayThMonYearFormat(currDate)))

			pickedDay = currCalendar.get(Calendar.DAY_OF_MONTH)

			presenter.getByDate(personId, personType.name, currDate)


		} else {
			showError("No data")
		}
	}

	/**
	 * The scrollable header is added first, so each record row's adapter position is one more than
	 * its index in flexibleItemsList; onRecordDeleted relies on this.
	 */
	private fun setAdapter() {

		flexibleAdapter = BaseFlexibleAdapter(flexibleItemsList)

		listHeader = TemperatureAddHeader(this)
		flexibleAdapter.addScrollableHeader(listHeader)

		listFooter = BaseOverviewFooter(getString(R.string.temperature_add_button_label), this)

		flexibleAdapter.addListener(this)

		FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, findViewById<RecyclerView>(R.id.rvList))

		findViewById<RecyclerView>(R.id.rvList).adapter = flexibleAdapter

		manageFooter()
	}

	/**
	 * Rebuilds every row from records and hands the whole list to the adapter, then re-evaluates
	 * the footer.
	 */
	private fun updateAdapter() {
		fillFlexibleList()
		flexibleAdapter.updateDataSet(flexibleItemsList, true)
		manageFooter()
	}

	override fun onUpdateEmptyView(size: Int) {
		manageFooter()

		// Refresh just the header
		flexibleAdapter.updateItem(listHeader)
	}

	//fill records list
	private fun fillFlexibleList() {

		// Item ids come from record ids, so record 42 gives "TemperatureAddListItem_42".
		flexibleItemsList.clear()
		if (records.isNotEmpty()) {
			var i = 0
			val size = records.size
			while (i < size) {
				val item = records[i]
				val flexibleItem =
					TemperatureAddListItem(
						this,
						DateTimeFormatter.getHhMm(item.datetime),
						item,
						onEditClickListener,
						onDeleteClickListener
					)
				flexibleItem.id = "TemperatureAddListItem_" + item.id
				flexibleItemsList.add(flexibleItem)
				++i
			}
		}
	}

	private fun manageFooter() {
		flexibleAdapter.removeAllScrollableFooters()
		// The footer add button appears only with more than three records: four rows show it,
		// three do not.
		if (records.size > 3) {
			flexibleAdapter.addScrollableFooter(listFooter)
		}
	}

	/**
	 * Relies on the clicked view's tag holding its TemperatureRecord.
	 */
	open fun onEditClicked(it: View) {
		val item = it.tag as TemperatureRecord
		showEditDialog(item)
	}

	/**
	 * Deletion happens only after the user confirms; the dialog cannot be closed by back or by
	 * touching outside it.
	 */
	open fun onDeleteClicked(it: View) {

		val builder = AlertDialog.Builder(this)
		builder.setCancelable(false)
			.setPositiveButton(
				getString(R.string.application_alert_action_delete)
			) { dialog, id ->
				dialog.dismiss()
				val item = it.tag as TemperatureRecord
				presenter.deleteRecord(item.id)
			}
			.setNegativeButton(
				getString(R.string.application_alert_action_cancel)
			) { dialog, id -> dialog.dismiss() }
		val deleteDialog = builder.create()
		deleteDialog.setTitle(getString(R.string.application_alert_warning))
		deleteDialog.setMessage(getString(R.string.application_alert_deleting))
		deleteDialog.setCanceledOnTouchOutside(false)
		deleteDialog.show()
	}

	override fun showProgress() {
		showProgressDialog()
		listHeader.setRequestInProgress(true)
	}

	override fun hideProgress() {
		disProgressDialog()
		listHeader.setRequestInProgress(false)
	}

	override fun showError(error: String) {
		CroutonUtils.showMsgFailure(this, error)
		listHeader.setRequestInProgress(false)
		flexibleAdapter.updateItem(listHeader)
	}

	/**
	 * Sends "temperatureChanged" to local listeners, then merges the returned records. Records
	 * already present (by equals) are skipped, and a null or empty response leaves the list and
	 * adapter untouched.
	 */
	override fun onRecordAdded(data: TemperatureAddResponseData?) {

		LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("temperatureChanged"))

		val records = data?.records
		if (records != null && records.isNotEmpty()) {
			for (r in records) {
				if (!this.records.contains(r)) {
					this.records.add(r)
				}
			}
			updateAdapter()
		}
	}

	override fun onRecordDeleted(recordId: Long) {

		LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("temperatureChanged"))

		// The record is removed from records first; the matching row is then removed from the
		// adapter at its list index plus one, because of the header.
		var item: TemperatureRecord? = null
		for (t in this.records) {
			if (t.id == recordId) {
				item = t
				break
			}
		}
		if (item != null) {
			this.records.remove(item)
		}

		var fl: TemperatureAddListItem? = null
		for (t in flexibleItemsList) {
			// The cast holds because fillFlexibleList adds only TemperatureAddListItem rows.
			if ((t as TemperatureAddListItem).item.id == recordId) {
				fl = t
				flexibleAdapter.removeItem(flexibleItemsList.indexOf(fl) + 1)
				onUpdateEmptyView(flexibleItemsList.size)
				break
			}
		}

		if (fl != null) {
			flexibleItemsList.remove(fl)
		}

		disProgressDialog()
	}

	/**
	 * Changes the note in place on the record with that id and rebuilds the rows; an unknown id
	 * changes nothing.
	 */
	override fun onNoteEdited(persistentId: Long, note: String) {
		for (i in records) {
			if (i.id == persistentId) {
				i.note = note
				updateAdapter()
				break
			}
		}
	}

	/**
	 * A null person keeps the current records, but the list is still rebuilt.
	 */
	override fun showResult(person: Child?) {
		if (person != null) {
			this.person = person
			personId = person.id
			records.clear()
			val timersData = person.records
			if (!timersData.isNullOrEmpty()) {
                records.addAll(timersData)
            }
		}
		updateAdapter()
	}

	/**
	 * Opens the dialog with the record id and existing note; edit mode makes broadcastNotes route
	 * the result to presenter.editNote.
	 */
	internal fun showEditDialog(item: TemperatureRecord) {
		notesDialog =
			NotesDialog.newInstanceDialog(
				item.id.toString(),
				getString(R.string.temperature_edit_dialog_title),
				item.note,
				true
			)
		notesDialog!!.isEditMode = true
		notesDialog!!.show(supportFragmentManager, "NotesDialog")
	}

	/**
	 * Uses person.id, so person must already be set by the person extra or showResult. In the push
	 * and feed-without-child paths it is set only once a child arrives.
	 */
	override fun onFooterButtonClick() {
		notesDialog = NotesDialog.newInstanceDialog(
			person.id.toString(),
			getString(R.string.temperature_add_dialog_title),
			"",
			true,
			additionalElements[0],
			additionalElements[1],
			additionalElements[2]
		)

		notesDialog!!.show(supportFragmentManager, "NotesDialog")
	}
}
