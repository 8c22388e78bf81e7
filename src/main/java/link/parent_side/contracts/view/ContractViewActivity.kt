/*
 * Shows one child's contract to a parent and lets the parent sign it. onCreate takes the contract
 * id and the view or sign mode from the intent, or from a push payload when one is present. It
 * builds a Gson that picks each content item's subtype from its "type" field, then asks
 * ContractViewPresenter to load the contract. showResult turns each section into a collapsible
 * spoiler and sends every item through goThroughElements to a create* builder. Tapping a signature
 * pad stores that block's views in the *Current fields and opens MedSignActivity. onActivityResult
 * submits the drawn signature, and showSignResult redraws the signed section.
 */
package link.parent_side.contracts.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.GsonBuilder
import link.admin_side.medical.overview.view.add_med.MedSignActivity
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChildObject
import link.general.ui.SignatureView
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.ChildCardRightAvatar
import link.general.ui.view.InfocellView
import link.general.ui.view.LeftIconSpoiler
import link.general.ui.view.SessionView
import link.general.ui.view.ViewCard
import link.general.utils.DateFormat
import link.general.utils.RuntimeTypeAdapterFactory
import link.general.utils.TextUtils
import link.general.utils.showAlertDialogWithReturn
import link.general.utils.showEmptyFieldAlert
import link.parent_side.contracts.changeVisibility
import link.parent_side.contracts.setIcon
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel
import link.parent_side.signatures_required.SignaturesRequiredCheckContract
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter
import moxy.presenter.InjectPresenter

class ContractViewActivity : ActivityNavigateMoxy(), ContractView, SignaturesRequiredCheckContract {

    /**
     * Loads the contract and submits the signature. Its replies arrive through showResult and
     * showSignResult, or through showError and showSignError.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractViewPresenter
    /**
     * Only consulted from navigateToMain when isBlockingParentAccess is set. Its answer comes back
     * through showSignaturesResult or showSignaturesError.
     */
    @InjectPresenter
    internal lateinit var signaturePresenter: SignaturesRequiredCheckPresenter

    /**
     * Root container of the page. createSpoiler appends every section here, so at the end of
     * showResult its last child is the last spoiler.
     */
    private lateinit var llContent: LinearLayout
    /**
     * Stays 0 when neither the intent nor the push payload supplies an id; that 0 is still passed
     * to the presenter.
     */
    private var contractId: Long = 0
    /**
     * In this code it only chooses the toolbar title: true gives the view title and false the sign
     * title. It is forced to true when the screen is opened from a push.
     */
    private var isViewType = false
    /**
     * Holds MedSignActivity.img64, copied just before signContract is called.
     */
    private lateinit var imgSignatureBase64: String

    /**
     * These *Current fields point at the views of the signature block whose pad was tapped last.
     * They are set in createSignature's click listener and read in onActivityResult and
     * showSignResult. Because they are lateinit, reading them before any pad tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llContentCurrent: LinearLayout
    private lateinit var llSignContentCurrent: LinearLayout
    private lateinit var ivSignatureCurrent: ImageView
    private lateinit var flSignatureCurrent: LinearLayout
    private lateinit var edtNameCurrent: EditText


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        this.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, the layout and the contract
        // load are skipped.
        if (isFinishing) return
        setContentView(R.layout.activity_parent_contract_view)

        // Stored in an inherited field and read later by navigateToMain.
        isBlockingParentAccess = intent.getBooleanExtra("isBlockingParentAccess", false)

        contractId = intent.getLongExtra(EXTRAS_CONTRACT_ID, 0)
        isViewType = intent.getBooleanExtra(EXTRAS_IS_VIEW, false)

        // pushModel is inherited. When it is present it overrides the intent: view mode is forced,
        // the notification is cancelled and the contract id comes from option.id, falling back to
        // 0.
        if (pushModel != null)
        {
            isViewType = true
            val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The notification id is the message id converted to Int. Nothing is cancelled when
            // the message id is null.
            pushModel?.messageId?.toInt()?.let { mNotificationManager.cancel(it) }
            contractId = pushModel?.option?.id?.toLong() ?: 0.toLong()
        }

        if (isViewType)
        {
            this.setTextToActionBar(resources.getString(R.string.ps_contracts_view_toolbar))
        }
        else
        {
            this.setTextToActionBar(resources.getString(R.string.ps_contracts_sign_toolbar))
        }

        // The order matters. llContent must be bound before showResult adds spoilers, and gson
        // must exist before getContract hands it to the presenter.
        init()
        initGson()
        getContract(contractId)


    }

    private fun init() {
        llContent = findViewById(R.id.llContent)
    }

    /**
     * Polymorphic parsing: the factory reads each item's "type" JSON field and maps a label such
     * as "table" to ContractViewType.Table. goThroughElements can then branch on the concrete
     * subtype.
     */
    private fun initGson() {
        val contractTypeFactory: RuntimeTypeAdapterFactory<ContractViewModel.ContractViewType> =
            RuntimeTypeAdapterFactory.of(ContractViewModel.ContractViewType::class.java, "type")
                .registerSubtype(ContractViewModel.ContractViewType.Table::class.java, "table")
                .registerSubtype(ContractViewModel.ContractViewType.Text::class.java, "text")
                .registerSubtype(ContractViewModel.ContractViewType.Title::class.java, "title")
                .registerSubtype(ContractViewModel.ContractViewType.Group::class.java, "group")
                .registerSubtype(ContractViewModel.ContractViewType.Session::class.java, "session")
                .registerSubtype(ContractViewModel.ContractViewType.Signature::class.java, "signature")

        // gson is an inherited field. The same instance is later passed to signContract, so the
        // signed-section response is parsed with the same subtypes.
        gson = GsonBuilder().registerTypeAdapterFactory(contractTypeFactory).create()
    }

    private fun getContract(id: Long) {
        // The result arrives later through showResult or showError, with progress shown and hidden
        // through showProgress and hideProgress.
        presenter.showContract(id, gson)
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * An empty message falls back to the wrong_response string. The lambda passed to
     * showAlertDialogWithReturn sends the same local "contracts" broadcast that showSignResult
     * sends.
     */
    override fun showError(error: String) {
        showAlertDialogWithReturn(error.takeIf {
            it.isNotEmpty()
        } ?: this.getString(R.string.wrong_response)) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("contracts"))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showResult(result: ContractViewModel?) {
        // Every step of the chain is null-safe. A null result still fills the header with nulls
        // and shows the child card.
        setDataHead(result?.contract?.relationships?.child)
        findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).visibility = VISIBLE

        // Each section becomes one spoiler, and its items are rendered in order. After the last
        // item, table title columns are aligned and a bottom margin is added to the last view.
        result?.contract?.relationships?.views?.let { viewsList ->

            viewsList.forEach { spoilerModel ->

                val llSpoilerContent: LinearLayout = createSpoiler(spoilerModel)

                // Reset for each section. The callback passed to goThroughElements sets it when a
                // Table item is rendered.
                var checkTableInIt = false

                spoilerModel.items?.let { itemList ->

                    itemList.forEachIndexed { index, item ->

                        LogApp.debug("Contracts", "index $index ${item.type}")

                        // The index is passed so that the Group and Session branches can inspect
                        // the item that follows.
                        goThroughElements(item, llSpoilerContent, spoilerModel, index) {checkIt -> checkTableInIt = checkIt}

                        //нижний отступ после последнего элемента в спойлере
                        if (index == itemList.lastIndex) //если это последний элемент той группы
                        {
                            //если в группе есть таблица, то размеры её колонок выравнять на самый большой
                            if (checkTableInIt)
                            {
                                //находим самое длинное поле
                                var maxTitleWidth = 0
                                // First pass. Only direct children that are TableLayout are
                                // checked. measure(0, 0) uses UNSPECIFIED specs, so each title
                                // cell reports its natural width, and the largest is kept across
                                // all tables in this section. Example: titles 120px and 180px give
                                // maxTitleWidth 180.
                                for (i in 0 until llSpoilerContent.childCount)
                                {
                                    if (llSpoilerContent.getChildAt(i) is TableLayout)
                                    {
                                        val table = llSpoilerContent.getChildAt(i) as TableLayout
                                        for (i in 0 until table.childCount)
                                        {
                                            // Every row must be a TableRow whose first child is a
                                            // TextView; otherwise these casts throw
                                            // ClassCastException.
                                            val tableRow = table.getChildAt(i) as TableRow
                                            val tableViewTitle = tableRow.getChildAt(0) as TextView
                                            tableViewTitle.measure(0, 0)
                                            val widthTitle = tableViewTitle.measuredWidth
                                            maxTitleWidth = widthTitle.coerceAtLeast(maxTitleWidth)
                                        }
                                    }
                                }

                                //статим все поля значением самого длинного поля, и таким образом выравниваем все строки с заголовками таблицы
                                val paramsTableTitleAlignment = TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                                // One LayoutParams instance with the maximum width is shared by
                                // every title cell in the second pass. In the example, both cells
                                // become 180px wide, so the value columns start at the same x.
                                paramsTableTitleAlignment.width = maxTitleWidth
                                for (i in 0 until llSpoilerContent.childCount)
                                {
                                    if (llSpoilerContent.getChildAt(i) is TableLayout)
                                    {
                                        val table = llSpoilerContent.getChildAt(i) as TableLayout
                                        for (i in 0 until table.childCount)
                                        {
                                            val tableRow = table.getChildAt(i) as TableRow
                                            val tableViewTitle = tableRow.getChildAt(0) as TextView
                                            tableViewTitle.layoutParams = paramsTableTitleAlignment
                                        }
                                    }
                                }

                            }
                            //если самый последний элемент не подпись и у него нет нижнего отступа, то добавить отступ после него
                            val lastChild = llSpoilerContent.getChildAt(llSpoilerContent.childCount -1)
                            // createSignature tags signature blocks with "signature". Any other
                            // last child gets a figma_margin_16 bottom margin, but only if its
                            // margin is still 0.
                            if (lastChild.tag == null || lastChild.tag != "signature")
                            {
                                // If the last child's params are not LinearLayout.LayoutParams,
                                // only this margin step is skipped. The return exits the current
                                // forEachIndexed lambda, not showResult.
                                val layoutParams: LinearLayout.LayoutParams = lastChild.layoutParams as? LinearLayout.LayoutParams ?: return@forEachIndexed
                                if (layoutParams.bottomMargin == 0) layoutParams.bottomMargin =
                                    resources.getDimensionPixelSize(R.dimen.figma_margin_16)

                            }



                        }
                    }
                }
            }

            //убрать отступ ПОСЛЕ последнего спойлера
            val lastSpoiler = llContent.getChildAt(llContent.childCount - 1)
            // This local llContent shadows the field and is the content layout of the last
            // spoiler. Its bottom margin is cleared so the page ends without extra space.
            val llContent = lastSpoiler.findViewById<LinearLayout>(R.id.llSpoilerContent)
            val layoutParams: LinearLayout.LayoutParams? = llContent?.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.bottomMargin = 0

        }
    }

    /**
     * Dispatches one item to its builder. checkTableInIt is optional and is only invoked for
     * Table. index defaults to 0 for callers that don't pass it.
     */
    private fun goThroughElements(viewItem: ContractViewModel.ContractViewType, llSpoilerContent: LinearLayout, spoilerModel: ContractViewModel.SpoilerModel, index: Int = 0, checkTableInIt: ((checkIt: Boolean)->Unit)? = null)
    {
        when (viewItem) {
            is ContractViewModel.ContractViewType.Table -> {

                createTable(llSpoilerContent, viewItem, spoilerModel.logo)
                checkTableInIt?.invoke(true)

            }
            is ContractViewModel.ContractViewType.Text -> {

                createText(llSpoilerContent, viewItem)

            }
            is ContractViewModel.ContractViewType.Title -> {

                createTitle(llSpoilerContent, viewItem)

            }
            is ContractViewModel.ContractViewType.Group -> {
                //если после группы идёт таблица, текст, заголовок или другая группа, то убрать нижний отступ
                var isOnlyOneItem = index + 1 >= spoilerModel.items!!.lastIndex
                        || spoilerModel.items!![index + 1].type.name != "Table"
                                && spoilerModel.items!![index + 1].type.name != "Text"
                                && spoilerModel.items!![index + 1].type.name != "Title"
                                && spoilerModel.items!![index + 1].type.name != "Group"
                // The flag is computed from the next item's type name. createGroup keeps the
                // card's bottom padding only when the flag is true and the group has no
                // description or value.
                createGroup(llSpoilerContent, viewItem, isOnlyOneItem)


            }
            is ContractViewModel.ContractViewType.Session -> {

                //если после сессии идёт не сессия, то убрать bottomMargin
                var isOnlyOneItem = index+1 <= spoilerModel.items!!.lastIndex  && spoilerModel.items!![index+1].type.name != "Session"
                // True only when a next item exists and it is not a Session; createSession then
                // zeroes its content's bottom margin. Example: for [Session, Session, Text], index
                // 0 gives false and index 1 gives true.
                createSession(llSpoilerContent, viewItem, isOnlyOneItem)

            }
            is ContractViewModel.ContractViewType.Signature -> {

                createSignature(llSpoilerContent, viewItem)

            }
        }

    }

    /**
     * Unlike showError, this shows a plain dialog and sends no broadcast.
     */
    override fun showSignError(error: String) {
        showAlertDialog(error)
    }

    /**
     * Replaces the content of the section whose pad was tapped (llContentCurrent) with the items
     * returned for the signed section. The "contracts" broadcast is sent even when
     * signatureViewSpoiler is null.
     */
    override fun showSignResult(signedModel: ContractSignedModel?) {
        LogApp.debug("Contracts", "signedModel $signedModel")
        signedModel?.signatureViewSpoiler?.let { signatureViewSpoiler ->

            llContentCurrent.removeAllViews()

            signatureViewSpoiler.items.let { itemList ->
                if (itemList != null) {
                    itemList.forEachIndexed { index, item ->
                        goThroughElements(item, llContentCurrent, signatureViewSpoiler)
                    }
                }
            }

        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. Any RESULT_OK with a bitmap in MedSignActivity's
        // class-level fields starts the sign request.
        if (resultCode == Activity.RESULT_OK && MedSignActivity.bitmap != null)
        {
            // Shows the drawn signature in place by hiding the sign prompt and showing the
            // signature frame. createSignature applies the same visibility switch to an
            // already-signed block.
            ivSignatureCurrent.setImageBitmap(MedSignActivity.bitmap)
            llSignContentCurrent.visibility = GONE
            flSignatureCurrent.visibility = VISIBLE
            imgSignatureBase64 = MedSignActivity.img64
            // Sends the contract id, the typed name, TotalApp.AID parsed as Long (0 when null or
            // blank), the base64 image and gson.
            presenter.signContract(contractId, edtNameCurrent.text.toString(), TotalApp.AID?.takeIf { it.isNotBlank() }?.toLong() ?: 0, imgSignatureBase64, gson)
        }
    }

        /**
         * Fills the header card from the child object, formatting the birth date through
         * DateFormat. Null fields are passed straight to the card setters.
         */
        private fun setDataHead(child: BaseChildObject<ContractViewModel.RelationshipRoomModel>?) {
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildName(child?.firstName, child?.lastName)
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildAge(child?.ageInMonths)
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildDOB(DateFormat(child?.birth).getCurrentDateFormat())
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setChildRoom(child?.relationships?.room?.title)
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setAvatar(child?.image)
            findViewById<ChildCardRightAvatar>(R.id.info_cell_right_avatar).setDescription(getString(R.string.ps_contracts_viewSign_infocell))
        }

        @SuppressLint("SetTextI18n", "InflateParams")
        private fun createSpoiler(spoilerModel: ContractViewModel.SpoilerModel): LinearLayout {
            val itemView = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)

            val spoiler = itemView.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
            val buttonView = spoiler.addExpandCollapseButton()
            // The button does not take clicks; the spoiler's own listener below toggles the
            // content and the arrow.
            buttonView.isClickable = false
            val iconView = spoiler.getIconView()
            val titleView = spoiler.getTitleView()
            val llSpoilerContent = itemView.findViewById<LinearLayout>(R.id.llSpoilerContent)
            titleView.text = spoilerModel.title

            // A missing icon name is passed as an empty string.
            iconView.setIcon(spoilerModel.icon ?: "")
            //у спойлеров main и signature переключаем видимость содержимого сразу
            if (spoilerModel.spoilerType == "main" || spoilerModel.spoilerType == "signature")
            {
                llSpoilerContent.changeVisibility()
                // The resulting expanded state depends on the visibility llSpoilerContent has in
                // the layout, because changeVisibility toggles it.
                spoiler.setExpanded(llSpoilerContent.visibility == VISIBLE)
            }

            spoiler.setOnClickListener {
                llSpoilerContent.changeVisibility()
                spoiler.setExpanded(llSpoilerContent.visibility == VISIBLE)
                // The title shows up to two lines when expanded and one when collapsed. This only
                // applies after a tap, not at creation.
                titleView.maxLines = if (llSpoilerContent.visibility == VISIBLE) 2 else 1
            }

            // A non-empty description becomes an InfocellView at the top of the section content.
            spoilerModel.description?.takeIf {
                it.isNotEmpty()
            }?.let { descr ->
                val infoCellView = View.inflate(this, R.layout.layout_infocellview, null) as InfocellView?
                infoCellView?.setText(descr)
                llSpoilerContent.addView(infoCellView)

                // The divider is only added when at least one item follows the description.
                if (!spoilerModel.items.isNullOrEmpty())
                {
                    View.inflate(this, R.layout.layout_overview_item_divider_new, llSpoilerContent)
                }
            }

            llContent.addView(itemView)
            return llSpoilerContent


        }

        @SuppressLint("InflateParams")
        private fun createTable(
            llSpoilerContent: LinearLayout,
            entity: ContractViewModel.ContractViewType.Table,
            logo: String?
        ) {
            // Missing or empty titles and values are shown as the n_a string; other values are
            // trimmed.
            val notAvailable = getString(R.string.n_a)

            val viewCard = ViewCard(this)
            viewCard.removeBottomCardPadding()
            viewCard.tag = "table"
            viewCard.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)

            entity.title?.takeIf { it.isNotEmpty() }
                ?.let { viewCard.addSpannedColoredTitle(it) }

            entity.items?.forEach {
                val title = if (!it.title.isNullOrEmpty()) it.title.trim() else notAvailable
                val value = if (!it.value.isNullOrEmpty()) it.value.trim() else notAvailable
                viewCard.addTitleAndValue(title, value)
            }
            // The section logo, when present, is loaded as the left avatar of the table card.
            logo?.let { viewCard.loadAvatarLeft(it) }

            // Runs before addView, so it inspects the view that precedes this table.
            makeMarginAfterSession(llSpoilerContent)
            llSpoilerContent.addView(viewCard)

        }

        @SuppressLint("InflateParams")
        private fun createText(llSpoilerContent: LinearLayout, entity: ContractViewModel.ContractViewType.Text) {

            val builderText = StringBuilder()

            // Joins paragraphs into HTML. Newlines become <br/> and paragraphs are separated by
            // two <br/>. Example: ["a\nb", "c"] gives "a<br/>b<br/><br/>c".
            entity.items?.forEachIndexed { index, item ->
                if (index < entity.items?.lastIndex ?: 0) builderText.append("${item.replace("\n", "<br/>")}<br/><br/>") else builderText.append(item.replace("\n", "<br/>"))
            }

            val viewCard = ViewCard(this)
            viewCard.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)

            // The built HTML is parsed into a Spanned, so the <br/> tags become line breaks.
            val spannedText = TextUtils.fromHtml(builderText.toString())
            viewCard.addSpannedText(spannedText)

            makeMarginAfterSession(llSpoilerContent)
            llSpoilerContent.addView(viewCard)
        }

        @SuppressLint("InflateParams")
        private fun createTitle(llSpoilerContent: LinearLayout, entity: ContractViewModel.ContractViewType.Title) {

            // A Title with a null value adds nothing. Unlike Table and Text, this builder does not
            // call makeMarginAfterSession.
            entity.value?.let {

                val viewCard = ViewCard(this)
                viewCard.removeBottomCardPadding()
                viewCard.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)
                viewCard.addSpannedColoredTitle(it)

                llSpoilerContent.addView(viewCard)

            }
        }

        @SuppressLint("InflateParams")
        private fun createGroup(llSpoilerContent: LinearLayout, entity: ContractViewModel.ContractViewType.Group, isOnlyOneItem: Boolean = true) {

            var added = false
            val viewCard = ViewCard(this)
            viewCard.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE)

            // The tag goes on the section content layout, not on the card.
            llSpoilerContent.setTag(R.id.helpData, "group")


            entity.title?.let {
                viewCard.addSpannedColoredTitle(it)
                added = true

                // The bottom padding stays only when isOnlyOneItem is true and there is no
                // description or value. Otherwise the following rows or items sit directly under
                // the title.
                if (!isOnlyOneItem || entity.description != null || entity.value != null) viewCard.removeBottomCardPadding()
            }

            entity.description?.let {
                viewCard.addSpannedColoredItalicTitle(it)
                added = true
            }

            entity.value?.let {
                viewCard.addSpannedText(it)
                added = true
            }

            // A group with no title, description or value adds no view.
            if (added) llSpoilerContent.addView(viewCard)
        }

        @SuppressLint("InflateParams")
        private fun createSession(llSpoilerContent: LinearLayout, entity: ContractViewModel.ContractViewType.Session, nextDiffThanSession: Boolean = false) {

            LogApp.debug("Contracts", "nextDiffThanSession $nextDiffThanSession")
            val view = View.inflate(this, R.layout.layout_contract_view_session_item, null)

            val itemViewSpoiler = View.inflate(this, R.layout.layout_contract_view_spoiler_item, null)
            val llSpoilerContentTemp = itemViewSpoiler.findViewById<LinearLayout>(R.id.llSpoilerContent)
            val spoilerTemp = itemViewSpoiler.findViewById<LeftIconSpoiler>(R.id.contract_view_spoiler_item_lis)
            val buttonViewTemp = spoilerTemp.addExpandCollapseButton()
            buttonViewTemp.isClickable = false

            spoilerTemp.getIconView().setImageDrawable(ContextCompat.getDrawable(this, R.drawable.j3_spoiler_7days_))
            val titleView = spoilerTemp.getTitleView()

            // Holds the week layout; whatever the template sets as its top margin is cleared.
            llSpoilerContentTemp.addView(view)
            val layoutParams = llSpoilerContentTemp.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.topMargin = 0

            //если перед сессией нет другой сессии, то добавить верхний отступ
            val lastChild = llSpoilerContent.getChildAt(llSpoilerContent.childCount -1)
            // Reads the helpData tag that earlier sessions set at the tagging step below. The
            // addView for this session comes later, so the last child is still the previous item.
            if (lastChild?.getTag(R.id.helpData)?.toString() != "session")
            {
                val layoutParams: LinearLayout.LayoutParams? = spoilerTemp.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            }

            if (nextDiffThanSession)
            {
                val layoutParams: LinearLayout.LayoutParams? = llSpoilerContentTemp.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.bottomMargin = 0
            }

            spoilerTemp.setOnClickListener {
                llSpoilerContentTemp.changeVisibility()
                spoilerTemp.setExpanded(llSpoilerContentTemp.visibility == VISIBLE)
            }


            titleView.text = entity.title

            // Read by makeMarginAfterSession and by the next createSession call.
            itemViewSpoiler.setTag(R.id.helpData, "session")


            // Each item is matched to a weekday row by comparing its lowercased title with the
            // lowercased tvDay text of that row. Items that match no row are dropped, and a later
            // item with the same title overwrites the earlier one.
            entity.items?.forEach { itemModel ->

                val titleSession = itemModel.title?.lowercase()
                val fullTitleSessionMon = view.findViewById<SessionView>(R.id.sessionMon).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                if (titleSession == fullTitleSessionMon) {
                    setDataSession(view.findViewById<SessionView>(R.id.sessionMon), itemModel)
                }
                else
                {
                    val fullTitleSessionTue = view.findViewById<SessionView>(R.id.sessionTue).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                    if (titleSession == fullTitleSessionTue) {
                        setDataSession(view.findViewById<SessionView>(R.id.sessionTue), itemModel)
                    }
                    else
                    {
                        val fullTitleSessionWed = view.findViewById<SessionView>(R.id.sessionWed).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                        if (titleSession == fullTitleSessionWed) {
                            setDataSession(view.findViewById<SessionView>(R.id.sessionWed), itemModel)
                        }
                        else
                        {
                            val fullTitleSessionThu = view.findViewById<SessionView>(R.id.sessionThu).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                            if (titleSession == fullTitleSessionThu) {
                                setDataSession(view.findViewById<SessionView>(R.id.sessionThu), itemModel)
                            }
                            else
                            {
                                val fullTitleSessionFri = view.findViewById<SessionView>(R.id.sessionFri).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                                if (titleSession == fullTitleSessionFri) {
                                    setDataSession(view.findViewById<SessionView>(R.id.sessionFri), itemModel)
                                }
                                else
                                {
                                    val fullTitleSessionSat = view.findViewById<SessionView>(R.id.sessionSat).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                                    if (titleSession == fullTitleSessionSat) {
                                        setDataSession(view.findViewById<SessionView>(R.id.sessionSat), itemModel)
                                    }
                                    else
                                    {
                                        val fullTitleSessionSun = view.findViewById<SessionView>(R.id.sessionSun).findViewById<TextView>(R.id.tvDay).text.toString().lowercase()
                                        if (titleSession == fullTitleSessionSun) {
                                            setDataSession(view.findViewById<SessionView>(R.id.sessionSun), itemModel)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            llSpoilerContent.addView(itemViewSpoiler)

            // After the session is added, only a title containing "Session 2" triggers
            // makeMarginAfterSession. The last child is then this session, so a divider is
            // inflated after it.
            entity.title?.takeIf {
                it.contains("Session 2")
            }?.let {
                makeMarginAfterSession(llSpoilerContent)
            }
        }


        /**
         * A start or end equal to the n_a string, ignoring case, leaves that field empty. Any
         * other value, including null, is passed to setText.
         */
        private fun setDataSession(view: View, itemModel: ContractViewModel.SessionModel) {
            if (itemModel.start?.lowercase() != getString(R.string.n_a).lowercase()) {
                view.findViewById<EditText>(R.id.edtStart).setText(itemModel.start)
            }
            if (itemModel.end?.lowercase() != getString(R.string.n_a).lowercase()) {
                view.findViewById<EditText>(R.id.edtFinish).setText(itemModel.end)
            }
        }

        @SuppressLint("SetTextI18n", "InflateParams")
        private fun createSignature(llSpoilerContent: LinearLayout, entity: ContractViewModel.ContractViewType.Signature) {

            val view = View.inflate(this, R.layout.layout_contract_view_signature_item, null)
            view.tag = "signature"


            val llSignContent: LinearLayout = view.findViewById(R.id.llSignContent)
            val flSignature: LinearLayout = view.findViewById(R.id.flSignature)
            val edtName: EditText = view.findViewById(R.id.edtName)
            val fullSignView1: SignatureView = view.findViewById(R.id.svSignature1)
            val fullSignView2: SignatureView = view.findViewById(R.id.svSignature2)

            entity.value?.let {
                fullSignView1.isEnabled = false
                it.imagePath?.let { imagePath ->
                    fullSignView2.loadSignature(imagePath)
                }
                edtName.isFocusable = false
                edtName.isFocusableInTouchMode = false
                edtName.setText(it.name)
                llSignContent.visibility = GONE
                flSignature.visibility = VISIBLE
            } ?: run {
                edtName.setText("${TotalApp.FirstName} ${TotalApp.LastName}")
            }


            // The listener is set even for signed blocks. A disabled View does not run its click
            // listener, so only unsigned pads open MedSignActivity.
            fullSignView1.setOnClickListener {
                // llContentCurrent is updated on every tap. The other *Current fields are updated
                // only when the name is filled in.
                llContentCurrent = llSpoilerContent
                if (edtName.text.isNotBlank()) {
                    llSignContentCurrent = llSignContent
                    ivSignatureCurrent = fullSignView1
                    flSignatureCurrent = flSignature
                    edtNameCurrent = edtName
                    val intent = Intent(this, MedSignActivity::class.java)
                    startActivityForResult(intent, 800)
                } else {
                    // With a blank name an alert is shown and MedSignActivity is not opened.
                    showEmptyFieldAlert(this.getString(R.string.ps_contracts_sign_alert_emptyFields_fullName))
                }
            }
            makeMarginAfterSession(llSpoilerContent)
            llSpoilerContent.addView(view)

        }

        /**
         * The size is applied in pixels. The default is the figma_text_13 dimension, which is
         * already in pixels.
         */
        @SuppressLint("SetTextI18n", "InflateParams")
        private fun createTextView(text: String, typeface: Typeface, textColor: Int, textSize: Float = resources.getDimension(R.dimen.figma_text_13)): TextView {

            val textView = TextView(this)
            textView.typeface = typeface
            textView.setTextColor(textColor)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView.text = text

            return textView
        }

        /**
         * Gives full-width, wrap-height params with figma_margin_16 start and end margins.
         */
        private fun createLayoutParamsStartEnd(): LinearLayout.LayoutParams {
            val layoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            return layoutParams
        }

        /**
         * Same as createLayoutParamsStartEnd, plus a figma_margin_16 top margin.
         */
        private fun createLayoutParams(): LinearLayout.LayoutParams {
            val layoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.figma_margin_16)
            return layoutParams
        }

        // если последний элемент - сессия, то добавить после неё разделитель
        private fun makeMarginAfterSession(llSpoilerContent: LinearLayout)
        {
            // It has to run before the caller's addView, so the last child is the previous item.
            // An empty layout adds nothing.
            val lastChild = llSpoilerContent.getChildAt(llSpoilerContent.childCount -1)
            if (lastChild != null) {
                if (lastChild.getTag(R.id.helpData) != null &&
                    lastChild.getTag(R.id.helpData).toString() == "session"
                ) {
                    // Because View.inflate is given a root, the divider is attached to
                    // llSpoilerContent directly.
                    View.inflate(this, R.layout.layout_overview_item_divider_new, llSpoilerContent)
                }
            }
        }

    /**
     * Walks the same TableLayout title cells as showResult and passes each one to block.
     */
    private fun showTextViewInTable(llSpoilerContent: LinearLayout, block: (TextView) -> Unit){


        for (i in 0 until llSpoilerContent.childCount)
        {
            if (llSpoilerContent.getChildAt(i) is TableLayout)
            {
                val table = llSpoilerContent.getChildAt(i) as TableLayout
                for (i in 0 until table.childCount)
                {
                    val tableRow = table.getChildAt(i) as TableRow
                    val tableViewTitle = tableRow.getChildAt(0) as TextView
                    block(tableViewTitle)
                }
            }
        }
    }

    /**
     * The message is ignored; any error from the signatures check just goes back.
     */
    override fun showSignaturesError(error: String) {
        onBackPressed()
    }

    override fun showSignaturesResult(signaturesData: ChildSignaturesData?) {
        // A null result keeps the previous TotalApp.areSignaturesRequired value. Otherwise
        // signatures are required when amountFromParents > 0, and the user is sent back instead of
        // to the main screen.
        signaturesData?.let { TotalApp.areSignaturesRequired = it.amountFromParents > 0 }
        if (TotalApp.areSignaturesRequired)
            onBackPressed()
        else
            super.navigateToMain()
    }

    /**
     * When parent access is blocked, navigation waits for signaturePresenter's answer in
     * showSignaturesResult or showSignaturesError. Otherwise the base navigation runs at once.
     */
    override fun navigateToMain() = if (isBlockingParentAccess)
        signaturePresenter.areRequiredSignatures()
    else
        super.navigateToMain()



    companion object {
        // Intent extra keys read in onCreate.
        const val EXTRAS_CONTRACT_ID = "id"
        const val EXTRAS_IS_VIEW = "isView"
    }
}
