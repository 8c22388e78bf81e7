/*
 * Shows the completion options for a contract in a list dialog and writes the pick into the
 * activity's jsonContract under the card's property. A pick for isCompleted or isAssigned is
 * checked against the other flag. Turning completion off also nulls isAssigned, and assigning
 * needs isCompleted to be "true" already. The Clear button nulls the property and applies the same
 * isAssigned cascade. Both paths end with activity.updateItem, so the item redraws from the JSON.
 * The activity hands an instance to CompleteItem as a plain function, so each call builds a fresh
 * dialog and a fresh listener.
 */
package link.admin_side.contracts.manage

import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BasePopupAdapter
import link.general.ui.view.InputCard

/**
 * Implements the four-argument function type so an instance can be passed to CompleteItem wherever
 * a popup callback is expected.
 */
internal class CompletionSelectorPopup(private val activity: ContractManageActivity
) : (List<ApiKeyValue>, Int, InputCard, AbstractItem<*>?) -> Unit {
    override fun invoke(optionsList: List<ApiKeyValue>, position: Int, card: InputCard, item: AbstractItem<*>?) {
        val inflater = View.inflate(activity, R.layout.popup_two_buttons_list, null)
        val listView = inflater.findViewById<ListView>(R.id.listView)
        // The adapter is built on the same list the click handler indexes, so row pos maps
        // directly to optionsList[pos].
        val adapter = BasePopupAdapter(activity, optionsList, false)
        listView.adapter = adapter

        // Declared before the listener so the click handler can dismiss it; it stays null until
        // create() runs below.
        var dialog: AlertDialog? = null
        // The property is read once, when the dialog opens, and is shared by the row click handler
        // and the Clear button. A pick only stores something for "isCompleted" and "isAssigned";
        // any other property writes nothing, but the item is still refreshed.
        val property = card.getProperty()
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, pos: Int, id: Long ->
            val value = optionsList[pos]
            if (property != null) {
                when (property) {
                    "isCompleted" -> {
                        // Unmarking a contract as completed also clears an assigned flag, since
                        // assignment depends on completion.
                        if (value.apiValue == "false") {
                            // A missing key and a JSON null both count as not assigned; only the
                            // string "true" triggers the clear.
                            val isAssigned = activity.jsonContract["isAssigned"]
                            if (isAssigned != null && !isAssigned.isJsonNull
                                    && isAssigned.asString == "true") {
                                // Adding a JSON null keeps the key present with a null value
                                // rather than removing it.
                                activity.jsonContract.add("isAssigned", null)
                            }
                        }
                        // Example: picking apiValue "false" while isAssigned is "true" leaves
                        // isAssigned as JSON null and isCompleted as "false", and the card shows
                        // the option's userValue.
                        activity.jsonContract.addProperty(property, value.apiValue)
                        card.setText(value.userValue)
                    }
                    "isAssigned" -> {
                        // Assigning is only allowed when isCompleted is already "true"; otherwise
                        // nothing is stored and an alert is shown.
                        if (value.apiValue == "true") {
                            val isCompleted = activity.jsonContract["isCompleted"]
                            if (isCompleted != null && !isCompleted.isJsonNull
                                    && isCompleted.asString == "true") {
                                activity.jsonContract.addProperty(property, value.apiValue)
                                card.setText(value.userValue)
                            } else {
                                // On refusal the card text is not changed, so it keeps showing the
                                // previous choice.
                                activity.showAlertDialog(activity.getString(R.string.contracts_addEditCopy_alert_notCompleted))
                            }
                        } else {
                            // Unassigning has no precondition and is always stored.
                            activity.jsonContract.addProperty(property, value.apiValue)
                            card.setText(value.userValue)
                        }
                    }
                }
            }
            // Runs even when the property is null or the assignment was refused, so the row is
            // refreshed in every case.
            activity.updateItem(item)
            dialog?.dismiss()
        }

        // Cancel sits on the positive button and Clear on the negative one; their colours are set
        // in the show listener below.
        val builder = AlertDialog.Builder(activity,
                R.style.AppCompatAlertDialogStyle)
        builder.setView(inflater)
        builder.setCancelable(true)
                .setPositiveButton(R.string.btn_cancel) { di: DialogInterface, _: Int -> di.dismiss() }
                .setNegativeButton(R.string.application_item_clear) { di: DialogInterface, _: Int ->
                    //Remove property
                    activity.jsonContract.add(property, null)

                    //Clean (Undo Assigned field, if needed)
                    if (property.equals("isCompleted", ignoreCase = false)) {
                        // Clearing completion cascades to isAssigned, the same rule as choosing
                        // "false" above.
                        val isAssigned = activity.jsonContract["isAssigned"]
                        if (isAssigned != null && !isAssigned.isJsonNull
                                && isAssigned.asString == "true") {
                            activity.jsonContract.add("isAssigned", null)
                        }
                    }
                    activity.updateItem(item)
                    di.dismiss()
                }
        // This assignment makes the variable captured by the row listener non-null, so a pick made
        // after show can dismiss the dialog.
        dialog = builder.create()
        // Captured copy so the show listener can colour the buttons.
        val finalDialog: AlertDialog? = dialog
        dialog.setOnShowListener {
            // Button colours can only be set after show, because the buttons don't exist until
            // then.
            finalDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.removeColor))
            finalDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.save_blue))
        }
        dialog.show()
    }
}
