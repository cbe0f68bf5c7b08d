package module.session.asyncTasks.impl;

import android.content.Context;

import module.session.SessionInterface;
import module.session.objects.RestObjectRequest;

/**
 * Asks the server to send the email validation again; nobody is called back.
 */
public class ResendEmailTask extends RestRequestTask<RestObjectRequest> {

	public ResendEmailTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), RestObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, RestObjectRequest answer) {
		return new SessionInterface.NetworkRequestStatus(this, requestFromServer, error);
	}
}
