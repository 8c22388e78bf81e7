/*
 * Opens the activity's popup with the admins list, then attaches its own row listener to the
 * activity's listView. A pick shows the admin's text on the keyworker card, stores the admin's id
 * in jsonContractData under the card's property, and dismisses the activity's builder. SettingItem
 * receives an instance as its keyworker callback.
 */
package link.admin_side.contracts.manage

import android.view.View
import android.widget.AdapterView
import link.admin_side.contracts.manage.data.AdminEntity
import link.babysdays.R
import link.general.ui.view.InputCard

internal class KeyworkerPicker(private val activity: ContractManageActivity
) : (InputCard) -> Unit {
    override fun invoke(card: InputCard) {
        activity.showPopup(activity.adminsList, activity.getString(R.string.contracts_addEditCopy_editText_keyworker))
        // The click listener is replaced on every call, so only the latest card receives the
        // chosen keyworker.
        activity.listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?,
                                     position: Int, id: Long) {
                // Assumes every entry in adminsList is an AdminEntity; any other type throws
                // ClassCastException.
                val entity = activity.adminsList[position] as AdminEntity
                // Position indexes adminsList directly, the same list that was handed to showPopup
                // just before.
                card.setText(entity.toString())
                // The card shows the entity text, but the stored value is the entity id under the
                // card's property.
                activity.jsonContractData.addProperty(card.property, entity.id)
                activity.builder.dismiss()
            }
        }
    }
}
