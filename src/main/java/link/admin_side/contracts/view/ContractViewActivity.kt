/*
 * Shows one contract as a column of collapsible sections and lets the user sign it or remove
 * signatures. onCreate works out the contract id and whether the screen is in view or sign mode,
 * then getContract asks the presenter for data. The presenter answers through showResult, which
 * fills the child header, builds one spoiler per section and sends each item through
 * goThroughElements to the matching create* builder, then sets the Sign and Edit buttons. When a
 * signature pad is tapped, that row's views are stored in the *Current fields and MedSignActivity
 * is started; onActivityResult reads its static bitmap and calls signContract, and showSignResult
 * or showDeleteSignatureResult then clears llContent and reloads. Spacing between elements depends
 * on tags ("session", "group", "signature") that are checked on the last child of a container
 * before the next view is added.
 */
package link.admin_side.contracts.view

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.View.inflate
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.Locale

import kotlin.math.max

import link.admin_side.contracts.changeVisibility
import link.admin_side.contracts.getTypedGson
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.setIcon
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.admin_side.medical.overview.view.add_med.MedSignActivity
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChildObject
import link.general.ui.CircleImageView
import link.general.ui.SignatureView
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.BaseButton
import link.general.ui.view.ChildCardRightAvatar
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.SessionView
import link.general.utils.DateFormat
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll
import link.general.utils.TextUtils
import link.general.utils.showAlertDialogWithReturn
import link.general.utils.showEmptyFieldAlert

import moxy.presenter.InjectPresenter

/**
 * Moxy view for the contract screen. Every ContractView callback changes the single view tree
 * under llContent, so a reload always clears llContent and rebuilds it from scratch.
 */
class ContractViewActivity : ActivityNavigateMoxy(), ContractView {

    /**
     * Moxy injects this presenter. Its results come back through the ContractView overrides below:
     * showResult, showSignResult, showDeleteSignatureResult and the error and progress callbacks.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractViewPresenter

    /**
     * Container from the activity layout that receives one inflated spoiler per section.
     * showSignResult and showDeleteSignatureResult empty it before every reload, so that sections
     * are not added twice.
     */
    private lateinit var llContent: LinearLayout
    /**
     * Content container of the section whose signature pad was tapped last. Only the pad's click
     * listener assigns it, so showSignResult reads it only after such a tap; before that the
     * lateinit access would throw.
     */
    private lateinit var llContentCurrent: LinearLayout
    /**
     * The four *Current view fields point at the signature row the user last tapped, either its
     * pad or its delete button. onActivityResult and showDeleteSignatureResult change that row
     * through these fields.
     */
    private lateinit var llSignContentCurrent: SignatureView
    private lateinit var flSignatureCurrent: LinearLayout
    private lateinit var edtNameCurrent: EditText
    /**
     * Section list from the latest showResult call. It is assigned even when the response has no
     * sections, in which case it becomes null.
     */
    var spoilers: List<ContractViewModel.SpoilerModel>? = null
    /**
     * Stays 0 when neither the intent extra nor the push payload supplies an id.
     */
    private var contractId = 0L
    /**
     * userId of the signature row tapped last. onActivityResult sends signContract only when this
     * is non-null.
     */
    private var currentSignatureUserId: Long? = null

    private lateinit var ivSignatureCurrent: ImageView
    private lateinit var ivSignCurrent: ImageView
    /**
     * Base64 image taken from MedSignActivity.img64 after a signature is captured, and passed to
     * signContract.
     */
    private lateinit var imgSignatureBase64: String
    private lateinit var scrollView: ScrollView

    /**
     * true means view mode: showContract is used, the view title is shown and the delete buttons
     * stay hidden. false means sign mode: showContractToSign is used. showResult can switch it to
     * true.
     */
    private var isViewType = false
    private var currentSignatureId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title window feature has to be requested before any content is set, so this comes
        // before super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base class may already have finished the activity inside super.onCreate. Returning
        // here skips inflation and the network request.
        if (isFinishing) return

        setContentView(R.layout.activity_admin_contract_view)

        scrollView = findViewById(R.id.activity_admin_contract_view_root_scroll)
        contractId = intent.getLongExtra(BD_EXTRAS_CONTRACT_ID, 0L) ?: 0L
        isViewType = intent.getBooleanExtra(BD_EXTRAS_IS_VIEW, false)

        // When pushModel is present, view mode is forced, the notification with the given
        // messageId is cancelled, and the contract id comes from the push option, falling back to
        // 0.
        if (pushModel != null) {
            isViewType = true
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            pushModel?.messageId?.let { notificationManager.cancel(it.toInt()) }
            contractId = pushModel?.option?.id?.toLong() ?: 0L
        }
        setTextToActionBar(if (isViewType) R.string.contracts_view_toolbar else R.string.contracts_sign_toolbar)

        // llContent must be bound before getContract, because the presenter's showResult adds
        // views to it.
        init()

        // gson is handed to every presenter call, so it has to be set before the first
        // getContract.
        gson = getTypedGson()
        getContract(contractId)
    }

    private fun init() {
        llContent = findViewById(R.id.llContent)
    }

    /**
     * Picks the presenter request from the current mode. It is called again after a sign or delete
     * to rebuild the screen, and by then showResult may have switched the mode to view.
     */
    private fun getContract(contractId: Long) {
        if (isViewType) presenter.showContract(contractId, gson) else presenter.showContractToSign(
            contractId,
            gson
        )
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    override fun showError(error: String) {
        // An empty message is replaced by the generic wrong-response text. When the dialog
        // returns, a local "contracts" broadcast is sent.
        showAlertDialogWithReturn(if (error.isEmpty()) getString(R.string.wrong_response) else error) {
            LocalBroadcastManager.getInstance(this@ContractViewActivity).sendBroadcast(Intent("contracts"))
        }
    }

    /**
     * Looks at every signature. isParent true sets anyParent, false sets anyAdmin, and null counts
     * as neither. A null contract leaves both buttons as they are. Example: view mode with
     * signatures [true] gives anyParent true and anyAdmin false, so Sign is shown and Edit is
     * hidden.
     */
    private fun manageButtons(result: ContractsResponse.ContractModel<ContractViewModel.ContractViewRelationship>?) {
        result?.let { contract ->
            var anyParent = false
            var anyAdmin = false
            contract.relationships?.signatures?.takeIf { it.isNotEmpty() }?.let {
                it.forEach {
                    when (it.isParent) {
                        true -> {
                            anyParent = true
                        }
                        false -> {
                            anyAdmin = true
                        }
                        else -> {
                        }
                    }
                }
            }

            // Sign appears only in view mode while no admin signature exists. Tapping it runs
            // onSignBtnClicked.
            if (isViewType && !anyAdmin) {
                findViewById<BaseButton>(R.id.contractSignBtn).visibility = View.VISIBLE
                findViewById<BaseButton>(R.id.contractSignBtn).setOnClickListener { onSignBtnClicked() }
            } else {
                findViewById<BaseButton>(R.id.contractSignBtn).visibility = View.GONE
                findViewById<BaseButton>(R.id.contractSignBtn).setOnClickListener(null)
            }

            // Edit appears only in view mode while no parent has signed. In every other case it is
            // hidden and its listener removed, so a rebuilt screen cannot keep an old handler.
            if (!isViewType) {
                findViewById<BaseButton>(R.id.contractEditBtn).visibility = View.GONE
                findViewById<BaseButton>(R.id.contractEditBtn).setOnClickListener(null)
            } else if (!anyParent) {
                findViewById<BaseButton>(R.id.contractEditBtn).visibility = View.VISIBLE
                findViewById<BaseButton>(R.id.contractEditBtn).setOnClickListener { onEditBtnClicked(contract.relationships?.child) }
                findViewById<BaseButton>(R.id.contractEditBtn).setText(R.string.contracts_view_button_edit)
            } else {
                findViewById<BaseButton>(R.id.contractEditBtn).visibility = View.GONE
                findViewById<BaseButton>(R.id.contractEditBtn).setOnClickListener(null)
            }
        }
    }

    /**
     * Copies the child's identity fields into a new BaseChildObject and takes the room title from
     * the nested relationships into roomTitle. Hands that object, the contract id and 1 to
     * navigateToManageActivity, then finishes this screen.
     */
    private fun onEditBtnClicked(child: BaseChildObject<ContractViewModel.RelationshipRoomModel>?) {
        val childObject = BaseChildObject<ContractViewModel.RelationshipRoomModel>()
        childObject.id = child?.id
        childObject.firstName = child?.firstName
        childObject.lastName = child?.lastName
        childObject.image = child?.image
        childObject.birth = child?.birth
        childObject.ageInMonths = child?.ageInMonths
        childObject.roomTitle = child?.relationships?.room?.title

        navigateToManageActivity(this, contractId, 1, childObject)

        finish()
    }

    /**
     * Opens ContractViewActivity again through navigateTo with the contract id, then finishes this
     * instance, so only one copy stays on the back stack.
     */
    private fun onSignBtnClicked() {
        navigateTo(ContractViewActivity::class.java,
                contractId)

        finish()
    }

    /**
     * Any admin signature (isParent false) switches the screen to view mode. This happens before
     * setDataHead and manageButtons run, so both see the updated mode.
     */
    override fun showResult(result: ContractViewModel?) {
        result?.contract?.let { contract ->
            contract.relationships?.signatures?.forEach {
                when (it.isParent) {
                    null -> {
                        //do nothing
                    }
                    true -> {
                        //do nothing
                    }
                    false -> {
                        isViewType = true
                    }
                }
            }
        }

        // The header is filled before any section is added. A null contract still runs this step,
        // with all child fields null.
        setDataHead(result?.contract)

        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).visibility = View.VISIBLE

        // apply stores the list in spoilers even when it is null. The let block then builds
        // sections only for a non-null list.
        result?.contract?.relationships?.views.apply { this@ContractViewActivity.spoilers = this }?.let { spoilers ->

            spoilers.forEach { spoilerModel ->

                val content = createSpoiler(spoilerModel)
                spoilerModel.contentView = content

                // Set through the callback only when a Table item is rendered. It decides whether
                // the title column of the section's tables is resized.
                var haveTable = false

                fun showResultCheckTable(it: Boolean) {
                    if (it)
                        haveTable = true
                }

                // The tidy-up steps below run once per section, on its last item, after all items
                // have been added. A section with no items skips them.
                spoilerModel.items?.forEachIndexed { index, it ->
                    LogApp.debug("Contracts", "index ${index} ${it.type}")
                    goThroughElements(it, content, spoilerModel, index) { showResultCheckTable(it) }
                    if (index == spoilerModel.items.lastIndex) {
                        if (haveTable) {
                            // Title cells are aligned across all tables of the section. Each row's
                            // first TextView is measured unconstrained (measure(0, 0)) and the
                            // widest width is kept. Example: titles of 120 px and 180 px give 180
                            // px for every title cell. Only TableLayouts that are direct children
                            // of content are scanned, so a table wrapped with a logo inside a
                            // ConstraintLayout is not included.
                            var maxWidth = 0

                            for (i in 0 until content.childCount) {
                                val child = content.getChildAt(i)
                                if (child is TableLayout) {
                                    for (j in 0 until child.childCount) {
                                        // Relies on every table row being a TableRow whose first
                                        // child is the title TextView. Any other layout would
                                        // throw a ClassCastException here.
                                        val tableRow = child.getChildAt(j) as TableRow
                                        val textView = tableRow.getChildAt(0) as TextView
                                        textView.measure(0, 0)
                                        maxWidth = max(textView.measuredWidth, maxWidth)
                                    }
                                }
                            }

                            // A single LayoutParams instance is shared by all title cells, so each
                            // of them gets the same maxWidth.
                            val params = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                                               TableRow.LayoutParams.WRAP_CONTENT)
                            params.width = maxWidth

                            for (i in 0 until content.childCount) {
                                val child = content.getChildAt(i)

                                if (child is TableLayout) {
                                    for (j in 0 until child.childCount) {
                                        val tableRow = child.getChildAt(j) as TableRow
                                        val textView = tableRow.getChildAt(0) as TextView
                                        textView.layoutParams = params
                                    }
                                }
                            }
                        }

                        // The last element of the section gets a 16 margin below it unless it is a
                        // signature row or already has a bottom margin. Only LinearLayout params
                        // are changed.
                        val childAtLast =
                                content.getChildAt(content.childCount - 1)
                        if (childAtLast.tag != "signature")
                            (childAtLast.layoutParams as? LinearLayout.LayoutParams)?.let {
                                if (it.bottomMargin == 0)
                                    it.bottomMargin =
                                            resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                            }
                    }
                }
            }
            // After all sections are built, the bottom margin of the last section's content
            // container is set to 0.
            llContent.getChildAt(llContent.childCount - 1)?.findViewById<LinearLayout>(R.id.llSpoilerContent)
                    ?.let { (it.layoutParams as? LinearLayout.LayoutParams)?.let { it.bottomMargin = 0 } }
        }
        // The buttons are set last, using the contract and the mode as updated above.
        manageButtons(result?.contract)
    }

    /**
     * Sends one item to its builder. Group and Session look ahead at the next item's type name so
     * they can choose their spacing. Only Table reports back through checkTableInIt.
     */
    private fun goThroughElements(it: ContractViewModel.ContractViewType,
                                  content: LinearLayout,
                                  spoilerModel: ContractViewModel.SpoilerModel,
                                  index: Int = 0,
                                  checkTableInIt: ((Boolean) -> Unit)? = null) {
        when (it) {
            is ContractViewModel.ContractViewType.Table -> {
                createTable(content, it, spoilerModel.logo)
                checkTableInIt?.invoke(true)
            }
            is ContractViewModel.ContractViewType.Text   -> createText(content, it)
            is ContractViewModel.ContractViewType.Title  -> createTitle(content, it)
            is ContractViewModel.ContractViewType.Group  -> {
                var nextDiffThenInput = false
                if (index + 1 < spoilerModel.items!!.lastIndex) {
                    spoilerModel.items[index + 1]?.apply {
                        // Types are compared by enum name. A following Table, Text, Title or Group
                        // sets the flag, and createGroup receives its negation as isOnlyOneItem.
                        if (type.name == "Table" || type.name == "Text" || type.name == "Title" || type.name == "Group")
                            nextDiffThenInput = true
                    }
                }
                createGroup(content, it, !nextDiffThenInput)
            }
            is ContractViewModel.ContractViewType.Session->{
                var nextDiffThenInput = false
                // The last item has no next item, so the flag stays false. Example: items
                // [Session, Session, Text] at index 1 see Text next, so the flag is true and
                // createSession drops that session's bottom margin.
                if (index + 1 <= spoilerModel.items!!.lastIndex) {
                    spoilerModel.items[index + 1]?.apply {
                        if (type.name != "Session")
                            nextDiffThenInput = true
                    }
                }
                createSession(content, it, nextDiffThenInput)
            }

            is ContractViewModel.ContractViewType.Signature ->createSignature(content, it)

        }
    }


    override fun showSignError(error: String) {
        showAlertDialog(error)
    }

    /**
     * llContent is cleared first. When the response carries a signature spoiler, its items are
     * built again into llContentCurrent, which requires an earlier pad tap. The whole contract is
     * then reloaded, RESULT_FIRST_USER is set so the caller knows something changed, and
     * "contracts" is broadcast.
     */
    override fun showSignResult(signedModel: ContractSignedModel?) {

        llContent.removeAllViews()
        LogApp.debug("Contracts", "signedModel ${signedModel}")
        signedModel?.let { signedModel ->
            signedModel.signatureViewSpoiler?.let { spoiler ->
                llContentCurrent.removeAllViews()
                spoiler.items?.forEach {
                    goThroughElements(it, llContentCurrent, spoiler)
                }
            }
        }

        getContract(contractId)
        setResult(Activity.RESULT_FIRST_USER)

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
    }


    /**
     * The request code is not checked. Any RESULT_OK with a non-null static MedSignActivity.bitmap
     * is treated as a captured signature for the current row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) if (MedSignActivity.bitmap != null) {
            // The pad is swapped for a preview of the bitmap. The delete button is shown only in
            // sign mode.
            ivSignatureCurrent.setImageBitmap(MedSignActivity.bitmap)
            llSignContentCurrent.visibility = View.GONE
            flSignatureCurrent.visibility = View.VISIBLE
            if (!isViewType)
                flSignatureCurrent.findViewById<View>(R.id.deleteSignatureBtn).visibility = View.VISIBLE
            imgSignatureBase64 = MedSignActivity.img64

            // The name is read from the current row's field when the result arrives. Without a
            // currentSignatureUserId the preview is shown but nothing is sent.
            if (currentSignatureUserId != null) presenter.signContract(
                    contractId,
                    edtNameCurrent.text.toString(),
                    currentSignatureUserId!!,
                    imgSignatureBase64,
                    gson
            )

        }
    }

    /**
     * Fills the child card: name, age, date of birth, room, avatar and a fixed description. The
     * bottom status is then chosen from the signatures, counted the same way as in manageButtons.
     */
    private fun setDataHead(contract: ContractsResponse.ContractModel<ContractViewModel.ContractViewRelationship>?) {
        val child = contract?.relationships?.child
        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildName(child?.firstName, child?.lastName)
        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildAge(child?.ageInMonths)
        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildDOB(
                DateFormat(child?.birth).getCurrentDateFormat()
        )
        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildRoom(
                child?.relationships?.room?.title
        )
        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setAvatar(child?.image)

        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setDescription(getString(R.string.contracts_viewSign_infocell))

        var anyParent = false
        var anyAdmin = false
        contract?.relationships?.signatures?.forEach {
            when (it.isParent) {
                null -> {
                }
                true -> {
                    anyParent = true
                }
                false -> {
                    anyAdmin = true
                }
            }
        }

        // In sign mode a missing parent signature wins and shows the red parent-required text.
        // Otherwise a missing admin signature shows the orange admin-required text. When both have
        // signed, the bottom fields are left untouched. Tapping the text scrolls to the
        // signatures.
        if (!isViewType) {

            if (!anyParent) {
                findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setBottomDescriptionTitle(
                        getString(R.string.contracts_sign_infocell_parentRequired),
                        R.color.red_denied_color
                )

                findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setBottomDescription(
                        TextUtils.fromHtml(
                                getString(
                                        R.string.contracts_sign_infocell_parent_android,
                                        child?.firstName
                                )
                        )
                )

                findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).getBottomDescription()
                        .setOnClickListener { scrollToSignature() }
            } else if (!anyAdmin) {
                findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setBottomDescriptionTitle(
                        getString(R.string.contracts_sign_infocell_adminRequired_android, child?.firstName),
                        R.color.orange_pending_color
                )
                findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setBottomDescription(
                        TextUtils.fromHtml(
                                getString(
                                        R.string.contracts_sign_infocell_admin_android,
                                        child?.firstName
                                )
                        )
                )

                findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).getBottomDescription()
                        .setOnClickListener { scrollToSignature() }
            }
        } else {
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar)
                    .getBottomDescription().visibility = View.GONE
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar)
                    .getBottomDescriptionTitle().visibility = View.GONE
        }

    }

    private fun scrollToSignature() {
        // Posted to the ScrollView so the scroll runs after layout, when child.bottom and height
        // hold current values.
        scrollView.post {
            scrollToBottom(scrollView)
        }
    }

    /**
     * diff is how far to scroll so that the bottom of the last child, plus padding, meets the
     * bottom edge of the viewport. Example: bottom 3000, padding 0, scrollY 500, height 1000 gives
     * a scroll of 1500 px. When already at the end, diff is 0 or less.
     */
    fun scrollToBottom(scrollView: ScrollView) {
        val child = scrollView.getChildAt(scrollView.childCount - 1)
        val diff =
                child.bottom + scrollView.paddingBottom - (scrollView.scrollY + scrollView.height)

        scrollView.smoothScrollBy(0, diff)
    }

    /**
     * Inflates a section row, sets its title and icon, adds it to llContent and returns the inner
     * container that items are added to.
     */
    private fun createSpoiler(spoilerModel: ContractViewModel.SpoilerModel): LinearLayout {
        val view = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val spoiler: LeftIconSpoiler = view.findViewById(R.id.contract_view_spoiler_item_lis)
        val spoilerBtn = spoiler.addExpandCollapseButton()
        // The arrow button is not clickable, so taps fall through to the spoiler's own listener,
        // which toggles the content and syncs the arrow.
        spoilerBtn.isClickable = false
        val img: ImageView = spoiler.getIconView()
        val title: TextView = spoiler.getTitleView()
        val content: LinearLayout = view.findViewById(R.id.llSpoilerContent)
        title.text = spoilerModel.title
        img.setIcon(spoilerModel.icon ?: "", packageName)

        // Only "main" and "signature" sections (case-sensitive) get an extra changeVisibility call
        // when built, so their starting state differs from all other sections.
        if (spoilerModel.spoilerType.equals(SPOILER_TYPE_MAIN, false) ||
            spoilerModel.spoilerType.equals(SPOILER_TYPE_SIGNATURE, false)
        ) {
            content.changeVisibility()
            spoiler.setExpanded(content.visibility == View.VISIBLE)
        }

        spoiler.setOnClickListener {
            content.changeVisibility()
            spoiler.setExpanded(content.visibility == View.VISIBLE)
        }
        // A non-empty description becomes a 12-size paragraph with a 16 margin below it. A divider
        // follows only when the section also has items.
        spoilerModel.description?.takeIf { it.isNotEmpty() }?.let {
            content.addView(
                    createTextView(it,
                                   TotalApp.typefaceAverage,
                                   ImageUtils.getThemeColor(this, R.attr._Text_pole_text),
                                   resources.getDimension(R.dimen.figma_text_12)
                    ).apply {
                        layoutParams = createLayoutParams().apply {
                            bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                        }
                    })
            if (!spoilerModel.items.isNullOrEmpty())
                inflate(this,
                        R.layout.layout_overview_item_divider_new,
                        content)
        }
        llContent.addView(view)
        return content
    }

    /**
     * An optional accent title is added first. It is dropped when empty, even though a TextView is
     * still created for it. Rows come from the table-item layout, with their text trimmed.
     */
    private fun createTable(content: LinearLayout,
                            entity: ContractViewModel.ContractViewType.Table,
                            logo: String?) {
        entity.title?.let {
            TextView(this).apply {
                typeface = TotalApp.typefaceMedium
                setTextColor(ImageUtils.getThemeColor(this@ContractViewActivity,
                                                      R.attr._Text_Accent))
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.figma_text_13))
                if (it.isNotEmpty()) {
                    text = it
                    layoutParams = createLayoutParams()
                    makeMarginAfterSession(content)
                    content.addView(this)
                }
            }
        }

        val tableLayout = TableLayout(this)
        tableLayout.tag = "table"

        entity.items?.forEach {
            val tableRow =
                    inflate(this, R.layout.layout_contract_view_table_item, null)
            val tvTitle: TextView = tableRow.findViewById(R.id.tvTitle)
            val tvValue: TextView = tableRow.findViewById(R.id.tvValue)

            tvTitle.text = it.title?.trim()
            tvValue.text = it.value?.trim()
            tableLayout.addView(tableRow)
        }
        // With a logo, the table and a 76-size round avatar share a ConstraintLayout. The avatar
        // is pinned to the top-end corner and the table to the start, both with 16 margins.
        if (logo != null) {
            val constraintLayout = ConstraintLayout(this)
            val ivAvatar =
                    inflate(this, R.layout.layout_circle_image_item, null) as CircleImageView
            var param = ConstraintLayout.LayoutParams(
                    resources.getDimensionPixelOffset(R.dimen.figma_image_size_76),
                    resources.getDimensionPixelOffset(R.dimen.figma_image_size_76)
            )
            param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            param.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            param.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            ivAvatar.layoutParams = param
            PicassoTrustAll.loadImage(logo, ivAvatar)

            param = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            param.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            param.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            param.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayout.layoutParams = param
            LogApp.debug("Contracts", "childCount ${tableLayout.childCount}")
            constraintLayout.addView(tableLayout)
            constraintLayout.addView(ivAvatar)

            makeMarginAfterSession(content)
            content.addView(constraintLayout)
        } else {
            // Without a logo, a titled table uses side margins only, because the title above it
            // already gives the top spacing. An untitled table also gets a 16 top margin.
            if (entity.title != null)
                tableLayout.layoutParams = createLayoutParamsStartEnd()
            else
                tableLayout.layoutParams = createLayoutParams()

            makeMarginAfterSession(content)

            content.addView(tableLayout)
        }
    }

    /**
     * Builds HTML from the paragraphs. Newlines become <br/> and paragraphs are joined with a
     * blank line. Example: ["a\nb", "c"] gives "a<br/>b<br/><br/>c". Null or empty items still add
     * an empty TextView.
     */
    private fun createText(content: LinearLayout, entity: ContractViewModel.ContractViewType.Text) {
        val stringBuilder = StringBuilder()
        entity.items?.forEachIndexed { index, item ->
            if (index < entity.items.lastIndex) {
                stringBuilder.append("${item.replace("\n", "<br/>")}<br/><br/>")
            } else {
                stringBuilder.append(item.replace("\n", "<br/>"))
            }
        }

        TextView(this).apply {
            typeface = TotalApp.typefaceAverage
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.figma_text_13))

            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            }
            // The text is parsed as HTML, so any markup inside the paragraphs is rendered rather
            // than shown as typed.
            text = TextUtils.fromHtml(stringBuilder.toString())
            makeMarginAfterSession(content)
            content.addView(this)
        }
    }

    /**
     * Adds a bold accent line with the standard margins. Nothing is added when the value is null.
     */
    private fun createTitle(content: LinearLayout,
                            entity: ContractViewModel.ContractViewType.Title) {
        entity.value?.let {
            createTextView(it,
                           TotalApp.typefaceBold,
                           ImageUtils.getThemeColor(this, R.attr._Text_Accent)).apply {
                layoutParams = createLayoutParams()
                makeMarginAfterSession(content)
                content.addView(this)
            }
        }
    }

    private fun createGroup(content: LinearLayout, entity: ContractViewModel.ContractViewType.Group, isOnlyOneItem: Boolean) {
        // The "group" tag goes on the container, not on a child, so makeMarginAfterSession, which
        // reads the last child, never sees it.
        content.setTag(R.id.helpData, "group")
        entity.title?.let {
            createTextView(it,
                           TotalApp.typefaceMedium,
                           ImageUtils.getThemeColor(this, R.attr._Text_Accent)).apply {
                val par = createLayoutParams()
                // The title gets its own 16 margin below it only when it stands alone: no item of
                // a listed type follows and there is no description or value.
                if (isOnlyOneItem && entity.description == null && entity.value == null)
                    par.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                layoutParams = par

                makeMarginAfterSession(content)
                content.addView(this)
            }
        }
        // Description (italic) and value (regular) use side margins only, so they sit directly
        // under the title.
        entity.description?.let {
            createTextView(it,
                           TotalApp.typefaceItalic,
                           ImageUtils.getThemeColor(this, R.attr._Text_Accent)).apply {
                layoutParams = createLayoutParamsStartEnd()
                content.addView(this)
            }

        }
        entity.value?.let {
            createTextView(it,
                           TotalApp.typefaceAverage,
                           ImageUtils.getThemeColor(this,
                                                    R.attr._Text_pole_text)).apply {
                layoutParams = createLayoutParamsStartEnd()
                content.addView(this)
            }

        }
    }

    /**
     * Wraps the weekly session layout in a nested collapsible spoiler with a fixed icon, and adds
     * it to the section.
     */
    private fun createSession(content: LinearLayout, entity: ContractViewModel.ContractViewType.Session, nextDiffThanSession: Boolean) {
        LogApp.debug("Contracts","nextDiffThanSession ${nextDiffThanSession}")
        val view = inflate(this, R.layout.layout_contract_view_session_item, null)

        val viewSpoiler = inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val spoiler : LeftIconSpoiler = viewSpoiler.findViewById(R.id.contract_view_spoiler_item_lis)
        val spoilerBtn = spoiler.addExpandCollapseButton()
        spoilerBtn.isClickable = false
        val img: ImageView = spoiler.getIconView()
        val title: TextView = spoiler.getTitleView()
        val contentSpoiler: LinearLayout = viewSpoiler.findViewById(R.id.llSpoilerContent)
        img.setImageDrawable(ContextCompat.getDrawable(this@ContractViewActivity, R.drawable.j3_spoiler_7days_))
        contentSpoiler.addView(view)
        (contentSpoiler.layoutParams as? LinearLayout.LayoutParams)?.let { it.topMargin = 0 }
        val childAtLast =
                content.getChildAt(content.childCount - 1)
        // A 16 top margin is added unless the previous element is also a session, so consecutive
        // sessions stack without a gap.
        if (childAtLast?.getTag(R.id.helpData)==null || childAtLast.getTag(R.id.helpData).toString()!="session")
            (spoiler.layoutParams as? LinearLayout.LayoutParams)?.let { it.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16) }

        if (nextDiffThanSession){
            (contentSpoiler.layoutParams as? LinearLayout.LayoutParams)?.let { it.bottomMargin = 0 }
        }
        spoiler.setOnClickListener {
            contentSpoiler.changeVisibility()
            spoiler.setExpanded(contentSpoiler.visibility == View.VISIBLE)
        }
        title.text = entity.title
        // This tag makes the next element built with makeMarginAfterSession put a divider first,
        // and lets a following session skip its top margin.
        viewSpoiler.setTag(R.id.helpData, "session")
        // Each item goes to the day row whose label equals its title when both are lowercased with
        // Locale.ROOT. Titles that match no label are dropped, and a later item with the same day
        // overwrites an earlier one.
        entity.items?.forEach {
            if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionMon).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(Locale.ROOT)) {
                setDataSession(view.findViewById<View>(R.id.sessionMon), it)
            } else if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionTue).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(
                            Locale.ROOT
                    )) {
                setDataSession(view.findViewById<View>(R.id.sessionTue), it)
            } else if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionWed).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(
                            Locale.ROOT
                    )) {
                setDataSession(view.findViewById<View>(R.id.sessionWed), it)
            } else if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionThu).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(
                            Locale.ROOT
                    )) {
                setDataSession(view.findViewById<View>(R.id.sessionThu), it)
            } else if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionFri).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(
                            Locale.ROOT
                    )) {
                setDataSession(view.findViewById<View>(R.id.sessionFri), it)
            } else if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionSat).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(
                            Locale.ROOT
                    )) {
                setDataSession(view.findViewById<View>(R.id.sessionSat), it)
            } else if (it.title?.lowercase(Locale.ROOT) == view.findViewById<SessionView>(R.id.sessionSun).findViewById<TextView>(R.id.tvDay).text.toString().lowercase(
                            Locale.ROOT
                    )) {
                setDataSession(view.findViewById<View>(R.id.sessionSun), it)
            }
        }
        content.addView(viewSpoiler)

    }

    /**
     * Start and end are written only when they differ, ignoring case, from the n_a string, so
     * "N/A" keeps the field's layout default. A null value passes this check and is written as
     * well.
     */
    private fun setDataSession(view: View, item: ContractViewModel.SessionModel) {
        if (item.start?.lowercase(Locale.ROOT) != getString(R.string.n_a).lowercase(Locale.ROOT)) {
            view.findViewById<EditText>(R.id.edtStart).setText(item.start)
        }
        if (item.end?.lowercase(Locale.ROOT) != getString(R.string.n_a).lowercase(Locale.ROOT)) {
            view.findViewById<EditText>(R.id.edtFinish).setText(item.end)
        }

    }

    /**
     * Builds one signature row tagged "signature", so showResult does not add a bottom margin
     * after it. With a null isParent the header is empty.
     */
    private fun createSignature(content: LinearLayout, entity: ContractViewModel.ContractViewType.Signature) {

        val view = inflate(this,
                           R.layout.layout_contract_view_signature_item,
                           null)
        view.tag = "signature"
        val flSignature: LinearLayout = view.findViewById(R.id.flSignature)
        val edtName: EditText = view.findViewById(R.id.edtName)
        val tvSignatureHeader: TextView = view.findViewById(R.id.signatureHeader)
        val btnRemoveSignature: View = view.findViewById(R.id.deleteSignatureBtn)
        val llSignContent: SignatureView = view.findViewById(R.id.svSignature1)
        val tvSign: TextView = view.findViewById(R.id.tvSignature1)
        val ivSignature: SignatureView = view.findViewById(R.id.svSignature2)


        entity.value?.let {
            tvSignatureHeader.text = when (it.isParent) {
                null -> ""
                true -> getString(R.string.ps_contracts_viewSign_signature_parentGuardianSign)
                false -> getString(R.string.contracts_viewSign_item_adminSignature)
            }

            val name = if (!it.name.isNullOrBlank()) it.name else ""
            edtName.setText(name)

            // A stored image shows the saved signature and locks the pad and name field. The
            // delete button is offered only in sign mode.
            if (it.imagePath != null) {
                ivSignature.loadSignature(it.imagePath)
                llSignContent.isEnabled = false
                edtName.isFocusable = false
                edtName.isFocusableInTouchMode = false
                if (!isViewType) btnRemoveSignature.visibility = View.VISIBLE
                llSignContent.visibility = View.GONE
                tvSign.visibility = View.GONE
                flSignature.visibility = View.VISIBLE
            }
        }

        // Records this row as current, then asks the presenter to delete only when the signature
        // has both an id and a userId. llContentCurrent is not set here.
        btnRemoveSignature.setOnClickListener {
            llSignContentCurrent = llSignContent
            ivSignatureCurrent = ivSignature
            flSignatureCurrent = flSignature
            edtNameCurrent = edtName
            ivSignCurrent = llSignContent

            currentSignatureUserId = entity.value?.userId

            entity.value?.let {
                if (it.id != null && it.userId != null)
                    presenter.deleteSignature(contractId, it.userId)
            }
        }

        // Records this row and its section as current. A signature is captured only after a
        // non-blank name is typed; otherwise the empty-field alert is shown.
        llSignContent.setOnClickListener {
            llContentCurrent = content
            llSignContentCurrent = llSignContent
            ivSignatureCurrent = ivSignature
            flSignatureCurrent = flSignature
            edtNameCurrent = edtName
            ivSignCurrent = llSignContent

            currentSignatureUserId = entity.value?.userId

            if (!edtName.text.isBlank()) {
                val medSignIntent = Intent(this, MedSignActivity::class.java)
                startActivityForResult(medSignIntent, 800)
            } else {
                val alert = getString(R.string.ps_contracts_sign_alert_emptyFields_fullName)
                showEmptyFieldAlert(alert)
            }
        }

        makeMarginAfterSession(content)
        content.addView(view)
    }

    /**
     * Restores the current row's pad and re-enables it, then clears and reloads the whole
     * contract. This relies on a delete tap having set the *Current fields.
     */
    override fun showDeleteSignatureResult() {
        llSignContentCurrent.visibility = View.VISIBLE
        flSignatureCurrent.visibility = View.GONE
        ivSignCurrent.isEnabled = true
        llContent.removeAllViews()
        getContract(contractId)
        setResult(Activity.RESULT_FIRST_USER)
    }

    /**
     * The text size is in pixels from a dimension resource, 13 by default.
     */
    private fun createTextView(text: String,
                               typeface: Typeface,
                               textColor: Int,
                               textSize: Float = resources.getDimension(R.dimen.figma_text_13)): TextView {
        return TextView(this).apply {
            this.typeface = typeface
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            this.text = text
        }
    }

    /**
     * Same as createLayoutParams but without a top margin. It is used for lines that continue the
     * element above them.
     */
    private fun createLayoutParamsStartEnd(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                         LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }
    }

    private fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                         LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }
    }

    /**
     * When the last child is tagged "session", a divider is inflated into content. Builders call
     * this just before adding their view, so the divider sits between a session and what follows
     * it.
     */
    private fun makeMarginAfterSession(content: LinearLayout) {
        content.getChildAt(content.childCount - 1)?.let {
            it.getTag(R.id.helpData)?.let {
                if (it.toString() == "session")
                    inflate(this, R.layout.layout_overview_item_divider_new, content)

            }
        }
    }

    private fun showTextViewInTable(content: LinearLayout, block: (TextView) -> Unit) {
        for (i in 0 until content.childCount) {
            val child = content.getChildAt(i)
            if (child is TableLayout) {
                for (j in 0 until child.childCount) {
                    val tableRow = child.getChildAt(j) as TableRow
                    val textView = tableRow.getChildAt(0) as TextView
                    block(textView)
                }
            }
        }
    }


    /**
     * Intent extra keys and spoiler type values. The spoiler types are compared case-sensitively
     * in createSpoiler.
     */
    companion object {
        const val BD_EXTRAS_CONTRACT_ID = "id"
        const val BD_EXTRAS_IS_VIEW = "isView"

        const val REQUEST_CODE = 128
        const val SPOILER_TYPE_MAIN = "main"
        const val SPOILER_TYPE_SIGNATURE = "signature"
    }
}
