/*
 * Runs in the background to post the request parameter's name-value pairs to a fixed endpoint,
 * parse the reply into a UserLoginObjectRequest and return a LoginStatus through endTask. A
 * successful reply fills the status with the user token, the secret key, the daily reset time, the
 * daily catches left, the account PIN and a new-registration flag. Transport and parse failures
 * map to their own ErrorCode with requestFromServer false. A nonzero server error returns a status
 * with those fields left empty.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.UserLoginObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class LoginTask extends SessionManager.NetworkAsyncTask{


	/**
	 * Log tag for the warning written when the task starts with no parameters.
	 */
	private static final String TAG = LoginTask.class.getSimpleName();
	private String apiURL =  null;
	
	public LoginTask(Context mContext) {
		super(mContext);
		// Suffix appended to the base URL of each request.
		this.apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");
		
	}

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
		UserLoginObjectRequest mObjectRequest = null;
		// The outer handlers return null when a reflection exception escapes the inner block,
		// including from endTask inside the inner handlers.
		try {
			// No UnknownHostException handler exists here, so an unknown host reaches the
			// IOException handler and is reported as ERRORACCESSSERVER; ConnectTimeoutException
			// must stay above that handler because it is a subclass.
			try {
				mObjectRequest = (UserLoginObjectRequest) SessionManager.connectRESTAPIGson(this.mContext,url,param.getDatas(),UserLoginObjectRequest.class.getName());
			} catch (JsonSyntaxException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LoginStatus(this, false,
						SessionInterface.ErrorCode.ERROR_MALFORMJSON,null,null,0,0,null,false));
			} catch (JsonIOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LoginStatus(this, false,
						 SessionInterface.ErrorCode.ERRORJSONSTREAM,null,null,0,0,null,false));
			} catch (ClassNotFoundException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LoginStatus(this, false,
						 SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,null,null,0,0,null,false));
			} catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LoginStatus(this, false,
						 SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,null,null,0,0,null,false));
			} catch (IOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.LoginStatus(this, false,
						 SessionInterface.ErrorCode.ERRORACCESSSERVER,null,null,0,0,null,false));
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
				// On a server-reported failure the token, key and PIN are null and the daily
				// counts are zero.
				return endTask(new SessionInterface.LoginStatus(this, mObjectRequest.requestFromServer,
						error,null,null,0,0,null,false));
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			}
		}
		// Token and key are read only after the error check, and they become the session id and
		// key in the status.
		String sessionId = mObjectRequest.userToken;
		String secrKey = mObjectRequest.userSecrKey;

		try {
			// Passes the daily reset time, catches left, PIN and new-registration flag straight
			// through from the reply.
			return endTask(new SessionInterface.LoginStatus(this, mObjectRequest.requestFromServer,
					error,sessionId,
					secrKey,mObjectRequest.daily_reset_time,mObjectRequest.daily_catch_left,mObjectRequest.userAccountPIN,mObjectRequest.newUserRegistration));
		} catch (InvocationTargetException e) {
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
		}
		
		// Null is returned only after the final endTask throws a reflection exception.
		return null;
	}

}
