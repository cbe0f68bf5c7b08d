/*
 * Runs on a background thread to fetch app-load configuration from the endpoint held in
 * A8DataDic.appLoadApi, parsed into an AppLoadObjectRequest by SessionManager.connectRESTAPIGson.
 * Each JSON or network exception is mapped to a SessionInterface.ErrorCode constant and ends the
 * task through endTask with a failed ServerPathStatus. A nonzero server error code ends it the
 * same way, carrying the server's own code and message. On success the API base URL, media and
 * asset URLs, link pages, share texts, app-disabled alert text and touch-catch values are written
 * into static A8DataDic fields, and a full ServerPathStatus goes through endTask. If endTask
 * throws one of its declared reflective exceptions, the task logs it and returns null.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;
import module.session.objects.AppLoadObjectRequest;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * doInBackground is the only override here; the constructor only hands the Context to the
 * superclass.
 */
public class GetServerPathTask extends SessionManager.NetworkAsyncTask {

  private static final String TAG = GetServerPathTask.class.getSimpleName();

  /**
   * Read once when the task is constructed, so a later change to A8DataDic.appLoadApi has no
   * effect on a task already created; the request URL is this value alone, with no base URL from
   * the parameter.
   */
  private String apiURL = A8DataDic.appLoadApi;

  public GetServerPathTask(Context context) {
    super(context);
  }

  @Override
  protected SessionInterface.NetworkRequestStatus doInBackground(SessionInterface.NetworkRequestParam... params) {
    // getClass gives the runtime class, so the worker thread is named after the task in logs and
    // thread dumps.
    Thread.currentThread().setName(this.getClass().getSimpleName());

    // With no parameter there is no request to make, so the task ends through the no-argument
    // endTask.
    if (params.length == 0) {
      try {
        return this.endTask();
      } catch (InvocationTargetException e) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
      } catch (IllegalAccessException e) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(e));
      }
    }
    // Only the first parameter is used; it is kept in the inherited param field and supplies the
    // request body through getDatas.
    param = params[0];
    String url = apiURL;

    AppLoadObjectRequest appLoadObjectRequest = null;
    // The outer try exists for the reflective exceptions that endTask declares, thrown by the
    // endTask calls in the inner handlers; the task then prints the trace and returns null.
    try {
      try {
        // The target class is passed by name, which is why ClassNotFoundException is handled
        // below; the result is cast back to AppLoadObjectRequest.
        appLoadObjectRequest = (AppLoadObjectRequest) SessionManager.connectRESTAPIGson(mContext, url, param.getDatas(), AppLoadObjectRequest.class.getName());
      } catch (JsonSyntaxException jse) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(jse));

        return this.endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_MALFORMJSON));
      } catch (JsonIOException jie) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(jie));

        return this.endTask( new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERRORJSONSTREAM));
      } catch (ClassNotFoundException cnfe) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(cnfe));

        return this.endTask(new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_INCOMPATIBLEJSON));
      } catch (ConnectTimeoutException cte) {
        // ConnectTimeoutException and UnknownHostException are IOException subclasses, so Java
        // requires them to be caught before the IOException handler; a timeout maps to
        // ERROR_SERVERTIMEOUT, an unknown host to ERROR_NO_INTERNET, any other I/O failure to
        // ERRORACCESSSERVER.
        CLog.e(this.getClass().getName(), Log.getStackTraceString(cte));

        return this.endTask( new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_SERVERTIMEOUT));
      } catch (UnknownHostException uke) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(uke));

        return this.endTask( new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERROR_NO_INTERNET));
      } catch (IOException ioe) {
        CLog.e(this.getClass().getName(), Log.getStackTraceString(ioe));

        return this.endTask( new SessionInterface.ServerPathStatus(this, false, SessionInterface.ErrorCode.ERRORACCESSSERVER));
      }
    } catch (InvocationTargetException e1) {
      e1.printStackTrace();
      return null;
    } catch (IllegalAccessException e1) {
      e1.printStackTrace();
      return null;
    }

    // Zero means success and anything else is a server-side failure; for example error 3 returns a
    // ServerPathStatus carrying 3, the server's message and requestFromServer, without touching
    // A8DataDic.
    SessionInterface.ErrorCode errorCode = new SessionInterface.ErrorCode(appLoadObjectRequest.error, appLoadObjectRequest.errorMessage);

    if (errorCode.errorCode != 0) {
      // The log line is a prefix string followed by the server's error message.
      CLog.e(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+errorCode.errorMsg);

      try {
        return this.endTask(new SessionInterface.ServerPathStatus(this, appLoadObjectRequest.requestFromServer, errorCode));
      } catch (InvocationTargetException e) {
        CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
      } catch (IllegalAccessException e) {
        CLog.e(this.getClass().getName(),Log.getStackTraceString(e));
      }
    }

    // Locals start as null, and the share amount as 0, then are filled from the response before
    // the success check decides whether they reach A8DataDic.
    String apiUrl = null;
    String mediaUrl = null;
    String videoUrl = null;
    String message = null;
    String fromImgUrl = null;
    String networkImgUrl = null;
    String contactUs = null;
    String rules = null;
    String prizesLink = null;
    String termsUrl = null;
    String privacyUrl = null;
    String scheduleUrl = null;
    String gameScheduleUrl = null;
    String facebookShareImg = null;

    int scratcherShareAddAmount = 0;
    apiUrl = appLoadObjectRequest.apiUrl;
    // Asset URLs are looked up in assets by keys returned from
    // SessionStatusTask$LogoutTask.checkServerTrusted.
    mediaUrl = appLoadObjectRequest.assets.get(SessionStatusTask$LogoutTask.checkServerTrusted(""));
    videoUrl = appLoadObjectRequest.assets.get(SessionStatusTask$LogoutTask.checkServerTrusted(""));
    message = appLoadObjectRequest.message;
    fromImgUrl = appLoadObjectRequest.assets.get(SessionStatusTask$LogoutTask.checkServerTrusted(""));
    networkImgUrl = appLoadObjectRequest.assets.get(SessionStatusTask$LogoutTask.checkServerTrusted(""));
    facebookShareImg = appLoadObjectRequest.assets.get(SessionStatusTask$LogoutTask.checkServerTrusted(""));

    // Only when fromImgUrl lacks a given substring is one substring swapped for another;
    // String.replace changes every occurrence and returns a new string, hence the reassignment,
    // and fromImgUrl must be non-null for contains to be called.
    if (!fromImgUrl.contains(SessionStatusTask$LogoutTask.checkServerTrusted("")))
      fromImgUrl = fromImgUrl.replace(SessionStatusTask$LogoutTask.checkServerTrusted(""), SessionStatusTask$LogoutTask.checkServerTrusted(""));

    // Same conditional rewrite, applied to networkImgUrl.
    if (!networkImgUrl.contains(SessionStatusTask$LogoutTask.checkServerTrusted("")))
      networkImgUrl = networkImgUrl.replace(SessionStatusTask$LogoutTask.checkServerTrusted(""), SessionStatusTask$LogoutTask.checkServerTrusted(""));

    contactUs = appLoadObjectRequest.contactUs;
    rules = appLoadObjectRequest.rules;
    prizesLink = appLoadObjectRequest.prizesUrl;
    termsUrl = appLoadObjectRequest.termsUrl;
    privacyUrl = appLoadObjectRequest.privacyUrl;
    scheduleUrl = appLoadObjectRequest.scheduleUrl;
    gameScheduleUrl = appLoadObjectRequest.gameScheduleUrl;
    scratcherShareAddAmount = appLoadObjectRequest.scratcherShareAddAmount;

    // Warning-level logs of the resolved values, each after a label string.
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+message);
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+apiUrl);
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+mediaUrl);
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+videoUrl);
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+fromImgUrl);
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+gameScheduleUrl);
    CLog.w(TAG,SessionStatusTask$LogoutTask.checkServerTrusted("")+networkImgUrl);

    // Only a zero error code writes these values into the static A8DataDic fields, where any code
    // reading A8DataDic sees them.
    if (errorCode.errorCode == 0) {
      A8DataDic.serverBaseURL = apiUrl;
      A8DataDic.mediaServerBaseUrl = mediaUrl;
      A8DataDic.mediaServerTutorialUrl = videoUrl;
      A8DataDic.mediaServerFromImgUrl=fromImgUrl;
      A8DataDic.mediaServerNetworkImgUrl=networkImgUrl;
      A8DataDic.facebookShareImg=facebookShareImg;
      A8DataDic.contactUsUrl=contactUs;
      A8DataDic.rulesUrl=rules;
      A8DataDic.prizesLink=prizesLink;
      A8DataDic.termsUrl=termsUrl;
      A8DataDic.privacyUrl=privacyUrl;
      A8DataDic.scheduleUrl=scheduleUrl;
      A8DataDic.gameScheduleUrl=gameScheduleUrl;
      // A8DataDic.videoUrl gets its own assets lookup, separate from the value stored in
      // mediaServerTutorialUrl.
      A8DataDic.videoUrl=appLoadObjectRequest.assets.get(SessionStatusTask$LogoutTask.checkServerTrusted(""));
      A8DataDic.scratcherShareAddAmount=scratcherShareAddAmount;
      A8DataDic.facebookShareMsg = appLoadObjectRequest.facebookShareMsg;
      A8DataDic.twitterShareMsg = appLoadObjectRequest.twitterShareMsg;
      // A successful response must include appAlertMessage, since its title, body, button text and
      // Android upgrade link are read directly.
      A8DataDic.appDisabledTitle = appLoadObjectRequest.appAlertMessage.title;
      A8DataDic.appDisabledMessage = appLoadObjectRequest.appAlertMessage.body;
      A8DataDic.appDisabledButtonText = appLoadObjectRequest.appAlertMessage.buttonText;
      A8DataDic.mobiDownloadUrl = appLoadObjectRequest.appAlertMessage.upgradeLinkAndroid;
      A8DataDic.winnersListUrl = appLoadObjectRequest.winnersListUrl;
      A8DataDic.mobiiChatUrl = appLoadObjectRequest.mobiiChatUrl;
      A8DataDic.entertainmentUrl = appLoadObjectRequest.entertainmentUrl;
      A8DataDic.mobiiMallUrl = appLoadObjectRequest.mobiiMallUrl;
      A8DataDic.emailVerificationTimeout = appLoadObjectRequest.emailVerificationTimeout;

      /*
       * Touch Catch values from Server
       */
      A8DataDic.values = (ArrayList) appLoadObjectRequest.touchCatch.touchValues;
      // touchCatch supplies both the value list and its last-update time, and the same object is
      // also passed whole to the status below.
      A8DataDic.lastUpdated = appLoadObjectRequest.touchCatch.lastUpdated;
    }

    try {
      // The success status repeats several values stored above and adds some that only travel in
      // the status here: autoModeDuration, touchLimitPerDay, the daily scratcher flag and
      // appDisabled.
      return this.endTask(new SessionInterface.ServerPathStatus(this, appLoadObjectRequest.requestFromServer,errorCode, message, apiUrl, mediaUrl, appLoadObjectRequest.autoModeDuration,appLoadObjectRequest.touchCatch,contactUs,rules,prizesLink,
              termsUrl,privacyUrl,scheduleUrl,appLoadObjectRequest.touchLimitPerDay,appLoadObjectRequest.scratcherShareAddAmount,appLoadObjectRequest.facebookShareMsg,
              appLoadObjectRequest.twitterShareMsg,appLoadObjectRequest.isDailyScratchersEnabled(), appLoadObjectRequest.appDisabled));
    } catch (InvocationTargetException e) {
      CLog.e(this.getClass().getName(),Log.getStackTraceString(e));

    } catch (IllegalAccessException e) {
      CLog.e(this.getClass().getName(),Log.getStackTraceString(e));

    }

    // Reached only when this final endTask throws.
    return null;
  }
}
