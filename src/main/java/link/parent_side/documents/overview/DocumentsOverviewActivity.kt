/*
 * Loads the parent's documents once in onCreate and shows them as an expandable list. getData
 * fetches through DocumentsRemoteDataSource, and DocumentsMapper splits the body into a folders
 * list and a map of documents keyed by folder. createFlexibleList then turns each folder that has
 * documents into an expandable section with one row per document. The activity is the click
 * listener of every row, and onClick routes each click by the id of the clicked view.
 */
package link.parent_side.documents.overview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.ImageUtils
import link.parent_side.documents.DocumentsRemoteDataSource
import link.parent_side.documents.overview.data.DocumentsData
import link.parent_side.documents.overview.data.DocumentsMapper
import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.overview.models.DocumentsOverviewExpandableItem
import link.parent_side.documents.overview.models.DocumentsOverviewItemHeader
import link.parent_side.documents.overview.models.DocumentsOverviewListItem
import link.parent_side.documents.overview.models.Folder
import link.parent_side.documents.view.DocumentViewActivity

import retrofit2.Call
import retrofit2.Response

/**
 * The documents the setting shares with the parent, one section per folder in the order of the
 * folders list. View opens the document screen, Download opens the file.
 */
class DocumentsOverviewActivity : BaseOverviewActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return

        // The list header and the adapter are set up before getData, because the response callback
        // calls updateAdapter on them.
        setTextToActionBar(getString(R.string.documents_overview_toolbar))
        listHeader = DocumentsOverviewItemHeader(this)
        initAdapter()
        getData()
    }

    private fun getData() {
        showProgress()
        RemoteServiceFactory.create(DocumentsRemoteDataSource::class.java).getDocuments()
            .enqueue(object : APICallBack<DocumentsData>(this) {
                override fun onSuccess(call: Call<BaseResponse<DocumentsData>>, response: Response<BaseResponse<DocumentsData>>) {
                    // The body's data goes to the mapper without a null check, so whatever
                    // DocumentsMapper makes of missing data is what the list shows.
                    val mapper = DocumentsMapper(response.body()?.data).map()
                    updateAdapter(createFlexibleList(mapper.documents, mapper.folders))
                }
            })
    }

    /**
     * Sections follow the order of the folders list, not the map's order. A folder with no
     * documents in the map gets no section, documents filed under a folder that is not in the list
     * are not shown, and a null folders list yields an empty list.
     */
    private fun createFlexibleList(documents: Map<Folder, List<DocumentItem>>, folders: List<Folder>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems = arrayListOf<AbstractFlexibleItem<*>>()
        folders?.forEachIndexed { i, folder ->
            val list = documents[folder]
            if (list.isNullOrEmpty()) return@forEachIndexed
            // The section id is built from the folder's index i, so each section has a different
            // id within one load.
            val spoiler = DocumentsOverviewExpandableItem(this, "DocumentsOverviewExpandableItem$i",
                ImageUtils.getThemeColor(this, R.attr._Drop_Down_Select_Menu_Text))
            spoiler.title = folder.folderName
            list.forEachIndexed { j, document ->
                val item = DocumentsOverviewListItem(this, document, this)
                // Row ids combine the folder index and the document index, e.g. the first row of
                // the third folder is "2_DocumentsOverviewListItem_0", so ids stay unique across
                // sections.
                item.id = "${i}_DocumentsOverviewListItem_$j"
                item.setHeader(spoiler)
                spoiler.addSubItem(item)
            }
            flexibleItems.add(spoiler)
        }
        return flexibleItems
    }

    /**
     * Both buttons of a row carry the document as their tag.
     */
    override fun onClick(v: View) {
        // Clicks from views that carry no DocumentItem tag are ignored.
        val document = v.tag as? DocumentItem ?: return
        // tvab_btn2 opens the file itself; every other tagged view opens the document screen.
        if (v.id == R.id.tvab_btn2) {
            val path = document.file?.path
            if (path.isNullOrEmpty()) {
                showAlertDialog(getString(R.string.documents_view_no_file))
            } else {
                // fileUrl keeps a path that starts with "http" and prefixes a relative path with
                // the base URL.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DocumentViewActivity.fileUrl(path))))
            }
        } else {
            // Only the id is passed, so DocumentViewActivity fetches the document again over the
            // network.
            startActivity(Intent(this, DocumentViewActivity::class.java).putExtra(DocumentViewActivity.EXTRA_DOCUMENT_ID, document.id))
        }
    }
}
