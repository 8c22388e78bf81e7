/*
 * Toggles a session spoiler's content on click, then sets the spoiler icon's expanded state from
 * the visibility read after the toggle, so the icon follows the content.
 */
package link.admin_side.contracts.view

import android.view.View
import android.widget.LinearLayout

import link.admin_side.contracts.changeVisibility
import link.general.ui.view.LeftIconSpoiler

internal class SessionSpoilerClickListener(
    private val llSpoilerContent: LinearLayout,
    private val lis: LeftIconSpoiler
): View.OnClickListener {

    override fun onClick(v: View?) {
        llSpoilerContent.changeVisibility()
        lis.setExpanded(llSpoilerContent.visibility == View.VISIBLE)
    }

}
