/*
 * Declares the Retrofit call that POSTs a multipart debug upload to the server and sends the
 * brand, version and username as request headers.
 */
package com.obrazo.reception.api

import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.Header
import retrofit.http.POST
import retrofit.mime.MultipartTypedOutput

interface ObrazoErrorReportApiService {
    @POST("/api/debug/upload")
    fun upload(
        @Body file: MultipartTypedOutput,
        @Header("Skyresponse-Brand") brand: String,
        @Header("Skyresponse-Version") version: String,
        @Header("Skyresponse-Username") username: String
    ): Response
}
