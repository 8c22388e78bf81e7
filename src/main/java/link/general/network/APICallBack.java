/*
 * Retrofit callback for BaseResponse<T> that splits each call into success, server error and
 * transport failure. When a BaseOverviewContract is given, it hides progress and shows the error
 * text there; without one, errors go to the overridable onError and onFailure hooks. A successful
 * call reaches onSuccess in both cases, and subclasses override that hook.
 */
package link.general.network;

import android.text.TextUtils;

import link.general.models.BaseResponse;
import link.general.remote.DroppedSessionItemBus;
import link.general.remote.Server500ErrorBus;
import link.general.ui.interfaces.BaseOverviewContract;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APICallBack<T> implements Callback<BaseResponse<T>> {

    /**
     * Optional; the no-argument constructor leaves it null, which sends errors to the hooks
     * instead.
     */
    BaseOverviewContract viewState;

    public APICallBack() {

    }

    public APICallBack(BaseOverviewContract viewState) {
        this.viewState = viewState;
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        //Stop progress indication
        if (viewState != null)
            viewState.hideProgress();

        // Success needs a 2xx code, a non-null body and result.success; the body is null-checked
        // before result is read.
        if (response.isSuccessful() && response.body() != null && response.body().result.success) {
            onSuccess(call, response);
        } else {

            //TODO: work on proper handling of error codes
            if (response.code() == ResponseCodes.RC_500_SERVER_DOWN)
                EventBus.getDefault().post(new Server500ErrorBus(response.message()));
            // The 500 and 401 events are posted before any error is shown, whether or not a view
            // is attached.
            if (response.code() == ResponseCodes.RC_401_SESSION_DROPPED) {
                EventBus.getDefault().post(new DroppedSessionItemBus(response.message()));
            }
            // Prefers the server's non-empty result message and otherwise falls back to the HTTP
            // reason phrase.
            if (viewState != null) { //Error processing logic from BaseOverviewContract if exists
                if(response.body() != null && response.body().result != null && !TextUtils.isEmpty(response.body().result.message))
                    viewState.showError(response.body().result.message);
                else
                    viewState.showError(response.message());
            } else
                onError(call, response); //Error processing logic from callback
        }
    }

    /**
     * Transport failures, where no response arrived, land here; this two-argument override is
     * different from the one-argument hook it calls.
     */
    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable throwable) {
        //Stop progress indication
        if (viewState != null) {
            viewState.hideProgress();
            viewState.showError(throwable.getMessage());
        } else
            onFailure(throwable);
    }

    public void onSuccess(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {

    }

    public void onError(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {

    }

    public void onFailure(Throwable throwable) {

    }
}
