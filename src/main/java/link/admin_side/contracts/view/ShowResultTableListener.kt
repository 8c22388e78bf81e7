/*
 * A callback that takes a Boolean and writes it into a shared Ref.BooleanRef, so the code that
 * created the listener can read the reported table flag after the call.
 */
package link.admin_side.contracts.view

import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

import link.admin_side.contracts.view.data.ContractViewModel

internal class ShowResultTableListener(
    private val content: LinearLayout,
    private val spoilerModel: ContractViewModel.SpoilerModel,
    private val hasTableInIt: Ref.BooleanRef,
    private val activity: ContractViewActivity
): (Boolean) -> Unit {

    override fun invoke(element: Boolean) {
        hasTableInIt.element = element
    }

}
