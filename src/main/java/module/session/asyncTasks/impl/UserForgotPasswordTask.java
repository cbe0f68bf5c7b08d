/*
 * Sends a forgot-password request from a background thread. doInBackground builds the URL from the
 * first parameter's base URL plus the apiURL suffix, sends the parameter's data through
 * SessionManager.connectRESTAPIGson and parses the reply into a UserForgotPasswordObjectRequest.
 * Each parsing or connection exception is logged and reported as a UserForgotPasswordStatus
 * holding false, a fixed ErrorCode and a null display message. A successful reply is reported with
 * its requestFromServer flag, its error code and its display message. All results pass through
 * endTask, and a reflection exception from it is logged and yields null.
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
import module.session.objects.UserForgotPasswordObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class UserForgotPasswordTask extends SessionManager.NetworkAsyncTask{


	public UserForgotPasswordTask(Context context) {
		super(context);
	}

	/**
	 * Path suffix for this endpoint, computed when the instance is created and appended as is to
	 * the caller's base URL.
	 */
	private String apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");


	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		// Labels the executing thread with this class name for logs and thread dumps.
		Thread.currentThread().setName(UserForgotPasswordTask.this.getClass().getSimpleName());
		// No parameters means nothing to send, so the task finishes through the no-argument
		// endTask.
		if(params.length == 0){
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
			}
		}
		// The inherited param field receives the first parameter; any further parameters are never
		// read.
		param = params[0];
		
		String url = param.getUrl() + apiURL;
		UserForgotPasswordObjectRequest resp = null;
		// failures of endTask inside the handlers fall through to the outer catch
		try {
			try {
				// The string class name and the cast name the same reply type; changing one
				// without the other breaks the parse or the cast.
				resp = (UserForgotPasswordObjectRequest) SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(), UserForgotPasswordObjectRequest.class.getName());
			} catch (JsonSyntaxException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				// Failure statuses always pass false and a null display message; only the
				// ErrorCode differs between handlers.
				return endTask(new SessionInterface.UserForgotPasswordStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON, null));
			} catch (JsonIOException e) {
				
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.UserForgotPasswordStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, null));
			} catch (ClassNotFoundException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.UserForgotPasswordStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, null));
			} catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.UserForgotPasswordStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, null));
			} catch (UnknownHostException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				// An unresolved host name is reported as ERROR_NO_INTERNET, not as a server access
				// error.
				return endTask(new SessionInterface.UserForgotPasswordStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET, null));

			} catch (IOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				// Catch-all for remaining IOExceptions; it must follow the timeout and
				// unknown-host handlers, since those types extend IOException.
				return endTask(new SessionInterface.UserForgotPasswordStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER, null));
			}
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			// endTask itself failed while reporting an error, so the caller receives null.
			return null;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			return null;
		}
		// Builds the status code from the server's error field and message; success and failure
		// both pass through here.
		SessionInterface.ErrorCode errorCode = new SessionInterface.ErrorCode(resp.error,resp.errorMessage);
		try {
			return endTask(new SessionInterface.UserForgotPasswordStatus(this, resp.requestFromServer, errorCode, resp.displayMessage));
		} catch (InvocationTargetException e) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
		}
		// Only reached if the final endTask throws.
		return null;
	}

}
