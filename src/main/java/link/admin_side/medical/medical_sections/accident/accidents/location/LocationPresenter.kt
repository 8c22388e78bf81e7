/*
 * Loads and deletes locations over HTTP with the shared async client, and reports progress, data
 * and errors to the view through Moxy's viewState. Both requests append the auth token to the URL,
 * and parseResponse reads only the "complete" boolean. On success the list itself is decoded again
 * from the raw JSON with Gson. A successful delete calls getLocations, so the view then gets the
 * server's current list. selectedMergeLocationList lives here, but the fragment fills and clears
 * it.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import android.content.Context

import com.google.gson.GsonBuilder
import com.loopj.android.http.RequestParams

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations.LocationItem
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class LocationPresenter(private val applicationContext: Context) : MvpPresenter<LocationContract>() {

    /**
     * This list is kept in the presenter rather than the fragment, so the merge selection lives as
     * long as the presenter does.
     */
    val selectedMergeLocationList = ArrayList<LocationItem>()

    fun getLocations() {
        NetworkUtils.getAsyncHttp(applicationContext).get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locations" + TotalApp.getAuthToken(),
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        // showProgress is paired with hideProgress in both onSuccess and
                        // onFailure.
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // The Boolean response from parseResponse is not used here; the whole raw
                        // body is mapped onto Locations instead.
                        val data = GsonBuilder().create().fromJson(rawJsonResponse, Locations::class.java)
                        viewState.showLocations(data.locations)
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        // getBoolean throws JSONException when "complete" is missing or not
                        // boolean-like, and the exception propagates to the base handler.
                        return JSONObject(rawJsonData).getBoolean("complete")
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        // "ERROR" is shown when the throwable or its localized message is null.
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                })
    }

    fun deleteLocation(id: String) {
        NetworkUtils.getAsyncHttp(applicationContext).get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locationremove" + TotalApp.getAuthToken(),
                RequestParams().apply {
                    // The location id travels as the "id" request parameter of this GET.
                    add("id", id)
                },
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // Progress is hidden and then shown again at once by getLocations, which
                        // refreshes the list.
                        getLocations()
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        return JSONObject(rawJsonData).getBoolean("complete")
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                })
    }


}
