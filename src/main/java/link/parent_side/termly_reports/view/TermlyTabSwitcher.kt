/*
 * Callback for a click on an AOL element, carrying the element and an integer type.
 */
package link.parent_side.termly_reports.view

import link.general.progress_aol.models.AOLObject

interface TermlyTabSwitcher {
    fun onAOLElementClicked(aolObject: AOLObject, type: Int)
}
