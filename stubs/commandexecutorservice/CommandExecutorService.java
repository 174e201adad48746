/*
 * Stands in for commandexecutorservice.CommandExecutorService of the app's command executor
 * library, which is not served. Written from the app's own calls alone: request Intents name this
 * service as their component, and the commands they ask for run on its thread pool, in the app's
 * process.
 */
package commandexecutorservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class CommandExecutorService extends Service {

    /**
     * Turns on the executor's own trace lines (requests started, results, cancellations).
     */
    public static boolean LOG_ENABLED = false;

    private static final Logger LOG = LoggerFactory.getLogger(CommandExecutorService.class);

    private static final AtomicInteger threadNumber = new AtomicInteger();

    /**
     * Each command gets a thread of its own, so a slow request never holds up another one;
     * commands that must not overlap share a lock of their own.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "CommandExecutorService-" + threadNumber.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Creates the command named by the intent's action with (Context, Intent) and runs it in the
     * background. A command that can't be created reports -1 like one that fails.
     */
    static Future<?> execute(final Context context, final Intent intent, final Command.OnResultListener onResultListener) {
        return executor.submit(() -> {
            Command command;
            try {
                Class<?> commandClass = Class.forName(intent.getAction());
                Constructor<?> constructor = commandClass.getConstructor(Context.class, Intent.class);
                command = (Command) constructor.newInstance(context, intent);
            } catch (Throwable t) {
                LOG.error("can't create command " + intent.getAction(), t);
                onResultListener.onResult(-1, null);
                return;
            }
            command.setOnResultListener(onResultListener);
            if (LOG_ENABLED) {
                LOG.trace("run " + intent.getAction());
            }
            command.run();
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
