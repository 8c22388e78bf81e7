/*
 * Shows a parent's children with their next steps, loading the list through the presenter on
 * create and again whenever a launched screen returns RESULT_OK. The presenter answers through
 * onGotNextSteps with raw JSON, which is parsed, sorted by first name and turned into
 * NextStepOverviewItem rows, each carrying three click lambdas. View and pause clicks ask the
 * presenter for more data, and its callbacks onGotData and onGotItemNS open the view or add screen
 * with that data as extras; add clicks open the add screen directly. A "register" block in the
 * list response is kept on TotalApp and can raise a sign-up dialog.
 */
package link.parent_side.next_step_old

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.google.gson.GsonBuilder


import java.io.Serializable
import java.util.ArrayList
import java.util.Comparator

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.NetworkUtils
import link.parent_side.next_step_old.model.NSeditedItems
import link.parent_side.next_step_old.model.NestStepParentChild
import link.parent_side.next_step_old.model.NextStepOverviewHeader
import link.parent_side.next_step_old.model.NextStepOverviewItem
import link.parent_side.register.RegParentItems
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONException
import org.json.JSONObject

class ParentNextStepOverviewActivity : BaseOverviewActivity(), ParentNextStepContract {

    @InjectPresenter
    internal lateinit var presenter: ParentNextStepPresenter

    /**
     * Moxy calls this to build the presenter, giving it the async HTTP client from NetworkUtils.
     */
    @ProvidePresenter
    fun providePresenter(): ParentNextStepPresenter {
        return ParentNextStepPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate has already begun finishing the activity, nothing is set up and no
        // request is sent.
        if (isFinishing) {
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTextToActionBar(R.string.ns_step_view_ns_title)
        init()
        presenter.getNextSteps()
    }

    private fun init() {
        // The header is added as a scrollable header, so it sits above the child rows.
        flexibleAdapter.addScrollableHeader(NextStepOverviewHeader())
        initAdapter()
    }

    private fun showData(items: List<NestStepParentChild.NSParentModel>) {
        updateAdapter(createFlexibleList(items))
    }

    /**
     * Row ids come from the index, so index 2 gives "2NextStepOverviewItem" and ids are unique
     * within one list; a null list gives an empty list.
     */
    private fun createFlexibleList(list: List<NestStepParentChild.NSParentModel>?): MutableList<NextStepOverviewItem> {
        val overviewItems = ArrayList<NextStepOverviewItem>()

        if (list != null) {
            // For an empty list l is -1 and the range 0..-1 is empty, so no rows are built.
            val l = list.size - 1
            for (i in 0..l) {
                val overviewItem = NextStepOverviewItem(
                        "${i}NextStepOverviewItem",
                        list[i],
                        onBtnViewClicked,
                        onBtnAddClicked,
                        onBtnPauseClicked
                )
                // A child named Ann Lee gets the title "Ann Lee".
                overviewItem.title = "${list[i].first_name} ${list[i].last_name}"
                overviewItems.add(overviewItem)
            }
        }

        return overviewItems
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked, so an OK result from either the view screen (800) or
        // the add screen (1300) reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            presenter.getNextSteps()
        }
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so the parent must pick sign
     * or cancel; sign opens the register screen without finishing this one.
     */
    private fun dialogRegisterAccept() {
        val builder = AlertDialog.Builder(this)
        val dialog: AlertDialog
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign)) { _, _ ->
                    val intent = Intent(this@ParentNextStepOverviewActivity, RegisterClockParentActivity::class.java)
                    startActivity(intent)
                }
                .setNegativeButton(getString(R.string.admin_cancel)) { dialog1, _ -> dialog1.dismiss() }

        dialog = builder.create()
        dialog.setTitle(getString(R.string.warning))
        dialog.setMessage(getString(R.string.register_accept))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onGotNextSteps(result: String) {

        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(result).getJSONObject("data")
            // Stored register items are only replaced when "register" is present and not JSON
            // null; otherwise the earlier TotalApp value stays.
            if (!jsonObject.isNull("register")) {
                TotalApp.regParentItems = GsonBuilder().create().fromJson(jsonObject.getJSONObject("register").toString(), RegParentItems::class.java)
            }

            if (TotalApp.regParentItems != null) {
                // The first child with a non-empty registerList shows the dialog once and ends the
                // scan; with no such child the stored items are cleared at the last index. Sizes
                // 0,2,0 show the dialog at i=1; sizes 0,0,0 clear at i=2.
                if (TotalApp.regParentItems.ActiveChildrenList.size > 0) {
                    for (i in 0 until TotalApp.regParentItems.ActiveChildrenList.size) {
                        if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size > 0) {
                            dialogRegisterAccept()
                            break
                        } else if (i == TotalApp.regParentItems.ActiveChildrenList.size - 1) {
                            TotalApp.regParentItems = null
                            break
                        }
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        val child = gson.fromJson(jsonObject.toString(), NestStepParentChild::class.java)
        // Sorting is in place with case-sensitive String.compareTo, so "bob" comes after "Zoe".
        child.result.sortWith(Comparator { lhs, rhs -> lhs.first_name.compareTo(rhs.first_name) })
        showData(child.result)
    }

    /**
     * The edit data under data.result goes to the add screen as "ns_edit" next to the row as "ns",
     * with request code 1300 like a plain add, so an OK return reloads the list.
     */
    override fun onGotItemNS(rawJsonResponse: String, finalNextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        var jsonObj: JSONObject? = null
        try {
            jsonObj = JSONObject(rawJsonResponse)
                    .getJSONObject("data")
                    .getJSONObject("result")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val items = gson.fromJson<NSeditedItems>(jsonObj.toString(), NSeditedItems::class.java)
        val intent = Intent(this@ParentNextStepOverviewActivity, ParentNextStepAddActivity::class.java)
        intent
                .putExtra("ns_edit", items as Serializable)
                .putExtra("ns", finalNextStepsItem as Serializable)
        startActivityForResult(intent, 1300)
    }

    override fun onGotData(rawJsonResponse: String, nextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        try {
            // Only the parsed item's result is passed as "child"; if the JSON lacks "data", the
            // exception is printed and no screen opens.
            val jsonObject = JSONObject(rawJsonResponse).getJSONObject("data")
            val item = gson.fromJson(jsonObject.toString(), StepChildItem::class.java)
            val intent = Intent(this@ParentNextStepOverviewActivity, ParentNextStepViewActivity::class.java)
            intent
                    .putExtra("child", item.result as Serializable)
                    .putExtra("child_info", nextStepsItem as Serializable)
            startActivityForResult(intent, 800)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The cast needs the row model to be a NextStepsOverviewModel.NextStepsItem, or it throws
     * ClassCastException.
     */
    private val onBtnViewClicked: (NestStepParentChild.NSParentModel) -> Unit = { itemNextChild: NestStepParentChild.NSParentModel ->
        presenter.getData(itemNextChild as NextStepsOverviewModel.NextStepsItem)
    }

    private val onBtnAddClicked: (NestStepParentChild.NSParentModel) -> Unit = { itemNextChild: NestStepParentChild.NSParentModel ->
        val intent = Intent(this@ParentNextStepOverviewActivity, ParentNextStepAddActivity::class.java)
        intent.putExtra("ns", itemNextChild as Serializable)
        startActivityForResult(intent, 1300)
    }

    private val onBtnPauseClicked: (NestStepParentChild.NSParentModel) -> Unit = { itemNextChild: NestStepParentChild.NSParentModel ->
        presenter.getItemNS(itemNextChild as NextStepsOverviewModel.NextStepsItem)
    }
}
