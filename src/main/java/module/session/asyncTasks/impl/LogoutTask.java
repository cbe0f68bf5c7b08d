/*
 * Runs in the background to post the request parameter's name-value pairs to a fixed endpoint,
 * parse the reply into a UserLogoutObjectRequest and return a LogoutStatus through endTask. On a
 * zero server error code, the status carries the user token and the secret key from the reply.
 * Each transport or parse failure maps to its own ErrorCode with requestFromServer false.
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
import module.session.objects.UserLogoutObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class LogoutTask extends  SessionManager.NetworkAsyncTask{


	public LogoutTask(Context mContext) {
		super(mContext);
		// Fills the suffix appended to the base URL of each request.
		this.apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");
	}

	/**
	 * Field initializers run before the constructor body, so this null does not overwrite the
	 * value set in the constructor even though it is declared after it.
	 */
	private String apiURL =  null;
	/**
	 * Log tag for the warning written when the task starts with no parameters.
	 */
	private static final String TAG = LogoutTask.class.getSimpleName();
	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		Thread.currentThread().setName(this.getClass().getSimpleName());
	    if (params.length == 0  ) {
	    	// Logs a warning, with the message built by the helper, before trying to end with an
	    	// empty status.
	    	CLog.w(TAG, SessionStatusTask$LogoutTask.checkServerTrusted(""));
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			}
	    }
	    param = params[0];
		
		// Plain concatenation of the parameter's base URL and the suffix.
		String url = param.getUrl() + apiURL;
		UserLogoutObjectRequest mObjectRequest = null;
		// The outer handlers return null when a reflection exception escapes the inner block,
		// including from endTask inside the inner handlers.
		try {
			// UnknownHostException and ConnectTimeoutException both extend IOException and must
			// precede its handler; an unknown host is reported as ERROR_NO_INTERNET instead of
			// ERRORACCESSSERVER.
			try {
				mObjectRequest = (UserLogoutObjectRequest) SessionManager.connectRESTAPIGson(this.mContext,url,param.getDatas(),UserLogoutObjectRequest.class.getName());
			} catch (JsonSyntaxException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LogoutStatus(this, false,
						SessionInterface.ErrorCode.ERROR_MALFORMJSON,null,null));
			} catch (JsonIOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LogoutStatus(this, false,
						 SessionInterface.ErrorCode.ERRORJSONSTREAM,null,null));
			} catch (ClassNotFoundException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LogoutStatus(this, false,
						 SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,null,null));
			} catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LogoutStatus(this, false,
						 SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,null,null));
			}
			catch (UnknownHostException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LogoutStatus(this, false,
						SessionInterface.ErrorCode.ERROR_NO_INTERNET,null,null));
			} catch (IOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LogoutStatus(this, false,
						 SessionInterface.ErrorCode.ERRORACCESSSERVER,null,null));
			}
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			return null;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			return null;
		}
		
		
		
		 // Built from the server's numeric error and message, where zero means success.
		 SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(mObjectRequest.error,mObjectRequest.errorMessage);
		if(error.errorCode !=0){
			try {
				// On a server-reported failure the session id and key in the status are null.
				return endTask(new SessionInterface.LogoutStatus(this, mObjectRequest.requestFromServer,
						error,null,null));
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			}
		}
		// The reply's token and key are copied into the status only when the error code is zero.
		String sessionId = mObjectRequest.userToken;
		String secrKey = mObjectRequest.userSecrKey;
		try {
			return endTask(new SessionInterface.LogoutStatus(this, mObjectRequest.requestFromServer,
					error,sessionId,secrKey));
		} catch (InvocationTargetException e) {
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
		}
		// Null is returned only after the final endTask throws a reflection exception.
		return null;
	}

}
