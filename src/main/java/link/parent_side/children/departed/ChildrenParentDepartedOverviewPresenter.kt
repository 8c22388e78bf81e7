/*
 * Fetches the parent's departed children from the server and turns the reply into two view
 * actions. parseResponse first extracts data.result.complete, and onSuccess only goes on when that
 * value is "1". It may store the reply's register block in the shared TotalApp.regParentItems. It
 * asks for the signing dialog when any active child has register entries, and clears that shared
 * value when none do. It then maps the data object's departedParent array into list items and
 * sends them to the view state, which replays them if no view is attached.
 */
package link.parent_side.children.departed

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.parent_side.children.departed.model.ChildrenParentDepartedItem
import link.parent_side.register.RegParentItems

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class ChildrenParentDepartedOverviewPresenter(private val appContext: Context) : MvpPresenter<ChildrenParentDepartedOverviewContract>() {

    fun loadWaitingChildrenList() {
        // Posts to the departed-children route with the auth token appended to the URL. The
        // handler below runs when the reply arrives.
        NetworkUtils.getAsyncHttp(appContext).post(
                TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=departed&task=main" + TotalApp.getAuthToken(),

                object : BaseResponseHandler<String>() {

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?,
                                           rawJsonResponse: String?, response: String?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // response is the complete flag returned by parseResponse; any value other
                        // than "1" leaves the view untouched.
                        if (response == "1") {

                            // jsonObject stays null if the raw body is null or the data lookup
                            // throws, and then no list is sent. A failure after this assignment
                            // still leaves the list step to run.
                            var jsonObject: JSONObject? = null
                            rawJsonResponse?.let {
                                try {
                                    jsonObject = JSONObject(rawJsonResponse).getJSONObject("data")

                                    // When the reply has no register object, the RegParentItems
                                    // stored in TotalApp by an earlier call is the one checked
                                    // below.
                                    if (!jsonObject!!.isNull("register")) {
                                        TotalApp.regParentItems = GsonBuilder().create().fromJson<RegParentItems>(jsonObject!!.getJSONObject("register").toString(), RegParentItems::class.java)
                                    }

                                    if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList != null && TotalApp.regParentItems.ActiveChildrenList.size > 0) {
                                        // The loop stops at the first child with register entries.
                                        // For example, sizes [0, 2, 0] show the dialog at i = 1
                                        // and keep the stored items. Sizes [0, 0] reach the last
                                        // index and set the shared value to null.
                                        for (i in 0 until TotalApp.regParentItems.ActiveChildrenList.size) {
                                            if (TotalApp.regParentItems.ActiveChildrenList[i].registerList.size > 0) {
                                                viewState.showDialogRegisterAccept()
                                                break
                                            } else if (i == TotalApp.regParentItems.ActiveChildrenList.size - 1) {
                                                TotalApp.regParentItems = null
                                                break
                                            }
                                        }
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            jsonObject?.let {
                                // The whole data object, not a nested part, is mapped to
                                // DepartedChildItem. A null departedParent means no list reaches
                                // the view.
                                val childrenItem = Gson().fromJson(jsonObject!!.toString(), LeavingChildrenItems.DepartedChildItem::class.java)
                                childrenItem?.departedParent?.let {
                                    val childrenItemList: MutableList<ChildrenParentDepartedItem> = mutableListOf()

                                    // The position in departedParent becomes each item's string
                                    // id, so three children get the ids "0", "1" and "2".
                                    childrenItem.departedParent.forEachIndexed { index, child ->
                                        childrenItemList.add(
                                                ChildrenParentDepartedItem(index.toString(), child)
                                        )
                                    }

                                    viewState.showLeavingChildrenList(childrenItemList)
                                }
                            }
                        }

                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("Departed", " Raw $rawJsonData")
                        // Returns data.result.complete from the raw body; onSuccess receives it as
                        // response and compares it with "1". Any missing key makes JSONObject
                        // throw here.
                        return JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getString("complete")
                    }
                })
    }

}
