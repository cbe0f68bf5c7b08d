/*
 * Sends a profile update request in the background and reports how it went. doInBackground joins
 * the first parameter's base URL with the apiURL suffix, sends the parameter data through
 * SessionManager.connectRESTAPIGson and reads the reply as an UpdateProfileObjectRequest. Parse
 * and network exceptions are logged and mapped to a UserUpdateProfileStatus carrying false, a
 * fixed ErrorCode and false for the last flag. A parsed reply supplies requestFromServer, the
 * server error and the accountDisabled flag. Every status is handed to endTask, and a failure
 * inside endTask is logged and ends the method with null.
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
import module.session.objects.UpdateProfileObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class UserUpdateProfileTask extends SessionManager.NetworkAsyncTask{


	/**
	 * Endpoint suffix, fixed for each instance and concatenated directly after the request's base
	 * URL.
	 */
	private String apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");

	public UserUpdateProfileTask(Context context) {
		super(context);
	}


	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		// Gives the worker thread this task's class name so its activity can be told apart in
		// logs.
		Thread.currentThread().setName(UserUpdateProfileTask.this.getClass().getSimpleName());
		// An empty parameter list ends the task at once through the no-argument endTask.
		if(params.length == 0){
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
			}
		}
		// Stores the first parameter in the inherited param field; later array entries are
		// ignored.
		param = params[0];
		
		String url = param.getUrl() + apiURL;
		UpdateProfileObjectRequest resp = null;
		// failures of endTask inside the handlers fall through to the outer catch
		try {
			try {
				// Parses into the class named by the string; the cast on the result must name the
				// same type.
				resp = (UpdateProfileObjectRequest) SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(), UpdateProfileObjectRequest.class.getName());
			} catch (JsonSyntaxException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				// On any failure the last constructor argument, which a parsed reply fills from
				// accountDisabled, is false.
				return endTask(new SessionInterface.UserUpdateProfileStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON, false));
			} catch (JsonIOException e) {
				
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.UserUpdateProfileStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM, false));
			} catch (ClassNotFoundException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.UserUpdateProfileStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON, false));
			} catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.UserUpdateProfileStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT, false));
			} catch (UnknownHostException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				// DNS resolution failure is treated as having no connection.
				return endTask(new SessionInterface.UserUpdateProfileStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET, false));

			} catch (IOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				// Must come after the ConnectTimeoutException and UnknownHostException catches,
				// since both are IOException subclasses and a superclass catch placed first would
				// not compile.
				return endTask(new SessionInterface.UserUpdateProfileStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER, false));
			}
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			// Null means endTask failed while an error was being reported.
			return null;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			return null;
		}
		// resp is non-null at this point, because every exception path above has already returned.
		SessionInterface.ErrorCode errorCode = new SessionInterface.ErrorCode(resp.error,resp.errorMessage);
		try {
			// Unlike the failure paths, the last flag here comes from the server's accountDisabled
			// field.
			return endTask(new SessionInterface.UserUpdateProfileStatus(this, resp.requestFromServer, errorCode, resp.accountDisabled));
		} catch (InvocationTargetException e) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
		}
		// Reached only when the final endTask throws.
		return null;
	}

}
