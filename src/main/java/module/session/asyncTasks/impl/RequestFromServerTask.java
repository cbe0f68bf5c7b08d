/*
 * Fetches what the server asks of the user and hands the parsed answer to a
 * RequestFromServerStatus.
 */
package module.session.asyncTasks.impl;

import android.content.Context;

import module.session.SessionInterface;
import module.session.objects.RequestFromServerObjectRequest;

/**
 * Fetches what the server asks of the user.
 */
public class RequestFromServerTask extends RestRequestTask<RequestFromServerObjectRequest> {

	public RequestFromServerTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), RequestFromServerObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, RequestFromServerObjectRequest answer) {
		// The answer is passed even when it is null or carries an error, so consumers must check
		// the error first; here the answer comes before the error.
		return new SessionInterface.RequestFromServerStatus(this, requestFromServer, answer, error);
	}
}
