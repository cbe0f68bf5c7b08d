/*
 * Requests a GetTermsObjectRequest on a background thread from the parameter's base URL joined
 * with the apiURL suffix, using SessionManager.connectRESTAPIGson. JSON and network exceptions map
 * to ErrorCode constants and end the task with a GetTermsStatus whose requestFromServer is false
 * and whose payload is null. A nonzero server error code also ends it without a payload, while a
 * zero code hands the whole response object to the status. Failures of endTask itself are logged
 * or printed, and the task then returns null.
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
import module.session.objects.GetTermsObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class GetTermsTask extends SessionManager.NetworkAsyncTask {

    public GetTermsTask(Context context) {
        super(context);
    }

    /**
     * Set when the task is constructed, after the superclass constructor runs; it is appended to
     * the parameter's URL rather than used alone.
     */
    private String apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");

    @Override
    protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
        Thread.currentThread().setName(this.getClass().getSimpleName());

        // Without a parameter the task ends through the no-argument endTask.
        if (params.length == 0) {
            try {
                return this.endTask();
            } catch (InvocationTargetException e) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
            }
        }

        param = params[0];
        // Plain concatenation with no separator added, so getUrl must already end where apiURL
        // begins.
        String url = param.getUrl() + apiURL;

        GetTermsObjectRequest loginObject = null;
        try {
            try {
                // The class is passed by name, so ClassNotFoundException can occur; each handler
                // below returns a failure status with a null payload.
                loginObject = (GetTermsObjectRequest) SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(),
                        GetTermsObjectRequest.class.getName());

            } catch (JsonSyntaxException jse) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(jse));

                return this.endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON, null));
            } catch (JsonIOException jie) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(jie));

                return this.endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, null));
            } catch (ClassNotFoundException cnfe) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(cnfe));

                return this.endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null));
            } catch (ConnectTimeoutException cte) {
                // The timeout and unknown-host handlers come before IOException because both are
                // its subclasses.
                CLog.e(this.getClass().getName(), Log.getStackTraceString(cte));

                return this.endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null));
            } catch (UnknownHostException uke) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(uke));

                return this.endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET, null));

            } catch (IOException ioe) {
                CLog.e(this.getClass().getName(), Log.getStackTraceString(ioe));

                return this.endTask(new SessionInterface.GetTermsStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER, null));
            }
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
            return null;
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
            return null;
        }
        // For example error 2 returns a status with code 2 and a null payload, while 0 lets
        // loginObject itself become the payload.
        SessionInterface.ErrorCode errorCode = new SessionInterface.ErrorCode(loginObject.error, loginObject.errorMessage);

        if(errorCode.errorCode != 0){
            try {
                return this.endTask(new SessionInterface.GetTermsStatus( this, loginObject.requestFromServer ,errorCode, null));
            } catch (InvocationTargetException e) {
                CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
            }

        }

        // With a zero code the full response object becomes the status payload.
        try {
            return this.endTask(new SessionInterface.GetTermsStatus(this,loginObject.requestFromServer,errorCode, loginObject));
        } catch (InvocationTargetException e) {
            CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
        }

        // Returned when the final endTask throws.
        return null;
    }

}
