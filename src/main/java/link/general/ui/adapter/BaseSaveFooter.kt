/*
 * Passes text and actionable unchanged to BaseOverviewFooter and only substitutes the save-button
 * footer layout.
 */
package link.general.ui.adapter

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable

class BaseSaveFooter(text: String, actionable: FooterButtonActionable)
    : BaseOverviewFooter(text, actionable) {

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_save_footer_button
    }
}
