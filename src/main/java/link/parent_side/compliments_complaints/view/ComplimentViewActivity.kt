/*
 * Shows one compliment or complaint in a title/value card, taking its data from one of three
 * sources that onCreate checks in a fixed order. An id from the intent or from the push payload
 * starts a network fetch in getCompliment, while a JSON string in the intent is parsed in place.
 * Both paths pass the response data through ComplimentMapper and end in showCompliment, which
 * fills the rows and wires the card's first action button to open the attached file. Missing data
 * on any path ends in showError, which dismisses the progress dialog before the alert.
 */
package link.parent_side.compliments_complaints.view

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
import link.parent_side.compliments_complaints.ComplimentsRemoteDataSource
import link.parent_side.compliments_complaints.overview.models.AttachmentType
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.view.data.ComplimentData
import link.parent_side.compliments_complaints.view.data.ComplimentMapper
import link.parent_side.compliments_complaints.view.data.ComplimentResponse
import link.parent_side.documents.DocumentDateFormat

import retrofit2.Call
import retrofit2.Response

/**
 * One compliment or complaint. Opened with its id ("complimentId"), with the response of a feed
 * entry ("responseData", a ComplimentResponse) or from a push, whose option id is the compliment id.
 */
class ComplimentViewActivity : ActivityNavigateMoxy(), BaseOverviewContract {

    private lateinit var card: TitleValueCard
    private lateinit var tvType: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var tvRelatedTo: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvFile: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, no layout is built and no
        // request is started.
        if (isFinishing) return

        setContentView(R.layout.activity_compliment_view)
        setTextToActionBar(getString(R.string.compliments_view_toolbar))
        card = findViewById(R.id.compliment_view_card)
        // Each add call returns the value TextView that showCompliment fills in later.
        tvType = card.addTitleForStringValue(R.string.compliments_overview_item_type)
        tvTitle = card.addTitleForStringValue(R.string.compliments_overview_item_title)
        tvDescription = card.addTitleForDescriptionStringValue(R.string.compliments_overview_item_description)
        tvRelatedTo = card.addTitleForStringValue(R.string.compliments_overview_item_relatedTo)
        tvStatus = card.addTitleForStringValue(R.string.compliments_view_item_status)
        tvDate = card.addTitleForStringValue(R.string.compliments_view_item_date)
        tvFile = card.addTitleForStringValue(R.string.compliments_view_item_file)

        val responseData = intent.getStringExtra("responseData")
        // Precedence is complimentId, then responseData, then the push payload. Only the presence
        // of complimentId is checked, so even an id of 0 goes to the network.
        when {
            intent.hasExtra("complimentId") -> getCompliment(intent.getLongExtra("complimentId", 0))
            !responseData.isNullOrEmpty() -> {
                // Malformed JSON becomes null, so it takes the same n/a error path as a response
                // without data.
                val response = try {
                    gson.fromJson(responseData, ComplimentResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                if (response?.data == null) showError(getString(R.string.n_a))
                else showCompliment(ComplimentMapper(response.data).transform())
            }
            // Reached only when neither intent extra can be used.
            pushModel?.option?.id != null -> getCompliment(pushModel.option.id.toLong())
            else -> showError(getString(R.string.n_a))
        }
    }

    /**
     * Shows the progress dialog, then fetches by id; a successful call with an empty body or null
     * data falls back to the n/a error.
     */
    private fun getCompliment(id: Long) {
        showProgress()
        RemoteServiceFactory.create(ComplimentsRemoteDataSource::class.java).getCompliment(id)
            .enqueue(object : APICallBack<ComplimentData>(this) {
                override fun onSuccess(call: Call<BaseResponse<ComplimentData>>, response: Response<BaseResponse<ComplimentData>>) {
                    val data = response.body()?.data
                    if (data == null) showError(getString(R.string.n_a))
                    else showCompliment(ComplimentMapper(data).transform())
                }
            })
    }

    private fun showCompliment(item: ComplimentItem) {
        val noInfo = getString(R.string.n_a)
        val type = item.type
        // Only the first character is upper-cased and the rest is kept as sent, e.g. "complaint"
        // becomes "Complaint".
        tvType.text = if (type.isNullOrEmpty()) noInfo else type.substring(0, 1).toUpperCase() + type.substring(1)
        tvTitle.text = if (item.title.isNullOrEmpty()) noInfo else item.title
        tvDescription.text = if (item.description.isNullOrEmpty()) noInfo else item.description
        tvRelatedTo.text = when {
            item.userRelatedTo.isNullOrEmpty() -> noInfo
            "setting".equals(item.userRelatedTo, true) -> getString(R.string.compliments_user_related_to_the_setting)
            else -> item.userRelatedTo
        }
        // Any item that is not approved is shown as pending.
        tvStatus.setText(if (item.isApproved) R.string.compliments_view_item_approved else R.string.compliments_view_item_pending)
        tvDate.text = if (item.createdAt.isNullOrEmpty()) noInfo else DocumentDateFormat.getDateFormatted(item.createdAt)
        val file = item.file
        val path = file?.path
        // The row shows n/a whenever the path is empty, even if a file name exists; otherwise it
        // shows the file name, or the path when the name is null.
        tvFile.text = if (path.isNullOrEmpty()) noInfo else file?.fileName ?: path
        // With no file the type falls back to txt, so a small icon is added in every case.
        card.addCustomSmallDrawable((file?.type ?: AttachmentType.txt).smallIconRes)
        card.actionButtons.button1View.setOnClickListener {
            if (path.isNullOrEmpty()) {
                showAlertDialog(getString(R.string.documents_view_no_file))
            } else {
                // A path starting with "http" is used as is; a relative path such as
                // "/uploads/a.pdf" has its leading slashes stripped and is joined to the base URL
                // with exactly one "/".
                val url = if (path.startsWith("http")) path else TotalApp.getBaseUrl() + "/" + path.trimStart('/')
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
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
