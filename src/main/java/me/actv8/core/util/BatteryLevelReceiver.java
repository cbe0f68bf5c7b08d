/*
 * Receives broadcasts and passes battery state on to the CoreLibrary singleton. Two action
 * branches flip a low flag, and two others set the charge state. An exception from a core call is
 * logged and not rethrown.
 */
package me.actv8.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import me.actv8.core.impl.CoreLibrary;

public class BatteryLevelReceiver extends BroadcastReceiver {
	/**
	 * Holds the last low state sent. It starts false, so the first broadcast in the second branch
	 * returns without a call.
	 */
	private boolean isLow = false;

	public void onReceive(Context context, Intent intent) {
		CLog.i(WatermarkTrigger.getParams(""), intent.getAction() + "");

		String action = intent.getAction();
		if (action.equals(WatermarkTrigger.getParams(""))) {
			// Only a change from false to true reaches setBatteryLevel, so a repeated broadcast is
			// dropped.
			if (isLow) {
				return;
			} else {
				isLow = true;
				try {
					CoreLibrary.getInstance().setBatteryLevel(isLow);
				} catch (Exception e) {
					CLog.e(WatermarkTrigger.getParams(""),
							Log.getStackTraceString(e));
				}
			}
		} else if (action.equals(WatermarkTrigger.getParams(""))) {
			if (!isLow) {
				return;
			} else {
				isLow = false;
				try {
					CoreLibrary.getInstance().setBatteryLevel(isLow);
				} catch (Exception e) {
					CLog.e(WatermarkTrigger.getParams(""),
							Log.getStackTraceString(e));
				}
			}
		} else if (action.equals(WatermarkTrigger.getParams(""))) {
			// The charge state is passed on for every broadcast, with no stored flag to filter out
			// repeats.
			try {
				CoreLibrary.getInstance().setBatteryChargeState(true);
			} catch (Exception e) {
				CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
			}
		} else if (action.equals(WatermarkTrigger.getParams(""))) {
			try {
				CoreLibrary.getInstance().setBatteryChargeState(false);
			} catch (Exception e) {
				CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
			}
		}

	}

}
