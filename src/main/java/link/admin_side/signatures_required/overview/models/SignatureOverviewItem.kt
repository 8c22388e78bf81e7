/*
 * Draws one list row per child: an avatar card with name, birth date and age in months, plus the
 * counts of signatures still owed by admins and by parents. The view holder builds the card's
 * extra rows once, when it is constructed. Each bind then fills those rows and colours them from
 * the current child. The item also stores the section header assigned by the adapter, and it
 * matches search text against its title.
 */
package link.admin_side.signatures_required.overview.models

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.signatures_required.overview.data.Child
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class SignatureOverviewItem(
        id: String?,
        private val child: Child,
        private val onChildSelected: (Child) -> Unit,
        val context: Activity
) : AbstractItem<SignatureOverviewItem.SignatureOverviewVH>(id), ISectionable<SignatureOverviewItem.SignatureOverviewVH, IHeader<*>>,
        IFilterable {

    /**
     * Set by the adapter through setHeader. It stays null until the item is placed in a section.
     */
    private var header: IHeader<*>? = null

    /**
     * The theme text colour is used for zero counts. The two fixed colours below are resolved once
     * per item from the activity passed in.
     */
    private val normalColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)
    private val redColor = context.let { ContextCompat.getColor(context, R.color.red_denied_color) }
    private val orangeColor = context.let { ContextCompat.getColor(context, R.color.orange_pending_color) }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): SignatureOverviewVH = SignatureOverviewVH(view, adapter)

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SignatureOverviewVH, position: Int, payloads: List<*>) {

        holder.apply {
            // This local context shadows the constructor's activity. Resources here come from the
            // row's own view.
            val context = contentView.context
            val resources = context.resources

            // Bind information
            val ageMonth = child.ageInMonths
            childCard.apply {
                // The plural form is chosen by ageMonth, which is also passed as the format
                // argument. So 1 and 14 can produce different wording, each containing its number.
                loadAvatar(child.image)
                        .setFirstName(child.firstName)
                        .setLastName(child.lastName)
                        .setDOB(DateFormat(DateUtils.getRightDate(child.birth)).currentDateFormat)
                        .setAge(resources.getQuantityString(R.plurals.months_type, ageMonth, ageMonth))
            }

            txtAdminSign.text = "${child.amountFromAdmins}"
            // Both branches set a colour because holders are recycled. Without the else, a row
            // reused for a child with 0 would keep the orange set for an earlier child.
            if (child.amountFromAdmins > 0) txtAdminSign.setTextColor(orangeColor)
            else txtAdminSign.setTextColor(normalColor)

            txtParentSign.text = "${child.amountFromParents}"
            // Outstanding parent signatures show in red, and admin ones in orange.
            if (child.amountFromParents > 0) txtParentSign.setTextColor(redColor)
            else txtParentSign.setTextColor(normalColor)

            // Bind listener
            btnView.setOnClickListener {
                // The listener is replaced on every bind, so a recycled button always reports the
                // child it currently shows.
                onChildSelected(child)
            }
        }
    }

    /**
     * The title is lowercased and trimmed of spaces and control characters at both ends. For
     * example, " Amy " becomes "amy" and matches "am". A null title never matches.
     */
    override fun filter(constraint: String): Boolean = getTitle()?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) ?: false

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun getLayoutRes(): Int = R.layout.layout_signature_required_as_overview_item

    override fun toString(): String = javaClass.simpleName + "[" + super.toString() + "]"

    class SignatureOverviewVH(
            view: View,
            adapter: FlexibleAdapter<*>?
    ) : BaseFlexibleViewHolder(view, adapter) {

        // UI components-----------------------
        val txtAdminSign: TextView
        val txtParentSign: TextView
        val btnView: View
        /**
         * Adding the DOB and age views here runs before the init block. The init block then
         * appends the two count rows to this same card.
         */
        val childCard: ChildCardLeftAvatar =
                view.findViewById<ChildCardLeftAvatar>(R.id.signature_child_card)
                        .addDOBView()
                        .addAgeView()

        // Bind UI components-------------------------------

        // Bind TextViews and action button
        init {
            // The admin row is added before the parent row, and each call returns the TextView
            // that holds the value.
            txtAdminSign = childCard.addTitleForStringValue(R.string.signatures_required_overview_item_adminSign)
            txtParentSign = childCard.addTitleForStringValue(R.string.signatures_required_overview_item_parentSign)
            // The card's first action button serves as the row's view button.
            btnView = childCard.actionButtons.button1View
        }
    }


}
