/*
 * Provides a configurable header row for FlexibleAdapter lists whose optional parts (info cell,
 * avatar card, add button, date picker, spoiler, search field and category dropdown) are switched
 * by setter flags. Callers set the flags, and bindViewHolder then applies them to the holder, so a
 * change appears only after the header is rebound. isRequestInProgress disables the add button and
 * search field and suppresses the empty state while loading is underway. After visibility is
 * applied, validateEmptyState checks the adapter's main item count and swaps the search and
 * dropdown for an empty-state cell when nothing is listed.
 */
package link.general.ui.view

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.utils.ImageUtils

/**
 * Base header for [FlexibleAdapter]
 */
open class BaseFlexibleHeader() : AbstractItem<BaseFlexibleHeader.BaseFlexibleHeaderVH>(BaseFlexibleHeader::class.java.simpleName), IFilterable {

    private var isSpoilerVisible = false
    private var isSearchVisible = false
    /**
     * This field is set only through the secondary constructor, and while it is null bindSearch
     * does nothing.
     */
    var searchBinder: SearchBinder? = null
        private set
    private var isInfoCellVisible = true
    private var isChildCardRightAvatarVisible = false
    private var isButtonAddVisible = false
    private var isDropdownVisible = false
    private var isDatePickerVisible = false
    /**
     * Starts as true, so the add button and search field stay disabled and the empty cell stays
     * hidden until this flag is set to false and the header is rebound.
     */
    var isRequestInProgress = true

    constructor(searchBinder: SearchBinder?) : this() {
        this.searchBinder = searchBinder
    }

    /**
     * Subclass hook that createViewHolder calls once for each new holder, before that holder is
     * ever bound.
     */
    open fun initViewHolder(holder: BaseFlexibleHeaderVH) {

    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): BaseFlexibleHeaderVH {
        return BaseFlexibleHeaderVH(view, adapter).apply { initViewHolder(this) }
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) =
            with(holder) {
                infocellView.visibility = if (isInfoCellVisible) View.VISIBLE else View.GONE
                childCardRAvatar.visibility = if (isChildCardRightAvatarVisible) View.VISIBLE else View.GONE
                buttonAdd.visibility = if (isButtonAddVisible) View.VISIBLE else View.GONE
                buttonAdd.isEnabled = !isRequestInProgress

                datePickerWrapper.visibility = if (isDatePickerVisible) View.VISIBLE else View.GONE
                spoilerView.visibility = if (isSpoilerVisible) View.VISIBLE else View.GONE

                searchView.visibility = if (isSearchVisible) View.VISIBLE else View.GONE
                editTextSearch.isEnabled = !isRequestInProgress
                // The binder is attached only when the search field is both shown and enabled, and
                // because this runs on every such bind, onSearchBind can receive the same EditText
                // repeatedly.
                if (isSearchVisible && !isRequestInProgress) {
                    bindSearch(editTextSearch)
                }

                lisCategories.visibility = if (isDropdownVisible) View.VISIBLE else View.GONE
                if (isDropdownVisible) {
                    // A new button is requested on every bind while the dropdown is visible, and
                    // making it non-clickable leaves the taps to the dropdown, which is itself
                    // made clickable.
                    lisCategories.addDblExpandCollapseButton().isClickable = false
                    lisCategories.isClickable = true
                    lisCategories.isSoundEffectsEnabled = true
                }

                //Set empty state stuff
                validateEmptyState(adapter, holder)

            }

    fun bindSearch(editSearch: EditText) {
        searchBinder?.onSearchBind(editSearch)
    }

    override fun toString(): String {
        return "${javaClass.simpleName}[${super.toString()}]"
    }

    fun setInfoCellVisible(isVisible: Boolean) {
        isInfoCellVisible = isVisible
    }

    fun setChildCardRightAvatarVisible(isVisible: Boolean) {
        isChildCardRightAvatarVisible = isVisible
    }

    fun setButtonAddVisible(isVisible: Boolean) {
        isButtonAddVisible = isVisible
    }

    fun setDatePickerVisible(isVisible: Boolean) {
        isDatePickerVisible = isVisible
    }

    fun setSpoilerVisible(isVisible: Boolean) {
        isSpoilerVisible = isVisible
    }

    fun setSearchVisible(isVisible: Boolean) {
        isSearchVisible = isVisible
    }

    @JvmName("requestInProgress") // the property's setter takes the JVM name setRequestInProgress
    fun setRequestInProgress(isInProgress: Boolean) {
        isRequestInProgress = isInProgress
    }

    fun setDropdownVisible(isVisible: Boolean) {
        isDropdownVisible = isVisible
    }

    /**
     * Returns the same value as the public isRequestInProgress property, exposed as a plain
     * function.
     */
    fun getRequestInProgress(): Boolean {
        return isRequestInProgress
    }

    fun getIsSearchVisible(): Boolean {
        return isSearchVisible
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_header
    }

    /**
     * Returning spanCount makes the header fill every column of a grid.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    /**
     * Whether are query matches of filter specified
     */
    override fun filter(constraint: String): Boolean {
        // Always returns true, so the header stays in the list whatever filter text the adapter
        // applies.
        return true
    }

    /**
     * Validate visibility of not mandatory elements if no list elements was found by filter
     */
    fun validateEmptyState(adapter: FlexibleAdapter<*>?, holder: BaseFlexibleHeaderVH) = with(holder) {
        // A null adapter counts as zero items. For example, with mainItemCount 0 and no request
        // running, isEmptyFound is true, while during a request it is always false, so a list that
        // is still loading never shows the empty cell.
        val isEmptyFound = (adapter?.mainItemCount ?: 0) == 0 && !isRequestInProgress
        //Setting elements visibility
        infoCellStateEmpty.visibility = if (isEmptyFound) View.VISIBLE else View.GONE
        // The search and dropdown are changed only when their feature is enabled, so a disabled
        // feature keeps the GONE state set by bindViewHolder.
        if (isSearchVisible) {
            editTextSearch.visibility = if (isEmptyFound) View.GONE else View.VISIBLE
        }
        if (isDropdownVisible) {
            lisCategories.visibility = if (isEmptyFound) View.GONE else View.VISIBLE
        }
    }

    /**
     * Open so that subclasses can extend it, and every view is looked up once when the holder is
     * constructed.
     */
    open class BaseFlexibleHeaderVH(view: View, adapter: FlexibleAdapter<*>) : BaseHeadFlexibleViewHolder(view, adapter) {

        val infocellView: InfocellView = view.findViewById(R.id.base_flexible_header_info_cell)
        val childCardRAvatar: ChildCardRightAvatar = view.findViewById(R.id.base_flexible_header_child_card_right_avatar)
        val buttonAdd: BaseButton = view.findViewById(R.id.base_flexible_header_button_add)

        val datePickerWrapper: View = view.findViewById(R.id.base_flexible_header_date_picker)
        val datePickerLabel: TextView = view.findViewById(R.id.base_flexible_header_date_picker_label)
        val datePickerValue: EditText = view.findViewById(R.id.base_flexible_header_date_picker_value)

        val spoilerView: LeftIconSpoiler = view.findViewById(R.id.base_flexible_header_left_icon_spoiler)
        //Search elements
        val searchView: View = view.findViewById(R.id.base_flexible_header_search_field)
        /**
         * The magnifier start drawable is set once here at holder creation rather than on each
         * bind.
         */
        val editTextSearch: EditText = searchView.findViewById<EditText>(R.id.base_flexible_header_edittext_search).apply {
                    setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getDrawableCompat(view.context, R.drawable.ic_magnifier_small), null, null, null)
                }
        //Empty cell layout
        val infoCellStateEmpty: InfocellView = view.findViewById(R.id.base_flexible_header_info_cell_state_empty)
        //Filtering dropdown elements
        val lisCategories: LeftIconSpoilerDropDown = view.findViewById(R.id.base_flexible_header_dropdown)
        val llListItems: LinearLayout = view.findViewById(R.id.base_flexible_header_dropdown_items)
    }
}
