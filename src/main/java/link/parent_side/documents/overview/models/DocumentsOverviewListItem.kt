/*
 * Binds one document entry to a card in a FlexibleAdapter list, showing its title, who it relates
 * to, its expiry and its file size with a type icon. The adapter builds a DocumentsOverviewHolder
 * from the layout, then calls bindViewHolder each time the row is shown, which refills the
 * holder's card rows from the DocumentItem. Missing values fall back to a not-available string
 * read once at construction. Both action buttons carry the item as their tag and report to the one
 * listener passed in.
 */
package link.parent_side.documents.overview.models

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard
import link.general.utils.ImageUtils
import link.parent_side.documents.DocumentDateFormat

class DocumentsOverviewListItem(private val context: Activity, private val item: DocumentItem, private val onClickListener: View.OnClickListener) :
        AbstractItem<DocumentsOverviewListItem.DocumentsOverviewHolder>(""),
        ISectionable<DocumentsOverviewListItem.DocumentsOverviewHolder, IHeader<*>>, IFilterable {

    /**
     * Section header assigned through setHeader; null until then.
     */
    private var mHeader: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        this.mHeader = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_documents_overview_item
    }

    /**
     * A null title never matches; "  Policy " becomes "policy" and matches "pol".
     */
    override fun filter(constraint: String): Boolean {
        return item.title?.toLowerCase()?.trim { it <= ' ' }?.contains(constraint) == true
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): DocumentsOverviewHolder {
        return DocumentsOverviewHolder(view, adapter)
    }

    /**
     * Read once per item at construction, so the Activity must be usable when the item is created.
     */
    private val noInfo = context.getString(R.string.n_a)
    private val redColor = ContextCompat.getColor(context, R.color.documents_red)
    private val normalColor: Int = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: DocumentsOverviewHolder, position: Int, payloads: MutableList<*>) {
        val title: String? = item.title
        holder.tvTitle.text = if (TextUtils.isEmpty(title)) noInfo else title

        // Both a null and a false canExpire show the does-not-expire text; only true formats
        // expiredAt.
        val expiresString: String = if (item.canExpire != null) {
            if (item.canExpire!!) {
                DocumentDateFormat.getDateFormatted(item.expiredAt)
            } else {
                context.getString(R.string.documents_does_not_expire)
            }
        } else {
            context.getString(R.string.documents_does_not_expire)
        }
        holder.tvExpires.text = expiresString

        // A null isExpired counts as not expired and keeps the theme text color.
        holder.tvExpires.setTextColor(if (item.isExpired == true) redColor else normalColor)
        val iconResource: Int

        // Without a file the size shows the not-available text; with a file but no type, the txt
        // icon is used.
        if (item.file != null) {
            holder.tvFileSize.text = item.file!!.formattedSize
            iconResource = if (item.type != null) {
                item.type!!.smallIconRes
            } else {
                AttachmentType.txt.smallIconRes
            }
        } else {
            holder.tvFileSize.text = noInfo
            iconResource = AttachmentType.txt.smallIconRes
        }
        holder.fileIcon.setImageResource(iconResource)

        if (item.userRelatedTo.isNullOrEmpty()) {
            holder.tvRelatedTo.text = noInfo
        } else {
            // The match ignores case, so "Setting" also shows the localized text.
            if ("setting".equals(item.userRelatedTo, true)) {
                holder.tvRelatedTo.setText(R.string.documents_user_related_to_the_setting)
            } else {
                holder.tvRelatedTo.text = item.userRelatedTo
            }
        }

        // The tag lets the shared listener find the document behind the clicked button.
        holder.btnView.tag = item
        holder.btnView.setOnClickListener(onClickListener)
        holder.btnDownload.tag = item
        holder.btnDownload.setOnClickListener(onClickListener)
    }


    /**
     * Builds each card row once per holder; later binds only change the row contents.
     */
    class DocumentsOverviewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val card: TitleValueCard = view.findViewById(R.id.documents_overview_item_card)

        val tvTitle: TextView = card.addTitleForStringValue(R.string.documents_overview_item_title)
        val tvRelatedTo: TextView = card.addTitleForStringValue(R.string.documents_overview_item_relatedTo)
        val tvExpires: TextView = card.addTitleForStringValue(R.string.documents_overview_item_expires)
        val tvFileSize: TextView = card.addTitleForStringValue(R.string.documents_overview_item_size)
        val fileIcon: ImageView = card.addCustomSmallDrawable()

        val btnView: View = card.actionButtons.button1View
        val btnDownload: View = card.actionButtons.button2View

        init {
            tvTitle.maxLines = 2
            tvTitle.ellipsize = TextUtils.TruncateAt.END
        }
    }
}
