/*
 * Screen for editing an existing daily note for one child. It reads the note, child and room title
 * from the launching intent, shows the child's details and prefills the title and text fields. The
 * save button validates input and asks the Moxy-injected presenter to send the edit. The presenter
 * reports back through the progress, error and addNote callbacks.
 */
package link.admin_side.daily.daily_notes.add

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.ChildCardRightAvatar
import link.general.utils.CroutonUtils
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class DailyNotesAddActivity : ActivityNavigateMoxy(), DailyNotesAddContract, DailyNotesAdd {


    @InjectPresenter
    lateinit var notesAddPresenter: DailyNotesAddPresenter

    lateinit var notesModel: DailyNotesViewItemsModel.DailyNotesModel
    lateinit var notesChild: DailyNotesItemsModel.DailyNotesChild
    lateinit var roomTitle: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class already finished the activity during creation, setup is skipped, so no
        // layout is inflated and no extras are read.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_daily_notes_add)

        // All three extras are required, because the casts to non-null types throw if an extra is
        // missing.
        notesModel = intent.getSerializableExtra("notesModel") as DailyNotesViewItemsModel.DailyNotesModel
        notesChild = intent.getSerializableExtra("notesChild") as DailyNotesItemsModel.DailyNotesChild
        roomTitle = intent.getStringExtra("titleRoom")

        initUI()
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.dailyNotes_editPendEdit_toolbar))

        val dailyNotesAddCard = findViewById<View>(R.id.activity_daily_notes_add_card) as ChildCardRightAvatar

        // The same age value picks the plural form and fills in its number.
        val ageChild = DateUtils.getAge(notesChild.birth)
        dailyNotesAddCard.setChildName(getString(R.string.dailyNotes_edit_infocell_android, notesModel.title))
                .setChildDOB(DateFormat(notesChild.birth).currentDateFormat)
                .setChildAge(resources.getQuantityString(R.plurals.months_type, ageChild, ageChild))
                .setChildRoom(roomTitle)
                .setAvatar(notesChild.child_image)

        val edtTitle = findViewById<View>(R.id.edtTitle) as EditText
        val edtMessage = findViewById<View>(R.id.edtMessage) as EditText
        edtTitle.setText(notesModel.title)
        edtMessage.setText(notesModel.note)


        val myButton = findViewById<View>(R.id.button)
        myButton.setOnClickListener {
            // The title is checked before the message, so only the first empty field is reported,
            // and the presenter is called only when both have text.
            if (TextUtils.isEmpty(edtTitle.text.toString())) {
                showAlertDialog(getString(R.string.dailyNotes_edit_alert_title))
            } else if (TextUtils.isEmpty(edtMessage.text.toString())) {
                showAlertDialog(getString(R.string.dailyNotes_edit_alert_description))
            } else {
                // The message comes before the title in the presenter call.
                notesAddPresenter.editNote(edtMessage.text.toString(), edtTitle.text.toString(), notesModel.id)
            }
        }

    }


    @ProvidePresenter
    fun providePresenter(): DailyNotesAddPresenter {
        return DailyNotesAddPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String?) {
        // Null or empty errors show nothing.
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this, error)
        }
    }

    override fun addNote(result: String) {
        // A local broadcast notifies any receivers registered for notesChanged. The screen then
        // closes unless it is already finishing, and the result string is not used.
        val intent = Intent("notesChanged")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        if (!isFinishing) {
            onBackPressed()
        }
    }


}
