/*
 * Sends a push token to the server from a background thread. doInBackground appends the apiURL
 * suffix to the first parameter's base URL, sends its data through
 * SessionManager.connectRESTAPIGson and reads the reply as a RestObjectRequest. Each parsing or
 * connection exception is logged and reported as a PushTokenStatus with false and a fixed
 * ErrorCode. A parsed reply becomes a status built from requestFromServer and the server's error.
 * All statuses pass through endTask, and if endTask throws, the error is logged and the method
 * falls through, in the end returning null.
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
import module.session.objects.RestObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

public class pushTokenTask extends SessionManager.NetworkAsyncTask{


	public pushTokenTask(Context context) {
		super(context);
	}

	/**
	 * Per-instance endpoint suffix, appended without a separator to the caller's base URL.
	 */
	private String apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");


	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		// Sets the worker thread's name to this class name for easier tracing.
		Thread.currentThread().setName(pushTokenTask.this.getClass().getSimpleName());
		// With no parameters there is no token to send, so the task ends through the no-argument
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
		// The first parameter is the one sent and also goes into the inherited param field; others
		// are ignored.
		param = params[0];

		String url = param.getUrl() + apiURL;
		RestObjectRequest resp = null;
		// failures of endTask inside the handlers fall through to the outer catch
		try {
			try {
				// No cast is applied to this result, unlike the other tasks, and the class name
				// string picks the reply type.
				resp = SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(), RestObjectRequest.class.getName());
			} catch (JsonSyntaxException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				// PushTokenStatus takes no display text, so failure statuses hold only false and
				// the ErrorCode.
				return endTask(new SessionInterface.PushTokenStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON));
			} catch (JsonIOException e) {

				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.PushTokenStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM));
			} catch (ClassNotFoundException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.PushTokenStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON));
			} catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
				return endTask(new SessionInterface.PushTokenStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT));
			} catch (UnknownHostException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				// An unknown host is reported as having no internet connection.
				return endTask(new SessionInterface.PushTokenStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET));

			} catch (IOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				// Handles the remaining IOExceptions; it has to follow the timeout and
				// unknown-host catches because those extend IOException.
				return endTask(new SessionInterface.PushTokenStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER));
			}
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			// endTask failed while reporting an error, so the caller gets null.
			return null;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			return null;
		}
		// resp is non-null here, since each failed call returned inside a handler above.
		SessionInterface.ErrorCode errorCode = new SessionInterface.ErrorCode(resp.error,resp.errorMessage);

		// A nonzero server error ends the task here; if this endTask throws, control falls through
		// to the second endTask call below, which builds an identical status.
		if(errorCode.errorCode != 0){
			try {
				return endTask(new SessionInterface.PushTokenStatus(this, resp.requestFromServer, errorCode));
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
			}
		}
		
		
		
		try {
			// Reached for a zero error code or after the call above threw; the status is built
			// from the same two values.
			return endTask(new SessionInterface.PushTokenStatus(this, resp.requestFromServer, errorCode));
		} catch (InvocationTargetException e) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
		}
		// Reached only when the final endTask throws.
		return null;
	}

}
