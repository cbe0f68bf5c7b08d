/*
 * Registers a new device with the server and passes the udid and user secret key from the answer
 * on in a NewUserStatus.
 */
package module.session.asyncTasks.impl;

import android.content.Context;

import module.session.SessionInterface;
import module.session.objects.UserNewObjectRequest;

/**
 * Registers the device: the server answers with its udid and the user's secret key.
 */
public class NewUserTask extends RestRequestTask<UserNewObjectRequest> {

	public NewUserTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), UserNewObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, UserNewObjectRequest answer) {
		// Both ids are null when no answer arrived or the server reported a non-zero error, so
		// callers must check the error before storing them.
		if (answer == null || error.errorCode != 0) {
			return new SessionInterface.NewUserStatus(this, requestFromServer, error, null, null);
		}
		return new SessionInterface.NewUserStatus(this, requestFromServer, error, answer.udid, answer.userSecrKey);
	}
}
