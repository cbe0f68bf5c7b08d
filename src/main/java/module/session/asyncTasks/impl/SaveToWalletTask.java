/*
 * Runs one background request that sends the caller's data, parses the Gson reply into a
 * WalletInsertObjectRequest and hands a SaveToWalletStatus to endTask. Parse and network failures
 * map to fixed ErrorCodes with no offer. A reply with a nonzero server error code ends with that
 * error and no offer. Otherwise, when the reply's success flag is set, its promotion data is
 * adapted to a DigitalOfferXT and returned in the status, and any failure in that step falls back
 * to a status without an offer.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.WalletInsertObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class SaveToWalletTask extends SessionManager.NetworkAsyncTask {

    /**
     * Path appended to the parameter's base URL; it is set once, in the constructor.
     */
    private String apiURL;

    public SaveToWalletTask(Context context) {
        super(context);
        apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");
    }

    @Override
    protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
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

        WalletInsertObjectRequest request = null;
        // The outer try catches the reflection exceptions that endTask can throw inside the inner
        // catch blocks; in that case the task returns null instead of a status.
        try {
            try {
                // The reply type is passed by class name, which is why a ClassNotFoundException is
                // handled below.
                request = (WalletInsertObjectRequest) SessionManager.connectRESTAPIGson(mContext,
                        realUrl, param.getDatas(), WalletInsertObjectRequest.class.getName());
            } catch (JsonSyntaxException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                // Failure statuses report false for requestFromServer, false for success and a
                // null offer.
                return endTask(new SessionInterface.SaveToWalletStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON, false, null));
            } catch (JsonIOException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.SaveToWalletStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, false, null));
            } catch (ClassNotFoundException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.SaveToWalletStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, false, null));
            } catch (ConnectTimeoutException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.SaveToWalletStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, false, null));
            } catch (UnknownHostException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.SaveToWalletStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET, false, null));
            } catch (IOException e) {
                // UnknownHostException and ConnectTimeoutException are IOException subclasses, so
                // they must be caught before this general case, which maps to ERRORACCESSSERVER.
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
                return endTask(new SessionInterface.SaveToWalletStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER, false, null));
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }

        SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(request.error, request.errorMessage);

        // A nonzero code ends the task with the server's error and the reply's requestFromServer
        // flag, but with no success and no offer.
        if (error.errorCode != 0) {
            try {
                return endTask(new SessionInterface.SaveToWalletStatus(this, request.requestFromServer, error, false, null));
            } catch (InvocationTargetException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                CLog.e(getClass().getName(), Log.getStackTraceString(e));
            }
        }

        DigitalOffer result = null;
        // For example, errorCode 0 with success true returns a status holding the adapted offer.
        // With success false, the code skips to the final endTask and reports false with a null
        // offer.
        boolean success = request.success;

        CLog.w(getClass().getSimpleName(), SessionStatusTask$LogoutTask.checkServerTrusted("") + success);

        try {
            if (success) {
                // The catch below takes any exception from adapt or from endTask, so the task
                // still falls through to a status with a null offer.
                result = request.allPromotionData.adapt(DigitalOfferXT.class);

                CLog.i(getClass().getSimpleName(), SessionStatusTask$LogoutTask.checkServerTrusted("") + result);

                return endTask(new SessionInterface.SaveToWalletStatus(this, request.requestFromServer, error, success, result));
            }
        } catch (Exception e) {
            CLog.e(getClass().getName(), Log.getStackTraceString(e));
        }

        // Fallback for an unsuccessful reply or a failed adaptation; the server's error and
        // success flag are kept.
        try {
            return endTask(new SessionInterface.SaveToWalletStatus(this, request.requestFromServer, error, success, null));
        } catch (InvocationTargetException e) {
            CLog.e(getClass().getName(), Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            CLog.e(getClass().getName(), Log.getStackTraceString(e));
        }

        // Reached only when endTask throws on the final status.
        return null;
    }
}
