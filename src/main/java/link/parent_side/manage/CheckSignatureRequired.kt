/*
 * Runs as a WorkManager worker that asks the server whether signatures are required and stores the
 * answer in TotalApp.areSignaturesRequired. When the user is logged in and TotalApp has a domain,
 * doWork builds a Retrofit client from RemoteServiceFactory, executes the request synchronously on
 * the worker thread, and returns success or retry. Otherwise it returns success without making any
 * request, so WorkManager does not reschedule it.
 */
package link.parent_side.manage

import android.content.Context
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.general.LogApp
import link.general.TotalApp
import link.general.network.RemoteServiceFactory
import link.general.utils.SharedPrefs

import okhttp3.Interceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CheckSignatureRequired(private val context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

    override fun doWork(): Result {
        val isLoggedIn = SharedPrefs.isLoggedIn()
        return if (isLoggedIn && !TotalApp.isDomainEmpty()) {
            LogApp.debug(TAG, "DoWork()")
            // Do the background work here
            try {
                val factory = RemoteServiceFactory
                val interceptor: Interceptor = factory.provideInterceptor()
                // Report a missing domain and fall back to the default one
                if (TextUtils.isEmpty(factory.domain)) {
                    FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " +
                            factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                    factory.domain = "daycare-portal.example"
                }
                val response = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                        .client(factory.makeOkHttpClient(interceptor))
                        .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                        .build().create(SignaturesRequiredRemoteDataSource::class.java).areRequiredSignatures().execute()
                // Any non-2xx code returns retry, which lets WorkManager reschedule the work with
                // backoff.
                if (response.isSuccessful){
                    LogApp.debug(TAG, "body: " + response.body())
                    val body = response.body()?.data
                    val meta: ChildSignaturesData? = body?.requiredSignaturesMeta
                    // The flag changes only when the parents' count is present: 2 sets it true, 0
                    // sets it false, and a missing body, data, meta or count leaves the previous
                    // value; a non-null meta also means the !! on data cannot fail.
                    if (meta?.amountFromParents != null) {
                        TotalApp.areSignaturesRequired = response.body()?.data!!.requiredSignaturesMeta.amountFromParents > 0
                    }
                    LogApp.debug(TAG, "data fetched successfully, meta: ${meta} " +
                            "parents: ${meta?.amountFromParents} " +
                            "admins: ${meta?.amountFromAdmins}")
                    Result.success()
                } else {
                    LogApp.debug(TAG, "data fetch failed: " + response.code() + " ")
                    Result.retry()
                }
            } catch (e: Exception) {
                LogApp.debug(TAG, "data fetch failed: " + e.message + " ")
                Result.retry()
            }
        } else {
            LogApp.debug(TAG, "skipping, isLogged: $isLoggedIn, isDomainEmpty: ${TotalApp.isDomainEmpty()}")
            Result.success()
        }
    }
    companion object{
        private const val TAG = "CheckSignatureRequired"
    }
}
