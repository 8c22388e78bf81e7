/*
 * Shows one child as a row in the parent progress overview list and acts as that row's AOL chooser
 * callback. bindViewHolder fills an avatar card with the child's name, birth date, age and room,
 * then hands the child and this item to the row's AOLChooserView. When the user picks an element
 * in that chooser, elementChosen opens ProgressParentManageActivity with the chosen AOL object and
 * the child. The item also keeps its section header so the adapter can group it, and it filters on
 * its title.
 */
package link.parent_side.progress_new.overview.model

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.io.Serializable

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.ProgressConstants
import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLChooserView
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.progress_new.manage.ProgressParentManageActivity

class ParentProgressOverviewItem(id: String, private val progressChild: ProgressChild) :
    AbstractItem<ParentProgressOverviewItem.ParentProgressViewHolder>(id),
    IFilterable,
    ISectionable<ParentProgressOverviewItem.ParentProgressViewHolder, IHeader<*>>,
    AOLEstablishOperations.AOLChooser {

    /**
     * Set by the adapter through setHeader; it stays null until the item is placed under a
     * section.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? = header
    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_overview_item_new
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ParentProgressViewHolder {
        return ParentProgressViewHolder(view, adapter)
    }

    /**
     * A null holder is skipped. The age text is the age string from DateUtils with the
     * progress_months suffix appended, so "14" becomes "14" followed by that suffix.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: ParentProgressViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.let {
            it.card.loadAvatar(progressChild.image)
                .setFirstName(progressChild.firstName)
                .setLastName(progressChild.lastName)
                .setDOB(DateFormat(DateUtils.getRightDate(progressChild.birth)).currentDateFormat)
                .setAge(DateUtils.getStringAge(progressChild.birth) + it.contentView.context.getString(R.string.progress_months))
                .setRoomName(progressChild.roomTitle)

            // This item becomes the chooser's callback, so a pick in this row reaches
            // elementChosen with this row's child.
            it.aolChooser.setAolChooser(this)
            it.aolChooser.setBaseChildObject(progressChild)
            it.aolChooser.setChildId(progressChild.id.toString())
        }
    }

    inner class ParentProgressViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter){
        val card: ChildCardLeftAvatar = view.findViewById(R.id.progress_overview_item_new_card)

        /**
         * Kotlin runs property initializers and init blocks in the order they are written, so this
         * block must stay below the card property or card would not be assigned yet.
         */
        init {
            card.addDOBView().addAgeView()
        }

        val aolChooser: AOLChooserView = view.findViewById(R.id.aolChooser)
    }

    /**
     * Returns false when the title is null. Otherwise the lowercased, trimmed title must contain
     * the constraint as given.
     */
    override fun filter(constraint: String): Boolean {
        return title?.toLowerCase()?.trim()?.contains(constraint!!) ?: false
    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }

    /**
     * The child id comes from the AOL object, not from progressChild. The child object is stored
     * as Serializable and the AOL object as Parcelable, so both types must implement those
     * interfaces for the casts to pass.
     */
    override fun elementChosen(context: Context, aolObject: AOLObject, baseChildObject: BaseChildObject<*>?) {
        val intent = Intent(context, ProgressParentManageActivity::class.java)
        intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, aolObject.childId)
            .putExtra(ProgressConstants.PROGRESS_CHILD, baseChildObject as Serializable)
            .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject as Parcelable)
        context.startActivity(intent)
    }
}
