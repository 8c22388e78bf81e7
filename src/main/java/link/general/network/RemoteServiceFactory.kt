package link.general.network

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import link.general.LogApp
import link.general.TotalApp
import link.general.utils.CookiesInjectInterceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of the nursery's server: protocol + domain is the base URL, the
 * services' relative URLs are the "?option=...&controller=...&task=..." query strings. Every
 * request carries the access token and the session cookie.
 */
object RemoteServiceFactory {

    private const val TIMEOUT_SECONDS = 60L
    private const val ACCESS_TOKEN = "access_token"

    /**
     * Empty means not set yet; the domain getter then falls back to TotalApp.
     */
    private var domainValue: String = ""
    private var protocolValue: String = TotalApp.PROTOCOL

    /**
     * The domain the user signed in to. Until one is set, the domain restored into TotalApp is used.
     */
    var domain: String
        /**
         * A non-empty set domain wins. Otherwise TotalApp's domain is used if it has one, else the
         * empty value.
         */
        @JvmName("domainValue") get() =
            if (TextUtils.isEmpty(domainValue) && !TotalApp.isDomainEmpty()) TotalApp.getDomain() else domainValue
        @JvmName("domainValue") set(value) {
            domainValue = value
        }

    var protocol: String
        @JvmName("protocolValue") get() = protocolValue
        @JvmName("protocolValue") set(value) {
            protocolValue = value
        }

    fun getDomain(): String = domain

    fun setDomain(domain: String) {
        this.domain = domain
    }

    fun getProtocol(): String = protocol

    fun setProtocol(protocol: String) {
        this.protocol = protocol
    }

    /**
     * Adds the signed-in user's access token to each request that has none, and logs the call.
     */
    fun provideInterceptor(): Interceptor = Interceptor { chain ->
        var request = chain.request()
        // Requests that already carry access_token are left alone, so a caller's token is neither
        // duplicated nor replaced. With no token, no parameter is added.
        if (!TextUtils.isEmpty(TotalApp.token) && request.url().queryParameter(ACCESS_TOKEN) == null) {
            request = request.newBuilder()
                .url(request.url().newBuilder().addQueryParameter(ACCESS_TOKEN, TotalApp.token).build())
                .build()
        }
        LogApp.debug("RemoteService", request.method() + " " + request.url())
        // An I/O failure throws from proceed, so only calls that get a response have their status
        // logged.
        val response = chain.proceed(request)
        LogApp.debug("RemoteService", response.code().toString() + " " + request.url())
        response
    }

    /**
     * A new client is built for each service. The token interceptor runs as an application
     * interceptor, before the network-level cookie interceptor.
     */
    fun makeOkHttpClient(interceptor: Interceptor): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .addNetworkInterceptor(CookiesInjectInterceptor())
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    /**
     * Lenient, so Gson also accepts malformed JSON such as unquoted names or single-quoted
     * strings.
     */
    fun makeGson(): Gson = GsonBuilder().setLenient().create()

    /**
     * Protocol and domain are read when the service is created. Set them first: a service created
     * earlier keeps its old host.
     */
    fun <T> create(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(protocol + domain)
        .client(makeOkHttpClient(provideInterceptor()))
        .addConverterFactory(GsonConverterFactory.create(makeGson()))
        .build()
        .create(service)

    inline fun <reified T> create(): T = create(T::class.java)

    inline fun <reified T> getService(): T = create(T::class.java)

    /**
     * These names all do exactly what create does.
     */
    fun <T> createService(service: Class<T>): T = create(service)

    fun <T> makeRemoteService(service: Class<T>): T = create(service)

    fun <T> makeService(service: Class<T>): T = create(service)

    fun <T> build(service: Class<T>): T = create(service)

    fun <T> provideAPIService(service: Class<T>): T = create(service)
}
