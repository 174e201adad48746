/*
 * Logs each outgoing request's headers with any Authorization value masked, then passes the
 * original request on down the chain.
 */
package com.obrazo.reception.api;

import com.obrazo.reception.log.ObrazoLogger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class NetworkApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Headers headers = original.headers();
        if (headers.get("Authorization") != null) {
            // keep the access token out of the log
            headers = headers.newBuilder().set("Authorization", "<redacted>").build();
        }
        ObrazoLogger.getLogger(getClass()).trace("Headers:" + headers);
        // The masked copy is only for the log, so the request sent still carries the real
        // Authorization header.
        return chain.proceed(original);
    }

}
