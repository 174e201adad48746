/*
 * Defines the HTTP contract between the reception app and a central server as a Retrofit 1
 * interface. Retrofit's proxy turns each method into one blocking request and parses the reply
 * into a model class, or returns the raw Response. Sign-in runs through the token, refresh,
 * cognito and 2fa endpoints. Most other methods take the resulting credential as an Authorization
 * header string built by the caller. Alarm methods share an alarm id, so a caller usually lists
 * alarms first and then accepts, reasons on, acts on, transfers or clears one id.
 */
package com.obrazo.reception.api.central

import com.obrazo.reception.model.central.Central2faRequest
import com.obrazo.reception.model.central.Central2faResponse
import com.obrazo.reception.model.central.CentralAcceptResponse
import com.obrazo.reception.model.central.CentralActionResponse
import com.obrazo.reception.model.central.CentralCall
import com.obrazo.reception.model.central.CentralCallRespondentAnswerRequest
import com.obrazo.reception.model.central.CentralCameraCommandResponse
import com.obrazo.reception.model.central.CentralCameraPresetConfigureResponse
import com.obrazo.reception.model.central.CentralCameraPresetResponse
import com.obrazo.reception.model.central.CentralCameraViewResponse
import com.obrazo.reception.model.central.CentralCheckLoginResponse
import com.obrazo.reception.model.central.CentralClearResponse
import com.obrazo.reception.model.central.CentralCommandResponse
import com.obrazo.reception.model.central.CentralDeliveryReportsRequest
import com.obrazo.reception.model.central.CentralInformationRequest
import com.obrazo.reception.model.central.CentralInformationResponse
import com.obrazo.reception.model.central.CentralMenuResponse
import com.obrazo.reception.model.central.CentralReasonResponse
import com.obrazo.reception.model.central.CentralRefreshTokenResponse
import com.obrazo.reception.model.central.CentralRegisterCallResponse
import com.obrazo.reception.model.central.CentralRegisterRequest
import com.obrazo.reception.model.central.CentralRegisterResponse
import com.obrazo.reception.model.central.CentralRenewalTokenResponse
import com.obrazo.reception.model.central.CentralReportRequest
import com.obrazo.reception.model.central.CentralReportResponse
import com.obrazo.reception.model.central.CentralResourcesResponse
import com.obrazo.reception.model.central.CentralRespondent
import com.obrazo.reception.model.central.CentralRespondentGroup
import com.obrazo.reception.model.central.CentralRespondentResponse
import com.obrazo.reception.model.central.CentralSearchObject
import com.obrazo.reception.model.central.CentralSetting
import com.obrazo.reception.model.central.CentralTakeCallResponse
import com.obrazo.reception.model.central.CentralTokenResponse
import com.obrazo.reception.model.central.CentralUploadBeaconsUrlResponse
import com.obrazo.reception.model.central.CentralUserNote
import com.obrazo.reception.model.central.CentralUserNoteDetails
import com.obrazo.reception.model.central.CommonCentralResponse
import com.obrazo.reception.model.central.SendSmsRequest
import com.obrazo.reception.model.response.Alarm
import com.obrazo.reception.model.response.Object

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.Header
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query

/**
 * Each call blocks the calling thread until the reply arrives. Retrofit 1 throws on network
 * errors, non-2xx statuses and conversion failures instead of returning. Methods typed Response
 * hand back a successful reply unparsed, so the caller reads and converts its body.
 */
interface CentralApiService {

    /**
     * Sends the three values as form fields named UserName, Password and grant_type, with no
     * Authorization header; the caller chooses the grant type string.
     */
    @FormUrlEncoded
    @POST("/api/token")
    fun token(@Field("UserName") username: String,
              @Field("Password") password: String,
              @Field("grant_type") grantType: String): CentralTokenResponse

    /**
     * Needs no Authorization header: the renewal token goes in the tokenvalue query, so the caller
     * only needs the renewal token from getRenewalToken.
     */
    @GET("/api/accesstoken/refresh")
    fun getRefreshToken(@Query("tokenvalue") renewalToken: String): CentralRefreshTokenResponse

    /**
     * Returns the raw Response for the caller to parse; adminid is an Int and appears in the query
     * string as decimal text.
     */
    @GET("/api/cognito")
    fun cognitoLogin(@Query("token") token: String,
                @Query("user") user: String,
                     @Query("userpool") userpool: String,
                     @Query("adminid") adminid: Int): Response

    /**
     * Sends no Authorization header; the id travels only as a query parameter.
     */
    @GET("/api/checklogin")
    fun checkLogin(@Query("id") id: String): CentralCheckLoginResponse

    @GET("/api/me")
    fun getMe(@Header("Authorization") authHeader: String): CentralRespondent

    /**
     * Uses the current Authorization header to obtain the renewal token that getRefreshToken later
     * takes as tokenvalue.
     */
    @GET("/api/me/renewaltoken")
    fun getRenewalToken(@Header("Authorization") authHeader: String): CentralRenewalTokenResponse

    /**
     * The empty-string body is a Kotlin default, so Kotlin callers pass only the header, while
     * Java callers must supply every argument.
     */
    @POST("/api/me/unregister")
    fun unregister(@Header("Authorization") authHeader: String, @Body emptyBody: String = ""): Response

    /**
     * Takes the body first and the header second, the reverse of report, so positional calls must
     * follow this order.
     */
    @POST("/api/me/register")
    fun register(@Body body: CentralRegisterRequest, @Header("Authorization") authHeader: String): CentralRegisterResponse

    @POST("/api/me/report")
    fun report(@Header("Authorization") authHeader: String, @Body body: CentralReportRequest): CentralReportResponse

    @GET("/api/responsecentermenus")
    fun getResponseCenterMenus(@Header("Authorization") authHeader: String): CentralMenuResponse

    /**
     * Group ids are Strings, the same type as the groupId path of getRespondents and the set sent
     * to joinRespondentGroups.
     */
    @GET("/api/respondentgroups")
    fun getRespondentGroups(@Header("Authorization") authHeader: String): ArrayList<CentralRespondentGroup>

    /**
     * onlyLoggedIn defaults to true, so a request lists only logged-in respondents unless the
     * caller passes false.
     */
    @GET("/api/respondentgroups/{groupId}")
    fun getRespondents(@Header("Authorization") authHeader: String, @Path("groupId") groupId: String, @Query("onlyLoggedIn") onlyLoggedIn: Boolean = true): ArrayList<CentralRespondent>

    @GET("/api/getrespondent/{id}")
    fun getRespondent(@Header("Authorization") authHeader: String, @Path("id") id: String): CentralRespondentResponse

    /**
     * Sent as a set, so a duplicate id can never appear twice in the body; the header comes after
     * the body here.
     */
    @POST("/api/me/respondentgroups")
    fun joinRespondentGroups(@Body groupIds: HashSet<String>, @Header("Authorization") authHeader: String): CommonCentralResponse

    /**
     * Shares its shape with setStatusBusy: header only, an empty default body, and a common
     * response.
     */
    @POST("/api/me/setavailable")
    fun setStatusAvailable(@Header("Authorization") authHeader: String, @Body body: String = ""): CommonCentralResponse

    @POST("/api/me/setbusy")
    fun setStatusBusy(@Header("Authorization") authHeader: String, @Body body: String = ""): CommonCentralResponse

    @POST("/api/alarms/{alarmId}/accept")
    fun acceptAlarm(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body emptyBody: String = ""): CentralAcceptResponse

    /**
     * Returns raw Response; the Boolean renders as true or false in the onlyactive query.
     */
    @GET("/api/alarms")
    fun getAlarms(@Header("Authorization") authHeader: String, @Query("onlyactive") onlyActive: Boolean): Response

    /**
     * Hits the same path as getAlarms and only adds the mode query, so the two differ just in that
     * parameter.
     */
    @GET("/api/alarms")
    fun getAlarmsWithScheduledAlarms(@Header("Authorization") authHeader: String, @Query("onlyactive") onlyActive: Boolean, @Query("mode") mode: String): Response

    @POST("/api/alarms/{alarmId}/clear")
    fun deactivateAlarm(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body emptyBody: String = ""): CentralClearResponse

    /**
     * The reason text is the whole body and the alarm id goes in the path, with the parameters in
     * the order header, body, path.
     */
    @POST("/api/alarms/{alarmId}/reason")
    fun reason(@Header("Authorization") authHeader: String, @Body reason: String, @Path("alarmId") alarmId: String): CentralReasonResponse

    /**
     * Same parameter layout as reason, but against the action endpoint with its own response type.
     */
    @POST("/api/alarms/{alarmId}/action")
    fun action(@Header("Authorization") authHeader: String, @Body reason: String, @Path("alarmId") alarmId: String): CentralActionResponse

    /**
     * Form-encoded like sendCommand; a null comment is left out of the form.
     */
    @POST("/api/alarms/{alarmId}/transfer")
    @FormUrlEncoded
    fun transfer(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Field("Transfer") transfer: String, @Field("Comment") comment: String?): Response

    /**
     * Header and culture are nullable; Retrofit 1 omits a null header or query, so a call can
     * carry only the alarm id.
     */
    @GET("/api/alarms/{alarmId}/formated")
    fun getAlarm(
            @Header("Authorization") authHeader: String?,
            @Path("alarmId") alarmId: String,
            @Query("culture") culture: String?
    ): Alarm

    /**
     * Location and text travel in the query string, while the body stays empty by default.
     */
    @POST("/api/alarms/reportlocation")
    fun reportLocation(@Header("Authorization") authHeader: String, @Query("location") location: String, @Query("text") text: String, @Body body: String = ""): Response

    /**
     * All three form fields are non-null Strings, so each one is always sent, unlike the nullable
     * comment in transfer.
     */
    @POST("/api/alarms/{alarmId}/command")
    @FormUrlEncoded
    fun sendCommand(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Field("CommandId") commandId: String, @Field("CommandArgs") commandArgs: String, @Field("Message") message: String): CentralCommandResponse

    @POST("/api/alarms/{alarmId}/operatorinformation")
    fun sendOperatorInformation(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body message: String): Response

    /**
     * The username is a query parameter and the message text is the whole body.
     */
    @POST("/api/debug/log")
    fun sendMessage(@Header("Authorization") authHeader: String, @Query("username") username: String, @Body message: String): Response

    /**
     * Filters settings by the app query and parses the reply into a list.
     */
    @GET("/api/settings/")
    fun getAppSettings(@Header("Authorization") authHeader: String, @Query("app") app: String): ArrayList<CentralSetting>

    @GET("/api/resources")
    fun getResources(@Header("Authorization") authHeader: String): CentralResourcesResponse

    @GET("/api/objects")
    fun getObjects(@Header("Authorization") authHeader: String): ArrayList<Object>

    @GET("/api/calls")
    fun getCalls(@Header("Authorization") authHeader: String): ArrayList<CentralCall>

    /**
     * Unlike most alarm calls, the alarm id and info go in the query rather than the path.
     */
    @POST("/api/calls/registercall")
    fun sendRegisterCall(@Header("Authorization") authHeader: String, @Query("alarmId") alarmId: String, @Query("info") info: String, @Body emptyBody: String = ""): CentralRegisterCallResponse

    @POST("/api/alarms/{alarmId}/takecall")
    fun takeCall(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body emptyBody: String = ""): CentralTakeCallResponse

    /**
     * cameraId is a Long placed in the path as decimal text, after the alarm id.
     */
    @POST("/api/alarms/{alarmId}/viewcamera/{cameraId}")
    fun getCameraView(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Body emptyBody: String = ""): CentralCameraViewResponse

    /**
     * The path carries three ids in the order alarm, camera, preset, and presetId is an Int.
     */
    @POST("/api/alarms/{alarmId}/cameragotopreset/{cameraId}/{presetId}")
    fun sendCameraGotoPreset(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Path("presetId") presetId: Int, @Body emptyBody: String = ""): CentralCameraPresetResponse

    /**
     * Same path layout as sendCameraGotoPreset, aimed at the configure endpoint.
     */
    @POST("/api/alarms/{alarmId}/cameraconfigurepreset/{cameraId}/{presetId}")
    fun sendCameraConfigurePreset(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Path("presetId") presetId: Int, @Body emptyBody: String = ""): CentralCameraPresetConfigureResponse

    /**
     * The third path segment is a numeric camera command id, not a preset.
     */
    @POST("/api/alarms/{alarmId}/cameracommand/{cameraId}/{commandId}")
    fun sendCameraCommand(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Path("commandId") commandId: Int, @Body emptyBody: String = ""): CentralCameraCommandResponse

    /**
     * The message is the body; the reply comes back unparsed.
     */
    @POST("/api/alarms/{alarmId}/registercameraviewed")
    fun sendRegisterCameraViewed(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body message: String): Response

    @POST("/api/callrespondentanswer")
    fun callRespondentAnswer(@Header("Authorization") authHeader: String, @Body body: CentralCallRespondentAnswerRequest): Response

    /**
     * The alarm id goes in the query, with an empty default body.
     */
    @POST("/api/alarms/callrespondentdelivered")
    fun sendDeliveryConfirmation(@Header("Authorization") authHeader: String, @Query("alarmId") alarmId: String, @Body emptyBody: String = ""): Response

    /**
     * The search text is sent as the q query parameter.
     */
    @GET("/api/users")
    fun searchObjects( @Header("Authorization") authHeader: String, @Query("q") query: String): ArrayList<CentralSearchObject>

    /**
     * Paging is explicit: page, pageSize and noteType are Ints in the query, and alarmId is a
     * required non-null query value.
     */
    @GET("/api/users/{userId}/notes")
    fun getUserNotes(
            @Header("Authorization") authHeader: String,
            @Path("userId") userId: String,
            @Query("alarmId") alarmId: String,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("noteType") noteType: Int
    ): ArrayList<CentralUserNote>

    /**
     * The note details are serialised as the body, and the reply is returned raw.
     */
    @POST("/api/users/{userId}/notes")
    fun createUserNote(@Header("Authorization") authHeader: String,
                       @Path("userId") userId: String,
                       @Body centralUserNoteDetails: CentralUserNoteDetails
    ): Response

    /**
     * The path placeholder is lowercase userid and is bound to the userId parameter.
     */
    @POST("/api/users/{userid}/informationrequest")
    fun informationRequest(@Header("Authorization") authHeader: String, @Path("userid") userId: String, @Body body: CentralInformationRequest): CentralInformationResponse

    /**
     * Sends no Authorization header; type defaults to common and version to latest, so Kotlin
     * callers need give only the language, and the reply's object maps into string pairs.
     */
    @GET("/media/dict")
    fun getDictionary(@Query("type") type: String = "common", @Query("language") language: String, @Query("version") version: String = "latest"): HashMap<String, String>

    /**
     * Sends a 2fa request body under the current Authorization header.
     */
    @POST("/api/2fa")
    fun token2fa(@Header("Authorization") authHeader: String, @Body request: Central2faRequest): Central2faResponse

    @POST("/api/deliveryreports")
    fun pushDeliveryReport(@Header("Authorization") authHeader: String, @Body body: CentralDeliveryReportsRequest): Response

    /**
     * The globalalarmid path placeholder is bound to the alarmId parameter.
     */
    @POST("/api/alarms/{globalalarmid}/sendsms")
    fun sendSms(@Header("Authorization") authHeader: String,
                @Path("globalalarmid") alarmId: String,
                @Body body: SendSmsRequest): Response

    /**
     * Returns the URL response for beacon uploads, using only the Authorization header.
     */
    @GET("/api/getuploadurl")
    fun getUploadBeaconsUrl(@Header("Authorization") authHeader: String): CentralUploadBeaconsUrlResponse

}
