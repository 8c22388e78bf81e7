package link.general.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.interfaces.BaseOverviewContract
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils

/**
 * Common base for list activities.
 * The list is managed by a [BaseFlexibleAdapter] with an optional scrollable header and footer.
 */
abstract class BaseOverviewActivity : ActivityNavigateMoxy(), SearchBinder, BaseOverviewContract, FooterButtonActionable,
        FlexibleAdapter.OnUpdateListener, FlexibleAdapter.OnUpdateDataSetListener
{
    lateinit var recyclerView: RecyclerView
    @JvmField
    var flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList<AbstractFlexibleItem<*>>())
    var listHeader : BaseFlexibleHeader? = null
        set(value) {
            field = value
            field?.let { flexibleAdapter.addScrollableHeader(it) }
                    ?: flexibleAdapter.removeAllScrollableHeaders()
        }
    var listFooter : AbstractItem<*>? = null
        set(value) {
            field = value
            // The footer's visibility depends on the item count, so it is checked again as soon as
            // the footer changes.
            manageFooter()
        }

    /**
     * create views from [R.layout.layout_base_list] for list activity view and find the list view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing, no layout is set and recyclerView stays
        // uninitialised, so subclasses must not touch it after this early return.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        recyclerView = findViewById(com.sysiq.brambleschildcare.R.id.rvList)
    }

    /**
     * init the list adapter of flexibleAdapter
     */
    open fun initAdapter(){
        // The header is attached here as well, which covers a header that was set before the
        // adapter was created.
        listHeader?.let { flexibleAdapter.addScrollableHeader(it) }
        flexibleAdapter.addListener(this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, recyclerView)

        recyclerView.adapter = flexibleAdapter
    }
    /**
     * init the list adapter of flexibleAdapter
     */
    open fun initAdapterNoMargins(){
        listHeader?.let { flexibleAdapter.addScrollableHeader(it) }
        flexibleAdapter.addListener(this)

        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, recyclerView)

        recyclerView.adapter = flexibleAdapter
    }


    /**
     * we here update new generics list of flexibleAdapter in recyclerview
     * @param flexibleList This list passed by any extended view as parameters.
     */
    fun updateAdapter(flexibleList : List<AbstractFlexibleItem<*>>){
        val searchText = flexibleAdapter.searchText
        // The filter is cleared before the new data is loaded so the current search does not
        // filter it away; the saved search text is then applied again.
        flexibleAdapter.clearFilter()
        flexibleAdapter.updateDataSet(flexibleList)
        if (!TextUtils.isEmpty(searchText)){
            flexibleAdapter.apply {
                setSearchText(searchText)
                filterItems()
            }
        }
    }

    /**
     * this override function for [FlexibleAdapter.OnUpdateListener] interface.
     * when adapter item count and empty view is updated, we call some check for listHeader and listFooter.
     * @param count Current item count.
     */
    override fun onUpdateEmptyView(count: Int) {
        manageFooter()
        listHeader?. let {
            // With no items and no active search, the header is rebound so it can show its empty
            // state. During a search, an empty result leaves the header as it is.
            if (count == 0 && flexibleAdapter.searchText.isNullOrEmpty()) {
                flexibleAdapter.updateItem(it)
            }
        }
    }

    /**
     * update footer item to adapter
     */
    open fun manageFooter(){
        listFooter?.let {
            // Show Footer only when list is big
            if (flexibleAdapter.mainItemCount > 3)
                flexibleAdapter.addScrollableFooter(it)
            else
                flexibleAdapter.removeScrollableFooter(it)
        }
    }

    /**
     * this override function for [SearchBinder] interface.
     * if any new text on search box then added it to adapter and filter that data result.
     * @param editSearch This editText will for search the content.
     */
    override fun onSearchBind(editSearch: EditText) {
        editSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {
                // Filtering runs only when the text has changed, which avoids refiltering when the
                // same text is set again.
                if (flexibleAdapter.hasNewSearchText(editable.toString())){
                    flexibleAdapter.setSearchText(editable.toString())
                    // The filter is delayed by 300 ms so fast typing does not filter after every
                    // keystroke.
                    flexibleAdapter.filterItems(300L)
                    // This hook runs right after the filter is scheduled, not after the delayed
                    // filter finishes.
                    postAdapterFilterItems()
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Do nothing
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do nothing
            }
        })

    }

    open fun postAdapterFilterItems(){}

    /**
     * this override function for [BaseOverviewContract] interface.
     * shows the progress dialog and marks the list header as loading.
     */
    override fun showProgress() {
        showProgressDialog()
        listHeader?.let {
            // The header is rebound after the flag changes so its loading state is redrawn.
            it.isRequestInProgress = true
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * this override function for [BaseOverviewContract] interface.
     * hides the progress dialog and marks the list header as no longer loading.
     */
    override fun hideProgress() {
        disProgressDialog()
        listHeader?.let {
            it.isRequestInProgress = false
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * this override function for [BaseOverviewContract] interface.
     * we overriding it to show a non-blank error message as a crouton.
     */
    override fun showError(error: String) {
        // The progress dialog is closed before the message is shown. A blank error only stops
        // loading and shows no message.
        hideProgress()
        if(!error.isBlank()){
            CroutonUtils.showMsgFailure(this, error)
        }
        listHeader?.let {
            it.isRequestInProgress = false
            flexibleAdapter.updateItem(it)
        }
    }

    /**
     * this override function for [FlexibleAdapter.OnUpdateDataSetListener] interface.
     * after refreshing data in the adapter, the list footer is shown only when there are more than 3 items.
     */
    override fun OnDataSetUpdated() {
        manageFooter()
    }

    /**
     * this override function [FooterButtonActionable] interface.
     * if you want to write any code for action some task, you can write here.
     */
    override fun onFooterButtonClick() {

    }
}
