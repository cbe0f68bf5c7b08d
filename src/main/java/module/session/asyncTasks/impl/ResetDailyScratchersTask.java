/*
 * Runs one background request that sends the caller's data to a URL made of the parameter's base
 * URL plus this task's path, parses the reply with Gson into a ResetDailyScratchersRequest, and
 * hands a ResetDailyScratchersStatus to endTask. Each parse or network failure maps to its own
 * ErrorCode, with 0 dailies, 0 catch and false for the added flag. Otherwise the server's error,
 * daily count, catch value and added flag are copied from the parsed reply.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.ResetDailyScratchersRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class ResetDailyScratchersTask extends SessionManager.NetworkAsyncTask {

    /**
     * Path appended to the parameter's base URL; it is set once, in the constructor.
     */
    private String apiURL;

    public ResetDailyScratchersTask(Context context, int situation) {
        super(context);

        if (situation == 0)
            apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");
        else
            apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");
    }

    @Override
    protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {

        // Names the worker thread after the task class, so logs and thread dumps show which
        // request is running.
        Thread.currentThread().setName(getClass().getSimpleName());
        // With no parameters there is no base URL or payload, so the task ends without building a
        // status.
        if (params.length == 0)
            try {
                return endTask();
            } catch (InvocationTargetException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
            }
        // Only the first parameter is used, and it is kept in the inherited field param.
        param = params[0];

        String realUrl = param.getUrl() + apiURL;
        ResetDailyScratchersRequest request = null;
        // The outer try catches the reflection exceptions that endTask can throw inside the inner
        // catch blocks; in that case the task returns null instead of a status.
        try {
            try {
                // The reply type is passed by class name, which is why a ClassNotFoundException is
                // handled below.
                request = (ResetDailyScratchersRequest) SessionManager.connectRESTAPIGson(mContext,
                        realUrl, param.getDatas(), ResetDailyScratchersRequest.class.getName());
            } catch (JsonSyntaxException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                // Every failure status carries 0, 0 and false, so callers get defined values on
                // each error.
                return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON, 0, 0, false));
            } catch (JsonIOException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, 0, 0, false));
            } catch (ClassNotFoundException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, 0, 0, false));
            } catch (ConnectTimeoutException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, 0, 0, false));
            } catch (UnknownHostException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET, 0, 0, false));
            } catch (IOException e) {
                // UnknownHostException and ConnectTimeoutException are IOException subclasses, so
                // they must be caught before this general case, which maps to ERRORACCESSSERVER.
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER, 0, 0, false));
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }

        // The error code is not checked here, so the status carries the parsed counts together
        // with whatever error the server sent.
        SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(request.error, request.errorMessage);

        try {
            return endTask(new SessionInterface.ResetDailyScratchersStatus(this, false, error, request.getDailiesNumber(),  request.getDaily_catch(), request.isScratcher_added()));
        } catch (InvocationTargetException e) {
            CLog.e(getClass().getName(), Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            CLog.e(getClass().getName(), Log.getStackTraceString(e));
        }

        // Reached only when endTask throws on the final status.
        return null;
    }
}
