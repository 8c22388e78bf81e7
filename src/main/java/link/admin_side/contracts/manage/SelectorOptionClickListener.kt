/*
 * Handles a tap on one option in a selector dialog's list for the contract form. It puts the
 * option's user-facing text into the card that opened the dialog and records the option's API
 * value in activity.jsonContractData under that card's property key. It then blanks the dependent
 * fields that the new answer makes irrelevant. Finally it asks the activity to refresh the item
 * and closes the dialog.
 */
package link.admin_side.contracts.manage

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import link.admin_side.galleries.models.AbstractItem
import link.general.models.ApiKeyValue
import link.general.ui.view.InputCard

/**
 * The dialog is read through Ref.ObjectRef only when a click happens, so its element can be filled
 * in after this listener is built; if it is still null, the dismiss is skipped.
 */
internal class SelectorOptionClickListener(
    private val activity: ContractManageActivity,
    private val optionsList: List<ApiKeyValue>,
    private val card: View,
    private val item: AbstractItem<*>?,
    private val dialog: Ref.ObjectRef<AlertDialog>
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // The rows of optionsList must line up with the adapter's positions; if they differ, the
        // wrong value is picked, and a position past the end throws.
        val value: ApiKeyValue = optionsList[pos]
        // Stays null when the card is neither an InputCard nor an EditText; in that case the click
        // only closes the dialog.
        var property: String? = null
        if (card is InputCard) {
            property = card.getProperty()
            card.setText(value.userValue)
        } else if (card is EditText) {
            // The EditText's tag must hold the property key as a String; a missing tag or a tag of
            // another type makes this cast throw.
            property = card.tag as String
            card.setText(value.userValue)
        }

        // A null or blank key means the text shown has changed, but the JSON and the item are left
        // alone.
        if (!property.isNullOrBlank()) {
            // The chosen value is written first, and then the when below clears follow-up fields.
            // For example, choosing "false" for latePaymentCharge sets it and blanks
            // latePaymentChargeDetails, while "true" leaves the details as they are.
            activity.jsonContractData.addProperty(property, value.apiValue)
            when (property) {
                "holidayDuration" -> {
                    if ("other" != value.apiValue) {
                        activity.jsonContractData.add("holidayDurationDetails", null)
                    }
                }
                "latePaymentCharge" -> {
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("latePaymentChargeDetails", null)
                    }
                }
                "depositReturning" -> {
                    if ("other" != value.apiValue) {
                        activity.jsonContractData.add("depositReturningDetails", null)
                    }
                }
                "settingIn" -> {
                    if ("true" != value.apiValue) {
                        activity.jsonContractData.add("settingInDetails", null)
                    }
                }
                "bankHolidayFees" -> {
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("bankHolidayFeesDetails", null)
                    }
                }
                "childHolidayNoticePeriod" -> {
                    if ("other" != value.apiValue) {
                        activity.jsonContractData.add("childHolidayNoticePeriodDetails", null)
                    }
                }
                "paymentDeposit" -> {
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("paymentDepositDetails", null)
                    }
                }
                "siblingDiscount" -> {
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("siblingDiscountDetails", null)
                    }
                }
                "reservationDeposit" -> {
                    // Any answer other than "taken" blanks all four reservation-deposit fields
                    // together.
                    if ("taken" != value.apiValue) {
                        activity.jsonContractData.add("reservationDepositRefunded", null)
                        activity.jsonContractData.add("reservationDepositStartingDate", null)
                        activity.jsonContractData.add("reservationDepositAmount", null)
                        activity.jsonContractData.add("reservationDepositOption", null)
                    }
                }
                "invoiceType" -> {
                    // Exactly one of the two due fields is blanked: "weekly" clears
                    // monthlyInvoiceDue, and any other value clears weeklyInvoiceDue.
                    if ("weekly" != value.apiValue) {
                        activity.jsonContractData.add("weeklyInvoiceDue", null)
                    } else {
                        activity.jsonContractData.add("monthlyInvoiceDue", null)
                    }
                }
                "attendanceType" -> {
                    // "term_time" keeps attendanceTypeTermTime, "other" keeps attendanceTypeOther,
                    // and any other value blanks both.
                    when (value.apiValue) {
                        "term_time" -> {
                            activity.jsonContractData.add("attendanceTypeOther", null)
                        }
                        "other" -> {
                            activity.jsonContractData.add("attendanceTypeTermTime", null)
                        }
                        else -> {
                            activity.jsonContractData.add("attendanceTypeOther", null)
                            activity.jsonContractData.add("attendanceTypeTermTime", null)
                        }
                    }
                }
                "attendanceShift" -> {
                    // "contracted_shift_pattern" keeps attendanceShiftVariation, "contracted"
                    // keeps attendanceShiftContracted, and any other value blanks both.
                    when (value.apiValue) {
                        "contracted_shift_pattern" -> {
                            activity.jsonContractData.add("attendanceShiftContracted", null)
                        }
                        "contracted" -> {
                            activity.jsonContractData.add("attendanceShiftVariation", null)
                        }
                        else -> {
                            activity.jsonContractData.add("attendanceShiftContracted", null)
                            activity.jsonContractData.add("attendanceShiftVariation", null)
                        }
                    }
                }
                "attendancePreschool" -> {
                    if ("other" != value.apiValue) {
                        activity.jsonContractData.add("attendancePreschoolOther", null)
                    }
                }
                "forceClosureFeeType" -> {
                    // Each of the three listed values keeps one amount field and blanks the other
                    // two; a value not listed here blanks nothing.
                    when (value.apiValue) {
                        "forceClosureFeeAmountMonthly" -> {
                            activity.jsonContractData.add("forceClosureFeeAmountDaily", null)
                            activity.jsonContractData.add("forceClosureFeeAmount", null)
                        }
                        "daily" -> {
                            activity.jsonContractData.add("forceClosureFeeAmount", null)
                            activity.jsonContractData.add("forceClosureFeeAmountMonthly", null)
                        }
                        "forceClosureFeeAmount" -> {
                            activity.jsonContractData.add("forceClosureFeeAmountDaily", null)
                            activity.jsonContractData.add("forceClosureFeeAmountMonthly", null)
                        }
                    }
                }
                "forceClosureFee" -> {
                    // Turning the fee off blanks the fee type and all three amount fields at once,
                    // so no earlier choice of type is left behind.
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("forceClosureFeeType", null)
                        activity.jsonContractData.add("forceClosureFeeAmountDaily", null)
                        activity.jsonContractData.add("forceClosureFeeAmount", null)
                        activity.jsonContractData.add("forceClosureFeeAmountMonthly", null)
                    }
                }
                "lateCollectionCharge" -> {
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("lateCollectionChargeDetails", null)
                    }
                }
                "bankHoliday" -> {
                    // "true" blanks bankHolidayCharges, "false" blanks bankHolidayFees and its
                    // details, and any other value blanks nothing.
                    when (value.apiValue) {
                        "true" -> {
                            activity.jsonContractData.add("bankHolidayCharges", null)
                        }
                        "false" -> {
                            activity.jsonContractData.add("bankHolidayFees", null)
                            activity.jsonContractData.add("bankHolidayFeesDetails", null)
                        }
                    }
                }
                "additionalCharges" -> {
                    // Details are cleared only when additional charges are turned off.
                    if ("false" == value.apiValue) {
                        activity.jsonContractData.add("additionalChargesDetails", null)
                    }
                }
            }
            // This runs only after a key was recorded and all clearing is done, so the refresh
            // sees the final JSON; the item is passed along even when it is null.
            activity.updateItem(item)
        }
        // The dialog is closed on every click, including clicks that recorded nothing.
        dialog.element?.dismiss()
    }
}
