/*
 * A FlexibleAdapter item that shows one ComplimentItem as a card. The holder adds title, type,
 * related-to, description and icon rows to a TitleValueCard and keeps the view button.
 * bindViewHolder fills each row from the item and puts the localized "n/a" text in place of a
 * missing value. It picks a file-type icon and makes the view button start ComplimentViewActivity
 * for this item's id. Header and filter work the same way as on the empty-state item.
 */
package link.parent_side.compliments_complaints.overview.models

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard
import link.parent_side.compliments_complaints.view.ComplimentViewActivity

class ComplimentsOverviewListItem(
        private val context: Context,
        private val item: ComplimentItem,
        private val isLastItem: Boolean
) : AbstractItem<ComplimentsOverviewListItem.ComplimentsOverviewHolder>(""),
        ISectionable<ComplimentsOverviewListItem.ComplimentsOverviewHolder, IHeader<*>>, IFilterable {


    private var mHeader: IHeader<*>? = null

    private val noInfo: String

    /**
     * The fallback string is resolved once, when the item is built, and is reused for every empty
     * field on each bind.
     */
    init {
        this.noInfo = context.getString(R.string.n_a)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ComplimentsOverviewHolder {
        return ComplimentsOverviewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ComplimentsOverviewHolder, position: Int, payloads: List<Any>) {
        //title
        val title = item.title
        // TextUtils.isEmpty treats null and "" the same, so either one shows noInfo.
        holder.tvTitle.text = if (TextUtils.isEmpty(title)) noInfo else title

        // description
        val description = item.description
        holder.tvDescription.text = if (TextUtils.isEmpty(description))
            noInfo
        else
            description

        // type
        val type = item.type
        // Only the first character is upper-cased, in the default locale, and the rest is kept as
        // it is: "complaint" becomes "Complaint", "cOMPLAINT" becomes "COMPLAINT". A non-empty
        // value is never null here, so the !! cannot fail.
        val typeText = if (TextUtils.isEmpty(type)) {
            noInfo
        } else {
            "${type!!.substring(0, 1).toUpperCase()}${type.substring(1)}"
        }
        holder.type.text = typeText

        // user related to
        val userRelatedTo = item.userRelatedTo

        if (TextUtils.isEmpty(userRelatedTo)) {
            holder.relatedTo.text = noInfo
        } else {
            // The check ignores case, so "Setting" or "SETTING" shows the string resource. Any
            // other value is shown as it is.
            if ("setting".equals(userRelatedTo!!, ignoreCase = true)) {
                holder.relatedTo.setText(R.string.compliments_user_related_to_the_setting)
            } else {
                holder.relatedTo.text = userRelatedTo
            }
        }

        // attached files icon
        val file = item.file
        // If there is a file but its type is null, the icon is not set on this bind.
        if (file != null) {
            file.type?.let {
                val drawableRes = it.smallIconRes
                holder.fileIcon.setImageResource(drawableRes)
            }
        } else {
            // When there is no attachment, the txt attachment icon is shown.
            holder.fileIcon.setImageResource(AttachmentType.txt.smallIconRes)
        }

        // view button
        holder.btnView.setOnClickListener {
            // The activity gets the compliment id under the "complimentId" extra and is started
            // from the context given to the item.
            val viewCompliment = Intent(context, ComplimentViewActivity::class.java)
            viewCompliment.putExtra("complimentId", item.id)
            context.startActivity(viewCompliment)
        }
    }

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_compliments_overview_item
    }

    /**
     * Never matches any constraint.
     */
    override fun filter(constraint: String): Boolean {
        return false
    }

    /**
     * The card is filled by the property initializers in the order they are declared, so
     * reordering them changes the order of the calls on the card.
     */
    class ComplimentsOverviewHolder(
            view: View,
            adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter) {

        val card: TitleValueCard = view.findViewById(R.id.compliments_overview_item_card)

        val tvTitle: TextView = card.addTitleForStringValue(R.string.compliments_overview_item_title)

        val type: TextView = card.addTitleForStringValue(R.string.compliments_overview_item_type)

        val relatedTo: TextView = card.addTitleForStringValue(R.string.compliments_overview_item_relatedTo)

        val tvDescription: TextView = card.addTitleForDescriptionStringValue(R.string.compliments_overview_item_description)

        val fileIcon: ImageView = card.addCustomSmallDrawable()

        val btnView: View = card.actionButtons.button1View

        init {
            // Long titles are cut to two lines and end with an ellipsis.
            tvTitle.maxLines = 2
            tvTitle.ellipsize = TextUtils.TruncateAt.END
        }
    }
}
