/*
 * Helpers for the contract screens: pairing each item of one list with its matching items from
 * another, starting activities with extras, toggling a view's visibility, flipping an expand
 * arrow, and picking icons by name. The arrow's up/down state lives in the ImageView's tag, so
 * only changeArrow should write that tag.
 */
package link.parent_side.contracts

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.ImageUtils

const val CONTRACTS_FILTER = "contracts"

/**
 * A null receiver gives null. A null or empty anotherList pairs every item with an empty list. For
 * example, [1,2] joined with ["a","bb"] on lengths that equal the number gives [(1,["a"]),
 * (2,["bb"])].
 */
fun <T, R> List<T>?.joinWith(anotherList: List<R>?, filter: (Pair<T, R>) -> Boolean) = this?.map { item ->
    item to (anotherList?.filter { anotherItem -> filter(item to anotherItem) }.orEmpty())
}

fun <T> ActivityNavigateMoxy.navigateTo(activity: Class<T>, id: Long, isView: Boolean = false) {
    val intent = Intent(this, activity)
    // The started activity must read the same "id" and "isView" keys.
    intent.putExtra("id", id)
    intent.putExtra("isView", isView)
    startActivity(intent)
}

fun <T> ActivityNavigateMoxy.navigateWithParams(activity: Class<T>, params: (Intent) -> Unit) {
    val intent = Intent(this, activity)
    params(intent)
    startActivity(intent)
}

fun View.changeVisibility() {
    visibility = if (visibility == View.VISIBLE) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

fun ImageView.changeArrow() {
    when {
        // Tag 1 means the arrow is up. Any tag other than null, 0 or 1 matches no branch, so the
        // image and tag stay the same.
        tag != null && tag == 1 -> {
            setImageResource(R.drawable.ic_arrow)
            tag = 0
        }
        tag == null || tag == 0 -> {
            setImageResource(R.drawable.ic_arrow_up)
            tag = 1
        }
    }
}

fun ImageView.setIcon(name: String) {
    Log.d("Tag", "Contract Icon Name $name")
    when (name) {
        "icon-children" -> {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_children_))
        }
        "icon-illnesses" -> {
            setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.j3_spoiler_illnesses_
                )
            )
        }
        "icon-contract" -> {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_contract_))
        }
        else -> {
            // Any other name is rewritten before lookup, for example "icon-rooms" becomes
            // "j3_spoiler_rooms".
            ImageUtils.setIcon(this, name.replace("icon-", "j3_spoiler_"))
        }
    }
}
