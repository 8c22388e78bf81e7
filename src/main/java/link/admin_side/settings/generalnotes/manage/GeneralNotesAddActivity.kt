/*
 * Lets the user create a new general note or edit an existing one; which mode applies depends on
 * whether the launching intent carries a serialized item under the overview's edit key. onCreate
 * reads that item, and init then fills the form and wires the button. The button checks both
 * fields and passes their text to the presenter. The presenter answers through onComplete or
 * showError, and both re-enable the button. onComplete also sends two local broadcasts so other
 * screens can refresh, then closes this screen.
 */
package link.admin_side.settings.generalnotes.manage

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.loopj.android.http.AsyncHttpClient

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import link.admin_side.settings.generalnotes.GeneralNotesContract
import link.admin_side.settings.generalnotes.GeneralNotesPresenter
import link.admin_side.settings.generalnotes.data.GeneralNotesModel
import link.admin_side.settings.generalnotes.overview.GeneralNotesOverviewFragment
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.InfocellView
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class GeneralNotesAddActivity : ActivityNavigateMoxy(), GeneralNotesContract {
    @InjectPresenter
    lateinit var generalNotesPresenter: GeneralNotesPresenter
    /**
     * Non-null only in edit mode. onCreate sets it before init runs, and it decides both the
     * labels shown and which presenter call the button makes.
     */
    var generalNotesItem: GeneralNotesModel.GeneralNotesItem? = null
    lateinit var buttonAdd: Button

    /**
     * Moxy calls this to build the presenter, passing it an HTTP client that NetworkUtils obtains
     * for this context.
     */
    @ProvidePresenter
    fun providePresenter(): GeneralNotesPresenter {
        val asyncHttpClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(this)
        return GeneralNotesPresenter(asyncHttpClient)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is already finishing after super.onCreate, the layout is not set and the
        // extras are not read.
        if (isFinishing)
            return

        setContentView(R.layout.activity_gnotes_add)
        if (intent.hasExtra(GeneralNotesOverviewFragment.GNOTES_EDIT))
            generalNotesItem = intent.getSerializableExtra(GeneralNotesOverviewFragment.GNOTES_EDIT) as GeneralNotesModel.GeneralNotesItem

        init()
    }

    fun init() {
        val name: EditText = findViewById(R.id.edtTitle)
        val description: EditText = findViewById(R.id.edtDesc)
        val textBody: InfocellView = findViewById(R.id.textViewBody)
        val textOS: LeftIconSpoiler = findViewById(R.id.activity_gnotes_add_lis)

        if (this.generalNotesItem != null) {
            setTextToActionBar(getString(R.string.settings_gnotes_edit_toolbar))
            textBody.setText(getString(R.string.settings_gnotes_edit_infocell))
            textOS.setText(getString(R.string.settings_gnotes_edit_spoiler))
            name.setText(this.generalNotesItem!!.name)
            description.setText(this.generalNotesItem!!.notes)
        } else {
            setTextToActionBar(getString(R.string.settings_gnotes_add_toolbar))
            textBody.setText(getString(R.string.settings_gnotes_add_infocell))
        }

        buttonAdd = findViewById(R.id.button)
        buttonAdd.setOnClickListener {
            // The button is disabled at once so a second tap cannot send a duplicate request.
            // Every path that ends the attempt turns it back on: a failed check, onComplete and
            // showError.
            manageButtonState(false)
            val messages = ArrayList<String>()

            val edtTitle = name.text
            val edtDesc = description.text

            // The trim predicate drops leading and trailing chars with codes up to space, so input
            // like "  \n" counts as empty. Each empty field adds its own message, so both can be
            // reported together.
            if (edtTitle == null || TextUtils.isEmpty(edtTitle.toString().trim { it <= ' ' }))
                messages.add(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title))

            if (edtDesc == null || TextUtils.isEmpty(edtDesc.toString().trim { it <= ' ' }))
                messages.add(getString(R.string.settings_gnotes_addEdit_alert_emptyFields_description))

            if (messages.size > 0) {
                val stringBuilder = link.general.utils.TextUtils.getDataToAlert(messages)
                showDialogNotAll(stringBuilder)
                manageButtonState(true)
            } else {
                if (generalNotesItem == null) {
                    generalNotesPresenter.addGeneralNotes(edtTitle!!.toString().trim {
                        it <= ' '
                    }, edtDesc!!.toString().trim { it <= ' ' })
                } else {
                    // In edit mode the field text is sent as typed, without the trimming applied
                    // in add mode.
                    generalNotesPresenter.editGeneralNotes(generalNotesItem!!.id, name.text.toString(), description.text.toString())
                }
            }
        }

    }

    /**
     * Enabled, clickable and focusable are set together so the button stays inert while a request
     * is in flight.
     */
    private fun manageButtonState(state: Boolean) {
        buttonAdd.isEnabled = state
        buttonAdd.isClickable = state
        buttonAdd.isFocusable = state
    }


    override fun onComplete(response: String) {
        manageButtonState(true)
        disProgressDialog()
        // Registered receivers get the overview's refresh action and a generic "changes_happened"
        // action. The back navigation is skipped if the activity is already finishing.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(GeneralNotesOverviewFragment.GNOTES_NEW))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("changes_happened"))
        if (!isFinishing)
            onBackPressed()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Called by the presenter on failure. It restores the button so the user can retry and shows
     * the message as an alert-style Crouton.
     */
    override fun showError(error: String) {
        manageButtonState(true)
        disProgressDialog()
        Crouton.makeText(this, "" + error, Style.ALERT).show()
    }


    /**
     * Both are required by GeneralNotesContract but have no use on this screen.
     */
    override fun onExpand() {}
    override fun onRemove(id: String, generalId: String) {}

}
