/*
 * Base of the session's REST tasks: a subclass fixes an API path and an answer class, and
 * doInBackground posts the first param's data to the param's URL plus that path through
 * SessionManager.connectRESTAPIGson. The subclass's status method then turns the answer and error
 * into a NetworkRequestStatus. Each return path goes through finish, which hands the status to the
 * inherited endTask.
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

/**
 * A request that posts its data through {@link SessionManager#connectRESTAPIGson}, maps each
 * failure to an error code and ends with the status that {@link #status} makes of the outcome.
 *
 * @param <R> the answer of the server
 */
abstract class RestRequestTask<R extends RestObjectRequest> extends SessionManager.NetworkAsyncTask {

	/**
	 * Appended to the param's base URL; each subclass supplies it in its constructor.
	 */
	private final String apiURL;
	/**
	 * Its name is given to connectRESTAPIGson, and the returned object is cast back to it.
	 */
	private final Class<R> answerClass;

	RestRequestTask(Context context, String apiURL, Class<R> answerClass) {
		super(context);
		this.apiURL = apiURL;
		this.answerClass = answerClass;
	}

	/**
	 * @param answer the server's answer, null when the request failed
	 */
	protected abstract SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, R answer);

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		// Names the worker thread after the concrete task, so logs show which request is running.
		Thread.currentThread().setName(getClass().getSimpleName());
		// With no params there is nothing to post, and endTask receives an empty status array.
		if (params.length == 0) {
			return finish();
		}
		// Stored in the inherited param field; any later params are ignored.
		param = params[0];

		R answer;
		// Each failure type maps to its own error code, and fail builds the status with
		// requestFromServer false and a null answer.
		try {
			answer = answerClass.cast(SessionManager.connectRESTAPIGson(mContext, param.getUrl() + apiURL,
					param.getDatas(), answerClass.getName()));
		} catch (JsonSyntaxException e) {
			return fail(e, SessionInterface.ErrorCode.ERROR_MALFORMJSON);
		} catch (JsonIOException e) {
			return fail(e, SessionInterface.ErrorCode.ERRORJSONSTREAM);
		} catch (ClassNotFoundException e) {
			return fail(e, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON);
		} catch (ConnectTimeoutException e) {
			return fail(e, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT);
		} catch (UnknownHostException e) {
			return fail(e, SessionInterface.ErrorCode.ERROR_NO_INTERNET);
		} catch (IOException e) {
			return fail(e, SessionInterface.ErrorCode.ERRORACCESSSERVER);
		}
		// The server's own error code and message become the ErrorCode, so a reply with a non-zero
		// error still reaches status together with its answer.
		return finish(status(answer.requestFromServer,
				new SessionInterface.ErrorCode(answer.error, answer.errorMessage), answer));
	}

	/**
	 * Logs the stack trace and builds the failure status with no answer, so status implementations
	 * must handle a null answer.
	 */
	private SessionInterface.NetworkRequestStatus fail(Exception e, SessionInterface.ErrorCode error) {
		CLog.e(getClass().getName(), Log.getStackTraceString(e));
		return finish(status(false, error, null));
	}

	/**
	 * Exceptions thrown by endTask's reflective work are logged, and the task then returns null
	 * instead of a status.
	 */
	private SessionInterface.NetworkRequestStatus finish(SessionInterface.NetworkRequestStatus... status) {
		try {
			return endTask(status);
		} catch (InvocationTargetException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
		}
		return null;
	}
}
