/*
 * Runs in the background to post request data to the server, parse the JSON reply into a
 * GetWalletObjectRequest and return a WalletUpdateStatus through endTask. Before the call it hands
 * the request's name-value pairs to the SessionManager for location data. After a reply with a
 * zero error code, it refreshes the static touch table in A8DataDic when the server copy is newer,
 * then updates the user's digital wallet of the chosen type. Each transport or parse failure maps
 * to its own ErrorCode with requestFromServer false. A nonzero server code returns early, after
 * logging the user out on 9003.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.GetWalletObjectRequest;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class GetWalletTask extends  SessionManager.NetworkAsyncTask{


	/**
	 * Path suffix appended to the base URL from the request parameter; the constructor fills it
	 * from the helper.
	 */
	private String apiURL =  null;
	/**
	 * Must be a SessionManager at run time, because doInBackground casts it to push location data;
	 * it also supplies the user to log out.
	 */
	SessionInterface<Context> session;
	
	public GetWalletTask(Context mContext,SessionInterface<Context> session) {
		super(mContext);
		this.session = session;
		this.apiURL = SessionStatusTask$LogoutTask.checkServerTrusted("");
	}

	@Override
	protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
		// Names the worker thread after the task class so that log lines and thread dumps show
		// which task is running.
		Thread.currentThread().setName(this.getClass().getSimpleName());
	    // With no parameters, the task tries to end with an empty status from endTask.
	    if (params.length == 0  ) {
			try {
				return endTask();
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			}
	    }
	    param = params[0];
		
		// Plain concatenation with no separator added, so the base URL and the suffix must already
		// fit together.
		String url = param.getUrl() + apiURL;
		((SessionManager)session).assignLocationPostData(param.getDatas());
		// Stays null until parsing succeeds; every failing path below returns before it is read.
		GetWalletObjectRequest mObjectRequest = null;
		// The outer handlers catch the reflection exceptions raised anywhere in the inner block,
		// including from the endTask calls inside the inner handlers, and return null.
		try {
			// ConnectTimeoutException is an IOException subclass, so its handler must stay above
			// the IOException one; a subclass catch placed after its superclass does not compile.
			try {
				mObjectRequest = (GetWalletObjectRequest) SessionManager.connectRESTAPIGson(this.mContext,url,param.getDatas(),GetWalletObjectRequest.class.getName());
			} catch (JsonSyntaxException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.WalletUpdateStatus(this, false,
						SessionInterface.ErrorCode.ERROR_MALFORMJSON,null,null,null,0,0,false,false,false));
			} catch (JsonIOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.WalletUpdateStatus(this, false,
						 SessionInterface.ErrorCode.ERRORJSONSTREAM,null,null,null,0,0,false,false,false));
			} catch (ClassNotFoundException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.WalletUpdateStatus(this, false,
						 SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON,null,null,null,0,0,false,false,false));
			} catch (ConnectTimeoutException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.WalletUpdateStatus(this, false,
						 SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT,null,null,null,0,0,false,false,false));
			} catch (IOException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return endTask(new SessionInterface.WalletUpdateStatus(this, false,
						 SessionInterface.ErrorCode.ERRORACCESSSERVER,null,null,null,0,0,false,false,false));
			}
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			return null;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			return null;
		}
		
		
		
		 // Wraps the server's numeric error and message; zero means the server reported success.
		 SessionInterface.ErrorCode error = new SessionInterface.ErrorCode(mObjectRequest.error,mObjectRequest.errorMessage);
		if(error.errorCode !=0){
			// this server error code ends the user's session
			if(error.errorCode == 9003){
				session.getSessionUser().logout();
			}
			try {
				// Uses requestFromServer from the reply and leaves every wallet field null, zero
				// or false.
				return endTask(new SessionInterface.WalletUpdateStatus(this, mObjectRequest.requestFromServer,
						error,null,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return null;
			} catch (IllegalAccessException e) {
				CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
				return null;
			}
		}
		// A8DataDic holds static state shared across tasks; the table is replaced only when the
		// server timestamp is strictly newer, so an equal or older one keeps the current values
		// and index.
		if(A8DataDic.lastUpdated< mObjectRequest.touchCatch.lastUpdated) {
			A8DataDic.values = (ArrayList) mObjectRequest.touchCatch.touchValues;
			// The index is today's used catches modulo the table size; for example, a limit of 5
			// with 2 left over 4 values gives (5 − 2) % 4 = 3.
			A8DataDic.index = (mObjectRequest.touchLimitPerDay-mObjectRequest.getDaily_catch_left())%A8DataDic.values.size();
			A8DataDic.lastUpdated = mObjectRequest.touchCatch.lastUpdated;
		}
		// Starts from the helper's default and takes the value of the first request pair whose
		// name matches the helper's key; the break means a later duplicate name is ignored.
		String walletType = SessionStatusTask$LogoutTask.checkServerTrusted("");
		for(NameValuePair pair : param.getDatas()){
			if(SessionStatusTask$LogoutTask.checkServerTrusted("").equals(pair.getName())){
				walletType= pair.getValue();
				break;
			}
		}
		// Requires the caller to have passed a SessionManager.WalletRequestParam; any other
		// parameter type throws ClassCastException here.
		SessionManager.WalletRequestParam wParam = (SessionManager.WalletRequestParam)param;
		try{
		// adapt turns the reply into DigitalOfferXT offers for this type and user; any exception
		// from the wallet lookup or the update is reported as ERRORGENERIC.
		wParam.user.getDigitalWallet(walletType).updateWallet(mObjectRequest.adapt(walletType,wParam.user, DigitalOfferXT.class));
		}catch(Exception e ){
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
			try {
				return endTask(new SessionInterface.WalletUpdateStatus(this, mObjectRequest.requestFromServer,
						SessionInterface.ErrorCode.ERRORGENERIC,null,null,null,0,0,false,false,false));
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
				return null;
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		try {
			// The success status carries the updated wallet along with the daily reset time, the
			// catches left and three feature flags read from the reply.
			return endTask(new SessionInterface.WalletUpdateStatus(this, mObjectRequest.requestFromServer,
					error,null,null,wParam.user.getDigitalWallet(walletType)
			,mObjectRequest.getDaily_reset_time(),mObjectRequest.getDaily_catch_left(),mObjectRequest.isScratcherShareEnabled(),mObjectRequest.isUserPrivacyOptOut(),mObjectRequest.isDailyScratchersEnabled()));
		} catch (InvocationTargetException e) {
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
		}
		// Reached only when the final endTask throws a reflection exception.
		return null;
	}

}
