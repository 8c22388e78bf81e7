/*
 * Sets up the shared flexible list header for the private message overview. The isParent flag
 * picks its label texts, and the same flag is passed on when the add button opens the add screen.
 * The spoiler, the search field and the empty-state text are also configured here.
 */
package link.admin_side.communicate.private_msg.models

import android.content.Intent
import android.view.View

import link.admin_side.communicate.private_msg.add.PrivateMsgAddActivity
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader

class PrivateMsgHead(
    searchBinder: SearchBinder,
    private var isParent: Boolean
) :
    BaseFlexibleHeader(searchBinder)
{
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        // Parent users get the ps_ string set; all others get the plain private message strings.
        if (isParent) {
            holder.buttonAdd.setText(R.string.ps_privateMessage_overview_button)
            holder.spoilerView.setText(R.string.ps_privateMessage_overview_spoiler)
            holder.editTextSearch.setHint(R.string.ps_privateMessage_overview_edittext)
        }
        else {
            holder.buttonAdd.setText(R.string.privateMessage_overview_button)
            holder.spoilerView.setText(R.string.privateMessage_overview_spoiler)
            holder.editTextSearch.setHint(R.string.privateMessage_overview_edittext)
        }

        holder.infocellView.setText(R.string.communicate_pm_overview_body)

        setButtonAddVisible(true)
        holder.buttonAdd.setOnClickListener{
            val intent = Intent(it.context, PrivateMsgAddActivity::class.java)
            // The flag goes along under the "parent" key, so the add screen receives the same side
            // this header was built for.
            intent.putExtra("parent",isParent)
            it.context.startActivity(intent)
        }

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_private)

        setSearchVisible(true)
        // The search field is bound through the base header, which was built with the SearchBinder
        // passed to this constructor.
        bindSearch(holder.editTextSearch)

        holder.infoCellStateEmpty.setText(R.string.privateMessage_overview_no_records)
    }
}
