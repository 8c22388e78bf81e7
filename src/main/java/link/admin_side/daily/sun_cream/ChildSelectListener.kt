/*
 * Callback that hands a selected sun cream Child to whoever listens.
 */
package link.admin_side.daily.sun_cream

import link.admin_side.daily.sun_cream.data.Child

interface ChildSelectListener {
    fun onChildSelected(child: Child)
}
