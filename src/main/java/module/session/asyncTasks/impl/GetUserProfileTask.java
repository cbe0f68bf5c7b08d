/*
 * Requests a GetProfileObjectRequest on a background thread from the parameter's base URL joined
 * with the apiURL suffix, through SessionManager.connectRESTAPIGson. JSON and network exceptions
 * become ErrorCode constants in a GetUserProfileStatus with requestFromServer false and null
 * details. Otherwise one status is built from the response's error, errorMessage,
 * requestFromServer and allUserDetails, with no branch on the error code. Exceptions thrown by
 * endTask are logged or printed, and the task returns null.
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
import module.session.objects.GetProfileObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class GetUserProfileTask extends SessionManager.NetworkAsyncTask {

  public GetUserProfileTask(Context context) {
    super(context);
  }

  /**
   * Set at construction and appended to the parameter's URL, not used on its own.
   */
  private String apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");

  @Override
  protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
    Thread.currentThread().setName(this.getClass().getSimpleName());

    // With no parameter the task ends through the no-argument endTask.
    if (params.length == 0) {
      try {
        return this.endTask();
      } catch (InvocationTargetException e) {
        CLog.e(this.getClass().getName(),
                Log.getStackTraceString(e));
      } catch (IllegalAccessException e) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
      }
    }

    param = params[0];
    // Joined by plain concatenation, so getUrl must already end where apiURL starts.
    String url = param.getUrl() + apiURL;

    GetProfileObjectRequest profileObjectRequest = null;
    try {
      try {
        // Passing the class by name is what makes ClassNotFoundException possible below.
        profileObjectRequest = (GetProfileObjectRequest) SessionManager.connectRESTAPIGson(mContext, url,
                param.getDatas(), GetProfileObjectRequest.class.getName());
      } catch (JsonSyntaxException jse) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(jse));

        return this.endTask(new SessionInterface.GetUserProfileStatus(this, false,
                SessionInterface.ErrorCode.ERROR_MALFORMJSON, null));
      } catch (JsonIOException jie) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(jie));

        return this.endTask(new SessionInterface.GetUserProfileStatus(this, false,
                SessionInterface.ErrorCode.ERRORJSONSTREAM, null));
      } catch (ClassNotFoundException cnfe) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(cnfe));

        return this.endTask(new SessionInterface.GetUserProfileStatus(this, false,
                SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null));
      } catch (ConnectTimeoutException cte) {
        // The timeout and unknown-host handlers precede IOException because both are its
        // subclasses.
        CLog.e(this.getClass().getName(), Log.getStackTraceString(cte));

        return this.endTask(new SessionInterface.GetUserProfileStatus(this, false,
                SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null));
      } catch (UnknownHostException uke) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(uke));

        return this.endTask(new SessionInterface.GetUserProfileStatus(this, false,
                SessionInterface.ErrorCode.ERROR_NO_INTERNET, null));

      } catch (IOException ioe) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(ioe));

        return this.endTask(new SessionInterface.GetUserProfileStatus(this, false,
                SessionInterface.ErrorCode.ERRORACCESSSERVER, null));
      }
    } catch (InvocationTargetException e1) {
      e1.printStackTrace();
      return null;
    } catch (IllegalAccessException e1) {
      e1.printStackTrace();
      return null;
    }

    // A nonzero code does not change the flow here; it only travels inside the status.
    SessionInterface.ErrorCode errorCode = new SessionInterface.ErrorCode(
            profileObjectRequest.error, profileObjectRequest.errorMessage);

    try {
      // allUserDetails is passed whatever the error code, so a status with a nonzero code can
      // still carry details from the response.
      return this.endTask(new SessionInterface.GetUserProfileStatus(this,
              profileObjectRequest.requestFromServer,errorCode,
              profileObjectRequest.allUserDetails));
    } catch (InvocationTargetException e) {
      CLog.e(this.getClass().getName(), Log.getStackTraceString(e));

    } catch (IllegalAccessException e) {
      CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
    }
      // Returned when endTask throws.
      return null;

  }
}
