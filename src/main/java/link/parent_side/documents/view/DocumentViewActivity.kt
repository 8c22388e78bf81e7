/*
 * Shows one document in a title/value card, fed by one of three sources that onCreate checks in a
 * fixed order. An id extra or a push id leads to getDocument, and a JSON extra is parsed in place.
 * Each source goes through DocumentMapper and then showDocument, which fills the rows and wires
 * the card's first button to open the file. The companion's extra keys and fileUrl are also used
 * by DocumentsOverviewActivity, which opens this screen by id and resolves download links with the
 * same rule.
 */
package link.parent_side.documents.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.interfaces.BaseOverviewContract
import link.general.ui.view.TitleValueCard
import link.parent_side.documents.DocumentDateFormat
import link.parent_side.documents.DocumentsRemoteDataSource
import link.parent_side.documents.overview.models.AttachmentType
import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.view.data.DocumentData
import link.parent_side.documents.view.data.DocumentMapper
import link.parent_side.documents.view.data.DocumentResponse

import retrofit2.Call
import retrofit2.Response

/**
 * One document. Opened with its id (EXTRA_DOCUMENT_ID), with the response of a feed entry
 * ("responseData", a DocumentResponse) or from a push, whose option id is the document id.
 */
class DocumentViewActivity : ActivityNavigateMoxy(), BaseOverviewContract {

    companion object {
        const val EXTRA_DOCUMENT_ID = "documentId"
        const val EXTRA_RESPONSE_DATA = "responseData"

        /**
         * A relative file path is resolved against the setting's base URL.
         */
        @JvmStatic
        fun fileUrl(path: String): String =
            if (path.startsWith("http")) path else TotalApp.getBaseUrl() + "/" + path.trimStart('/')
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var tvFolder: TextView
    private lateinit var tvRelatedTo: TextView
    private lateinit var tvCreated: TextView
    private lateinit var tvExpires: TextView
    private lateinit var tvFileSize: TextView
    private lateinit var card: TitleValueCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, no layout is built and no
        // request is started.
        if (isFinishing) return

        setContentView(R.layout.activity_document_view)
        setTextToActionBar(getString(R.string.documents_view_toolbar))
        card = findViewById(R.id.document_view_card)
        tvTitle = card.addTitleForStringValue(R.string.documents_overview_item_title)
        tvDescription = card.addTitleForDescriptionStringValue(R.string.documents_view_item_description)
        tvFolder = card.addTitleForStringValue(R.string.documents_view_item_folder)
        tvRelatedTo = card.addTitleForStringValue(R.string.documents_overview_item_relatedTo)
        tvCreated = card.addTitleForStringValue(R.string.documents_view_item_created)
        tvExpires = card.addTitleForStringValue(R.string.documents_overview_item_expires)
        tvFileSize = card.addTitleForStringValue(R.string.documents_overview_item_size)

        val responseData = intent.getStringExtra(EXTRA_RESPONSE_DATA)
        when {
            // Precedence is the id extra, then responseData, then the push payload. Only the
            // presence of the id extra is checked, so an id of 0 still goes to the network.
            intent.hasExtra(EXTRA_DOCUMENT_ID) -> getDocument(intent.getLongExtra(EXTRA_DOCUMENT_ID, 0))
            !responseData.isNullOrEmpty() -> {
                // A parse failure becomes null and falls through to the n/a error.
                val response = try {
                    gson.fromJson(responseData, DocumentResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                // A response counts as usable only if its data holds at least one document; the
                // mapper receives the whole data object, not only that list.
                if (response?.data?.documents.isNullOrEmpty()) showError(getString(R.string.n_a))
                else showDocument(DocumentMapper(response?.data).transform())
            }
            // Reached only when neither extra applies.
            pushModel?.option?.id != null -> getDocument(pushModel.option.id.toLong())
            else -> showError(getString(R.string.n_a))
        }
    }

    private fun getDocument(id: Long) {
        showProgress()
        RemoteServiceFactory.create(DocumentsRemoteDataSource::class.java).getDocument(id)
            .enqueue(object : APICallBack<DocumentData>(this) {
                override fun onSuccess(call: Call<BaseResponse<DocumentData>>, response: Response<BaseResponse<DocumentData>>) {
                    val data = response.body()?.data
                    // An empty or missing documents list is treated as no data, the same way as on
                    // the responseData path.
                    if (data?.documents.isNullOrEmpty()) showError(getString(R.string.n_a))
                    else showDocument(DocumentMapper(data).transform())
                }
            })
    }

    private fun showDocument(document: DocumentItem) {
        val noInfo = getString(R.string.n_a)
        // Only a null title falls back to n/a; an empty title stays blank, unlike the description
        // row below.
        tvTitle.text = document.title ?: noInfo
        tvDescription.text = if (document.description.isNullOrEmpty()) noInfo else document.description
        tvFolder.text = document.folder?.folderName ?: noInfo
        tvRelatedTo.text = when {
            document.userRelatedTo.isNullOrEmpty() -> noInfo
            "setting".equals(document.userRelatedTo, true) -> getString(R.string.documents_user_related_to_the_setting)
            else -> document.userRelatedTo
        }
        tvCreated.text = if (document.createdAt.isNullOrEmpty()) noInfo else DocumentDateFormat.getDateFormatted(document.createdAt)
        // expiredAt is formatted only when canExpire is exactly true; a null or false value shows
        // "does not expire".
        tvExpires.text = if (document.canExpire == true) DocumentDateFormat.getDateFormatted(document.expiredAt)
            else getString(R.string.documents_does_not_expire)
        tvFileSize.text = document.file?.formattedSize ?: noInfo
        // Falls back to the txt type, so an icon is set even when the document has no type.
        card.addCustomSmallDrawable((document.type ?: AttachmentType.txt).bigIconRes)
        card.actionButtons.button1View.setOnClickListener {
            // The path is read when the button is clicked, from the document the listener
            // captured.
            val path = document.file?.path
            if (path.isNullOrEmpty()) showAlertDialog(getString(R.string.documents_view_no_file))
            else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl(path))))
        }
    }

    override fun showProgress() {
        showProgressDialog()
    }

    override fun hideProgress() {
        disProgressDialog()
    }

    /**
     * Dismisses the progress dialog first, so an error that arrives mid-load does not leave the
     * spinner behind the alert.
     */
    override fun showError(error: String) {
        disProgressDialog()
        showAlertDialog(error)
    }
}
