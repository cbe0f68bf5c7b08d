/*
 * Sends a registration request and reports a RegistrationStatus that carries the user token from
 * the login-shaped answer.
 */
package module.session.asyncTasks.impl;

import android.content.Context;

import module.session.SessionInterface;
import module.session.objects.UserLoginObjectRequest;

public class RegistrationTask extends RestRequestTask<UserLoginObjectRequest> {

	public RegistrationTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), UserLoginObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, UserLoginObjectRequest answer) {
		// The token is passed only when an answer arrived with error code 0; otherwise it is null.
		return new SessionInterface.RegistrationStatus(this, requestFromServer, error,
				answer == null || error.errorCode != 0 ? null : answer.userToken);
	}
}
