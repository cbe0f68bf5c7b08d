package me.actv8.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Logging wrapper. Uses logging methods looked up by reflection when they are
 * available, otherwise prints to the standard streams. Only logs while debug
 * mode is active.
 */
public class CLog {

	/**
	 * Is the Class initialized
	 */
	static boolean isInit = false;

	/**
	 * Print to the standard streams when the logging methods could not be
	 * loaded.
	 */
	static boolean oneArg = false;
	static Method info;
	static Method verbose;
	static Method debug;
	static Method warning;
	static Method error;

	/**
	 * Initializes the Class, looking up the logging methods by reflection.
	 */
	public static void init() {
		Class<?> logClass = null;
		try {
			logClass = Class.forName(WatermarkTrigger.getParams(""));
			info = logClass.getMethod(WatermarkTrigger.getParams(""),
					String.class, String.class);
			verbose = logClass.getMethod(WatermarkTrigger.getParams(""),
					String.class, String.class);
			debug = logClass.getMethod(WatermarkTrigger.getParams(""), String.class,
					String.class);
			warning = logClass.getMethod(WatermarkTrigger.getParams(""),
					String.class, String.class);
			error = logClass.getMethod(WatermarkTrigger.getParams(""), String.class,
					String.class);
		} catch (Exception e) {
			System.err.println(WatermarkTrigger.getParams("")
					+ e.getLocalizedMessage());
			oneArg = true;
		}
		isInit = true;
	}

	private CLog() {

	}

	/**
	 * Log information if the App is in Debug mode.
	 * 
	 * @param key
	 *            The Log ID
	 * @param value
	 *            The content of the log.
	 */
	public static void i(String key, String value) {
		if (!A8DataDic.isDebugActive)
			return;
		if (!isInit)
			init();
		try {
			if (oneArg)
				System.out
						.println(key + WatermarkTrigger.getParams("") + value);
			else
				info.invoke(null, key, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log debug if the App is in Debug mode.
	 * 
	 * @param key
	 *            The Log ID
	 * @param value
	 *            The content of the log.
	 */
	public static void d(String key, String value) {
		if (!A8DataDic.isDebugActive)
			return;
		if (!isInit)
			init();
		try {
			if (oneArg)
				System.out
						.println(key + WatermarkTrigger.getParams("") + value);
			else
				debug.invoke(null, key, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log verbose if the App is in Debug mode.
	 * 
	 * @param key
	 *            The Log ID
	 * @param value
	 *            The content of the log.
	 */
	public static void v(String key, String value) {
		if (!A8DataDic.isDebugActive)
			return;
		if (!isInit)
			init();
		try {
			if (oneArg)
				System.out
						.println(key + WatermarkTrigger.getParams("") + value);
			else
				verbose.invoke(null, key, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log warning if the App is in Debug mode.
	 * 
	 * @param key
	 *            The Log ID
	 * @param value
	 *            The content of the log.
	 */
	public static void w(String key, String value) {
		if (!A8DataDic.isDebugActive)
			return;
		if (!isInit)
			init();
		try {
			if (oneArg)
				System.out
						.println(key + WatermarkTrigger.getParams("") + value);
			else
				warning.invoke(null, key, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log Error if the App is in Debug mode.
	 * 
	 * @param key
	 *            The Log ID
	 * @param value
	 *            The content of the log.
	 */
	public static void e(String key, String value) {
		if (!A8DataDic.isDebugActive)
			return;
		if (!isInit)
			init();
		try {
			if (oneArg)
				System.err
						.println(key + WatermarkTrigger.getParams("") + value);
			else
				error.invoke(null, key, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
