/*
 * Base Moxy fragment that shows a list in a RecyclerView through a BaseFlexibleAdapter, with an
 * optional scrollable header and footer, live search filtering, progress and error display, and
 * alert dialogs. onCreateView inflates the layout and captures the application context and
 * LocalBroadcastManager. onViewCreated then calls initBroadcastReceiver, initView, initAdapter and
 * initData in that order, so subclass hooks can use the broadcast manager and views. New data goes
 * through updateAdapter, which keeps any active search text. Adapter callbacks then decide again
 * whether the footer is shown. Progress handling and getOtherUtils cast the host activity to
 * ActivityNavigateMoxy, so another host type throws ClassCastException.
 */
package link.general.ui.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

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
import link.general.utils.OtherUtils

import moxy.MvpAppCompatFragment

abstract class BaseOverviewFragment : MvpAppCompatFragment(), BaseOverviewContract, SearchBinder,
    FooterButtonActionable, FlexibleAdapter.OnUpdateListener, FlexibleAdapter.OnUpdateDataSetListener {

    lateinit var applicationContext: Context

    /**
     * Created eagerly with an empty list, so the header and footer setters and manageFooter can
     * touch it before initAdapter attaches it to the RecyclerView.
     */
    @JvmField
    var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>> = BaseFlexibleAdapter(arrayListOf<AbstractFlexibleItem<*>>())

    lateinit var localBroadcastManager: LocalBroadcastManager

    lateinit var broadcastReceiver: BroadcastReceiver

    @JvmField
    val gson = Gson()

    /**
     * Assigning a header adds it to the adapter as a scrollable header; assigning null removes
     * every scrollable header, not only the previous one.
     */
    var listHeader: BaseFlexibleHeader? = null
        set(value) {
            field = value
            if (value != null) flexibleAdapter.addScrollableHeader(value)
            else flexibleAdapter.removeAllScrollableHeaders()
        }

    /**
     * Storing the footer immediately runs manageFooter, so whether it is attached depends on the
     * current item count.
     */
    var listFooter: AbstractItem<*>? = null
        set(value) {
            field = value
            manageFooter()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
       savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(getLayoutRes(), null)

        // The application context and broadcast manager are set here, before onViewCreated, so
        // initBroadcastReceiver can already register receivers.
        applicationContext = view.context.applicationContext
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initBroadcastReceiver()

        initView(view)
        initAdapter()
        initData()
    }

    override fun onSearchBind(editSearch: EditText) {
        editSearch.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                // hasNewSearchText skips filtering when the text is unchanged. filterItems(300)
                // applies the filter after a 300 ms delay, so postAdapterFilterItems runs before
                // the filtered list is shown.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString())
                    flexibleAdapter.filterItems(300)
                    postAdapterFilterItems()
                }
            }
        })
    }

    override fun onFooterButtonClick() {}

    /**
     * The adapter calls this after updateDataSet, so the footer is checked again against the new
     * item count.
     */
    override fun OnDataSetUpdated() {
        manageFooter()
    }

    fun initAdapter() {
        // If the layout has no rvList view, nothing is wired and the adapter stays detached.
        requireView().findViewById<RecyclerView>(R.id.rvList)?.also { rv ->

            listHeader = getHeader()
            listFooter = getFooter()

            listHeader?.also { flexibleAdapter.addScrollableHeader(it) }

            // One registration covers both listener interfaces this fragment implements, so it
            // receives onUpdateEmptyView and OnDataSetUpdated.
            flexibleAdapter.addListener(this)

            FlexibleAdapterUtils.setDefaultAppearance(activity, flexibleAdapter, rv)

            rv.adapter = flexibleAdapter
        }
    }

    /**
     * The search text is saved, the filter is cleared, and the full list is loaded. The text is
     * then applied again with no delay. For example, with "ann" typed and 10 new items, all 10 are
     * set and then filtered by "ann" straight away.
     */
    fun updateAdapter(flexibleList: List<AbstractFlexibleItem<*>>) {

        val filter = flexibleAdapter.searchText

        flexibleAdapter.clearFilter()
        flexibleAdapter.updateDataSet(flexibleList)

        if (!TextUtils.isEmpty(filter)) {
            flexibleAdapter.setSearchText(filter)
            flexibleAdapter.filterItems()
        }
    }

    fun getRvList(): RecyclerView {
        // requireView throws if the view does not exist, and the non-null return fails if the
        // layout lacks rvList.
        return requireView().findViewById(R.id.rvList)
    }

    /**
     * The adapter passes the number of main items after each update or filter. Only an empty list
     * with no search text makes the header re-bind; an empty search result leaves it as it is.
     */
    override fun onUpdateEmptyView(count: Int) {
        manageFooter()
        if (count == 0 && listHeader != null) {
            if (flexibleAdapter.searchText.isNullOrEmpty()) {
                flexibleAdapter.updateItem(listHeader!!)
            }
        }
    }

    open fun manageFooter() {
        if (listFooter != null) {
            // The footer is shown only above three main items (headers and footers excluded): 4
            // items attach it, while 3 or fewer remove it.
            if (flexibleAdapter.mainItemCount > 3) {
                flexibleAdapter.addScrollableFooter(listFooter!!)
            } else {
                flexibleAdapter.removeScrollableFooter(listFooter!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Subclasses are not required to set up a receiver in initBroadcastReceiver()
        if (this::broadcastReceiver.isInitialized) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver)
        }
    }

    override fun showProgress() {
        (activity as ActivityNavigateMoxy).showProgressDialog()
        // The header is told a request is running, but it is not re-bound here, unlike in
        // showError.
        listHeader?.setRequestInProgress(true)
    }

    override fun hideProgress() {
        (activity as ActivityNavigateMoxy).disProgressDialog()
        listHeader?.setRequestInProgress(false)

    }

    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(activity, error)
        // The header's in-progress flag is cleared and the item is re-bound through updateItem, so
        // its view stops showing the request.
        listHeader?.also {
            it.setRequestInProgress(false)
            flexibleAdapter.updateItem(it)
        }
    }

    open fun getFooter(): AbstractItem<*>? {
        return null
    }

    open fun getHeader(): BaseFlexibleHeader? {
        return null
    }

    open fun getLayoutRes(): Int {
        return R.layout.layout_base_list
    }

    open fun initBroadcastReceiver(){}

    open fun initData() {}

    open fun initView(view: View) {}

    /**
     * Called right after each changed search text is handed to the adapter.
     */
    open fun postAdapterFilterItems() {}

    /**
     * Every concrete subclass must supply a title resource; nothing in this class reads it.
     */
    abstract fun getToolbarTitleRes(): Int

    fun getOtherUtils(): OtherUtils {
        return (activity as ActivityNavigateMoxy).otherUtils
    }

    /**
     * Show dialogs
     */

    open fun showAlertDialog(title: String?, messageInfo: String?, positiveButtonTitle: String?,
                             negativeButtonTitle: String?, alertType: AlertType) {

        val builder = AlertDialog.Builder(requireActivity())
        // The dialog cannot be cancelled. The positive button passes alertType to
        // onAlertDialogBtnPositiveClick before dismissing.
        builder
            .setCancelable(false)
            .setPositiveButton(positiveButtonTitle) { dialog, _ ->
                onAlertDialogBtnPositiveClick(alertType)
                dialog.dismiss()
            }

        // A negative button is added only when a non-empty title is given; otherwise only the
        // positive action can close the dialog.
        if (!negativeButtonTitle.isNullOrEmpty()) {
            builder.setNegativeButton(negativeButtonTitle) { dialog, _ ->
                onAlertDialogBtnNegativeClick(alertType)
                dialog.dismiss()
            }
        }

        builder.create().apply {
            setTitle(title)
            setMessage(messageInfo)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    open fun onAlertDialogBtnPositiveClick(alertType: AlertType) {}

    open fun onAlertDialogBtnNegativeClick(alertType: AlertType) {}

    open fun showDialogRemove(delId: String) {
        // Confirming calls the String overload of delete with delId; cancelling only dismisses.
        // The Long overload is not called from this class.
        AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setTitle(getString(R.string.application_alert_warning))
            .setMessage(getString(R.string.application_alert_deleting))
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                delete(delId)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ -> dialog.dismiss() }
            .create().apply {
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    open fun delete(idToDelete: Long) {}

    open fun delete(id: String) {}


    open fun showAlertDialog(messageInfo: String) {
        // Uses the error title, an OK button and no negative button, so the positive hook receives
        // AlertType.OTHER.
        showAlertDialog(getString(R.string.application_alert_error), messageInfo,
            getString(R.string.application_alert_action_ok), null, AlertType.OTHER)
    }

    /**
     * Show dialog if not all fields are completed
     * @param fields list like: Username, Password,
     */
    open fun showDialogNotAll(fields: String?) {

        // A null or empty field list shows no dialog.
        if (TextUtils.isEmpty(fields)) return

        AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .apply {
                setTitle(getString(R.string.application_alert_error))
                // fields is inserted into the notAllFieldsCompleted format string as its argument.
                setMessage(getString(R.string.application_alert_notAllFieldsCompleted, fields))
                setCanceledOnTouchOutside(false)
                show()
            }
    }
}
