/*
 * Declares an abstract AsyncTask base for network requests that keeps the request parameter in a
 * field and adds a blocking getSync on top of AsyncTask.get.
 */
package module.session.impl;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import me.actv8.core.util.CLog;

import module.session.SessionAsyncTaskInterface;
import module.session.SessionInterface;

public interface SessionTaskInterface {
    abstract class AbstractNetworkAsyncTask extends AsyncTask<
                                                              SessionInterface.NetworkRequestParam,
                                                              Integer,
                                                              SessionInterface.NetworkRequestStatus> implements
                                                                                                     SessionAsyncTaskInterface {
        // ----------------------------------------------------
        // Data Areas
        // ----------------------------------------------------
        protected SessionInterface.NetworkRequestParam param = null;

        // ----------------------------------------------------
        // Method Areas
        // ----------------------------------------------------
        @Override
        public SessionInterface.NetworkRequestParam getParam () {
            return param;
        }

        /**
         * Stores the reference as given; getParam returns that same object, or null if it was
         * never set.
         */
        public void setParam (SessionInterface.NetworkRequestParam param) {
            this.param = param;
        }
        @Override
        public Object getSync ()
                throws ExecutionException, InterruptedException {
            // get blocks the calling thread until the task finishes, so calling getSync on the
            // main thread stalls that thread.
            try {
                return get();
            } catch (final InterruptedException ie) {
                // Both failures pass the stack trace text to CLog.e with a decrypted tag, then
                // rethrow the same exception so callers still see it.
                CLog.e (
                        NetworkAsyncTask.decrypt(""), Log.getStackTraceString(ie));

                throw ie;

            } catch (final ExecutionException ee) {
                CLog.e (
                        NetworkAsyncTask.decrypt(""), Log.getStackTraceString(ee));

                throw ee;

            }
        }
    }
    // class AbstractNetworkAsyncTask
}
