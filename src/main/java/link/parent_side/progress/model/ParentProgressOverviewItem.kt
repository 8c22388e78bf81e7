/*
 * Shows one child's progress summary as a header row in a FlexibleAdapter list, and sends taps on
 * seven tiles to a detail screen. The item holds the child's data. The adapter calls
 * createViewHolder to look up the card and the seven tile views once per inflated row, then calls
 * bindViewHolder to fill the card and attach the click listeners. Each listener starts
 * ProgressParentShow with the child under "progCh" and the tile number, 1 to 7, under "num".
 */
package link.parent_side.progress.model

import android.content.Intent
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import java.io.Serializable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.progress.ProgressParentShow

/**
 * The id goes to AbstractItem. Implementing IHeader lets FlexibleAdapter treat this row as a
 * section header.
 */
class ParentProgressOverviewItem(id: String, val progressChild: ProgressChildItem.ProgressChildItemInner) : AbstractItem<ParentProgressOverviewItem.ParentProgressViewHolder>(id), IHeader<ParentProgressOverviewItem.ParentProgressViewHolder> {


    override fun getLayoutRes(): Int = R.layout.progress_parent_view_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): ParentProgressOverviewItem.ParentProgressViewHolder {
        return ParentProgressViewHolder(view, adapter)
    }

    /**
     * A null holder binds nothing. Listeners are set again on every bind, and setOnClickListener
     * replaces the previous one, so a recycled holder always opens the child of the item it
     * currently shows.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ParentProgressOverviewItem.ParentProgressViewHolder?, position: Int, payloads: MutableList<Any?>?) {

        holder?.let {
            val context = it.contentView.context
            it.card.addDOBView().addAgeView().addRoomNameView()
            // The birth date passes through DateUtils.getRightDate and then DateFormat before
            // display. The age text is progressChild.age with the progress_months string appended,
            // so an age of "14" shows as "14" followed by that string.
            it.card.loadAvatar(progressChild.child_image)
                    .setFirstName(progressChild.first_name)
                    .setLastName(progressChild.last_name)
                    .setDOB(DateFormat(DateUtils.getRightDate(progressChild.birth)).currentDateFormat)
                    .setAge(progressChild.age + context.resources.getString(R.string.progress_months))
                    .setRoomName(progressChild.title)

            // The cast requires ProgressChildItemInner to be Serializable. Otherwise the tap
            // throws ClassCastException instead of opening the screen.
            it.btn1.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",1))
            }
            it.btn2.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",2))
            }
            it.btn3.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",3))
            }
            it.btn4.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",4))
            }
            it.btn5.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",5))
            }
            it.btn6.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",6))
            }
            it.btn7.setOnClickListener {
                context.startActivity(Intent(context, ProgressParentShow::class.java)
                        .putExtra("progCh", progressChild as Serializable)
                        .putExtra("num",7))
            }
        }
    }

    /**
     * Tiles frame1 to frame7 map to btn1 to btn7, which bindViewHolder pairs with "num" values 1
     * to 7. Changing a tile's order or id here changes which section opens.
     */
    inner class ParentProgressViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {

        val card: ChildCardLeftAvatar = view.findViewById(R.id.progress_parent_view_item_card)
        val btn1: View = view.findViewById(R.id.frame1)
        val btn2: View = view.findViewById(R.id.frame2)
        val btn3: View = view.findViewById(R.id.frame3)
        val btn4: View = view.findViewById(R.id.frame4)
        val btn5: View = view.findViewById(R.id.frame5)
        val btn6: View = view.findViewById(R.id.frame6)
        val btn7: View = view.findViewById(R.id.frame7)
    }
}
