/*
 * Runs the login flow against the central API. It gets an access token or stops to ask for a
 * two-factor code, then fetches the Firebase push token, registers the device and stores the
 * credentials in user settings. The flow has two passes. A first call without a code either
 * finishes login or leaves TWO_FACTOR_* values in bundle, which postSuccess returns. A second call
 * then carries the code plus the interim token and type. All work runs under one companion-level
 * lock, so logins in the same process never interleave.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessaging
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.Central2faRequest
import com.obrazo.reception.model.central.CentralRegisterRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class LoginCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    /**
     * Result extras for postSuccess. This stays null unless the first pass ends by asking for
     * two-factor authentication.
     */
    private var bundle: Bundle? = null

    private val username: String
    private val password: String
    private val telephoneNumber: String?
    private val code: String?
    private val authToken2fa: String?
    private val authType2fa: String?

    init {
        this.username = intent.getStringExtra(EXTRA_PARAM_USERNAME)!!
        this.password = intent.getStringExtra(EXTRA_PARAM_PASSWORD)!!
        this.telephoneNumber = intent.getStringExtra(EXTRA_PARAM_TELEPHONE_NUMBER)
        this.code = intent.getStringExtra(EXTRA_PARAM_TWO_FACTOR_AUTHENTICATE)
        this.authToken2fa = intent.getStringExtra(TWO_FACTOR_AUTH_TOKEN)
        this.authType2fa = intent.getStringExtra(TWO_FACTOR_TOKEN_TYPE)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // LOCK lives in the companion object, so it serializes every instance, not just this one.
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().getUserSettings()

            val restApiClient = CentralApiClient.getRestApiClient(context)
            var token: String? = null
            var tokenType: String? = null
            // No code means this is the first pass: authenticate with username and password,
            // passing the "password" type argument.
            if (code == null) {
                val tokenResponse = restApiClient.token(username, password, "password")
                LOG.trace("tokenResponse.twoFactorAuthType:" + tokenResponse.twoFactorAuthType)
                // "google" or "sms" means a second factor is needed. The interim token and type
                // are kept in bundle, and the method returns without registering or saving
                // anything.
                if (TextUtils.equals(tokenResponse.twoFactorAuthType, "google")
                    || TextUtils.equals(tokenResponse.twoFactorAuthType, "sms")
                ) {
                    bundle = bundleOf(
                        Pair(TWO_FACTOR_REQUIRED, tokenResponse.twoFactorAuthType),
                        Pair(TWO_FACTOR_AUTH_TOKEN, tokenResponse.accessToken),
                        Pair(TWO_FACTOR_TOKEN_TYPE, tokenResponse.tokenType)
                    )
                    return
                } else {
                    // Only "none" yields a usable token. Any other value leaves token null, which
                    // ends in ParseErrorOfResponseException below.
                    if (TextUtils.equals(tokenResponse.twoFactorAuthType, "none")) {
                        token = tokenResponse.accessToken
                        tokenType = tokenResponse.tokenType
                    }
                }
            } else {
                // Second pass: the interim token from the first pass authorizes the code check,
                // formatted as type, space, token.
                val authData = authType2fa + " " + authToken2fa
                val token2faResponse = restApiClient.token2fa(
                    authData,
                    Central2faRequest(code, false)
                )

                // A rejected code is reported at once with result -1 and TWO_FACTOR_ERROR set. The
                // local bundle shadows the field, so the field stays null and no settings change.
                if (token2faResponse.errors != null && token2faResponse.errors!!.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putBoolean(TWO_FACTOR_ERROR, true)
                    postResult(-1, bundle)
                    return
                }
                // With no errors, data is required; if data is null, this line fails with a
                // null-pointer exception.
                token = token2faResponse.data!!.accessToken
                tokenType = token2faResponse.data!!.tokenType
            }
            // Catches both a null token from an unexpected two-factor type and an empty token in
            // the response.
            if (TextUtils.isEmpty(token)) {
                throw ParseErrorOfResponseException()
            }

            var token2 = AtomicReference<String>()
            try {
                // The Firebase task completes asynchronously. The latch blocks this thread until
                // the listener runs, whether the task succeeded or failed.
                val latch = CountDownLatch(1)

                // wait for the Firebase push token
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            LOG.trace(
                                "onFailure GCM Registration Token: ",
                                task.exception
                            )
                        } else {
                            token2.set(task.result)
                            LOG.trace("onSuccess GCM Registration Token received")
                        }
                        latch.countDown()
                    }
                latch.await()
            } catch (e: IllegalStateException) {
                LOG.trace("exception RegistrationIntent onHandleIntent", e)
            } catch (e: InterruptedException) {
                LOG.trace("exception RegistrationIntent onHandleIntent", e)
            }

            // If the task failed or the wait was interrupted, token2 still holds null, and that
            // null is saved here and sent in the register request.
            userSettings.savePushToken(token2.get())
            // register device at server
            val registerRequest = CentralRegisterRequest(
                context.getString(R.string.app_name_for_push),
                if (this.telephoneNumber.isNullOrBlank()) null else telephoneNumber,
                token2.get(),
                false,
                true,
                com.obrazo.reception.BuildConfig.APPLICATION_ID,
                "2.7-prod5"
            )
            // Built from the final token, not the interim two-factor one. It is reused for
            // register and for the renewal token request.
            val authData = String.format("%s %s", tokenType, token)

            val registerResponse =
                restApiClient.register(registerRequest, authData)

            userSettings.setDeviceTokenIsSent()

            // If the username in preferences isn't equal with passed username parameter, clear local
            // database.
            val currentUsername = userSettings.username
            // When a different user logs in, the local database is cleared first; the same
            // username keeps its existing data.
            if (!TextUtils.equals(this.username, currentUsername)) {
                repository.clear()
            }
            userSettings.saveUsername(this.username)
            userSettings.saveAuthToken(token)
            userSettings.saveAuthTokenType(tokenType)
            // This runs after the auth token is saved. If the response has no data, null is saved
            // as the renewal token.
            userSettings.saveRenewalToken(restApiClient.getRenewalToken(authData).data?.renewalToken)
            // The register response data is required; if it is null, this fails after the other
            // settings have already been written.
            userSettings.saveCentralDeviceToken(registerResponse.data!!.deviceToken)
        }
    }

    /**
     * Posts result 0 with the two-factor extras when the first pass stopped for a code, and with
     * an empty bundle otherwise.
     */
    override fun postSuccess() {
        postResult(0, bundle ?: Bundle())
    }

    companion object {

        val EXTRA_PARAM_USERNAME =
            LoginCommand::class.java.canonicalName + ".extra.PARAM_USERNAME"

        val EXTRA_PARAM_PASSWORD =
            LoginCommand::class.java.canonicalName + ".extra.PARAM_PASSWORD"

        val EXTRA_PARAM_TELEPHONE_NUMBER =
            LoginCommand::class.java.canonicalName + ".extra.PARAM_TELEPHONE_NUMBER"

        val EXTRA_PARAM_TWO_FACTOR_AUTHENTICATE =
            LoginCommand::class.java.canonicalName + ".extra.PARAM_TWO_FACTOR_AUTHENTICATE"

        val EXTRA_PARAM_TELEPHONY_INTEGRATION =
            LoginCommand::class.java.canonicalName + ".extra.PARAM_TELEPHONY_INTEGRATION"

        @JvmField
        val TWO_FACTOR_REQUIRED =
            LoginCommand::class.java.canonicalName + ".extra.TWO_FACTOR_REQUIRED"

        @JvmField
        val TWO_FACTOR_ERROR = LoginCommand::class.java.canonicalName + ".extra.TWO_FACTOR_ERROR"

        @JvmField
        val TWO_FACTOR_AUTH_TOKEN =
            LoginCommand::class.java.canonicalName + ".extra.TWO_FACTOR_AUTH_TOKEN"

        @JvmField
        val TWO_FACTOR_TOKEN_TYPE =
            LoginCommand::class.java.canonicalName + ".extra.TWO_FACTOR_TOKEN_TYPE"

        private val LOCK = Any()

        /**
         * Builds the extras read by the constructor. Username and password must be non-null there,
         * or the command fails at construction.
         */
        fun prepareParameters(
            username: String?,
            password: String?,
            telephoneNumber: String?,
            code: String?,
            authToken2fa: String? = null,
            authType2fa: String? = null
        ): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_PARAM_USERNAME, username)
            bundle.putString(EXTRA_PARAM_PASSWORD, password)
            bundle.putString(EXTRA_PARAM_TELEPHONE_NUMBER, telephoneNumber)
            bundle.putString(EXTRA_PARAM_TWO_FACTOR_AUTHENTICATE, code)
            bundle.putString(TWO_FACTOR_AUTH_TOKEN, authToken2fa)
            bundle.putString(TWO_FACTOR_TOKEN_TYPE, authType2fa)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(
            username: String?,
            password: String?,
            telephoneNumber: String?,
            deviceToken: String?,
            authToken2fa: String? = null,
            authType2fa: String? = null,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // deviceToken is passed in the position of code. It is therefore stored under the
            // two-factor code extra, and a non-null value sends the command down the second-pass
            // path.
            val bundle = prepareParameters(
                username, password, telephoneNumber, deviceToken, authToken2fa, authType2fa
            )
            // Adds a nested command class name and its extras under these fixed keys, on top of
            // the login extras.
            bundle.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            bundle.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return bundle
        }
    }
}
