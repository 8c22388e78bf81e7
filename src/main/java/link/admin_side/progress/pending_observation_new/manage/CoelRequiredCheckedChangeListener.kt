/*
 * Reacts to toggling whether COEL is required. It passes the flag to the COEL selector and adjusts
 * asterisks on the child selector label and on a lone AOL label. Turning the switch off appends an
 * asterisk, and turning it on strips every asterisk.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import link.babysdays.R
import link.general.progress_aol.view.AOLSelectorViewNew
import link.general.ui.view.COELSelectorViewNew
import link.general.ui.view.ChildSelectorView

internal class CoelRequiredCheckedChangeListener(
    private val coelSelectorView: COELSelectorViewNew,
    private val childSelectorView: ChildSelectorView,
    private val aolSelectorView: AOLSelectorViewNew,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        button: CompoundButton?,
        isChecked: Boolean
    ) {
        coelSelectorView.setCoelRequired(isChecked)
        if (!isChecked) {
            // Each uncheck appends one asterisk to whatever the label currently shows.
            childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText() + "*")
            // The AOL label changes only when layoutGeneral holds exactly one row and that row's
            // viewFirst has no tag. With zero rows or several rows it is left alone.
            if (aolSelectorView.layoutGeneral.childCount == 1) {
                if (aolSelectorView.layoutGeneral.getChildAt(0)
                        .findViewById<View>(R.id.viewFirst).tag == null
                ) {
                    val tv =
                        aolSelectorView.layoutGeneral.getChildAt(0)
                            .findViewById<TextView>(R.id.tvAOL)
                    tv.text = tv.text.toString() + "*"
                }
            }
        } else {
            // replace removes every asterisk in the label, including any that were already in the
            // text before this listener added one.
            childSelectorView.setSelectLabelText(childSelectorView.getSelectLabelText().replace("*", ""))
            if (aolSelectorView.layoutGeneral.childCount == 1) {
                if (aolSelectorView.layoutGeneral.getChildAt(0)
                        .findViewById<View>(R.id.viewFirst).tag == null
                ) {
                    val tv =
                        aolSelectorView.layoutGeneral.getChildAt(0)
                            .findViewById<TextView>(R.id.tvAOL)
                    tv.text = tv.text.toString().replace("*", "")
                }
            }
        }
    }
}
