/*
 * Visibility helpers: show writes only when needed; hide acts only on visible views, choosing
 * INVISIBLE for true and GONE otherwise.
 */
package link.general.extention

import android.view.View

fun View.show(){
    if (this.visibility != View.VISIBLE)
        this.visibility = View.VISIBLE
}

fun View.hide(isHide: Boolean? = null){
    if (this.visibility == View.VISIBLE){
        this.visibility = if (isHide == true) View.INVISIBLE else View.GONE
    }
}
