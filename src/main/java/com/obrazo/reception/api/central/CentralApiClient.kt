/*
 * Builds and caches the Retrofit adapters that talk to the central server. One adapter uses a JSON
 * converter for CentralApiService, and two use XML converters, one for formatted alarms and one
 * for error-report uploads. All three share one OkHttp-backed client, built on first use with
 * timeouts from BusinessLogicRules, both interceptors, redirects not followed, and a TLS socket
 * factory over the default trust managers. Each adapter is created on its first get and takes the
 * server URL from the user settings at that moment. needRebuildApiClient drops the adapters so the
 * next get reads the URL again, while the timeout setters change the shared client only once it
 * exists.
 */
package com.obrazo.reception.api.central

import android.content.Context
import com.commonsware.cwac.security.trust.TrustManagerBuilder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obrazo.reception.api.ApplicationApiInterceptor
import com.obrazo.reception.api.DateFormatTransformer
import com.obrazo.reception.api.JsonDateTypeAdapter
import com.obrazo.reception.api.NetworkApiInterceptor
import com.obrazo.reception.api.ObrazoErrorReportApiService
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.squareup.okhttp.OkHttpClient
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized
import kotlin.jvm.Volatile
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.stream.Format
import org.simpleframework.xml.stream.Style
import org.simpleframework.xml.transform.RegistryMatcher
import retrofit.RestAdapter
import retrofit.client.Client
import retrofit.client.OkClient
import retrofit.converter.GsonConverter
import retrofit.converter.SimpleXMLConverter

object CentralApiClient {

    /**
     * The cached instances are volatile so that a thread which skips the lock in the get methods
     * sees a fully assigned reference. A null value means the instance is not built yet or was
     * dropped by needRebuildApiClient.
     */
    @Volatile
    private var serializerInstance: Serializer? = null
    @Volatile
    private var okHttpClient: OkHttpClient? = null
    /**
     * Wraps okHttpClient and, like it, is kept across needRebuildApiClient, so timeouts and
     * interceptors survive an adapter rebuild.
     */
    @Volatile
    private var retrofitClientInstance: retrofit.client.Client? = null
    @Volatile
    private var restApiClient: CentralApiService? = null
    @Volatile
    private var errorReportApiClient: ObrazoErrorReportApiService? = null
    @Volatile
    private var restApiClientForAlarmFormatted: AlarmFormattedCentralApiService? = null

    @Volatile
    private var LOG: ObrazoLogger = ObrazoLogger.getLogger(CentralApiClient::class.java)


    @JvmStatic
    val serializer: Serializer
        /**
         * Builds one Persister on first access and then reuses it for both XML adapters. The
         * getter holds the object's monitor, so concurrent first calls create only one instance.
         */
        @Synchronized get() {
            if (serializerInstance == null) {
                // XML element and attribute names are matched in lower case
                val formatting = object : Style {
                    override fun getElement(element: String): String {
                        return element.toLowerCase()
                    }

                    override fun getAttribute(attribute: String): String {
                        return attribute.toLowerCase()
                    }
                }
                // Date values in the XML are converted by DateFormatTransformer.
                val matcher = RegistryMatcher()
                matcher.bind(Date::class.java, DateFormatTransformer())
                val format = Format(formatting)
                serializerInstance = Persister(matcher, format)
            }
            return serializerInstance!!
        }

    /**
     * Returns the cached client or builds it, and only the three adapter getters call it, each
     * inside the class lock. If one of the three caught exceptions is thrown, the stack trace is
     * printed, nothing is cached and null is returned, so the next call tries again.
     */
    private val retrofitClient: retrofit.client.Client?
        get() {
            if (retrofitClientInstance != null) {
                return retrofitClientInstance
            }

            try {
                val builder = TrustManagerBuilder()

                // The trust managers come from the platform defaults, so server certificates are
                // checked the way the system checks them.
                builder.useDefault()

                val sc = SSLContext.getInstance("TLS")
                sc.init(null, builder.buildArray(), null)

                okHttpClient = OkHttpClient()

                // The timeouts are read from BusinessLogicRules only here; later changes must go
                // through setConnectTimeout and setReadTimeout.
                okHttpClient!!.setConnectTimeout(BusinessLogicRules.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                // Redirect responses reach the caller as they are instead of being followed.
                okHttpClient!!.setFollowRedirects(false)
                okHttpClient!!.setReadTimeout(BusinessLogicRules.getReadTimeout(), TimeUnit.MILLISECONDS)
                // OkHttp runs network interceptors for each network request and application
                // interceptors once per call.
                okHttpClient!!.networkInterceptors().add(NetworkApiInterceptor())
                okHttpClient!!.interceptors().add(ApplicationApiInterceptor())
                okHttpClient!!.setSslSocketFactory(sc.socketFactory)
                retrofitClientInstance = OkClient(okHttpClient!!)
                return retrofitClientInstance
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }

            return null
        }


    @JvmStatic
    fun getGson(): Gson {
            // Builds a new Gson on every call, with JsonDateTypeAdapter registered for
            // java.util.Date and a date pattern that has milliseconds and a literal Z.
            return GsonBuilder()
                    .registerTypeAdapter(Date::class.java, JsonDateTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
        }

    /**
     * The adapters are dropped, so they pick up a changed server URL on their next get. The HTTP
     * client stays as it is.
     */
    @JvmStatic
    fun needRebuildApiClient() {
        restApiClient = null
        errorReportApiClient = null
        restApiClientForAlarmFormatted = null
    }

    @JvmStatic
    fun getRestApiClient(context: Context): CentralApiService {
        // The unlocked null test keeps the usual path lock-free. The second test inside the lock
        // stops two threads that both saw null from building two adapters.
        if (restApiClient == null) {
            synchronized(CentralApiClient::class.java) {
                if (restApiClient == null) {
                    // Every build of this adapter creates a new pool of three threads for its HTTP
                    // calls.
                    val executors = Executors.newFixedThreadPool(3)
                    val logLevel = RestAdapter.LogLevel.BASIC

                    restApiClient = RestAdapter.Builder()
                            .setLogLevel(logLevel)
                            .setLog { s -> null }
                            .setConverter(GsonConverter(getGson()))
                            .setEndpoint(ObrazoCore.getInstance().getUserSettings().getServerUrl())
                            .setExecutors(executors, null)
                            .setClient(retrofitClient)
                            .build()
                            .create(CentralApiService::class.java)
                }
            }
        }

        return restApiClient!!
    }

    @JvmStatic
    fun getAlarmFormattedRestApiClient(context: Context): AlarmFormattedCentralApiService {
        // This follows the same double-checked build as getRestApiClient, but responses are parsed
        // as XML by the shared serializer.
        if (restApiClientForAlarmFormatted == null) {
            synchronized(CentralApiClient::class.java) {
                if (restApiClientForAlarmFormatted == null) {
                    val executors = Executors.newFixedThreadPool(3)
                    val logLevel = RestAdapter.LogLevel.BASIC

                    restApiClientForAlarmFormatted = RestAdapter.Builder()
                            .setLogLevel(logLevel)
                            .setLog { s -> null }
                            .setConverter(SimpleXMLConverter(serializer))
                            .setEndpoint(ObrazoCore.getInstance().getUserSettings().getServerUrl())
                            .setExecutors(executors, null)
                            .setClient(retrofitClient)
                            .build()
                            .create(AlarmFormattedCentralApiService::class.java)
                }
            }
        }

        return restApiClientForAlarmFormatted!!
    }

    @JvmStatic
    fun getErrorReportApiClient(context: Context): ObrazoErrorReportApiService {
        // This is built like the other adapters but with a single worker thread and the
        // HEADERS_AND_ARGS log level, and it also uses the XML serializer.
        if (errorReportApiClient == null) {
            synchronized(CentralApiClient::class.java) {
                if (errorReportApiClient == null) {
                    LOG = ObrazoLogger.getLogger(CentralApiClient::class.java)
                    val executors = Executors.newFixedThreadPool(1)
                    val logLevel = RestAdapter.LogLevel.HEADERS_AND_ARGS

                    errorReportApiClient = RestAdapter.Builder()
                            .setLogLevel(logLevel)
                            .setLog { s -> null }
                            .setConverter(SimpleXMLConverter(serializer))
                            .setEndpoint(ObrazoCore.getInstance().getUserSettings().getServerUrl())
                            .setExecutors(executors, null)
                            .setClient(retrofitClient)
                            .build()
                            .create(ObrazoErrorReportApiService::class.java)
                }
            }
        }

        return errorReportApiClient!!
    }

    @JvmStatic
    fun setConnectTimeout(time: Long) {
        // The change applies only once the shared client exists, and then it applies to all three
        // adapters. Before any adapter is built, setConnectTimeout(5000) does nothing, and the
        // later build uses the BusinessLogicRules value; after the build, every call waits up to
        // 5000 ms to connect.
        if (okHttpClient != null) {
            okHttpClient!!.setConnectTimeout(time, TimeUnit.MILLISECONDS)
        }
    }

    @JvmStatic
    fun setReadTimeout(time: Long) {
        // This works like setConnectTimeout, but it sets how long a call waits for data once it is
        // connected.
        if (okHttpClient != null) {
            okHttpClient!!.setReadTimeout(time, TimeUnit.MILLISECONDS)
        }
    }
}
