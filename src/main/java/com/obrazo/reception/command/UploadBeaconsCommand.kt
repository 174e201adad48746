/*
 * Uploads locally stored beacon JSON files to a URL supplied by the central API. The method first
 * asks getUploadBeaconsUrl for the target. It then PUTs each file under filesDir/beacons whose
 * path contains both ".json" and "beacons_" and deletes each file whose upload returns a 2xx
 * status. The work runs while holding this class's own LOCK. A missing token ends the run quietly,
 * while a blank URL raises ParseErrorOfResponseException. An IOException on one file is logged and
 * the loop moves on, so files that fail stay on disk.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import commandexecutorservice.Command
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.FileReader
import java.io.IOException

class UploadBeaconsCommand constructor(context: Context, intent: Intent) : HttpCommand(context, intent) {

    private var uploadBeaconsUrlResponse : String? = null
    companion object {

        @JvmField
        val LOCK = Any()

        @JvmStatic
        fun prepareParameters(username: String?): Bundle {
            val params = Command.prepareParameters()
            params.putString(CheckLoginCommand.EXTRA_PARAM_USERNAME, username)
            return params
        }
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // The token is read before the lock is taken, so a change while waiting for the lock is
        // not seen.
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        synchronized(LOCK) {

            if (TextUtils.isEmpty(authToken))
                // Unlike the other commands, an empty token returns normally without any error or
                // request.
                return
            val centralApiService = CentralApiClient.getRestApiClient(context)
            val authorizationString = String.format(
                    "%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken
            )
            val uploadBeaconsUrl = centralApiService.getUploadBeaconsUrl(authorizationString)
            val url = uploadBeaconsUrl.data.url
            // Keeping the URL in a field lets the upload loop and its log lines use the same
            // value.
            this.uploadBeaconsUrlResponse = url
            if (url.isNullOrBlank()) {
                throw ParseErrorOfResponseException()
            }
            val path = File(context.filesDir.toString()+"/beacons")
            if (path.exists()) {
                val listFiles = path.listFiles()
                // File.listFiles returns null when the path is not a directory or cannot be read,
                // and then nothing is uploaded.
                if (listFiles!=null) {
                    // One client is shared by all uploads in this run, and its network interceptor
                    // strips Content-Type from each request.
                    val client = OkHttpClient.Builder()
                        .addNetworkInterceptor(FixContentTypeInterceptor()).build()

                    LOG.trace("beacons files:${listFiles.size}")
                    // Matching is by substring on the absolute path, so "beacons/beacons_1.json"
                    // qualifies and "beacons/other.json" does not.
                    listFiles.forEach { file ->
                        if (file.absolutePath.contains(".json") && file.absolutePath.contains("beacons_")) {
                            try {
                                if (uploadFile(file = file, client = client, url = uploadBeaconsUrlResponse!!)) {
                                    LOG.trace("upload file:${file.name} and size:${file.length()} was successfull by link: $uploadBeaconsUrlResponse")
                                    // Only a 2xx upload deletes the file, so a file whose upload
                                    // fails stays in the directory.
                                    file.delete()
                                } else {
                                    LOG.trace("upload file:${file.name} and size:${file.length()} was failed by link: $uploadBeaconsUrlResponse")
                                }
                            }
                            catch (e: IOException) {
                                // The IOException is swallowed so that one bad file does not stop
                                // the remaining uploads.
                                LOG.trace("exception in during of uploading beacons file by link:$uploadBeaconsUrlResponse")
                            }
                        }
                    }
                }
            }
        }
    }

    // Drops the Content-Type header right before the request goes out.
    class FixContentTypeInterceptor : Interceptor {
        /**
         * As a network interceptor it runs after OkHttp has filled in headers from the body, so
         * the PUT goes out without any Content-Type, whatever uploadFile set.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()
            val reqWithoutTypeHeader: Request = originalRequest.newBuilder().removeHeader("Content-Type").build()
            return chain.proceed(reqWithoutTypeHeader)
        }
    }

    @Throws(IOException::class)
    fun uploadFile(file : File, client : OkHttpClient, url: String) : Boolean {
        val bufferedReader = FileReader(file)
        val text = bufferedReader.readText()
        bufferedReader.close()
        val media = "application/json".toMediaType()
        // With the application/json media type, OkHttp encodes the text as UTF-8 and adds that
        // charset to the body's type.
        val body = text.toRequestBody(media)
        val request = Request.Builder()
            .url(url)
            .put(body)
            .addHeader("content-type", "multipart/form-data;")
            .addHeader("cache-control", "no-cache")
            .build()

        val response = client.newCall(request).execute()
        return response.isSuccessful
    }

}
