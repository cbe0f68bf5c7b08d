/*
 * Posts the session status and, when the answer holds newer touch catch values, replaces the
 * shared static A8DataDic.values with them and advances A8DataDic.lastUpdated, then reports a
 * SessionStatus.
 */
package module.session.asyncTasks.impl;

import android.content.Context;

import me.actv8.core.util.A8DataDic;

import module.session.SessionInterface;
import module.session.objects.SessionObjectRequest;

/**
 * Reports the session's state to the server; newer touch catch values in the answer replace the
 * ones held.
 */
public class SessionStatusTask extends RestRequestTask<SessionObjectRequest> {

	public SessionStatusTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), SessionObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, SessionObjectRequest answer) {
		// Updates only on a clean answer whose touchCatch time is strictly newer: with 100 held,
		// 150 replaces the values and 100 leaves them. A null touchValues list is skipped, so a
		// missing field never empties the held values.
		if (answer != null && error.errorCode == 0 && answer.touchCatch != null
				&& A8DataDic.lastUpdated < answer.touchCatch.lastUpdated && answer.touchCatch.touchValues != null) {
			// Clear then addAll keeps the same list object, so holders of a reference see the new
			// values.
			A8DataDic.values.clear();
			A8DataDic.values.addAll(answer.touchCatch.touchValues);
			A8DataDic.lastUpdated = answer.touchCatch.lastUpdated;
		}
		return new SessionInterface.SessionStatus(this, requestFromServer, error);
	}
}
