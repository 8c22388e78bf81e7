/*
 * Builds an AddUpdateCalendarPendingRequest from a form and hands it to the presenter, either to
 * create a pending event or to update the one passed in. onCreate fills the fields, wires the
 * popups and date pickers, then asks the presenter for groups and labels. showResult stores those
 * lists and, when editing, selects the event's group and label again. Group and label share state:
 * picking a different group clears the label, and the label popup offers only the chosen group's
 * labels. save checks the required fields before sending, and a successful answer shows a message
 * whose OK closes the screen.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.babysdays.R
import link.general.models.BaseResult
import link.general.ui.activity.ActivityNavigateMoxy
import link.parent_side.calendar.CalendarTools
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.data.AddUpdateCalendarPendingRequest
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData
import link.parent_side.calendar.view.add_edit_calendar_event.data.Group
import link.parent_side.calendar.view.add_edit_calendar_event.data.Labels

import moxy.presenter.InjectPresenter

/**
 * Suggests a new calendar event to the setting, or edits a pending one. Opened with the extra
 * "PendingEvent" (the pending event to edit) or "PendingEventDate" (the day, in millis, a new
 * event starts on). Dates are sent as yyyy-MM-dd.
 */
class AddEditCalendarEventView : ActivityNavigateMoxy(), AddEditCalendarEventContract {

    /**
     * Set through AddEditCalendarEventView$$PresentersBinder, which assigns activity.presenter
     * from outside the class, so this field cannot be made private.
     */
    @InjectPresenter
    internal lateinit var presenter: AddEditCalendarEventPresenter

    /**
     * One formatter both reads and writes every date field, so the text shown in a field and the
     * text sent in the request always have the same year-month-day shape.
     */
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Null means a new event is being added; non-null makes save call updatePendingEvent and makes
     * showResult select the event's group and label.
     */
    private var pendingEvent: PSCalendarEvent? = null
    /**
     * Stays empty until showResult runs, so a popup opened before the presenter answers lists
     * nothing.
     */
    private var groups: List<Group> = emptyList()
    private var labels: List<Labels> = emptyList()
    /**
     * Changed only through selectGroup, or by showResult through selectGroup, so a change of group
     * always clears the label first.
     */
    private var selectedGroup: Group? = null
    private var selectedLabel: Labels? = null
    /**
     * Repetition id sent in the request; it starts at 0 for a new event, and CalendarTools
     * converts it to and from the entries of event_recurs_arr.
     */
    private var recurringDays = 0

    private lateinit var titleEdt: EditText
    private lateinit var descriptionEdt: EditText
    private lateinit var groupEdt: EditText
    private lateinit var labelEdt: EditText
    private lateinit var dateEdt: EditText
    private lateinit var endDateEdt: EditText
    private lateinit var recursEdt: EditText
    private lateinit var recurringStopDateEdt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup when the activity is already finishing after super.onCreate, so no views are
        // bound and no request is made.
        if (isFinishing) return

        setContentView(R.layout.activity_add_edit_calendar_event)
        titleEdt = findViewById(R.id.calendar_add_title)
        descriptionEdt = findViewById(R.id.calendar_add_description)
        groupEdt = findViewById(R.id.calendar_add_group)
        labelEdt = findViewById(R.id.calendar_add_label)
        dateEdt = findViewById(R.id.calendar_add_date)
        endDateEdt = findViewById(R.id.calendar_add_end_date)
        recursEdt = findViewById(R.id.calendar_add_recurs)
        recurringStopDateEdt = findViewById(R.id.calendar_add_recurring_stop_date)
        val saveBtn: Button = findViewById(R.id.calendar_add_save_btn)

        // A missing extra leaves pendingEvent null, which selects the add mode below.
        pendingEvent = intent.getParcelableExtra("PendingEvent")
        val recursArr = resources.getStringArray(R.array.event_recurs_arr)
        val event = pendingEvent
        if (event != null) {
            setTextToActionBar(getString(R.string.calendar_edit_toolbar))
            titleEdt.setText(event.title)
            descriptionEdt.setText(event.description)
            dateEdt.setText(event.date)
            endDateEdt.setText(event.endDate)
            recurringStopDateEdt.setText(event.recurringStopDate)
            recurringDays = event.recurringDays
        } else {
            setTextToActionBar(getString(R.string.calendar_add_toolbar))
            // With no "PendingEventDate" extra, the new event starts today.
            val start = intent.getLongExtra("PendingEventDate", Calendar.getInstance().timeInMillis)
            dateEdt.setText(yyyyMMddSDF.format(start))
        }
        // When CalendarTools finds no text for recurringDays, the first entry of the array is
        // shown, but recurringDays itself keeps its value.
        recursEdt.setText(CalendarTools.getEventsRepetitionStringFromId(recurringDays, recursArr) ?: recursArr[0])

        // showPopup prepares the inherited listView and builder, so the item listener is attached
        // after it. The position indexes groups because the titles were mapped from groups in the
        // same order.
        groupEdt.setOnClickListener {
            showPopup(groups.map { it.title }, getString(R.string.calendar_view_item_group))
            listView.setOnItemClickListener { _, _, position, _ ->
                selectGroup(groups[position])
                builder.dismiss()
            }
        }
        labelEdt.setOnClickListener {
            // The filtered list is captured once, so the clicked position indexes exactly the
            // labels shown. With no group selected, only labels whose groupId is null are offered.
            val groupLabels = labelsOfGroup()
            showPopup(groupLabels.map { it.title }, getString(R.string.calendar_view_item_label))
            listView.setOnItemClickListener { _, _, position, _ ->
                selectedLabel = groupLabels[position]
                labelEdt.setText(groupLabels[position].title)
                builder.dismiss()
            }
        }
        recursEdt.setOnClickListener {
            showPopup(recursArr.toList(), getString(R.string.calendar_view_item_recurs))
            listView.setOnItemClickListener { _, _, position, _ ->
                recursEdt.setText(recursArr[position])
                // The id is worked out from the chosen text rather than from the position, so it
                // depends on CalendarTools knowing each array entry.
                recurringDays = CalendarTools.getEventsRepetitionIdFromString(recursArr[position])
                builder.dismiss()
            }
        }
        dateEdt.setOnClickListener { pickDate(dateEdt) }
        endDateEdt.setOnClickListener { pickDate(endDateEdt) }
        recurringStopDateEdt.setOnClickListener { pickDate(recurringStopDateEdt) }
        saveBtn.setOnClickListener { save() }

        presenter.getCalendarGroupAndLabels()
    }

    /**
     * Compares by id, so a null selectedGroup matches labels whose groupId is null.
     */
    private fun labelsOfGroup(): List<Labels> = labels.filter { it.groupId == selectedGroup?.id }

    /**
     * The label is cleared only when the group id changes. Picking the same group again keeps the
     * label, and a null group clears both fields.
     */
    private fun selectGroup(group: Group?) {
        if (group?.id != selectedGroup?.id) {
            selectedLabel = null
            labelEdt.setText("")
        }
        selectedGroup = group
        groupEdt.setText(group?.title ?: "")
    }

    /**
     * The picker opens on the field's current date. Its month is 0-based like Calendar's, so
     * picking the fifth day of the third month sets month 2, which formats as "-03-05".
     */
    private fun pickDate(field: EditText) {
        val calendar = Calendar.getInstance()
        try {
            yyyyMMddSDF.parse(field.text.toString())?.let { calendar.time = it }
        } catch (e: Exception) {
            // an empty or unreadable field starts the picker on today
        }
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            field.setText(yyyyMMddSDF.format(calendar.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Title, group, label and start date are required; the missing ones are listed in one alert.
     */
    private fun save() {
        // Collects one "\n- name" line per missing field; an empty builder means every required
        // field is filled. For example, a blank title and no label give "\n- Title\n- Label" after
        // the alert text.
        val missing = StringBuilder()
        if (titleEdt.text.toString().trim().isEmpty()) missing.append("\n- ").append(getString(R.string.calendar_view_item_title))
        if (selectedGroup == null) missing.append("\n- ").append(getString(R.string.calendar_view_item_group))
        if (selectedLabel == null) missing.append("\n- ").append(getString(R.string.calendar_view_item_label))
        // Only emptiness is checked, since this field is filled either by the formatter or from
        // the edited event.
        if (dateEdt.text.toString().isEmpty()) missing.append("\n- ").append(getString(R.string.calendar_add_start_date))
        if (missing.isNotEmpty()) {
            showAlertDialog(getString(R.string.calendar_add_alert_empty_fields) + missing)
            return
        }
        // Empty end and stop dates become null while the description may be an empty string. The
        // arguments are positional, so their order must match the request's constructor.
        val request = AddUpdateCalendarPendingRequest(
            titleEdt.text.toString().trim(),
            descriptionEdt.text.toString().trim(),
            selectedLabel?.id,
            selectedGroup?.id,
            dateEdt.text.toString(),
            endDateEdt.text.toString().ifEmpty { null },
            recurringStopDateEdt.text.toString().ifEmpty { null },
            recurringDays)
        val event = pendingEvent
        if (event != null) {
            presenter.updatePendingEvent(event.id, request)
        } else {
            presenter.createPendingEvent(request)
        }
    }

    /**
     * A null answer for either part leaves that list empty.
     */
    override fun showResult(calendarGroups: CalendarGroupsData?, calendarLabelData: CalendarLabelData?) {
        groups = calendarGroups?.groups ?: emptyList()
        labels = calendarLabelData?.labels ?: emptyList()
        // The event being edited keeps its group and label.
        pendingEvent?.let { event ->
            selectGroup(groups.firstOrNull { it.id == event.group?.id })
            // Set after selectGroup, because selectGroup clears the label whenever the group id
            // changes, and it always does here since no group was selected before.
            selectedLabel = labels.firstOrNull { it.id == event.label?.id }
            labelEdt.setText(selectedLabel?.title ?: "")
        }
    }

    override fun createdUpdatedSuccessfully(response: BaseResult?) {
        // A null response is taken as success.
        if (response == null || response.success) {
            showAlertDialogThenFinish(getString(R.string.calendar_add_saved_message))
        } else {
            showAlertDialog(response.message)
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
     */
    private fun showAlertDialogThenFinish(message: String) {
        android.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Dismisses the progress dialog first so the alert is not hidden behind it.
     */
    override fun showError(error: String) {
        disProgressDialog()
        showAlertDialog(error)
    }
}
