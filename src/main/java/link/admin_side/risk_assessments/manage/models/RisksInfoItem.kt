/*
 * Binds one risk item's title, creation date, review date and parent-visibility flag into a row of
 * a sectioned flexible adapter, and writes edits straight back into the shared RiskItem. The title
 * is saved when its field loses focus. Each date is copied from its view's tag whenever that view
 * shows non-blank text. The parent flag flips on each click of its container, and date clicks go
 * to the listener passed in.
 */
package link.admin_side.risk_assessments.manage.models

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.risk_assessments.DateFormatter
import link.admin_side.risk_assessments.data.RiskItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import org.apache.commons.lang3.StringUtils

class RisksInfoItem(id: String, val riskItem: RiskItem, private val onClickListener: View.OnClickListener)
    : AbstractItem<RisksInfoItem.InfoViewHolder>(id), ISectionable<RisksInfoItem.InfoViewHolder, IHeader<*>> {

    /**
     * Section header given through setHeader; it stays null until the adapter sets one.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): InfoViewHolder {
        return InfoViewHolder(view, adapter)
    }

    // Saves the trimmed title once the title field loses focus
    private val focusChanged : View.OnFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        val text = (view as EditText).text?.toString()
        if (!hasFocus) {
            riskItem.title = text?.trim()
        }
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>,
                                holder: InfoViewHolder,
                                position: Int,
                                payloads: MutableList<Any>) {
        holder.titleEdt.tag = riskItem
        // Only the first character is upper-cased, and the focus-out listener saves the trimmed
        // field text, so "kitchen step " shows as "Kitchen step " and is saved as "Kitchen step"
        // once focus leaves.
        holder.titleEdt.setText(
                if (!riskItem.title.isNullOrEmpty())
                    StringUtils.capitalize(riskItem.title) else "")

        holder.titleEdt.onFocusChangeListener = focusChanged

        // With no stored creation date the row shows today's formatted date for display only,
        // while the tag set below still holds the stored empty or null value.
        val creationDate =
                if (!riskItem.dateCreated.isNullOrEmpty())
                    DateFormatter.getDateConverted(riskItem.dateCreated)
                else DateFormatter.getCurrentDateFormatted()

        // The tag keeps the raw stored string while the text shows the converted form, and the
        // watchers copy the tag, not the text, into the item.
        holder.creationDateEdt.tag = riskItem.dateCreated
        // The text is set before the watcher below is added, so this first display does not pass
        // through that watcher.
        holder.creationDateEdt.text = creationDate
        holder.creationDateEdt.setOnClickListener(onClickListener)
        // Only non-blank text copies the tag into the item, so a blank display never clears
        // dateCreated. A null tag (no stored date) leaves dateCreated null.
        holder.creationDateEdt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                if (!text.isNullOrBlank()) {
                    this.let {
                        riskItem.dateCreated = holder.creationDateEdt.tag as String?
                        Log.d("tag", "date testing riskItem.dateCreated_${riskItem.dateCreated}")
                    }
                }

            }

            override fun beforeTextChanged(p0: CharSequence?,
                                           p1: Int,
                                           p2: Int,
                                           p3: Int) {}

            override fun onTextChanged(p0: CharSequence?,
                                       p1: Int,
                                       p2: Int,
                                       p3: Int) {}
        })

        // Unlike the creation date, a missing review date shows as empty text, which the watcher
        // below ignores because it is blank.
        val reviewDate =
                if (!riskItem.dateReview.isNullOrEmpty())
                    DateFormatter.getDateConverted(riskItem.dateReview) else ""

        holder.reviewDateEdt.tag = riskItem.dateReview
        holder.reviewDateEdt.text = reviewDate
        holder.reviewDateEdt.setOnClickListener(onClickListener)
        holder.reviewDateEdt.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                if (!text.isNullOrBlank()) {
                    this.let {
                        riskItem.dateReview = holder.reviewDateEdt.tag as String
                        Log.d("tag", "date testing riskItem.dateReview_${riskItem.dateReview}")
                    }
                }

            }

            override fun beforeTextChanged(p0: CharSequence?,
                                           p1: Int,
                                           p2: Int,
                                           p3: Int) {}

            override fun onTextChanged(p0: CharSequence?,
                                       p1: Int,
                                       p2: Int,
                                       p3: Int) {}
        })

        // The checkbox is set again from the model on every bind, and a click on the container
        // toggles the model first and then copies it into the checkbox.
        holder.parentPermissionChk.isChecked = riskItem.isParentViewable
        holder.parentPermissionBtn.setOnClickListener {
            riskItem.isParentViewable = !riskItem.isParentViewable
            holder.parentPermissionChk.isChecked = riskItem.isParentViewable
        }

    }

    /**
     * Returns the same fixed text for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "no_top_margin_item"
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_risks_create_info_item
    }

    /**
     * Each !! throws when the holder is built if the layout lacks one of these views, so the
     * layout from getLayoutRes must contain all five ids.
     */
    class InfoViewHolder(view: View, adapter: FlexibleAdapter<*>)
        : BaseFlexibleViewHolder(view, adapter) {

        val titleEdt = view.findViewById<EditText>(R.id.risks_title_edt)!!
        val creationDateEdt = view.findViewById<TextView>(R.id.risks_created_edt)!!
        val reviewDateEdt = view.findViewById<TextView>(R.id.risks_review_edt)!!

        val parentPermissionBtn = view.findViewById<View>(R.id.risks_parent_permission_container)!!
        val parentPermissionChk = view.findViewById<CheckBox>(R.id.risks_parent_permission_chk)!!
    }

}
