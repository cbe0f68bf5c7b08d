/*
 * Requests the promotion for a caught trigger and, on a clean answer, converts it into a
 * DigitalOfferXT that travels inside the CatchItemStatus; a failed conversion turns the result
 * into a generic error.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.objects.GetPromotionObjectRequest;

/**
 * Asks for the promotion of a caught trigger; its status carries the offer.
 */
public class CatchOfferTask extends RestRequestTask<GetPromotionObjectRequest> {

	public CatchOfferTask(Context context) {
		super(context, SessionStatusTask$LogoutTask.checkServerTrusted(""), GetPromotionObjectRequest.class);
	}

	@Override
	protected SessionInterface.NetworkRequestStatus status(boolean requestFromServer,
			SessionInterface.ErrorCode error, GetPromotionObjectRequest answer) {
		DigitalOffer offer = null;
		// Converts only when the server reported error code 0 and sent a promotion; otherwise the
		// status carries a null offer and the error stays as it came.
		if (answer != null && error.errorCode == 0 && answer.getPromotion() != null) {
			try {
				offer = answer.adapt(DigitalOfferXT.class);
			} catch (Exception e) {
				CLog.e(getClass().getName(), Log.getStackTraceString(e));
				error = SessionInterface.ErrorCode.ERRORGENERIC;
			}
		}
		return new SessionInterface.CatchItemStatus(this, requestFromServer, error, offer);
	}
}
