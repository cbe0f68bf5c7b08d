/*
 * Coordinates the requests the SDK sends to its server. Most public methods build a list of
 * name/value pairs through PostDataInterface.PostDataFactory, usually add the reverse-geocoded zip
 * and state, wrap the pairs in a NetworkRequestParam with a task type and a callback, and start a
 * task on one shared server executor. Before a task starts, most executor overloads check that the
 * device has a UDID, and most non-account calls also check for a session token; when a check
 * fails, the callback is told synchronously and null is returned. The static connectRESTAPIGson
 * posts the pairs as one encrypted base64 query and turns the encrypted reply into an object
 * through a shared Gson, while NetworkRequestNotification hands a status to callback methods found
 * by reflection. The session user, device info, context, versions and a 15-second geocode cache
 * are set by init and read by the builders, and assignLocationPostData dereferences the session
 * user, so init runs before any request is built.
 */
package module.session.impl;

import actv8.me.tvwalletsdk.AssetStreamWrapper;
import actv8.me.tvwalletsdk.R;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.User;
import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.asyncTasks.impl.CatchImpressionTask;
import module.session.asyncTasks.impl.CatchOfferTask;
import module.session.asyncTasks.impl.DeleteFromWalletTask;
import module.session.asyncTasks.impl.GetAdressTask;
import module.session.asyncTasks.impl.GetServerPathTask;
import module.session.asyncTasks.impl.GetTermsTask;
import module.session.asyncTasks.impl.GetUserProfileTask;
import module.session.asyncTasks.impl.GetWalletTask;
import module.session.asyncTasks.impl.LogActionTask;
import module.session.asyncTasks.impl.LoginTask;
import module.session.asyncTasks.impl.LogoutTask;
import module.session.asyncTasks.impl.NewUserTask;
import module.session.asyncTasks.impl.RegistrationTask;
import module.session.asyncTasks.impl.ReplyServerRequestTask;
import module.session.asyncTasks.impl.RequestFromServerTask;
import module.session.asyncTasks.impl.ResendEmailTask;
import module.session.asyncTasks.impl.ResetDailyScratchersTask;
import module.session.asyncTasks.impl.SaveToWalletTask;
import module.session.asyncTasks.impl.SessionStatusTask;
import module.session.asyncTasks.impl.UserChangePasswordTask;
import module.session.asyncTasks.impl.UserForgotPasswordTask;
import module.session.asyncTasks.impl.UserUpdateProfileTask;
import module.session.asyncTasks.impl.pushTokenTask;
import module.session.objects.JSONObjectBased;
import module.session.objects.MainMedia;
import module.session.objects.MainMediaDeserializer;
import module.session.objects.PromotionHeader;
import module.session.objects.PromotionHeaderDeserializer;
import module.session.objects.RestObjectRequest;
import module.session.objects.StringDeserializer;
import module.session.postdata.CatchPromotionPostData_new;
import module.session.postdata.PostDataInterface;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class SessionManager implements SessionInterface<Context> {

	/**
	 * Builds a log tag from three parts: the simple class name, a string returned by
	 * SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion, and the line number of stack
	 * frame 3. The first frames belong to the runtime's own stack capture, so which call site
	 * index 3 reaches depends on the runtime. Calling TAG() through another helper method shifts
	 * the reported line by one frame.
	 */
	private static final String TAG() {
		return TAG + SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")
				+ Thread.currentThread().getStackTrace()[3].getLineNumber();
	}

	/**
	 * Base of every tag built by TAG(); it holds the simple class name only.
	 */
	private static final String TAG = SessionManager.class.getSimpleName();

	/**
	 * Set by init and overwritten whenever getApiKey reads its asset successfully; when that read
	 * fails, getApiKey returns whatever this held before.
	 */
	private String apiKey;
	private String apiVersion;
	private String sdkVersion;
	private String sdkOwner;
	/**
	 * Device identity. hasValidUdid, getErrorCode and logout(callback) read its UDID, and
	 * updateUdid writes that UDID only when this object is non-null.
	 */
	private DeviceInfo device;
	/**
	 * Signed-in user shared by the builders. Its token decides isSessionLogged, its location feeds
	 * getLocationData, and logout resets its token and credentials.
	 */
	private User sessionUser;
	/**
	 * Locale captured once in init from the context's configuration, so a later configuration
	 * change is not seen until init runs again; getLocale has a fallback for when this is still
	 * null.
	 */
	private Locale current = null;

	/**
	 * Context passed to every task constructor and used for assets, resources and the connectivity
	 * check. init sets it and updateContext replaces it; only tasks created after the replacement
	 * see the new context.
	 */
	private Context mContext;

	/**
	 * Static pools of one thread each, shared by every SessionManager instance. Reverse geocoding
	 * runs on this one and every server task on the next, so server tasks run one at a time in the
	 * order they were queued, and a slow request delays all the tasks behind it.
	 */
	private static Executor geocodeExecutor = Executors.newFixedThreadPool(1);
	private static Executor actv8ServerExecutor = Executors.newFixedThreadPool(1);

	/**
	 * Zip and state returned by GetAdressTask in getLocationData; assignLocationPostData appends
	 * both fields to a request's pairs.
	 */
	public static class LocationData {
		public String zip;
		public String state;
	}

	/**
	 * Wall-clock milliseconds of the last geocode lookup that returned without an exception. It
	 * starts at zero, and together with the null cache this forces a lookup on the first call.
	 */
	private long lastGeoCodeUpdate;
	/**
	 * Result of the last lookup. getLocationData returns it while it is less than 15 seconds old.
	 */
	private LocationData reverseGeocodeAddress;

	/**
	 * Base for the request tasks. It keeps the context given at construction and offers endTask as
	 * the single exit that routes an optional status into NetworkRequestNotification.
	 */
	public static abstract class NetworkAsyncTask extends SessionTaskInterface.AbstractNetworkAsyncTask {

		/**
		 * Fixed at construction; a later updateContext call on the manager does not reach tasks
		 * that already exist.
		 */
		protected Context mContext;

		public NetworkAsyncTask(Context context) {
			super();
			mContext = context;
		}

		/**
		 * With a status, callbacks are notified and the status is returned. With no status,
		 * NetworkRequestNotification returns at once on the empty array, so no callback runs and
		 * null is returned. In the status case the notification reads the task type and callback
		 * handler from param, so param must already hold the request.
		 */
		protected NetworkRequestStatus endTask(NetworkRequestStatus... status) throws InvocationTargetException, IllegalAccessException {
			if (status.length > 0) {
				NetworkRequestNotification(param, status[0]);
				return status[0];
			} else {
				NetworkRequestNotification(param);
			}
			return null;
		}
	}

	/**
	 * Reads the API key from an asset whose name is the string returned by
	 * SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion, reading through
	 * AssetStreamWrapper, and stores it in apiKey. A context must already be set by init or
	 * updateContext. On an IOException the error is logged and the earlier apiKey value, from init
	 * or null, is returned. try-with-resources closes the wrapped stream on both paths.
	 */
	@Override
	public String getApiKey() {

		final AssetManager assets = mContext.getAssets();
		try (InputStream apiKeyStream = AssetStreamWrapper.wrap(assets.open(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")))) {
			// IOUtils.toString without a charset argument decodes the asset with the platform
			// default charset.
			apiKey = IOUtils.toString(apiKeyStream);
		} catch (IOException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
		}
		return apiKey;

	}

	/**
	 * Request parameters for a wallet fetch. The task type is fixed to GETWALLETTASK, and the user
	 * whose wallet is fetched travels with the request in the public user field.
	 */
	public static class WalletRequestParam extends NetworkRequestParam {

		public User user;

		public WalletRequestParam(String url, List<NameValuePair> datas, User user,
				NetworkStatusCallback callbackHandler) {
			super(url, datas, NetworkTaskType.GETWALLETTASK, callbackHandler);
			this.user = user;
		}

	}

	/**
	 * Delivers a status to the callback stored in param. An empty status array means there is
	 * nothing to report, and the method returns at once. Otherwise the status is logged with its
	 * task type, error code and message and passed to onErrorHandler. Then each method declared on
	 * the status's callback class whose name starts with a prefix string is invoked on the
	 * callback object, with the status as its only argument. Reflection failures are logged and
	 * rethrown, so one failing handler stops the remaining ones.
	 */
	protected static void NetworkRequestNotification(NetworkRequestParam param,
			NetworkRequestStatus... status) throws IllegalAccessException,
			InvocationTargetException {

		if (status.length == 0) {
			return;
		}
		NetworkRequestStatus aStatus = status[0];
		// Reset-scratchers statuses are also logged at warning level, in addition to the verbose
		// line below.
		if (aStatus instanceof ResetDailyScratchersStatus) {
			CLog.w(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("") + aStatus);
		}

		// Reads getErrorCode() on the status twice, so a status without an ErrorCode would throw a
		// NullPointerException here before any callback runs.
		CLog.v(
				TAG(),
				param.getTaskType() + SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")
						+ aStatus.getErrorCode().errorCode
						+ SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")
						+ aStatus.getErrorCode().errorMsg);
		// Every delivered status reaches onErrorHandler, whether or not a callback is attached.
		onErrorHandler(aStatus.getErrorCode().errorCode);
		// A null callback handler skips delivery; the status has already been logged and passed to
		// onErrorHandler above.
		if (param.getCallbackHandler() != null && aStatus != null) {
			NetworkStatusCallback callbackInstance = param.getCallbackHandler();

			// Invoke every matching handler method of the status callback reflectively
			Method[] callbackMethods = aStatus.getCallbackClass().getDeclaredMethods();
			// Class.getDeclaredMethods returns methods in no particular order and leaves out
			// inherited ones. When several names match, the invocation order is not fixed, and
			// matching methods declared only in a supertype of the callback class are not called.
			for (Method callback : callbackMethods) {
				if (callback.getName().startsWith(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""))) {
					try {
						// callbackInstance must be an instance of the class that declares the
						// method, and the method must take exactly one parameter that accepts the
						// status; otherwise invoke throws IllegalArgumentException. An exception
						// thrown inside the handler arrives wrapped in InvocationTargetException.
						// All three cases are logged and rethrown.
						callback.invoke(callbackInstance, aStatus);
					} catch (IllegalAccessException e) {
						CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
						throw e;
					} catch (IllegalArgumentException e) {
						CLog.e(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")
								+ callbackInstance.getClass().getSimpleName());
						CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
						throw e;
					} catch (InvocationTargetException e) {
						CLog.e(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")
								+ callbackInstance.getClass().getSimpleName());
						CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
						throw e;
					}
				}
			}

		}
	}

	/**
	 * Shared parser for server replies. It is created on first use inside the synchronized
	 * getObjectFromBuffer and is read only there.
	 */
	private static Gson gson;

	/**
	 * Reads the whole reply, decrypts it with decode and maps the resulting JSON onto the class
	 * named by className. The method is synchronized on the class, so the lazy creation of gson
	 * and every parse run one at a time across threads. className must name a type assignable to
	 * RestObjectRequest, otherwise the cast throws ClassCastException; an unknown name throws
	 * ClassNotFoundException.
	 */
	protected synchronized static RestObjectRequest getObjectFromBuffer(BufferedReader bufferReader, String className) throws Exception {

		if (gson == null) {
			// The three adapters replace Gson's default handling of MainMedia, PromotionHeader and
			// every String value in the reply.
			gson = new GsonBuilder()
					.registerTypeAdapter(MainMedia.class, new MainMediaDeserializer())
					.registerTypeAdapter(PromotionHeader.class, new PromotionHeaderDeserializer())
					.registerTypeAdapter(String.class, new StringDeserializer())
					.create();
		}

		
		RestObjectRequest oRequest = null;
		StringBuilder builder = new StringBuilder();
		String aux = "";

		try {
			// readLine strips line terminators and the pieces are joined with nothing between
			// them, so a reply spread over several lines reaches decode as one unbroken string.
			while ((aux = bufferReader.readLine()) != null) {
				builder.append(aux);
			}

		} catch (IOException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		}
		// decode expects base64 text that holds an IV text, a separator and the ciphertext text;
		// its plaintext is the JSON handed to Gson.
		String text = builder.toString();

		// Decode the string here
		oRequest = (RestObjectRequest) gson.fromJson(decode(text), Class.forName(className));
		
		return oRequest;
	}

	/**
	 * Turns the pairs into one encrypted query body. Each name and value is URL-encoded with a
	 * charset named by a string from SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion
	 * and written as name, separator, value, with a joiner string between pairs. For pairs (a, 1)
	 * and (b, 2), the plain text is a, separator, 1, joiner, b, separator, 2. The whole text is
	 * then encrypted, and a prefix string is placed in front of the result. An empty list produces
	 * an encrypted empty text.
	 */
	private static String getQuery(List<NameValuePair> params) throws Exception {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			// The first flag puts the joiner only between pairs, never before the first pair or
			// after the last.
			if (first)
				first = false;
			else
				result.append(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

			result.append(URLEncoder.encode(pair.getName(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")));
			result.append(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			result.append(URLEncoder.encode(pair.getValue(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")));
		}

		String payload = null;
		try {
			// encrypt draws a fresh random IV on every call, so the same pairs give a different
			// body each time.
			payload = encrypt(result.toString());
		} catch (Exception e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		}
		return SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("") + payload;
	}

	/**
	 * Posts datas to url and returns the reply as an instance of className. It refuses to start
	 * when neither Wi-Fi nor mobile networking reports itself available, throwing
	 * UnknownHostException. The body is the encrypted query from getQuery. A normal reply is read
	 * from the input stream. When that read throws an IOException, the error stream is parsed
	 * instead, so the server's error object is returned. Every path that ends without an object
	 * throws IOException.
	 */
	@SuppressWarnings("resource")
	public static RestObjectRequest connectRESTAPIGson(Context mContext, String url, List<NameValuePair> datas, String className) throws JsonSyntaxException, JsonIOException, ClassNotFoundException, IOException {

		final ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// The request goes ahead when either network type is available; a missing mobile entry
		// counts as unavailable.
		if (!mWifi.isAvailable() && (mMobile == null || !mMobile.isAvailable())) {
			throw new UnknownHostException(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		}

		HttpURLConnection conn = null;
		RestObjectRequest request = null;
		try {
			// Open connection with web service
			CLog.d(TAG(), url);

			URL urls = new URL(url);
			conn = (HttpURLConnection) urls.openConnection();
			// Both timeouts are 40000 ms, so a stalled connect or a stalled read fails only after
			// 40 seconds. The read timeout applies to each read, not to the whole response.
			conn.setReadTimeout(40000);
			conn.setConnectTimeout(40000);
			conn.setRequestMethod(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			conn.setDoInput(true);
			// Output is enabled because the query travels as the request body; the writer is
			// closed before the input stream is opened, which completes the body before the reply
			// is read.
			conn.setDoOutput(true);
			conn.connect();

			// Write the encrypted query to the connection
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")));

			// If getQuery throws, the catch-all below logs the error and the method ends with
			// IOException. The connection is already open at that point and is closed in finally.
			writer.write(getQuery(datas));
			writer.flush();
			writer.close();
			os.close();

			// HttpURLConnection.getInputStream throws IOException when the server answers with an
			// HTTP error status, which moves control to the error-stream branch below.
			InputStreamReader in = new InputStreamReader(conn.getInputStream(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

			// Transform received response string to class object.
			request = getObjectFromBuffer(new BufferedReader(in), className);
			// The finally block disconnects again on every exit, including this one.
			conn.disconnect();
			if (request != null) {
				return request;
			} else {
				// This IOException for a null parse is caught by the IOException branch below,
				// which then tries the error stream.
				throw new IOException(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			}

		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException extends an IOException subclass, so this catch must stay
			// above the IOException one. It is rethrown with a new message, and the original stack
			// trace is dropped.
			throw new ConnectTimeoutException(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		} catch (IOException e) {
			try {
				// getErrorStream returns null when the server sent no error body. The reader
				// constructor then throws NullPointerException, the catch below logs it, and the
				// method ends in the final IOException.
				InputStreamReader in = new InputStreamReader(conn.getErrorStream(),
						SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

				// Return proper server error
				request = getObjectFromBuffer(new BufferedReader(in), className);
			} catch (IOException err) {
				// An IOException while reading the error body goes to the caller unchanged.
				throw err;
			} catch (Exception en) {
				// Any other failure while parsing the error body is only logged, and control
				// continues to the final null check.
				CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			}
		} catch (Exception e) {
			// Any other failure is logged, including decryption or JSON errors from the normal
			// reply and encryption errors from getQuery, and leads to the final IOException.
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
		} finally {
			// Runs on every exit, including the early return and the rethrows.
			if (conn != null)
				conn.disconnect();
		}
		// At this point request can only have been set by a successful parse of the error body; a
		// successful normal parse has already returned.
		if (request != null) {
			return request;
		}

		// Reached when neither the reply nor the error body produced an object.
		throw new IOException(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
	}

	/*
	 * Get Error handler
	 */

	private static void onErrorHandler(int error) {

		// Only a default branch exists, so every error code returns without any action.
		switch (error) {
		default:
			return;
		}
	}

	/**
	 * Reads A8DataDic.serverBaseURL on each call, so a change to that static value applies to
	 * every request built afterwards.
	 */
	private final String serverBaseUrl() {
		return A8DataDic.serverBaseURL;
	}

	/*
	 * Get Session user
	 */
	@Override
	public User getSessionUser() {
		return sessionUser;
	}

	/**
	 * Replaces the user that isSessionLogged, getLocationData and the builders read from this
	 * point on.
	 */
	protected void setSessionUser(User sessionUser) {
		this.sessionUser = sessionUser;
	}

	/**
	 * Stores the session state that every request depends on. user must be non-null, because it is
	 * stored and then updateLocation is called on it. The apiKey given here is overwritten later
	 * if getApiKey reads its asset. The locale is captured once, and the static
	 * A8DataDic.isDebugActive is set from the R.bool.debug_mode resource, which affects every
	 * reader of that field.
	 */
	@Override
	public void init(String sdkOwner, String apiVersion, String sdkVersion, User user,
			DeviceInfo device, Context context, String apiKey) {
		CLog.d(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		this.device = device;
		setSessionUser(user);
		user.updateLocation();

		this.sdkOwner = sdkOwner;
		this.apiVersion = apiVersion;
		// Goes through the public setter, so an override of setSdkVersion in a subclass also sees
		// this value.
		setSdkVersion(sdkVersion);
		mContext = context;
		this.apiKey = apiKey;

		current = context.getResources().getConfiguration().locale;

		A8DataDic.isDebugActive = context.getResources().getBoolean(R.bool.debug_mode);

	}

	@Override
	public void updateContext(Context context) {
		// Only the context changes; tasks built before this call keep their own context.
		this.mContext = context;
	}

	/**************************
	 * APPLOADPD
	 *************************/
	@Override
	public NetworkAsyncTask getServerPath(String apiKey,
			GetServerPathStatusCallback getServerPathStatusCallbackHandler) {

		// The API key is the only input value. The request is built with an empty URL string
		// rather than serverBaseUrl(), and location pairs are added as in most other builders.
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), apiKey);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory.getPostData(this,
				PostDataInterface.PostDataType.APPLOADPD, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam("", postData,
				NetworkTaskType.APPLOAD, getServerPathStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		return getServerPath(getServerPathStatusCallbackHandler, params);
	}

	/**
	 * Starts a GetServerPathTask without the null-callback, UDID or session checks of the other
	 * executor overloads, so it runs even before a UDID exists. AsyncTask.executeOnExecutor
	 * returns the task itself, which is why the cast holds.
	 */
	@Override
	public NetworkAsyncTask getServerPath(
			GetServerPathStatusCallback getServerPathStatusCallbackHandler,
			NetworkRequestParam params) {
		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new GetServerPathTask(mContext);
		return (NetworkAsyncTask) aNetworkTask.executeOnExecutor(actv8ServerExecutor, params);
	}

	private static final String secretKey = SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("");

	private static final String DELIMITER = SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("");

	/**
	 * Encrypts text for getQuery. A fresh 16-byte IV comes from SecureRandom on each call. The key
	 * is the bytes of md5 of a string from
	 * SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion, and the cipher and key
	 * algorithm names come from the same call. The output is base64 of the raw IV bytes, then the
	 * bytes of another such string, then the ciphertext. Missing-algorithm and missing-padding
	 * errors are rethrown as they are; any other failure becomes a plain Exception.
	 */
	public static String encrypt(String unencryptedText) throws Exception {
		byte[] encryptedData = null;
		String encryptedString = null;

		// getBytes without a charset uses the platform default charset, so the encrypted bytes
		// depend on that default.
		byte[] plainBytes = unencryptedText.getBytes();

		// Bytes of a string from that call, written between the IV and the ciphertext.
		byte[] mobii = SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("").getBytes();

		SecureRandom random = new SecureRandom();

		// The IV is written in clear at the front of the output, so the receiver can read it from
		// there.
		byte[] ivBytes = new byte[16];
		random.nextBytes(ivBytes);

		IvParameterSpec ivspec = new IvParameterSpec(ivBytes);

		try {
			// md5 returns text, and that text's bytes, not the raw digest, form the key, so the
			// key length equals the byte length of that text.
			SecretKeySpec skeySpec = new SecretKeySpec(md5(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")).getBytes(),
					SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

			Cipher cipher = Cipher.getInstance(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);

			byte[] encryptedPackage = cipher.doFinal(plainBytes);

			ByteArrayOutputStream workOutputStream = new ByteArrayOutputStream();
			// Unlike the reply format that decode handles, where the IV is text, here the IV is
			// written as raw bytes.
			workOutputStream.write(ivBytes);
			workOutputStream.write(mobii);
			workOutputStream.write(encryptedPackage);
			byte[] finalString = workOutputStream.toByteArray();

			// Android's Base64.DEFAULT inserts line breaks into long output, and those breaks
			// become part of the query body.
			encryptedData = Base64.encode(finalString, Base64.DEFAULT);
			// The base64 bytes are turned into text with a charset named by that call.
			encryptedString = new String(encryptedData, SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

		} catch (NoSuchAlgorithmException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (NoSuchPaddingException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (Exception e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			// Failures such as an invalid key lose their type here. They are rethrown as a plain
			// Exception whose message is a prefix followed by the original message.
			throw new Exception(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("") + e.getMessage());
		}

		return encryptedString;

	}

	/**
	 * Hashes the platform-default bytes of input with an algorithm named by a string from that
	 * call. The digest is read as a non-negative BigInteger (signum 1) and formatted with a
	 * pattern from the same call. Because the number is non-negative, a digest whose first byte
	 * has its high bit set still formats without a minus sign; any leading-zero padding depends on
	 * that pattern.
	 */
	public static String md5(String input) throws NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

		byte[] messageDigest = md.digest(input.getBytes());

		BigInteger number = new BigInteger(1, messageDigest);
		String hashtext = String.format(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), number);
		return hashtext;
	}

	private static String decode(String encryptedData) throws Exception {
		// Android's Base64.decode throws IllegalArgumentException on malformed base64, and this
		// method does not catch it.
		byte[] encryptedByteArray = Base64.decode(encryptedData.getBytes(), Base64.DEFAULT);

		String encryptedString = null;
		try {
			encryptedString = new String(encryptedByteArray, SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		} catch (UnsupportedEncodingException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		}
		// String.split treats the separator as a regular expression. The limit of 2 splits only at
		// the first match, so any later separator stays inside the ciphertext part. With no match,
		// the split gives one element and parts[1] throws ArrayIndexOutOfBoundsException.
		String[] parts = encryptedString.split(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), 2);

		// parts[0] is the IV text and parts[1] the ciphertext text; the key string comes from the
		// same call every time.
		return decrypt(parts[1], parts[0], SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
	}

	/**
	 * Decrypts ciphertext that arrives as text, with a key built from md5 of secretKey as in
	 * encrypt. Every crypto or charset failure is logged and rethrown with its original type.
	 */
	private static String decrypt(String encryptedData, String initialVectorString, String secretKey) throws Exception {

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(md5(secretKey).getBytes(),
					SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));

			// The IV is taken from the bytes of its text under a named charset, not from base64,
			// so the IV text must yield exactly the byte count the cipher expects.
			IvParameterSpec initialVector = new IvParameterSpec(initialVectorString.getBytes(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")));

			Cipher cipher = Cipher.getInstance(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, initialVector);
			// The ciphertext bytes are whatever the named charset makes of the ciphertext text.
			byte[] decryptedByteArray = cipher.doFinal(encryptedData.getBytes(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")));

			String decryptedData = new String(decryptedByteArray, SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			// Every match of a regular expression from that call is removed from the plaintext
			// before it is returned.
			String cleanDecryption = decryptedData.replaceAll(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), "");
			return cleanDecryption;

		} catch (InvalidKeyException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (NoSuchAlgorithmException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (NoSuchPaddingException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (InvalidAlgorithmParameterException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (BadPaddingException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (IllegalBlockSizeException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		} catch (UnsupportedEncodingException e) {
			CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
			throw e;
		}
	}

	/**************************
	 * NEWUSERPD
	 *************************/
	@Override
	public NetworkAsyncTask newUser(
			NewUserStatusCallback newUserStatusCallbackHandler) {

		// Without a session user nothing is sent and the callback is never called. The task then
		// starts with no UDID, session or null-callback check; a null callback is simply skipped
		// when the status is delivered.
		if (sessionUser == null) {
			return null;
		}
		NetworkAsyncTask aNetworkTask = new NewUserTask(mContext);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.NEWUSERPD, null).getPostData();
		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.NEWUSERTASK,
				newUserStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, params);
		return aNetworkTask;
	}

	/**************************
	 * LOGINPD
	 *************************/
	@Override
	public NetworkRequestParam generateLoginParam(
			LoginStatusCallback loginStatusCallbackHandler) {

		// Only builds the request; nothing is sent until it is passed to login(callback, param).
		// The factory receives this manager and a null input map.
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.LOGINDP, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.LOGINTASK,
				loginStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		return params;
	}

	@Override
	public NetworkAsyncTask login(
			LoginStatusCallback loginStatusCallbackHandler,
			NetworkRequestParam param) throws Exception {

		// A null callback means no request is made. Only the UDID is checked, not the session
		// token. With no UDID, the callback synchronously receives a failed LoginStatus, on the
		// calling thread, carrying code 9002 from getErrorCode and the mobii_login_failure text,
		// and null is returned.
		NetworkAsyncTask aNetworkTask = null;
		if (loginStatusCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new LoginTask(mContext);
		if (!hasValidUdid()) {
			// The refused task is never executed; its param is set so that the task embedded in
			// the failed status still carries the request.
			aNetworkTask.param = param;
			loginStatusCallbackHandler.onLogin(new LoginStatus(aNetworkTask,
					false, new ErrorCode(getErrorCode(),
							mContext.getResources().getString(
									R.string.mobii_login_failure)), null,
					null, 0L, 0, null, false));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask login(
			LoginStatusCallback loginStatusCallbackHandler, String loginOption)
			throws Exception {
		// Check for a session user
		if (sessionUser == null)
			return null;

		// Needs a session user; the request is built by generateLoginParam and passed on to
		// login(callback, param), which applies the callback and UDID checks.
		NetworkRequestParam param = generateLoginParam(loginStatusCallbackHandler);
		NetworkAsyncTask aNetworkTask = login(loginStatusCallbackHandler, param);
		return aNetworkTask;
	}

	/**************************
	 * LOGOUTPD
	 *************************/
	@Override
	public NetworkAsyncTask logout(
			LogoutStatusCallbackHandler logoutStatusCallbackHandler,
			NetworkRequestParam param) throws Exception {

		// With no UDID, the callback, if one is given, receives a failed LogoutStatus and nothing
		// is sent. Otherwise the task is queued, and the user's token, saved credentials and
		// Twitter tokens are reset at once on the calling thread, without waiting for the server's
		// answer. sessionUser must be non-null on this path.
		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new LogoutTask(mContext);
		if (!hasValidUdid()) {
			aNetworkTask.param = param;
			if (logoutStatusCallbackHandler != null) {
				logoutStatusCallbackHandler.onLogout(new LogoutStatus(
						aNetworkTask, false, new ErrorCode(getErrorCode(),
								mContext.getResources().getString(
										R.string.mobii_login_failure)), null,
						null));
			}
			return null;
		}

		// Queued before the resets below; the pairs already inside param were built earlier, so
		// the resets do not change them.
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		// The token is set through the same call and argument that isSessionLogged compares
		// against.
		sessionUser.setSessionToken(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		sessionUser.setLoginCredentials(User.LoginType.EMAILLOGIN_SAVED, null);
		sessionUser.setLoginType(User.LoginType.EMAILLOGIN);
		sessionUser.setTwitterAccessToken("");
		sessionUser.setTwitterAccessTokenSecret("");
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask logout(
			LogoutStatusCallbackHandler logoutStatusCallbackHandler)
			throws Exception {

		// Builds the logout pairs from the user's secret key, the session token and the device
		// UDID, so device must be non-null. The pairs go through logout(callback, param), and
		// sessionUser.logout() is called afterwards whether the request was queued or refused.
		NetworkAsyncTask aNetworkTask = null;
		// Check for a session user
		if (sessionUser == null)
			return null;

		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), sessionUser.getSecrKey());
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), sessionUser.getSessionToken());
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), device.getUdid());
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.LOGOUTDP, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.LOGOUTTASK,
				logoutStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = logout(logoutStatusCallbackHandler, params);
		sessionUser.logout();

		return aNetworkTask;
	}

	/**************************
	 * UserForgotPasswordPD
	 *************************/
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userForgotPassword(
			UserForgotPasswordCallback userForgotPasswordCallback, String email)
			throws Exception {
		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// The email is the only input; the request is then checked and started by
		// userForgotPassword(callback, param).
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), email);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.FORGOTPWDPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.FORGOTPWDTASK,
				userForgotPasswordCallback);
		assignLocationPostData(params.getDatas());
		return userForgotPassword(userForgotPasswordCallback, params);

	}

	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userForgotPassword(
			UserForgotPasswordCallback userForgotPasswordCallback,
			NetworkRequestParam param) throws Exception {
		// Unlike most checks, this one logs a warning both for a null callback and for a missing
		// UDID. No session token is required, only a UDID.
		NetworkAsyncTask aNetworkTask = null;

		// Check for null parameters
		if (userForgotPasswordCallback == null) {
			CLog.w(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			return null;
		}

		aNetworkTask = new UserForgotPasswordTask(mContext);
		if (!hasValidUdid()) {
			CLog.w(
					TAG(),
					mContext.getResources().getString(
							R.string.mobii_login_failure));
			aNetworkTask.param = param;
			userForgotPasswordCallback
					.onUserForgotPasswordStatus(new UserForgotPasswordStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(),
									mContext.getResources().getString(
											R.string.mobii_login_failure)),
							null));
			return null;
		}
		
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		
		return aNetworkTask;
	}

	/**************************
	 * UserChangePasswordPD
	 *************************/
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userChangePassword(
			UserChangePasswordCallback userChangePasswordCallback,
			String oldPassword, String newPassword) throws Exception {
		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Both passwords go into the map as plain strings; getQuery encrypts the whole query body.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), oldPassword);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newPassword);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.CHANGEPWDPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.CHANGEPWDTASK,
				userChangePasswordCallback);
		assignLocationPostData(params.getDatas());
		return userChangePassword(userChangePasswordCallback, params);
	}

	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask userChangePassword(
			UserChangePasswordCallback userChangePasswordCallback,
			NetworkRequestParam param) throws Exception {
		// Only a UDID is required. With none, the callback receives a failed
		// UserChangePasswordStatus with code 9002 and the login-failure text, and null is
		// returned.
		NetworkAsyncTask aNetworkTask = null;

		// Check for null parameters
		if (userChangePasswordCallback == null) {
			return null;
		}
		aNetworkTask = new UserChangePasswordTask(mContext);
		if (!hasValidUdid()) {
			aNetworkTask.param = param;
			userChangePasswordCallback
					.onChangePasswordStatus(new UserChangePasswordStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(),
									mContext.getResources().getString(
											R.string.mobii_login_failure)),
							null));
			return null;
		}
		
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		
		return aNetworkTask;

	}

	/**************************
	 * REGISTERPD
	 *************************/
	@Override
	public NetworkAsyncTask registration(
			RegistrationStatusCallback registrationCallbackHandler,
			NetworkRequestParam param) throws Exception {

		// Like login, registration is checked only for a UDID, not for a session token.
		NetworkAsyncTask aNetworkTask = null;
		if (registrationCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new RegistrationTask(mContext);
		if (!hasValidUdid()) {
			aNetworkTask.param = param;
			registrationCallbackHandler
					.onRegistration(new RegistrationStatus(aNetworkTask, false,
							new ErrorCode(getErrorCode(),
									mContext.getResources().getString(
											R.string.mobii_login_failure)),
							null));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask registration(User newUser,
			RegistrationStatusCallback registrationCallbackHandler) throws Exception {
		// Builds REGISTERDP pairs with a null input map, adds location and passes the request to
		// the checked overload.
		NetworkAsyncTask aNetworkTask = null;
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.REGISTERDP, null).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.REGISTERTASK,
				registrationCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = registration(registrationCallbackHandler, params);
		return aNetworkTask;
	}

	/**************************
	 * UpdateUserPD
	 *************************/
	@Override
	public NetworkAsyncTask userUpdateProfile(User newUser,
			UserUpdateProfileStatusCallback userUpdateProfileCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Gender, year of birth and privacy opt-out are turned into text by string concatenation,
		// so a year of birth of 1990 is sent as the text 1990. newUser must be non-null.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newUser.getGenderIntValue() + "");
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newUser.getYearOfBirth() + "");
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
				String.valueOf(newUser.getUserPrivacyOptout()) + "");
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.UPDATEUSERPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.UPDATEUSERTASK,
				userUpdateProfileCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = userUpdateProfile(userUpdateProfileCallbackHandler,
				params);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask userUpdateProfile(
			UserUpdateProfileStatusCallback userUpdateProfileCallbackHandler,
			NetworkRequestParam param) throws Exception {
		// This overload and most of the executor overloads below use canProcessRequest, which
		// needs both a UDID and a session token. If either is missing, the callback receives a
		// failed status with an empty message and the code chosen by getErrorCode: 9002 without a
		// UDID, otherwise 408.
		NetworkAsyncTask aNetworkTask = null;
		if (userUpdateProfileCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new UserUpdateProfileTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			userUpdateProfileCallbackHandler
					.onUserUpdateProfile(new UserUpdateProfileStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(), ""), false));
			return null;
		}
		
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		
		return aNetworkTask;

	}

	/**************************
	 * GetUserProfilePD
	 *************************/
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask getUserProfile(User newUser,
			GetUserProfileStatusCallback getUserProfileStatusCallbackHandler)
			throws Exception {
		NetworkAsyncTask aNetworkTask = null;
		// Set up the request parameters
		// Assign GetUserProfilePostData
		HashMap<String, Object> inputparams = new HashMap<String, Object>();

		// The factory receives an empty map here rather than null.
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.GETUSERPROFILEPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.GETUSERPROFILETASK,
				getUserProfileStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		// The cast holds because the other overload returns only a NetworkAsyncTask or null.
		aNetworkTask = (NetworkAsyncTask) getUserProfile(
				getUserProfileStatusCallbackHandler, params);
		return aNetworkTask;
	}

	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask getUserProfile(
			GetUserProfileStatusCallback getUserProfileStatusCallbackHandler,
			NetworkRequestParam param) throws Exception {

		// Requires a callback, a UDID and a session token; a refusal reports a
		// GetUserProfileStatus with a null payload.
		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (getUserProfileStatusCallbackHandler == null) {
			return null;
		}

		aNetworkTask = new GetUserProfileTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			getUserProfileStatusCallbackHandler
					.onGetUserProfile(new GetUserProfileStatus(aNetworkTask,
							false, new ErrorCode(getErrorCode(), ""), null));
			return null;
		}
		
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		
		return aNetworkTask;

	}

	/**************************
	 * ResetDailyScratchers
	 *************************/
	@Override
	public SessionTaskInterface.AbstractNetworkAsyncTask resetDailyScratchers(
			String userSecretToken,
			ResetDailyScratchersRequestCallback resetDailyScratchersCallback,
			int option) throws Exception {

		NetworkAsyncTask aNetworkTask = null;

		// Sends the session user's share method, so getSessionUser() must be non-null. option is
		// passed unchanged to the task by the other overload.
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), this.getSessionUser()
				.getShareMethod());
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.RESETDAILYSCRATCHERS,
						inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.RESETDAILYSCRATCHERS,
				resetDailyScratchersCallback);
		assignLocationPostData(params.getDatas());
		aNetworkTask = resetDailyScratchers(resetDailyScratchersCallback,
				params, option);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask resetDailyScratchers(
			ResetDailyScratchersRequestCallback resetDailyScratchersCallback,
			NetworkRequestParam param, int option) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		if (resetDailyScratchersCallback == null) {
			return null;
		}
		// option goes to the ResetDailyScratchersTask constructor. A refusal reports 0 for both
		// numeric fields and false for the flag.
		aNetworkTask = new ResetDailyScratchersTask(mContext, option);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			resetDailyScratchersCallback
					.onResetDailyScratchersRequestStatus(new ResetDailyScratchersStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(), ""), 0, 0, false));
			return null;
		}
		
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		
		return aNetworkTask;

	}

	/**************************
	 * RESENDEMAILVALIDATIONPD
	 *************************/
	@Override
	public NetworkAsyncTask sendEmailValidation(NetworkRequestParam param)
			throws Exception {

		// Starts the task with no check at all. The String overload passes a null callback, so
		// NetworkRequestNotification skips delivery for those requests.
		NetworkAsyncTask aNetworkTask = null;
		aNetworkTask = new ResendEmailTask(mContext);
		
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask sendEmailValidation(String email) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		List<NameValuePair> postData = null;

		// The email is the only input; location pairs are added before sending.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), email);

		postData = PostDataInterface.PostDataFactory.getPostData(this,
				PostDataInterface.PostDataType.RESENDEMAILVALIDATION, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.RESENDEMAILVALIDATION, null);
		assignLocationPostData(params.getDatas());
		aNetworkTask = sendEmailValidation(params);
		return aNetworkTask;
	}

	/**************************
	 * CATCHPROMO
	 *************************/
	@Override
	public NetworkAsyncTask getCatchItem(CatchItemCallback catchItemCallbackHandler,
			NetworkRequestParam param) throws Exception {

		// Needs a callback but neither a UDID nor a session token, unlike the wallet and
		// impression calls.
		NetworkAsyncTask aNetworkTask = null;
		if (catchItemCallbackHandler == null) {
			return null;
		}
		aNetworkTask = new CatchOfferTask(mContext);
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask getCatchItem(String triggerValue,
			CatchPromotionPostData_new.TriggerType type, CatchPromotionPostData_new.TriggerMode mode,
			CatchItemCallback catchItemCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		List<NameValuePair> postData = null;

		// The trigger type and mode go into the map as enum objects, not as text, and the
		// CATCHPROMODP_NEW post data turns the map into pairs.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), triggerValue);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), type);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), mode);

		postData = PostDataInterface.PostDataFactory.getPostData(this,
				PostDataInterface.PostDataType.CATCHPROMODP_NEW, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.CATCHTASK, catchItemCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = getCatchItem(catchItemCallbackHandler, params);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask getCatchItem(String beaconUID,
			String trigger_val, String trigger_func, CatchPromotionPostData_new.TriggerType type,
			CatchPromotionPostData_new.TriggerMode mode, CatchItemCallback catchItemCallbackHandler)
			throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		List<NameValuePair> postData = null;

		// The same three trigger fields plus the beacon UID and trigger function, used with
		// BEACONPROMO_NEW. Both catch builders use task type CATCHTASK and run as CatchOfferTask.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), type);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), trigger_val);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), mode);

		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), beaconUID);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), trigger_func);

		postData = PostDataInterface.PostDataFactory.getPostData(this,
				PostDataInterface.PostDataType.BEACONPROMO_NEW, inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.CATCHTASK, catchItemCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = getCatchItem(catchItemCallbackHandler, params);
		return aNetworkTask;

	}

	/**************************
	 * GETWALLETPD
	 *************************/
	@Override
	public NetworkAsyncTask getWallet(
			GetWalletCallback getWalletCallbackHandler,
			NetworkRequestParam param) throws Exception {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (getWalletCallbackHandler == null) {
			return null;
		}
		// Check for active user session
		aNetworkTask = new GetWalletTask(mContext, this);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			getWalletCallbackHandler.onWalletUpdate(new WalletUpdateStatus(
					aNetworkTask, false, new ErrorCode(getErrorCode(),
							SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")), null, null,
					null, 0L, 0, false, false, false));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask getWallet(User newUser,
			String walletType, GetWalletCallback getWalletCallbackHandler) throws Exception {

		NetworkAsyncTask aNetworkTask = null;

		// Check for an existing wallet of this type
		if (newUser.getDigitalWallet(walletType) == null) {
			return null;
		}
		// Set up the request parameters
		// Assign GetWalletPostData
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// The wallet type and that wallet's time are sent in a WalletRequestParam, which also
		// carries newUser to the task.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), walletType);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newUser.getDigitalWallet(
				walletType).getWalletTime());
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.GETWALLETDP, inputparams)
				.getPostData();

		NetworkRequestParam params = new WalletRequestParam(serverBaseUrl(),
				postData, newUser, getWalletCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = getWallet(getWalletCallbackHandler, params);
		return aNetworkTask;
	}

	/**************************
	 * INSERTTOWALLETPD
	 *************************/
	@Override
	public NetworkAsyncTask saveToWallet(
			SaveToWalletCallback saveToWalletCallbackHandler,
			NetworkRequestParam param) throws Exception {

		NetworkAsyncTask aNetworkTask = null;

		// Check for null parameters
		if (saveToWalletCallbackHandler == null) {
			return null;
		}
		// Check for active user session

		aNetworkTask = new SaveToWalletTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			saveToWalletCallbackHandler.onSaveToWalletStatus(new SaveToWalletStatus(aNetworkTask, false, new ErrorCode(
					getErrorCode(), ""), false, null));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask saveToWallet(DigitalOffer newOffer,
			SaveToWalletCallback saveToWalletCallbackHandler) throws Exception {
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Sends the offer id from getOfferInfoLight together with the campaign, media and media
		// target ids, so getOfferInfoLight must return non-null.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newOffer.getOfferInfoLight()
				.getOfferId());
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newOffer.getCampaignID());
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newOffer.getMediaID());
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), newOffer.getMediaTargetID());
		// A stored trigger type is converted with valueOf, which needs an exact constant name and
		// throws IllegalArgumentException otherwise; a stored text of push becomes
		// TriggerType.push. With no stored type, push is used.
		if (newOffer.getTrigger_type() != null) {
			CLog.i(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
					SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("")
							+ newOffer.getTrigger_type());
			inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
					CatchPromotionPostData_new.TriggerType.valueOf(newOffer.getTrigger_type()));
		} else {
			inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
					CatchPromotionPostData_new.TriggerType.push);

		}
		// A missing trigger value is replaced by a fixed string from that call, so the key is
		// always present in the map.
		if (newOffer.getTrigger_value() == null) {
			inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
					SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		} else {
			inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
					newOffer.getTrigger_value());
		}

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.INSERTTOWALLETDP_NEW,
						inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.SAVETOWALLETTASK,
				saveToWalletCallbackHandler);
		assignLocationPostData(params.getDatas());
		NetworkAsyncTask aNetworkTask = saveToWallet(
				saveToWalletCallbackHandler, params);
		return aNetworkTask;
	}

	/**************************
	 * DELETEWALLETPD
	 *************************/
	@Override
	public NetworkAsyncTask deleteFromWallet(
			DeleteFromWalletCallBack deleteFromWalletCallbackHandler,
			NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (deleteFromWalletCallbackHandler == null) {
			return null;
		}

		// Requires a callback, a UDID and a session token before the delete is sent.
		aNetworkTask = new DeleteFromWalletTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			deleteFromWalletCallbackHandler
					.onDeleteFromWalletCallback(new DeleteFromWalletStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(), "")));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask deleteFromWallet(String id, String source,
			DeleteFromWalletCallBack deleteFromWalletCallbackHandler, String promotionWalletAddedDate) {

		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// id, source and the date the promotion was added are put in the map as given, with null
		// values unchanged.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), id);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), source);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), promotionWalletAddedDate);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.DELETEWALLETPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.DELETEFROMWALLETTASK,
				deleteFromWalletCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = deleteFromWallet(deleteFromWalletCallbackHandler,
				params);
		return aNetworkTask;
	}

	/**************************
	 * LOGACTIONPD
	 *************************/
	@Override
	public NetworkAsyncTask logAction(
			LogActionStatusCallback LogActionStatusCallbackHandler,
			NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (LogActionStatusCallbackHandler == null) {
			return null;
		}
		// Requires a callback, a UDID and a session token before the action is logged remotely.
		aNetworkTask = new LogActionTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			LogActionStatusCallbackHandler
					.onLogActionStatus(new LogActionStatus(aNetworkTask, false,
							new ErrorCode(getErrorCode(), "")));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask logAction(String email, String action,
			String logDetails,
			LogActionStatusCallback LogActionStatusCallbackHandler) {

		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// email, action and details are sent as given, with location pairs added.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), email);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), action);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), logDetails);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.LOGACTIONPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.LOGACTIONTASK,
				LogActionStatusCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = logAction(LogActionStatusCallbackHandler, params);
		return aNetworkTask;
	}

	/**************************
	 * GETTERMSPD
	 *************************/
	@Override
	public NetworkAsyncTask getTerms(
			GetTermsStatusCallback GetTermsStatusCallbackHandler,
			NetworkRequestParam param) {
		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (GetTermsStatusCallbackHandler == null) {
			return null;
		}

		// Requires a callback, a UDID and a session token; a refusal reports a null payload in
		// GetTermsStatus.
		aNetworkTask = new GetTermsTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			GetTermsStatusCallbackHandler.onGetTermsStatus(new GetTermsStatus(
					aNetworkTask, false, new ErrorCode(getErrorCode(),
							""), null));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask getTerms(String promotionID,
			GetTermsStatusCallback GetTermsStatusCallbackHandler) {
		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		// Assign GetTermsPostData
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Sends the promotion ID; unlike most builders, this one adds no location pairs.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), promotionID);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.GETTERMSPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.GETTERMSTASK,
				GetTermsStatusCallbackHandler);
		aNetworkTask = getTerms(GetTermsStatusCallbackHandler, params);

		return aNetworkTask;
	}

	/**************************
	 * CatchImpressionPD
	 *************************/
	@Override
	public NetworkAsyncTask catchImpression(String id, String cid,
			String mId, String mtId, String source, String impressType,
			CatchImpressionCallBack catchImpressionCallbackHandler) {

		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		// Assign CatchImpressionDataPostData
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Six identifiers are sent, and location pairs are added before the checked overload runs.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), id);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), cid);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), impressType);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), source);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), mId);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), mtId);
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.CATCHIMPRESSIONPD, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.CATCHIMPRESSION,
				catchImpressionCallbackHandler);
		assignLocationPostData(params.getDatas());
		aNetworkTask = catchImpression(catchImpressionCallbackHandler,
				params);

		return aNetworkTask;

	}

	@Override
	public NetworkAsyncTask catchImpression(
			CatchImpressionCallBack catchImpressionCallbackHandler,
			NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (catchImpressionCallbackHandler == null) {
			return null;
		}
		// Requires a callback, a UDID and a session token before the impression is sent.
		aNetworkTask = new CatchImpressionTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			catchImpressionCallbackHandler
					.onCatchImpressionStatus(new CatchImpressionStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	/**************************
	 * PUSHTOKENTASK
	 *************************/
	@Override
	public NetworkAsyncTask pushToken(String token,
			PushTokenCallBack pushTokenCallbackHandler) {

		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		// Assign PushTokenTaskPostData
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Sends the token alone; no location pairs are added.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), token);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.PUSHTOKEN, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.PUSHTOKENTASK,
				pushTokenCallbackHandler);
		aNetworkTask = pushToken(pushTokenCallbackHandler, params);

		return aNetworkTask;

	}

	@Override
	public NetworkAsyncTask pushToken(
			PushTokenCallBack pushTokenCallbackHandler, NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (pushTokenCallbackHandler == null) {
			return null;
		}
		// Requires a callback, a UDID and a session token before the token is sent.
		aNetworkTask = new pushTokenTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			pushTokenCallbackHandler.onPushTokenStatus(new PushTokenStatus(
					aNetworkTask, false, new ErrorCode(getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	/**************************
	 * SESSIONSTATUS
	 *************************/
	@Override
	public NetworkAsyncTask sessionStatus(
			SessionStatusCallBack sessionCallbackHandler, int sess_status) {

		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// The int status is boxed, so the factory receives an Integer under this key.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), sess_status);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.SESSIONSTATUS, inputparams)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.SESSIONSTATUS, sessionCallbackHandler);
		assignLocationPostData(params.getDatas());

		aNetworkTask = sessionStatus(sessionCallbackHandler, params);

		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask sessionStatus(
			SessionStatusCallBack sessionCallbackHandler,
			NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;

		// No callback, UDID or session check; the task starts even for a signed-out user.
		aNetworkTask = new SessionStatusTask(mContext);

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;

	}

	/**************************
	 * REQUESTFROMSERVER
	 *************************/
	@Override
	public NetworkAsyncTask requestFromServer(
			RequestFromServerCallBack requestFromServerCallbackHandler) {

		NetworkAsyncTask aNetworkTask = null;

		// Set up the request parameters
		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.REQUESTFROMSERVERPD, null)
				.getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.REQUESTFROMSERVER,
				requestFromServerCallbackHandler);

		aNetworkTask = requestFromServer(requestFromServerCallbackHandler,
				params);

		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask requestFromServer(
			RequestFromServerCallBack requestFromServerCallbackHandler,
			NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (requestFromServerCallbackHandler == null) {
			return null;
		}
		// Requires a callback, a UDID and a session token; in a refusal the status takes a null
		// payload before its ErrorCode.
		aNetworkTask = new RequestFromServerTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			requestFromServerCallbackHandler
					.onRequestFromServerStatus(new RequestFromServerStatus(
							aNetworkTask, false, null, new ErrorCode(
									getErrorCode(), "")));
			return null;
		}

		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;

	}

	/**************************
	 * ReplyServerRequest
	 *************************/
	@Override
	public NetworkAsyncTask replyServerRequest(String reqFieldName,
			String reqFieldValue, String reqFieldType,
			ReplyServerRequestCallback replyServerRequestCallback) {

		NetworkAsyncTask aNetworkTask = null;
		// Set up the request parameters
		// Assign ReplyServerRequestPostData
		HashMap<String, Object> inputparams = new HashMap<String, Object>();
		// Sends the requested field's name, value and type, with no location pairs.
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), reqFieldName);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), reqFieldValue);
		inputparams.put(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), reqFieldType);

		List<NameValuePair> postData = PostDataInterface.PostDataFactory
				.getPostData(this, PostDataInterface.PostDataType.REPLYSERVERREQUESTPD,
						inputparams).getPostData();

		NetworkRequestParam params = new NetworkRequestParam(serverBaseUrl(),
				postData, NetworkTaskType.REPLYSERVERREQUEST,
				replyServerRequestCallback);

		aNetworkTask = replyServerRequest(replyServerRequestCallback, params);

		return aNetworkTask;
	}

	@Override
	public NetworkAsyncTask replyServerRequest(
			ReplyServerRequestCallback replyServerRequestCallback,
			NetworkRequestParam param) {

		NetworkAsyncTask aNetworkTask = null;
		// Check for null parameters
		if (replyServerRequestCallback == null) {
			return null;
		}
		// Requires a callback, a UDID and a session token before the reply is sent.
		aNetworkTask = new ReplyServerRequestTask(mContext);
		if (!canProcessRequest()) {
			aNetworkTask.param = param;
			replyServerRequestCallback
					.onReplyServerRequestStatus(new ReplyServerRequestStatus(
							aNetworkTask, false, new ErrorCode(
									getErrorCode(), "")));
			return null;
		}
		aNetworkTask.executeOnExecutor(actv8ServerExecutor, param);
		return aNetworkTask;
	}

	@Override
	public JSONObjectBased getObjectFromJson(String json, String className) throws JsonSyntaxException, ClassNotFoundException {
		// Unlike getObjectFromBuffer, the input is plain JSON with no decryption. A new Gson with
		// the same three adapters is built on each call, so no lock is needed. className must name
		// a type assignable to JSONObjectBased, and an unknown name throws ClassNotFoundException.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(MainMedia.class, new MainMediaDeserializer())
				.registerTypeAdapter(PromotionHeader.class, new PromotionHeaderDeserializer())
				.registerTypeAdapter(String.class, new StringDeserializer())
				.create();

		JSONObjectBased oRequest = null;
		oRequest = (JSONObjectBased) gson.fromJson(json, Class.forName(className));
		return oRequest;
	}

	/**
	 * Appends two pairs, zip and then state, to postdata in place, so the list must support add.
	 * The call can block while getLocationData geocodes. Without location data, only an info log
	 * is written and the request goes out without these pairs.
	 */
	public void assignLocationPostData(List<NameValuePair> postdata) {
		LocationData locationData = getLocationData();
		if (locationData != null) {
			postdata.add(new BasicNameValuePair(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), locationData.zip));
			postdata.add(new BasicNameValuePair(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), locationData.state));
		} else {
			CLog.i(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
		}
	}

	/**
	 * Returns the cached address while it is under 15000 ms old; otherwise it runs GetAdressTask
	 * on geocodeExecutor for the session user's location and waits for the result. For a last
	 * update at 100000 ms, a call at 110000 reuses the cache and a call at 116000 looks up again.
	 */
	private LocationData getLocationData() {

		// Get zipcode & STATE, reusing the last result for 15 seconds
		GetAdressTask reverseGeoCode = new GetAdressTask(mContext);
		long now = System.currentTimeMillis();

		// A failed lookup returns null but leaves the stale cache and its timestamp untouched, so
		// the next call retries. A lookup that returns null is stored and also forces a retry on
		// the next call.
		if (reverseGeocodeAddress == null || (now - lastGeoCodeUpdate) >= 1000 * 15) {
			try {
				// get() blocks the calling thread until the geocode task finishes; sessionUser
				// must be non-null.
				reverseGeocodeAddress = reverseGeoCode.executeOnExecutor(geocodeExecutor,
						(Location) sessionUser.getLocation()).get();
			} catch (Exception e) {
				CLog.e(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""), Log.getStackTraceString(e));
				return null;
			}
			// The time is taken after the lookup returns, so the 15 seconds count from the end of
			// a lookup.
			lastGeoCodeUpdate = System.currentTimeMillis();

		}
		return reverseGeocodeAddress;
	}

	@Override
	public void updateUdid(String udid) {
		// Without device info the UDID is dropped, and hasValidUdid stays false until init
		// supplies a device.
		if (device == null) {
			return;
		}
		device.setUdid(udid);
	}

	/*
	 * Check if Session is valid
	 */
	private boolean hasValidUdid() {

		// Only the presence of the UDID is checked, not its content.
		boolean validUdid = device != null && device.getUdid() != null;
		return validUdid;
	}

	private boolean canProcessRequest() {
		// The UDID is tested before the session, the same order getErrorCode uses to pick its
		// code.
		return hasValidUdid() && isSessionLogged();
	}

	private int getErrorCode() {
		// 9002 takes precedence over 408. With no UDID and no session the code is 9002; with a
		// UDID but no token it is 408. 0 is returned when both checks pass, but the refusal paths
		// call this only after a check has failed.
		if (!hasValidUdid()) {
			return 9002;
		} else if (!isSessionLogged()) {
			return 408;
		}

		return 0;
	}

	// Behaves as the log in validator
	@Override
	public boolean isSessionLogged() {

		// A non-null token counts as a session unless it equals the string from that call;
		// logout(callback, param) sets the token through the same call and argument. A missing
		// user or a null token is logged at info level and counts as signed out.
		if (sessionUser != null && sessionUser.getSessionToken() != null) {
			return !SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("").equals(sessionUser.getSessionToken());
		} else {
			CLog.i(TAG(), SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""));
			return false;
		}

	}

	@Override
	public String getSdkOwner() {

		return sdkOwner;
	}

	@Override
	public String getApiVersion() {

		return apiVersion;
	}

	@Override
	public String getSdkVersion() {

		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		// Plain setter; init calls it with the version it receives.
		this.sdkVersion = sdkVersion;
	}

	/*
	 * Get Device info
	 */
	@Override
	public DeviceInfo getDevice() {

		// The same object that hasValidUdid and updateUdid use, so changes made through this
		// reference affect the request checks.
		return device;
	}

	@Override
	public String userToken() {
		// Throws NullPointerException when no session user is set; isSessionLogged checks for that
		// case, but this method does not.
		return sessionUser.getSessionToken();
	}

	@Override
	public String getLocale() {
		// Three-letter ISO language code of the locale captured in init, with a fallback string
		// from that call before init. getISO3Language throws MissingResourceException when the
		// locale has no three-letter code.
		return current != null ? current.getISO3Language() : SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion("");
	}

}
