/*
 * Stands in for commandexecutorservice.ServiceHelper of the app's command executor library, which
 * is not served. Written from the app's own calls alone: it turns requests into Intents, runs them
 * through CommandExecutorService, keeps the pending ones and tells its listeners each request's
 * result on the handler's thread (the main thread in this app).
 */
package commandexecutorservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class ServiceHelper {

    public interface OnServiceResultListener {
        /**
         * nestedRequestId is the id of the nested request started by this result, or -1.
         */
        void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId);
    }

    private static final String EXTRA_REQUEST_ID = "com.welrirel.commandexecutorservice.extra.REQUEST_ID";
    private static final String EXTRA_NESTED_COMMAND_CLASS = "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS";
    private static final String EXTRA_NESTED_COMMAND_EXTRAS = "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS";
    private static final String EXTRA_NESTED_COMMAND_CANCEL_THE_SAME_REQUEST = "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST";

    /**
     * Told for a cancelled request: neither success (0) nor failure (-1).
     */
    private static final int RESULT_CODE_CANCELLED = 1;

    private static final Logger LOG = LoggerFactory.getLogger(ServiceHelper.class);

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArrayList<OnServiceResultListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Ids count up from 1, so two requests made in the same instant still differ.
     */
    private final AtomicLong lastRequestId = new AtomicLong();
    /**
     * Guarded by this; in the order the requests were made.
     */
    private final Map<Long, PendingRequest> pendingRequests = new LinkedHashMap<>();

    private static final class PendingRequest {
        final Intent intent;
        Future<?> future;

        PendingRequest(Intent intent) {
            this.intent = intent;
        }
    }

    public ServiceHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void addListener(OnServiceResultListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnServiceResultListener listener) {
        listeners.remove(listener);
    }

    public long getRequest(String commandClass) {
        return getRequest(commandClass, Command.prepareParameters());
    }

    /**
     * An equal request still pending is not started twice: its id is returned instead.
     */
    public long getRequest(String commandClass, Bundle parameters) {
        return getRequest(commandClass, parameters, true, false);
    }

    public long getRequest(String commandClass, boolean avoidDuplication, boolean cancelTheSameRequestBeforeStart) {
        return getRequest(commandClass, Command.prepareParameters(), avoidDuplication, cancelTheSameRequestBeforeStart);
    }

    /**
     * Starts the command named commandClass with the given parameters and returns the request's id.
     * With avoidDuplication an equal pending request's id is returned and nothing new starts; with
     * cancelTheSameRequestBeforeStart equal pending requests are cancelled first.
     */
    public long getRequest(String commandClass, Bundle parameters, boolean avoidDuplication, boolean cancelTheSameRequestBeforeStart) {
        final long requestId = lastRequestId.incrementAndGet();
        Intent intent = prepareIntent(commandClass, parameters, requestId, CommandExecutorService.class);
        synchronized (this) {
            if (avoidDuplication) {
                Long sameRequestId = getPendingRequestWithTheSameParameters(intent);
                if (sameRequestId != null) {
                    if (CommandExecutorService.LOG_ENABLED) {
                        LOG.trace("getRequest " + commandClass + " is pending already with id:" + sameRequestId);
                    }
                    return sameRequestId;
                }
            }
            if (cancelTheSameRequestBeforeStart) {
                for (Long sameRequestId : getPendingRequestsWithTheSameParameters(intent)) {
                    cancelRequest(sameRequestId);
                }
            }
            PendingRequest pendingRequest = new PendingRequest(intent);
            pendingRequests.put(requestId, pendingRequest);
            if (CommandExecutorService.LOG_ENABLED) {
                LOG.trace("getRequest " + commandClass + " starts with id:" + requestId);
            }
            pendingRequest.future = CommandExecutorService.execute(context, intent,
                    (resultCode, resultData) -> handler.post(() -> deliverResult(requestId, resultCode, resultData)));
        }
        return requestId;
    }

    /**
     * The request as an Intent: the command class as action, the parameters and the request id as
     * extras, the service as component.
     */
    public Intent prepareIntent(String commandClass, Bundle parameters, long requestId, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(commandClass);
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        return intent;
    }

    public synchronized boolean isPending(long requestId) {
        return pendingRequests.containsKey(requestId);
    }

    /**
     * The intent of a pending request, or null.
     */
    public synchronized Intent getIntent(long requestId) {
        PendingRequest pendingRequest = pendingRequests.get(requestId);
        return pendingRequest != null ? pendingRequest.intent : null;
    }

    /**
     * The id of a pending request with the same action and extras (the request id aside), or null.
     */
    public synchronized Long getPendingRequestWithTheSameParameters(Intent intent) {
        for (Map.Entry<Long, PendingRequest> entry : pendingRequests.entrySet()) {
            if (haveTheSameParameters(entry.getValue().intent, intent)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A copy: the caller may cancel the requests while it walks the list.
     */
    public synchronized List<Long> getPendingRequestsWithTheSameAction(String action) {
        List<Long> requestIds = new ArrayList<>();
        for (Map.Entry<Long, PendingRequest> entry : pendingRequests.entrySet()) {
            if (TextUtils.equals(entry.getValue().intent.getAction(), action)) {
                requestIds.add(entry.getKey());
            }
        }
        return requestIds;
    }

    /**
     * Interrupts the command and tells the listeners; a result it posts later is dropped.
     */
    public void cancelRequest(final long requestId) {
        final PendingRequest pendingRequest;
        synchronized (this) {
            pendingRequest = pendingRequests.remove(requestId);
        }
        if (pendingRequest == null) {
            return;
        }
        if (CommandExecutorService.LOG_ENABLED) {
            LOG.trace("cancelRequest " + pendingRequest.intent.getAction() + " with id:" + requestId);
        }
        if (pendingRequest.future != null) {
            pendingRequest.future.cancel(true);
        }
        handler.post(() -> notifyListeners(requestId, pendingRequest.intent, RESULT_CODE_CANCELLED, null, -1));
    }

    public void cancelAllRequests() {
        List<Long> requestIds;
        synchronized (this) {
            requestIds = new ArrayList<>(pendingRequests.keySet());
        }
        for (Long requestId : requestIds) {
            cancelRequest(requestId);
        }
    }

    private synchronized List<Long> getPendingRequestsWithTheSameParameters(Intent intent) {
        List<Long> requestIds = new ArrayList<>();
        for (Map.Entry<Long, PendingRequest> entry : pendingRequests.entrySet()) {
            if (haveTheSameParameters(entry.getValue().intent, intent)) {
                requestIds.add(entry.getKey());
            }
        }
        return requestIds;
    }

    /**
     * On the handler's thread. The request stops being pending as its listeners are told; on
     * success a nested command named in its extras starts first and its id goes with the result.
     */
    private void deliverResult(long requestId, int resultCode, Bundle resultData) {
        PendingRequest pendingRequest;
        synchronized (this) {
            pendingRequest = pendingRequests.remove(requestId);
        }
        if (pendingRequest == null) {
            if (CommandExecutorService.LOG_ENABLED) {
                LOG.trace("result " + resultCode + " of request " + requestId + " dropped, it is no longer pending");
            }
            return;
        }
        Intent intent = pendingRequest.intent;
        long nestedRequestId = -1;
        if (resultCode == 0) {
            String nestedCommandClass = intent.getStringExtra(EXTRA_NESTED_COMMAND_CLASS);
            if (!TextUtils.isEmpty(nestedCommandClass)) {
                Bundle nestedCommandExtras = intent.getBundleExtra(EXTRA_NESTED_COMMAND_EXTRAS);
                nestedRequestId = getRequest(nestedCommandClass,
                        nestedCommandExtras != null ? nestedCommandExtras : Command.prepareParameters(),
                        false,
                        intent.getBooleanExtra(EXTRA_NESTED_COMMAND_CANCEL_THE_SAME_REQUEST, false));
            }
        }
        if (CommandExecutorService.LOG_ENABLED) {
            LOG.trace("result " + resultCode + " of " + intent.getAction() + " with id:" + requestId + ", nestedRequestId:" + nestedRequestId);
        }
        notifyListeners(requestId, intent, resultCode, resultData, nestedRequestId);
    }

    private void notifyListeners(long requestId, Intent intent, int resultCode, Bundle resultData, long nestedRequestId) {
        for (OnServiceResultListener listener : listeners) {
            listener.onServiceResult(requestId, intent, resultCode, resultData, nestedRequestId);
        }
    }

    private static boolean haveTheSameParameters(Intent first, Intent second) {
        return TextUtils.equals(first.getAction(), second.getAction())
                && bundlesAreEqual(first.getExtras(), second.getExtras(), EXTRA_REQUEST_ID);
    }

    private static boolean bundlesAreEqual(Bundle first, Bundle second, String ignoredKey) {
        Set<String> firstKeys = first != null ? new HashSet<>(first.keySet()) : new HashSet<>();
        Set<String> secondKeys = second != null ? new HashSet<>(second.keySet()) : new HashSet<>();
        firstKeys.remove(ignoredKey);
        secondKeys.remove(ignoredKey);
        if (!firstKeys.equals(secondKeys)) {
            return false;
        }
        for (String key : firstKeys) {
            Object firstValue = first.get(key);
            Object secondValue = second.get(key);
            if (firstValue instanceof Bundle && secondValue instanceof Bundle) {
                if (!bundlesAreEqual((Bundle) firstValue, (Bundle) secondValue, null)) {
                    return false;
                }
            } else if (!Objects.deepEquals(firstValue, secondValue)) {
                return false;
            }
        }
        return true;
    }
}
