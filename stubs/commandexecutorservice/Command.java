/*
 * Stands in for commandexecutorservice.Command of the app's command executor library, which is not
 * served. Written from the app's own calls alone: a command is built with (Context, Intent), does
 * its work in doWork() on a background thread and reports one result with postResult().
 */
package commandexecutorservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Command implements Runnable {

    /**
     * Told of the command's result; set by CommandExecutorService for the request being run.
     */
    interface OnResultListener {
        void onResult(int resultCode, Bundle resultData);
    }

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    private final Context context;
    private final AtomicBoolean resultPosted = new AtomicBoolean(false);
    private volatile OnResultListener onResultListener;

    /**
     * The intent is the request: its action names the command class and its extras carry the
     * parameters, which subclasses read in their own constructors.
     */
    public Command(Context context, Intent intent) {
        this.context = context;
    }

    /**
     * A fresh Bundle for a request's parameters; subclasses put their own values into it.
     */
    public static Bundle prepareParameters() {
        return new Bundle();
    }

    public Context getContext() {
        return context;
    }

    protected abstract void doWork() throws Exception;

    /**
     * Only the first result counts; any later one is dropped. 0 means success, -1 failure.
     */
    public final void postResult(int resultCode, Bundle resultData) {
        if (!resultPosted.compareAndSet(false, true)) {
            if (CommandExecutorService.LOG_ENABLED) {
                LOG.trace("postResult " + resultCode + " dropped, a result was already posted");
            }
            return;
        }
        OnResultListener listener = onResultListener;
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }

    void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Runs doWork(); a command that ends, or fails, without posting a result gets -1.
     */
    @Override
    public void run() {
        try {
            doWork();
        } catch (Exception e) {
            LOG.error("exception in " + getClass().getName() + ".doWork", e);
        } finally {
            if (!resultPosted.get()) {
                postResult(-1, null);
            }
        }
    }
}
