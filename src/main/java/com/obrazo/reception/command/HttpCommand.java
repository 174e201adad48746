/*
 * Subclasses supply only the request and its storage, while doWork is final and wraps that work in
 * one try, so every subclass gets the same mapping from exception to result. Both outcomes go
 * through postResult: 0 with an empty bundle unless postSuccess is overridden, or -1 with the
 * bundle built in postError. The specific catches come first; anything they miss falls to the last
 * catch and is reported as ErrorParseServerResponse.
 */
package com.obrazo.reception.command;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;

import com.google.gson.JsonParseException;
import com.obrazo.reception.command.exception.EmptyAuthTokenException;
import com.obrazo.reception.command.exception.ParseErrorOfResponseException;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.storage.Repository;

import java.io.IOException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import commandexecutorservice.Command;
import retrofit.RetrofitError;

/**
 * Base of the commands that call the Central server. A subclass sends its request and stores the
 * answer in doAndHandleHttpRequest; success posts 0 through postSuccess, and any exception posts -1
 * with the kind of failure under "type_error", the HTTP status under "status_error_code" and the
 * server's error body under "ERROR".
 */
public abstract class HttpCommand extends Command {

    /**
     * The value posted under "type_error": ErrorBadSsl or ErrorNetwork for failed connections,
     * ErrorHttp for a non-2xx status or a missing token, ErrorSaveInStorageResults for
     * SQLException, and ErrorParseServerResponse for parse failures and every other exception.
     */
    public enum TypeError {
        ErrorParseServerResponse,
        ErrorBadSsl,
        ErrorNetwork,
        ErrorHttp,
        ErrorSaveInStorageResults
    }

    /**
     * Named after the concrete subclass, so log lines show which command ran.
     */
    protected ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    /**
     * Taken from the core singleton when the command is constructed; subclasses use it inside
     * their own lock.
     */
    protected Repository repository = ObrazoCore.getInstance().getRepository();

    public HttpCommand(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Subclasses start their extras bundle from here and then add their own keys.
     */
    public static Bundle prepareParameters() {
        return Command.prepareParameters();
    }

    protected abstract void doAndHandleHttpRequest() throws Exception;

    protected void postSuccess() {
        postResult(0, new Bundle());
    }

    @Override
    protected final void doWork() {
        try {
            // postSuccess is inside the try, so an exception thrown by an override of it is mapped
            // to -1 as well.
            doAndHandleHttpRequest();
            postSuccess();
        } catch (RetrofitError e) {
            LOG.trace("RetrofitError in " + getClass().getSimpleName() + ", kind:" + e.getKind() + ", url:" + e.getUrl(), e);
            // NETWORK covers failed connections; Retrofit's CONVERSION and UNEXPECTED kinds fall
            // to default and read as parse errors.
            switch (e.getKind()) {
                case NETWORK:
                    // Status 0 and a null error mean no HTTP answer was received.
                    postError(isSslFailure(e) ? TypeError.ErrorBadSsl : TypeError.ErrorNetwork, 0, null);
                    break;
                case HTTP:
                    // For example, a 403 with a readable body posts status 403 and the parsed
                    // Error, and a 403 with an unreadable body posts 403 and null.
                    postError(TypeError.ErrorHttp, e.getResponse().getStatus(), readError(e));
                    break;
                default:
                    postError(TypeError.ErrorParseServerResponse, 0, null);
                    break;
            }
        } catch (EmptyAuthTokenException e) {
            // No token means no valid session: reported like the server's 401.
            LOG.trace("EmptyAuthTokenException in " + getClass().getSimpleName(), e);
            postError(TypeError.ErrorHttp, 401, null);
        } catch (SQLException e) {
            // greenDAO's DaoException is an SQLException too.
            LOG.trace("storage exception in " + getClass().getSimpleName(), e);
            postError(TypeError.ErrorSaveInStorageResults, 0, null);
        } catch (IOException e) {
            LOG.trace("IOException in " + getClass().getSimpleName(), e);
            // An IOException raised outside Retrofit's wrapping, such as while reading a body
            // stream, counts as a network failure.
            postError(TypeError.ErrorNetwork, 0, null);
        } catch (ParseErrorOfResponseException | JsonParseException e) {
            LOG.trace("parse exception in " + getClass().getSimpleName(), e);
            postError(TypeError.ErrorParseServerResponse, 0, null);
        } catch (Exception e) {
            LOG.trace("exception in " + getClass().getSimpleName(), e);
            postError(TypeError.ErrorParseServerResponse, 0, null);
        }
    }

    /**
     * The enum goes in as a Serializable; ERROR may be null.
     */
    private void postError(TypeError typeError, int statusCode, Error error) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type_error", typeError);
        bundle.putInt("status_error_code", statusCode);
        bundle.putParcelable("ERROR", error);
        postResult(-1, bundle);
    }

    /**
     * The error body the server sent with an HTTP failure, or null when it has none that reads as
     * an Error.
     */
    private Error readError(RetrofitError e) {
        try {
            // getBodyAs converts the body with the client's converter; a RuntimeException from
            // that conversion is treated as no body.
            return (Error) e.getBodyAs(Error.class);
        } catch (RuntimeException parseException) {
            LOG.trace("error body is not readable", parseException);
            return null;
        }
    }

    private static boolean isSslFailure(Throwable throwable) {
        // Walks the whole cause chain, so an SSL exception wrapped several levels deep in the
        // RetrofitError still yields ErrorBadSsl; the loop ends when getCause returns null.
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof SSLException || cause instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }
}
