/*
 * Completes a login from a redirect URL. It reads credentials from that URL's query and calls the
 * login endpoint, expecting a 301 whose Location carries an access token and its type. It then
 * waits for a push token from Firebase Messaging, registers the device, and saves the credentials
 * in user settings. All of this runs under this class's LOCK, so two logins never interleave
 * within the process. A RetrofitError leaves unchanged, while other failures after the URL parsing
 * become ParseErrorOfResponseException.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.google.firebase.messaging.FirebaseMessaging
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralRegisterRequest

import commandexecutorservice.Command

import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

import retrofit.RetrofitError

class CognitoLoginCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {
    private val username = intent.getStringExtra(EXTRA_PARAM_USERNAME)
    private val telephoneNumber = intent.getStringExtra(EXTRA_PARAM_TELEPHONE_NUMBER)
    private val cognitoUrlString = intent.getStringExtra(EXTRA_PARAM_COGNITO_URL)

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            // These lookups sit outside the try. A missing extra or query parameter throws
            // NullPointerException, and a non-numeric adminid throws NumberFormatException,
            // straight to the caller.
            val cognitoUrl: Uri = Uri.parse(cognitoUrlString!!)
            val token = cognitoUrl.getQueryParameter("token")!!
            val user = cognitoUrl.getQueryParameter("user")!!
            val userpool = cognitoUrl.getQueryParameter("userpool")!!
            val adminIdStr = cognitoUrl.getQueryParameter("adminid")!!
            val adminId = Integer.parseInt(adminIdStr)
            val restApiClient = CentralApiClient.getRestApiClient(context)
            var exception: RetrofitError? = null
            try {
                var location: String? = null
                try {
                    // If this call returns without error, location stays null and the check below
                    // throws ParseErrorOfResponseException.
                    restApiClient.cognitoLogin(token, user, userpool, adminId)
                } catch (ex: RetrofitError) {
                    if (ex.response != null && ex.response.status == HttpURLConnection.HTTP_MOVED_PERM) {
                        //Extracting redirect url from Location header
                        for (header in ex.response.headers) {
                            // Header names are compared case-insensitively, and if several
                            // Location headers exist, the last one wins.
                            if ("location".equals(header.name, true)) {
                                location = header.value
                            }
                        }
                    } else {
                        // Any other status, or an error with no response, is rethrown and caught
                        // by the outer RetrofitError handler.
                        throw ex
                    }
                }
                if (location == null) {
                    throw ParseErrorOfResponseException()
                }
                //Relative redirect: build the absolute url against the server
                if (location.indexOf("http://") < 0 && location.indexOf("https://") < 0) {
                    location = location.replace("/#/", "/")
                    location = "https://" + ObrazoCore.getInstance().userSettings.serverUrl + location
                }
                val redirectUri = Uri.parse(location)

                val accessToken = redirectUri.getQueryParameter("access_token")
                val tokenType = redirectUri.getQueryParameter("token_type")

                val userSettings = ObrazoCore.getInstance().userSettings
                val registrationToken: AtomicReference<String> = AtomicReference()
                try {
                    // The latch blocks this thread until the token listener runs. Both the success
                    // and the failure branch count down, so the wait ends either way.
                    val latch = CountDownLatch(1)
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            registrationToken.set(task.result)
                            LOG.trace("onSuccess GCM Registration Token: " + registrationToken)
                            latch.countDown()
                        } else {
                            LOG.trace("onFailure GCM Registration Token: ", task.exception)
                            latch.countDown()
                        }
                    }
                    latch.await()
                } catch (ex: IllegalStateException) {
                    LOG.trace("exception RegistrationIntent onHandleIntent", ex);
                } catch (ex: InterruptedException) {
                    LOG.trace("exception RegistrationIntent onHandleIntent", ex);
                }

                userSettings.savePushToken(registrationToken.get())


                val appName = context.getString(R.string.app_name_for_push)
                val telephone = if (telephoneNumber.isNullOrBlank()) null else telephoneNumber

                //Sending push token to server
                val centralRegisterRequest = CentralRegisterRequest(appName, telephone, registrationToken.get(), false, true, "se.telenta.symphoni", "2.7-prod5");
                val authTokenHeader = String.format("%s %s", tokenType, accessToken)
                val response = restApiClient.register(centralRegisterRequest, authTokenHeader)
                userSettings.setDeviceTokenIsSent()

                val prevUsername = userSettings.username

                // TextUtils.equals treats two nulls as equal, so the repository is cleared only
                // when the usernames actually differ.
                if (!TextUtils.equals(username, prevUsername)) {
                    //Clearing database when different user logs in:
                    repository.clear()
                }


                userSettings.saveUsername(username)
                userSettings.saveAuthToken(accessToken)
                userSettings.saveAuthTokenType(tokenType)
                // The username, auth token and token type are already saved when this runs.
                // Missing response data throws NullPointerException, which the generic catch turns
                // into ParseErrorOfResponseException.
                userSettings.saveCentralDeviceToken(response.data!!.deviceToken)
            } catch (ex: RetrofitError) {
                exception = ex
            } catch (ex: Exception) {
                LOG.trace("exception in check login command, ex:", ex)
                throw ParseErrorOfResponseException()
            }

            // A RetrofitError caught above is rethrown here, after the try block but still inside
            // the lock.
            if (exception != null) {
                throw exception
            }
        }
    }

    companion object {
        val EXTRA_PARAM_USERNAME = CognitoLoginCommand::class.java.canonicalName + ".extra.PARAM_USERNAME"
        val EXTRA_PARAM_TELEPHONE_NUMBER = CognitoLoginCommand::class.java.canonicalName + ".extra.PARAM_TELEPHONE_NUMBER"
        val EXTRA_PARAM_COGNITO_URL = CognitoLoginCommand::class.java.canonicalName + ".extra.PARAM_COGNITO_URL"
        @JvmField
        val LOCK = Object()

        @JvmStatic
        fun prepareParameters(username: String?, telephoneNumber: String?, cognitoUrl: String?, nestedCommandClassName: String, nestedCommandExtras: Bundle): Bundle {
            return Command.prepareParameters().apply {
                putString(EXTRA_PARAM_USERNAME, username)
                putString(EXTRA_PARAM_TELEPHONE_NUMBER, telephoneNumber)
                putString(EXTRA_PARAM_COGNITO_URL, cognitoUrl)
                putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
                putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            }
        }
    }
}
