package com.obrazo.reception.api.central

import com.obrazo.reception.model.response.Alarm
import com.obrazo.reception.model.response.MyDetails
import retrofit.http.GET
import retrofit.http.Header
import retrofit.http.Path
import retrofit.http.Query

interface AlarmFormattedCentralApiService {

    /**
     * Returns XML, which CentralApiClient parses with its XML converter. The path is spelled
     * "formated" as shown.
     */
    @GET("/api/alarms/{alarmId}/formated")
    fun getAlarm(@Header("Authorization") authToken: String,
                 @Path("alarmId") id: String,
                 @Query("culture") culture: String): Alarm

    /**
     * XML too: the signed-in user's details, of which the app keeps the administration page URL.
     */
    @GET("/api/me/details")
    fun getMyDetails(@Header("Authorization") authToken: String): MyDetails
}
