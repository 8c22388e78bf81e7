/*
 * Collects a compliment or complaint in a form and hands it to ComplimentAddPresenter to save.
 * onCreate finds the views and wires the listeners. It then builds the type and relationship
 * choice lists and asks the presenter for admins, which come back through onGotAdmins. The type,
 * relationship and admin fields are filled by picking from a popup. The admin field keeps the
 * picked admin's uid in its view tag, and its container is shown when the relationship matches the
 * administrator value. Saving checks the required fields, maps the type to an apiValue and passes
 * a Compliment to the presenter; showResult then closes with RESULT_OK.
 */
package link.parent_side.compliments_complaints.add

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.parent_side.compliments_complaints.add.data.AdminEntity
import link.parent_side.compliments_complaints.add.model.Compliment
import link.parent_side.compliments_complaints.add.model.ComplimentRelationship
import link.parent_side.compliments_complaints.add.model.ComplimentType

import moxy.presenter.InjectPresenter

class ComplimentAddActivity : ActivityNavigateMoxy(), ComplimentAddContract, View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Assigned through the presenter binder before use; getData and saveMessage call it.
     */
    @InjectPresenter internal lateinit var presenter: ComplimentAddPresenter

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; each one pairs a form
     * field with its saved text, and the last one pairs the admin field's tag with its id.
     */
    internal val inputResultType = "inputResultType"
    internal val inputResultTitle = "inputResultTitle"
    internal val inputResultDescr = "inputResultDescription"
    internal val inputResultRelation = "inputResultRelationship"
    internal val inputResultAdmin = "inputResultAdministrator"
    internal val inputResultAdminId = "inputResultAdministratorId"

    internal var saveBtn: Button? = null

    internal var typeEdt: EditText? = null

    internal var titleEdt: EditText? = null

    internal var descriptionEdt: EditText? = null

    internal var relatedToEdt: EditText? = null

    internal var adminEdt: EditText? = null

    /**
     * Container around the admin field, shown or hidden by the relationship choice so that the
     * admin can only be picked for the administrator relationship.
     */
    internal var adminView: View? = null

    internal var relationshipList: List<String>? = null
    internal var typeList: List<String>? = null
    /**
     * Null until the presenter calls onGotAdmins; the admin popup reads it at click time.
     */
    internal var adminsList: List<AdminEntity>? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        // A window feature must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Skips the view setup when the base class has already decided to close this screen during
        // its own onCreate.
        if (isFinishing) {
            return
        }

        setContentView(R.layout.activity_compliments_add)
        setTextToActionBar(getString(R.string.compliments_add_toolbar))
        initUI()
        setUI()
        getData()
    }

    private fun initUI() {
        typeEdt = findViewById(R.id.complimentsAddType)
        titleEdt = findViewById(R.id.complimentsAddTitle)
        descriptionEdt = findViewById(R.id.complimentsAddDescription)
        relatedToEdt = findViewById(R.id.complimentsAddRelatedTo)
        adminEdt = findViewById(R.id.complimentsAddAdmin)
        saveBtn = findViewById(R.id.complimentsAddButton)
        adminView = findViewById(R.id.complimentsAddAdminContainer)
    }

    private fun setUI() {
        typeEdt?.setOnClickListener(this)
        typeEdt?.setOnLongClickListener(this)
        relatedToEdt?.setOnClickListener(this)
        relatedToEdt?.setOnLongClickListener(this)
        adminEdt?.setOnClickListener(this)
        adminEdt?.setOnLongClickListener(this)
        saveBtn?.setOnClickListener(this)
    }

    /**
     * Keeps the form across a recreation such as a rotation.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        // Only non-empty fields are written, so onRestoreInstanceState can use containsKey to tell
        // which fields to refill.
        if (!TextUtils.isEmpty(typeEdt?.text)) {
            outState.putString(inputResultType, typeEdt?.text.toString())
        }

        if (!TextUtils.isEmpty(titleEdt?.text)) {
            outState.putString(inputResultTitle, titleEdt?.text.toString())
        }
        if (!TextUtils.isEmpty(descriptionEdt?.text)) {
            outState.putString(inputResultDescr, descriptionEdt?.text.toString())
        }
        if (!TextUtils.isEmpty(relatedToEdt?.text)) {
            outState.putString(inputResultRelation, relatedToEdt?.text.toString())
        }
        if (!TextUtils.isEmpty(adminEdt?.text)) {
            // The admin id is saved only together with a non-empty admin text, and only when the
            // tag holds an Int.
            outState.putString(inputResultAdmin, adminEdt?.text.toString())
            (adminEdt?.tag as Int?)?.let { outState.putInt(inputResultAdminId, it) }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        if (savedInstanceState.containsKey(inputResultType)) {
            typeEdt?.setText(savedInstanceState.getString(inputResultType))
        }
        if (savedInstanceState.containsKey(inputResultTitle)) {
            titleEdt?.setText(savedInstanceState.getString(inputResultTitle))
        }
        if (savedInstanceState.containsKey(inputResultDescr)) {
            descriptionEdt?.setText(savedInstanceState.getString(inputResultDescr))
        }
        if (savedInstanceState.containsKey(inputResultRelation)) {
            val value = savedInstanceState.getString(inputResultRelation)
            relatedToEdt?.setText(value)
            // The admin container's visibility is recomputed from the restored relationship,
            // because it is not kept in the bundle; any other relationship, or none, hides it.
            if (TextUtils.equals(ComplimentRelationship.administrator.value, value)) {
                adminView?.visibility = View.VISIBLE
                if (savedInstanceState.containsKey(inputResultAdmin)) {
                    adminEdt?.setText(savedInstanceState.getString(inputResultAdmin))
                    if (savedInstanceState.containsKey(inputResultAdminId)) {
                        adminEdt?.tag = savedInstanceState.getInt(inputResultAdminId)
                    }
                }
            } else {
                adminView?.visibility = View.GONE
            }
        } else {
            adminView?.visibility = View.GONE
        }
    }

    private fun getData() {
        // Both lists are built from string resources in a fixed order; the popup click handlers
        // index them by position.
        relationshipList = listOf(getString(ComplimentRelationship.setting.stringRes),
                getString(ComplimentRelationship.administrator.stringRes))

        typeList = listOf(getString(ComplimentType.compliment.stringRes),
                getString(ComplimentType.complaint.stringRes))

        presenter.getAdmins()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        showAlertDialog(error)
    }

    override fun showResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Stores the presenter's reply as is; a null list leaves the admin popup with nothing to show.
     */
    override fun onGotAdmins(admins: List<AdminEntity>?) {
        adminsList = admins
    }

    override fun onClick(clickedView: View) {

        when (clickedView.id) {
            R.id.complimentsAddType -> {
                // The item listener is set again each time the popup opens, and the clicked
                // position indexes typeList, so the list must be shown in the list's own order.
                showPopup(typeList, getString(R.string.compliments_add_editText_type))
                listView.onItemClickListener = object : android.widget.AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                        typeEdt?.let {
                            it.setText(typeList?.get(position))
                        }
                        builder.dismiss()
                    }
                }
                return
            }
            R.id.complimentsAddRelatedTo -> {
                showPopup(relationshipList, getString(R.string.compliments_add_editText_relatedTo))
                listView.onItemClickListener = object : android.widget.AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                        val value = relationshipList?.get(position)
                        // Picking any relationship other than administrator hides the admin
                        // container and clears its text, so validation no longer asks for an
                        // admin.
                        if (TextUtils.equals(value, ComplimentRelationship.administrator.value)) {
                            adminView?.visibility = View.VISIBLE
                        } else {
                            adminView?.visibility = View.GONE
                            adminEdt?.setText("")
                        }
                        relatedToEdt?.setText(value)
                        builder.dismiss()
                    }
                }
                return
            }
            R.id.complimentsAddAdmin -> {
                showPopup(adminsList, getString(R.string.compliments_add_editText_relatedTo))
                listView.onItemClickListener = object : android.widget.AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                       // Shows the admin's toString text and keeps its uid in the tag, which
                       // saveMessage reads instead of parsing the text.
                       adminsList!![position].let {
                           adminEdt?.setText(it.toString())
                           adminEdt?.tag = it.uid
                       }

                        builder.dismiss()
                    }
                }
                return
            }
            R.id.complimentsAddButton -> {
                saveMessage()
                return
            }
        }
    }


    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
            // A long press on a pick field does the same as a tap and reports the event as
            // consumed; other views return false so their default handling runs.
            R.id.complimentsAddType -> typeEdt?.performClick()
            R.id.complimentsAddRelatedTo -> relatedToEdt?.performClick()
            R.id.complimentsAddAdmin -> adminEdt?.performClick()
            else -> return false
        }
        return true
    }

    private fun saveMessage() {

        val type = typeEdt?.text
        val title = titleEdt?.text
        val description = descriptionEdt?.text
        val relatedTo = relatedToEdt?.text


        // Stops without saving when a required field is empty; validateAndInform has already shown
        // the alert.
        if (!validateAndInform(type, title, description, relatedTo, adminEdt?.text)) {
            return
        }

        // Any type text other than the complaint value maps to the compliment apiValue, e.g. an
        // empty or unknown type would count as a compliment.
        var typeById = if (TextUtils.equals(ComplimentType.complaint.value, type)) ComplimentType.complaint.apiValue else ComplimentType.compliment.apiValue

        var _user_id: Int? = null
        // The admin id is sent only when the relationship is not the setting value; for the
        // setting it stays null.
        if (!TextUtils.equals(ComplimentRelationship.setting.value, relatedTo)) {
            // The admin id is read back from the tag set when an admin is picked, or restored
            // with the admin text after a recreation.
            _user_id = adminEdt?.tag as Int?
        }
        // Title and description are passed as their plain text; the null-safe text of a missing
        // view becomes the string "null".
        val compliment = Compliment(typeById, title.toString(), description.toString(), _user_id)

        presenter.saveMessage(compliment)
    }

    private fun validateAndInform(type: Editable?, title: Editable?, description: Editable?,
                                  relatedTo: Editable?, admin: Editable?): Boolean {
        // Collects the names of every empty required field into one comma-separated list, so a
        // single alert names them all.
        var hasEmptyFiled = false
        val sb = StringBuilder()

        //type
        if (TextUtils.isEmpty(type)) {
            // The separator goes in only after a first entry, e.g. empty title and description
            // give "<title>, <description>" with no leading comma.
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }
            sb.append(getString(R.string.compliments_add_alert_emptyFields_type))
            hasEmptyFiled = true
        }
        //title
        if (TextUtils.isEmpty(title)) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }
            sb.append(getString(R.string.compliments_add_alert_emptyFields_title))
            hasEmptyFiled = true
        }
        //description
        if (TextUtils.isEmpty(description)) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }
            sb.append(getString(R.string.compliments_add_alert_emptyFields_description))
            hasEmptyFiled = true
        }

        //related to
        if (TextUtils.isEmpty(relatedTo)) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }
            sb.append(getString(R.string.compliments_add_alert_emptyFields_relatedTo))
            hasEmptyFiled = true
        }
        // The admin is required only when the relationship is administrator; with the setting
        // relationship an empty admin field passes.
        if (TextUtils.equals(ComplimentRelationship.administrator.value, relatedTo)) {
            //admin
            if (TextUtils.isEmpty(admin)) {
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(getString(R.string.compliments_add_alert_emptyFields_admin))
                hasEmptyFiled = true
            }

        }


        if (hasEmptyFiled) {
            // The resource message is followed directly by the list of field names, with nothing
            // added between them.
            showAlertDialog(getString(R.string.compliment_add_empty_fields_message) + sb.toString())
            return false
        }

        return true
    }


    companion object {
        const val REQUEST_ID = 1024
    }
}
