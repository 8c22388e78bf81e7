/*
 * Copies items chosen on another screen, delivered in a result Intent, into an
 * AOLSelectorViewMulti. The ViewGroup overload picks the target child: the only child when there
 * is exactly one, otherwise the child whose tag equals the "uuid" extra. The selector overload
 * clears the selector and rebuilds it from the "selectedItems" extra. Each item becomes an
 * AOLObject passed to AOLEstablishOperations.setAOLData with its index and the total count, and
 * the whole list is then stored as a tag on the selector.
 */
package link.admin_side.progress.outcomes_new.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import link.babysdays.R
import link.general.progress_aol.AOLEstablishOperations
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLSelectorViewMulti

fun addSelectedAols(data: Intent, layContent: ViewGroup) {
    val childsCount = layContent.childCount
    // With zero children this branch runs, finds nothing and returns at the null check; with
    // exactly one child the uuid extra is never read.
    val childView: View? = if (childsCount != 1) {
        val uuid = data.getStringExtra("uuid")

        if (TextUtils.isEmpty(uuid))
            return

        var targetView: View? = null
        for (i in 0 until childsCount) {
            val view = layContent.getChildAt(i)
            val viewTag = view.tag
            // The tag must be a String equal to the extra to match; the first matching child wins.
            if (uuid == viewTag) {
                targetView = view
                break
            }
        }

        targetView
    } else {
        layContent.getChildAt(0)
    }
    if (childView == null)
        return

    // The chosen child must contain a view with id aolSelector.
    addSelectedAols(data, childView.findViewById<AOLSelectorViewMulti>(R.id.aolSelector))
}

fun addSelectedAols(data: Intent, aolSelectorView: AOLSelectorViewMulti) {
    // Old selections are removed first, so the selector ends up holding only the intent's list, or
    // nothing when the extra is absent or is not an ArrayList.
    aolSelectorView.removeSelectedAols()
    val items = data.getSerializableExtra("selectedItems") as? ArrayList<AOLInteractItemModel>
    addAols(items, aolSelectorView)
}

private fun addAols(interactEYOs: List<AOLInteractItemModel>?, aolSelectorView: AOLSelectorViewMulti) {
    if (interactEYOs == null) {
        return
    }

    val countAols = interactEYOs.size
    for ((i, interactEYO) in interactEYOs.withIndex()) {

        val aolObject = AOLObject()
        aolObject.stageKey = interactEYO.stageKey
        aolObject.typeKey = interactEYO.typeKey
        aolObject.tabKey = interactEYO.tabKey
        aolObject.groupKey = interactEYO.groupKey
        aolObject.dividerKey = interactEYO.dividerKey
        aolObject.itemKey = interactEYO.itemKey
        aolObject.itemColor = interactEYO.itemColor
        aolObject.isHasPhoto = interactEYO.hasPhoto
        aolObject.isHasVideo = interactEYO.hasVideo
        aolObject.achievedDate = interactEYO.achievedDate
        aolObject.isCheckPoint = interactEYO.isCheckPoint
        // For three items the calls get indices 0, 1 and 2, each with count 3.
        AOLEstablishOperations.setAOLData(aolSelectorView.context, aolSelectorView, aolObject, i, countAols)
    }
    aolSelectorView.setTag(R.id.selectedEyos, interactEYOs)
}
