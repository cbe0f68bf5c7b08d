package module.session;

import java.util.concurrent.ExecutionException;

/**
 * A running network task of the session module.
 */
public interface SessionAsyncTaskInterface {

    SessionInterface.NetworkRequestParam getParam();

    /**
     * Waits for the task and gives its status.
     */
    Object getSync() throws ExecutionException, InterruptedException;
}
