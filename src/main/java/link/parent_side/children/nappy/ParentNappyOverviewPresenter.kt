/*
 * Loads the parent's nappy overview and adds new entries through NappyModel, which reports back
 * through the NappyChildImpl callbacks on this presenter. A load ends in onComplete, an add ends
 * in addNappy, and a failure ends in showError. Each of these hides progress. All view calls go
 * through viewState.
 */
package link.parent_side.children.nappy

import android.content.Context
import com.google.gson.GsonBuilder
import link.admin_side.daily.common.PositiveNotesEvent
import link.admin_side.daily.nappies.NappyChildImpl
import link.admin_side.daily.nappies.NappyModel
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.LogApp
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject

@InjectViewState
class ParentNappyOverviewPresenter(private val appContext: Context) :
  MvpPresenter<ParentNappyOverviewView>(), NappyChildImpl {
  private val nappyDataManager: NappyModel = NappyModel(appContext, this)

  fun loadChildrenNappyList() {
    nappyDataManager.getNappiesParentOverview()
  }

  override fun onComplete(response: String?) {
    var nappyChildrenItems: NappyChildrenItems? = null
    // A blank or unparsable response leaves nappyChildrenItems null. In that case no result is
    // shown, but progress is still hidden.
    if (response != null && response.isNotBlank()) {
      try {
        val data = JSONObject(response)
          .getJSONObject("data")
        nappyChildrenItems = GsonBuilder().create().fromJson(
          data.toString(), NappyChildrenItems::class.java
        )
        LogApp.debug("nappyChild", " nappyChildrenItems ${nappyChildrenItems.nappies}")
      } catch (e: Exception) {
        LogApp.debug("nappyChild", "e ${e.message}")
        e.printStackTrace()
      }
    }
    val nappy = nappyChildrenItems?.nappies
    if (nappy != null) {
      viewState.showResult(nappy)
    }
    viewState.hideProgress()
  }

  override fun addNappy(type: Int, id: String?) {
    viewState.hideProgress()
    // After a successful add, the list is reloaded so the new entry appears.
    loadChildrenNappyList()
  }

  override fun onStartRequest() {
    viewState.showProgress()
  }

  override fun showError(response: String?) {
    viewState.hideProgress()
    viewState.showError(response)
  }

  fun addNappyParent(positiveNotesEvent: PositiveNotesEvent, dateTo: String?) {
    // A separate model with this presenter as its callback, so its add result reaches addNappy or
    // showError here.
    val model = NappyModel(appContext, this)
    model.addNappyParent(
      positiveNotesEvent.childId,
      positiveNotesEvent.values[1].toLowerCase(),
      dateTo,
      positiveNotesEvent.values[0],
      positiveNotesEvent.note
    )
  }

  override fun onRemove(id: String?) {
  }

  override fun noteEdited() {
  }
}
