/*
 * Shows one contract as a stack of collapsible sections built in code from a model the presenter
 * loads. onCreate works out the contract id, sets up the Gson instance and asks the presenter for
 * the contract. The presenter answers through showResult, which makes one section per non-default
 * spoiler type. Each item in a section goes through goThroughElements to a create* method, and
 * those methods append views to the section's content layout. Tags keyed by R.id.helpData mark
 * session and group views, so later items can add dividers and margins based on what came before
 * them.
 */
package link.admin_side.contracts.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import link.admin_side.contracts.changeVisibility
import link.admin_side.contracts.getTypedGson
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.setIcon
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.CircleImageView
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.SessionView
import link.general.utils.ImageUtils
import link.general.utils.PicassoTrustAll
import link.general.utils.TextUtils
import link.general.utils.showAlertDialogWithReturn

import moxy.presenter.InjectPresenter

/**
 * The four spoiler types listed in the companion are never drawn here. Every other spoiler becomes
 * a section inside llContent.
 */
class DefaultContractViewActivity : ActivityNavigateMoxy(), ContractView {

    /**
     * Values of spoilerType. showResult skips these types, and the tag check after the last item
     * of a section compares against SPOILER_TYPE_SIGNATURE.
     */
    companion object {
        const val SPOILER_TYPE_MAIN = "main"
        const val SPOILER_TYPE_CHILD = "child"
        const val SPOILER_TYPE_HOURS = "hours"
        const val SPOILER_TYPE_SIGNATURE = "signature"
    }

    /**
     * Container that receives one inflated section view per rendered spoiler, in model order. Its
     * last child gets its bottom margin cleared once all sections are built.
     */
    private lateinit var llContent: LinearLayout
    /**
     * Header that shows the contract's default name, capitalised. It is set only when the
     * relationships carry a non-null views list.
     */
    private lateinit var contractNameSpoiler: LeftIconSpoiler

    @InjectPresenter
    internal lateinit var presenter: ContractViewPresenter

    /**
     * Comes from the "id" extra and is 0 when the extra is absent. A push model replaces it with
     * its option id, or with 0 if that id is missing.
     */
    private var contractId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Stops set-up if the activity is already finishing after the base class's onCreate, so no
        // layout is inflated and nothing is loaded.
        if (isFinishing) {
            return
        }

        setContentView(R.layout.activity_contract_default_view)

        contractId = intent.getLongExtra("id", 0)

        // When the screen is opened from a push, the notification with that messageId is
        // cancelled, and the push option's id overrides the intent extra.
        pushModel?.let {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            it.messageId?.let { id ->
                notificationManager.cancel(id.toInt())
            }
            contractId = it.option?.id?.toLong() ?: 0L
        }

        setTextToActionBar(resources.getString(R.string.contracts_view_toolbar_default))
        init()
        // Must be assigned before getContract, because the presenter receives this gson instance
        // along with the id.
        gson = getTypedGson()
        getContract(contractId)
    }

    private fun init() {
        llContent = findViewById(R.id.llContent)

        contractNameSpoiler = findViewById(R.id.contractNameSpoiler)
    }

    /**
     * Only passes the id and gson to the presenter. The result comes back later through
     * showResult, or through showError on failure.
     */
    private fun getContract(id: Long) {
        presenter.showContract(id, gson)
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * An empty message falls back to the generic wrong-response text. Closing the dialog sends a
     * local broadcast with the action "contracts".
     */
    override fun showError(error: String) {
        showAlertDialogWithReturn(error.ifEmpty { getString(R.string.wrong_response) }) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
        }
    }

    /**
     * A null result, contract, relationships or views list ends rendering silently and leaves the
     * layout empty. Otherwise each non-default spoiler is built one item at a time, and its
     * spacing is fixed up after its last item.
     */
    override fun showResult(result: ContractViewModel?) {
        result ?: return
        val contract: ContractsResponse.ContractModel<ContractViewModel.ContractViewRelationship> =
            result.contract ?: return
        val relationships = contract.relationships
        if (relationships == null) {
            return
        } else {

            relationships.views?.let { views ->
                contractNameSpoiler.setText(contract.defaultContractName?.capitalize())

                for (spoiler in views) {
                    // The default spoiler types are not rendered here
                    if (spoiler.spoilerType !in listOf(
                            SPOILER_TYPE_MAIN,
                            SPOILER_TYPE_CHILD,
                            SPOILER_TYPE_HOURS,
                            SPOILER_TYPE_SIGNATURE
                        )
                    ) {
                        // createSpoiler has already added the section view to llContent. The
                        // returned layout is where every item of this spoiler is appended.
                        val spoilerContent = createSpoiler(spoiler)
                        var hasTableInIt = false

                        // A null items list adds no items and also skips the spacing pass after
                        // the last item.
                        spoiler.items?.forEachIndexed { index, viewType ->

                            LogApp.debug("Contracts", "index $index ${viewType.type}")
                            // The callback fires only for Table items. Once any table appears,
                            // hasTableInIt stays true for the rest of this spoiler.
                            goThroughElements(viewType, spoilerContent, spoiler, index) {
                                hasTableInIt = it
                            }
                            // Runs once per spoiler, after its last item, so that every table and
                            // view of the section is already in spoilerContent.
                            if (index == spoiler.items!!.lastIndex) {
                                if (hasTableInIt) {
                                    // Give the name column of every table the width of the widest name
                                    var maxNameWidth = 0
                                    // measure(0, 0) passes an unspecified spec, so measuredWidth
                                    // is the natural width of the name text. Example: names
                                    // measuring 120 and 180 px give 180 for every name column in
                                    // the section. Only tables that are direct children are
                                    // scanned. A table wrapped with a logo sits inside a
                                    // ConstraintLayout and is skipped. Every row is cast to
                                    // TableRow with a TextView first, so the row layout must keep
                                    // that shape.
                                    for (i in 0 until spoilerContent.childCount) {
                                        val child = spoilerContent.getChildAt(i)
                                        when (child) {
                                            is TableLayout -> {
                                                for (j in 0 until child.childCount) {
                                                    val tr = child.getChildAt(j) as TableRow
                                                    val tvName = tr.getChildAt(0) as TextView
                                                    tvName.measure(0, 0)
                                                    val width = tvName.measuredWidth
                                                    if (width > maxNameWidth)
                                                        maxNameWidth = width
                                                }


                                            }
                                        }
                                    }
                                    // One LayoutParams instance is shared by every name cell, and
                                    // all of them get the maximum width found above.
                                    val layoutParams = TableRow.LayoutParams(
                                        TableRow.LayoutParams.WRAP_CONTENT,
                                        TableRow.LayoutParams.WRAP_CONTENT
                                    )
                                    layoutParams.width = maxNameWidth

                                    for (i in 0 until spoilerContent.childCount) {
                                        val child = spoilerContent.getChildAt(i)
                                        when (child) {
                                            is TableLayout -> {
                                                for (j in 0 until child.childCount) {
                                                    val tr = child.getChildAt(j) as TableRow
                                                    val tvName = tr.getChildAt(0) as TextView
                                                    tvName.layoutParams = layoutParams


                                                }
                                            }
                                        }
                                    }

                                }
                                // The last view gets a 16 margin at the bottom, but only if it has
                                // none yet. A view whose plain tag is SPOILER_TYPE_SIGNATURE is
                                // left alone, and so are views whose params are not LinearLayout
                                // params.
                                val lastView = spoilerContent.getChildAt(spoilerContent.childCount - 1)
                                if (lastView.tag == null || lastView.tag != SPOILER_TYPE_SIGNATURE) {
                                    val lastLl =
                                        lastView.layoutParams as? LinearLayout.LayoutParams
                                    lastLl?.let { lp ->
                                        if (lp.bottomMargin == 0) {
                                            lp.bottomMargin =
                                                resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // After every section is built, the bottom margin of the final section's content
                // is set to 0, so the page ends without trailing space.
                llContent.getChildAt(llContent.childCount - 1)
                    .findViewById<LinearLayout>(R.id.llSpoilerContent)?.let { lastContent ->
                        (lastContent.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                            lp.bottomMargin = 0
                        }
                    }
            }
        }
    }

    /**
     * Sends one item to its builder. index and spoilerModel let Group and Session look at the next
     * item to decide their spacing. checkTableInIt reports tables back to showResult.
     */
    private fun goThroughElements(
        viewType: ContractViewModel.ContractViewType,
        spoilerContent: LinearLayout,
        spoilerModel: ContractViewModel.SpoilerModel,
        index: Int = 0,
        checkTableInIt: ((Boolean) -> Unit)? = null
    ) {
        when (viewType) {
            is ContractViewModel.ContractViewType.Table -> {
                createTable(spoilerContent, viewType, spoilerModel.logo)
                checkTableInIt?.invoke(true)
            }
            is ContractViewModel.ContractViewType.Text -> {
                createText(spoilerContent, viewType)
            }
            is ContractViewModel.ContractViewType.Title -> {
                createTitle(spoilerContent, viewType)
            }
            is ContractViewModel.ContractViewType.Group -> {
                // Checks the item after this group. It must exist, come before the final item, and
                // have one of the four listed type names. Example with three items: a group at
                // index 0 looks at index 1, and 1 < 2 gives true. A group at index 1 looks at
                // index 2, and 2 < 2 gives false, so it is treated as the only item.
                val isSMORE = index.plus(1).let { i ->
                    i < spoilerModel.items!!.lastIndex &&
                            spoilerModel.items!![i].type.name in listOf(
                        "Table",
                        "Text",
                        "Title",
                        "Group"
                    )
                }
                createGroup(spoilerContent, viewType, !isSMORE)
            }
            is ContractViewModel.ContractViewType.Session -> {
                // True only when a next item exists and its type name is not "Session". It is
                // false for the last item and for a session followed by another session.
                val nextDiff = index.plus(1).let { i ->
                    if (i > spoilerModel.items!!.lastIndex) false else spoilerModel.items!![i].type.name != "Session"
                }
                createSession(spoilerContent, viewType, nextDiff)
            }
        }
    }

    /**
     * Inflates a section header with its content area and adds it to llContent. The section is
     * filled with the title, the icon and an optional description, and the content layout that
     * receives the items is returned.
     */
    private fun createSpoiler(spoilerModel: ContractViewModel.SpoilerModel): LinearLayout {

        val view = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val spoiler = view.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
        // The expand icon itself does not take clicks, so a tap anywhere on the spoiler reaches
        // the listener below.
        val spoilerIcon: CheckableImageView = spoiler.addExpandCollapseButton()
        spoilerIcon.isClickable = false
        val spoilerImageLeft = spoiler.getIconView()
        val spoilerTitle = spoiler.getTitleView()
        val spoilerContent = view.findViewById<LinearLayout>(R.id.llSpoilerContent)

        spoilerTitle.text = spoilerModel.title
        spoilerImageLeft.setIcon(spoilerModel.icon ?: "", pckgName = packageName)

        // For main and signature types the visibility is toggled once from the inflated state, and
        // the header's expanded state is synced from the resulting visibility.
        if (spoilerModel.spoilerType == SPOILER_TYPE_MAIN || spoilerModel.spoilerType == SPOILER_TYPE_SIGNATURE) {
            spoilerContent.changeVisibility()
            spoiler.setExpanded(spoilerContent.visibility == View.VISIBLE)
        }

        // Every tap toggles the content. The title may wrap to two lines while expanded and shows
        // one line while collapsed.
        spoiler.setOnClickListener {
            spoilerContent.changeVisibility()
            spoiler.setExpanded(spoilerContent.visibility == View.VISIBLE)
            if (spoilerContent.visibility == View.VISIBLE) {
                spoilerTitle.maxLines = 2
            } else spoilerTitle.maxLines = 1

        }
        // An empty description adds nothing. A divider follows the description only when the
        // spoiler has items after it.
        spoilerModel.description?.let {
            if (it.isNotEmpty()) {
                val textView = createTextView(
                    it,
                    TotalApp.typefaceAverage,
                    ImageUtils.getThemeColor(this, R.attr._Text_pole_text),
                    resources.getDimension(R.dimen.figma_text_12)
                )
                val layoutParams = createLayoutParams()
                layoutParams.bottomMargin =
                    resources.getDimensionPixelSize(R.dimen.figma_margin_16)
                textView.layoutParams = layoutParams
                spoilerContent.addView(textView)
                if (!spoilerModel.items.isNullOrEmpty()) {
                    View.inflate(this, R.layout.layout_overview_item_divider_new, spoilerContent)
                }
            }
        }

        llContent.addView(view)
        return spoilerContent
    }

    /**
     * Adds an optional accent title and then a table with one row per item. With a logo, the table
     * and a circular image share a ConstraintLayout. Without one, only the table's margins are
     * set.
     */
    private fun createTable(
        spoilerContent: LinearLayout,
        data: ContractViewModel.ContractViewType.Table,
        logo: String?

    ) {
        // The title view is configured whenever a title exists, but it is added only when the text
        // is non-empty.
        data.title?.let {
            val tvTitle =
                TextView(this)
            tvTitle.typeface = TotalApp.typefaceMedium
            tvTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Text_Accent))
            tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.figma_text_13)
            )
            if (it.isNotEmpty()) {
                tvTitle.text = it
                tvTitle.layoutParams = createLayoutParams()
                spoilerContent.makeMarginAfterSession()
                spoilerContent.addView(tvTitle)
            }
        }
        var tableLayout = TableLayout(this)
        // The plain tag marks the table. The name-width pass in showResult finds tables by their
        // type, not by this tag.
        tableLayout.tag = "table"
        data.items?.forEach {
            // Each row is inflated without a parent. showResult and showTextViewInTable later cast
            // these rows to TableRow, with the name TextView as the first child.
            val tableView: View = View.inflate(this, R.layout.layout_contract_view_table_item, null)
            val tvName = tableView.findViewById<TextView>(R.id.tvTitle)
            val tvValue = tableView.findViewById<TextView>(R.id.tvValue)
            val tvNameText = it.title?.trim()
            // Only this exact trimmed label gets a hard line break before "care". Every other name
            // is shown trimmed, as it is.
            if (tvNameText == "The occasional overnight care rate for up to:") {
                tvName.text = "The occasional overnight\ncare rate for up to:"
            } else {
                tvName.text = tvNameText
            }
            val tvValueText = it.value?.trim()
            tvValue.text = tvValueText

            tableLayout.addView(tableView)
        }
        // The image is pinned to the top end with a size of 76. The table gets width 0 and is
        // anchored to the parent's start and top with 16 margins.
        logo?.let {
            // Table on the left, logo pinned to the top end
            val constraintLayout = ConstraintLayout(this)
            val circleImage = View.inflate(
                this,
                R.layout.layout_circle_image_item,
                null
            ) as CircleImageView
            val circleLayoutParams = ConstraintLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.figma_image_size_76),
                resources.getDimensionPixelOffset(R.dimen.figma_image_size_76)
            )
            circleLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            circleLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

            circleLayoutParams.topMargin =
                resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            circleLayoutParams.marginEnd =
                resources.getDimensionPixelSize(R.dimen.figma_margin_16)

            circleImage.layoutParams = circleLayoutParams

            PicassoTrustAll.loadImage(it, circleImage)
            val tableLayoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            tableLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            tableLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

            tableLayoutParams.topMargin =
                resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayoutParams.marginStart =
                resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            tableLayoutParams.marginEnd =
                resources.getDimensionPixelSize(R.dimen.figma_margin_16)

            tableLayout.layoutParams = tableLayoutParams
            LogApp.debug("Contracts", "childCount ${tableLayout.childCount}")

            constraintLayout.addView(tableLayout)
            constraintLayout.addView(circleImage)
            spoilerContent.makeMarginAfterSession()
            spoilerContent.addView(constraintLayout)
        } ?: run {
            // A non-null title already carries a top margin, so the table then takes only start
            // and end margins. Without a title the table takes its own top margin.
            if (data.title != null) tableLayout.layoutParams = createLayoutParamsStartEnd()
            else tableLayout.layoutParams = createLayoutParams()

            spoilerContent.makeMarginAfterSession()
            spoilerContent.addView(tableLayout)
        }
    }

    /**
     * Joins the items into one HTML string and shows it in a single TextView. Items are separated
     * by a blank line, and newlines inside an item become <br/>. Example: ["a\nb", "c"] becomes
     * "a<br/>b<br/><br/>c".
     */
    private fun createText(spoilerContent: LinearLayout, data: ContractViewModel.ContractViewType.Text) {
        val text = StringBuilder()
        data.items?.forEachIndexed { index, s ->
            if (index < data.items.lastIndex) {
                text.append("${s.replace("\n", "<br/>")}<br/><br/>")
            } else {
                text.append(s.replace("\n", "<br/>"))
            }

        }
        val textView =
            TextView(this)

        textView.typeface = TotalApp.typefaceAverage
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.figma_text_13)
        )
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginStart =
            resources.getDimensionPixelSize(R.dimen.figma_margin_16)

        layoutParams.marginEnd =
            resources.getDimensionPixelSize(R.dimen.figma_margin_16)

        layoutParams.topMargin =
            resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        textView.layoutParams = layoutParams


        textView.text = TextUtils.fromHtml(text.toString())
        spoilerContent.makeMarginAfterSession()
        spoilerContent.addView(textView)
    }

    /**
     * A null value adds nothing. Otherwise a bold accent title with the standard margins is
     * appended.
     */
    private fun createTitle(spoilerContent: LinearLayout, data: ContractViewModel.ContractViewType.Title) {
        data.value?.let {
            val titleTextView = createTextView(
                it,
                TotalApp.typefaceBold,
                ImageUtils.getThemeColor(this, R.attr._Text_Accent)
            )
            titleTextView.layoutParams = createLayoutParams()
            spoilerContent.makeMarginAfterSession()
            spoilerContent.addView(titleTextView)
        }
    }

    /**
     * Appends an optional title, an italic description and a plain value. The description and the
     * value have no top margin, so they sit directly under the title.
     */
    private fun createGroup(
        spoilerContent: LinearLayout,
        data: ContractViewModel.ContractViewType.Group,
        isOneOnlyItem: Boolean = true
    ) {
        // The "group" tag goes on the whole spoilerContent, not on a child, so it stays set for
        // the rest of the section.
        spoilerContent.setTag(R.id.helpData, "group")
        data.title?.let {
            val textView = createTextView(
                it,
                TotalApp.typefaceMedium,
                ImageUtils.getThemeColor(this, R.attr._Text_Accent),
            )
            val layoutParams = createLayoutParams()
            // The extra bottom margin is added only when the group stands alone and has only a
            // title.
            if (isOneOnlyItem && data.description == null && data.value == null) {
                layoutParams.bottomMargin =
                    resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            }
            textView.layoutParams = layoutParams
            spoilerContent.makeMarginAfterSession()
            spoilerContent.addView(textView)
        }
        data.description?.let {
            val descriptionTextView = createTextView(
                it,
                TotalApp.typefaceItalic,
                ImageUtils.getThemeColor(this, R.attr._Text_Accent)
            )
            descriptionTextView.layoutParams = createLayoutParamsStartEnd()
            spoilerContent.addView(descriptionTextView)

        }
        data.value?.let {
            val valueTextView = createTextView(
                it,
                TotalApp.typefaceAverage,
                ImageUtils.getThemeColor(this, R.attr._Text_pole_text)
            )
            valueTextView.layoutParams = createLayoutParamsStartEnd()
            spoilerContent.addView(valueTextView)
        }

    }

    /**
     * Wraps a seven-day session grid in a nested collapsible spoiler with a fixed icon. The
     * spoiler's root is tagged "session", so the next non-session item gets a divider from
     * makeMarginAfterSession.
     */
    private fun createSession(
        spoilerContent: LinearLayout,
        data: ContractViewModel.ContractViewType.Session,
        nextDiffThanSession: Boolean = false
    ) {
        LogApp.debug("Contracts", "nextDiffThanSession $nextDiffThanSession")
        val sessionView = View.inflate(
            this,
            R.layout.layout_contract_view_session_item,
            null
        )

        val spoilerView = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
        val spoiler = spoilerView.findViewById<LeftIconSpoiler?>(R.id.contract_view_spoiler_item_lis)
        spoiler.addExpandCollapseButton().isClickable = false
        val spoilerImageLeft = spoiler.getIconView()
        val spoilerTitle = spoiler.getTitleView()
        val sessionContent = spoilerView.findViewById<LinearLayout>(R.id.llSpoilerContent)

        spoilerImageLeft.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.j3_spoiler_7days_
            )
        )

        // The grid goes into the nested spoiler's content, and the content's top margin is
        // cleared.
        sessionContent.addView(sessionView)
        (sessionContent.layoutParams as? LinearLayout.LayoutParams)?.topMargin = 0

        // Consecutive sessions stick together; the first one gets a top margin
        if (spoilerContent.getChildAt(spoilerContent.childCount - 1)
                ?.getTag(R.id.helpData)?.toString() != "session"
        ) {
            (spoiler.layoutParams as? LinearLayout.LayoutParams)?.topMargin =
                resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        }
        // When the next item is not a session, the content's bottom margin is also cleared.
        if (nextDiffThanSession) {
            (sessionContent.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = 0
        }

        // A tap toggles the grid's visibility and syncs the header's expand state with it.
        spoiler.setOnClickListener {
            sessionContent.changeVisibility()
            spoiler.setExpanded(sessionContent.visibility == View.VISIBLE)
        }
        spoilerTitle.text = data.title
        spoilerView.setTag(R.id.helpData, "session")

        // The view ids of the seven day rows, from Monday to Sunday. Each one holds a SessionView
        // whose tvDay label is matched against session titles.
        val days =
            arrayOf(
                R.id.sessionMon,
                R.id.sessionTue,
                R.id.sessionWed,
                R.id.sessionThu,
                R.id.sessionFri,
                R.id.sessionSat,
                R.id.sessionSun
            )

        // Each session goes to the first day whose label matches its title
        data.items?.forEach { sessionData ->
            sessionData.title?.lowercase()?.let { dataTitle ->
                for (day in days) {
                    // The match ignores case and uses the label text shown in the layout. A
                    // session with a null title, or with a title matching no label, is dropped. A
                    // title that appears twice overwrites the same day.
                    val dayView = sessionView.findViewById<SessionView>(day)
                    val tvDay = dayView.findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                    if (dataTitle == tvDay) {
                        dayView.setDataSession(sessionData)
                        break
                    }
                }
            }
        }
        spoilerContent.addView(spoilerView)
    }

    /**
     * Fills the start and finish fields of a day row. A value equal to the n_a string, ignoring
     * case, is skipped and the field keeps its current text. A null value does not equal that
     * string, so setText receives null.
     */
    private fun View.setDataSession(sessionData: ContractViewModel.SessionModel) {
        if (sessionData.start?.lowercase() != getString(R.string.n_a).lowercase())
            findViewById<EditText>(R.id.edtStart).setText(sessionData.start)
        if (sessionData.end?.lowercase() != getString(R.string.n_a).lowercase())
            findViewById<EditText>(R.id.edtFinish).setText(sessionData.end)
    }

    /**
     * Full width, wrapped height and a margin of 16 on the start, end and top. Each call returns a
     * new instance, so the margins can be changed per view.
     */
    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        layoutParams.marginStart =
            resources.getDimensionPixelSize(R.dimen.figma_margin_16)

        layoutParams.marginEnd =
            resources.getDimensionPixelSize(R.dimen.figma_margin_16)

        layoutParams.topMargin =
            resources.getDimensionPixelSize(R.dimen.figma_margin_16)

        return layoutParams
    }

    /**
     * The default size comes from getDimension, which is already in pixels, so the text size is
     * set with COMPLEX_UNIT_PX to avoid scaling it twice.
     */
    private fun createTextView(
        text: String, typeface: Typeface?, textColor: Int,
        textSize: Float = resources.getDimension(R.dimen.figma_text_13)
    ): TextView {
        val titleTextView =
            TextView(this)
        titleTextView.typeface = typeface
        titleTextView.setTextColor(textColor)
        titleTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize
        )
        titleTextView.text = text


        return titleTextView
    }

    /**
     * The same as createLayoutParams but without a top margin. Views that follow directly under
     * another view use it.
     */
    private fun createLayoutParamsStartEnd(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        lp.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)

        return lp
    }

    /**
     * This screen takes no action on signing or signature-deletion results.
     */
    override fun showSignError(error: String) {
    }

    override fun showSignResult(signedModel: ContractSignedModel?) {
    }

    override fun showDeleteSignatureResult() {
    }

    /**
     * If the last child carries the "session" helpData tag, a divider is inflated into this layout
     * before the next view is added. An empty layout or an untagged last child adds nothing.
     */
    private fun LinearLayout.makeMarginAfterSession() {
        val lastView = this.getChildAt(this.childCount - 1)

        lastView?.let {
            val tag = it.getTag(R.id.helpData)
            if (tag == null) return
            if (tag.toString() == "session") {
                View.inflate(this@DefaultContractViewActivity, R.layout.layout_overview_item_divider_new, this)
            }
        }

    }

    /**
     * Calls block with the first TextView of every row in each TableLayout that is a direct child
     * of content. Tables nested in a logo's ConstraintLayout are not visited.
     */
    private fun showTextViewInTable(content: LinearLayout, block: (TextView) -> Unit) {
        repeat(content.childCount) {
            val child = content.getChildAt(it)
            when (child) {
                is TableLayout -> {
                    repeat(child.childCount) { tr ->
                        val row = child.getChildAt(tr) as TableRow
                        block(row.getChildAt(0) as TextView)
                    }
                }

            }
        }
    }
}
