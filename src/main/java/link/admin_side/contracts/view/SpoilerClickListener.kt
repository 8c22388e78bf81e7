/*
 * Handles clicks on a spoiler. It toggles the content, then reads the new visibility to set the
 * icon's expanded state and the title's line limit.
 */
package link.admin_side.contracts.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import link.admin_side.contracts.changeVisibility
import link.general.ui.view.LeftIconSpoiler

internal class SpoilerClickListener(
    private val llSpoilerContent: LinearLayout,
    private val lis: LeftIconSpoiler,
    private val tvTitle: TextView
): View.OnClickListener {

    override fun onClick(v: View?) {
        llSpoilerContent.changeVisibility()
        lis.setExpanded(llSpoilerContent.visibility == View.VISIBLE)
        // Shown content lets the title use two lines; hidden content limits it to one.
        tvTitle.maxLines = if (llSpoilerContent.visibility == View.VISIBLE) 2 else 1
    }

}
