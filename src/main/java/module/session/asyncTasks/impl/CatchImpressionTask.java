/*
 * Posts a catch impression through the shared REST request flow and reports the outcome as a
 * CatchImpressionStatus.
 */
package module.session.asyncTasks.impl;

import android.content.Context;

import module.session.SessionInterface;
import module.session.objects.RestObjectRequest;

public class CatchImpressionTask extends RestRequestTask<RestObjectRequest> {

	public CatchImpressionTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), RestObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, RestObjectRequest answer) {
		// Only the error is passed on, since the answer holds nothing beyond the common REST
		// fields.
		return new SessionInterface.CatchImpressionStatus(this, requestFromServer, error);
	}
}
