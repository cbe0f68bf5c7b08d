/*
 * Creates the program's modules by name through reflection: the session and media-pool getters
 * load a class with Class.forName from a stored class-name string and build it through its
 * no-argument constructor. The constructor sets both names, and init replaces them and appends one
 * entry to each list. A lazily created shared instance is reached through getInstance. The trigger
 * and SM getters use no reflection and return a fresh object on every call.
 */
package me.actv8.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.actv8.core.util.CLog;

import module.MediaPool.MediaPoolInterface;
import module.Trigger.TriggerInterface;

public final class ModuleFactory {
	private static final String TAG = ModuleFactory.class.getSimpleName();

	/**
	 * Builds a log tag from the class name, a string from CoreLibrary$SMCore$1.resetErrorCount and
	 * the line number found at depth 3 of the current thread's stack trace.
	 */
	private static String TAG() {
    	return TAG+CoreLibrary$SMCore$1.resetErrorCount("")+Thread.currentThread().getStackTrace()[3].getLineNumber();
    }
	
	private static ModuleFactory instance;
	
	private List<String> triggerClass;
	private List<String> comClass;
	private String mediaPoolClass;
	private String sessionManagerClass;
	private HashMap<String, HashMap<String, String>> params = null;
	
	public ModuleFactory() {
		triggerClass = new ArrayList<String>();
		comClass = new ArrayList<String>();
		mediaPoolClass = CoreLibrary$SMCore$1.resetErrorCount("");
		sessionManagerClass = CoreLibrary$SMCore$1.resetErrorCount("");
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards; the public
	 * constructor still allows separate instances that do not share its state.
	 */
	public static ModuleFactory getInstance() {
		if(instance == null) {
			instance = new ModuleFactory();
		}
		return instance;
	}
	
	/**
	 * The context argument is not read, and each call appends one more entry to both lists, so
	 * calling init twice leaves duplicates.
	 */
	public void init(Context context) {
		triggerClass.add(CoreLibrary$SMCore$1.resetErrorCount(""));
		comClass.add(CoreLibrary$SMCore$1.resetErrorCount(""));
		mediaPoolClass = CoreLibrary$SMCore$1.resetErrorCount("");
		sessionManagerClass = CoreLibrary$SMCore$1.resetErrorCount("");
	}
	
	public Object getSessionModule() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Object smModule;
		try {
			// Each replace removes every occurrence of its string from the stored name, and only
			// what is left is looked up.
			String className = sessionManagerClass.replace(CoreLibrary$SMCore$1.resetErrorCount(""), "");
			className = className.replace(CoreLibrary$SMCore$1.resetErrorCount(""), "");
			
			CLog.i(TAG(), className);
			Class<?> clazz = Class.forName(className);
			// newInstance needs an accessible no-argument constructor; a missing or hidden one
			// surfaces as InstantiationException or IllegalAccessException, which is logged and
			// rethrown to the caller.
			smModule = clazz.newInstance();
			
			return smModule;
		} catch(ClassNotFoundException e) {
			CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
			throw e;
		} catch(InstantiationException e) {
			CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
			throw e;
		} catch(IllegalAccessException e) {
			CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
			throw e;
		}
	}
	
	public MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> getMediaPoolModule() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mpModule = null;
		try {
			String className = mediaPoolClass.replace(CoreLibrary$SMCore$1.resetErrorCount(""), "");
			className = className.replace(CoreLibrary$SMCore$1.resetErrorCount(""), "");

			CLog.i(TAG(), className);
			Class<?> clazz = Class.forName(className);
			// The cast is checked only against the raw interface at runtime; a loaded class that
			// does not implement MediaPoolInterface throws ClassCastException, which none of the
			// catch blocks handle.
			mpModule = (MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>>) clazz.newInstance();
			return mpModule;
		} catch(ClassNotFoundException e) {
			CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
			throw e;
		} catch(InstantiationException e) {
			CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
			throw e;
		} catch(IllegalAccessException e) {
			CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
			throw e;
		}
			
	}

	/**
	 * Returns a new empty list on every call, so callers get no trigger modules and changes to it
	 * never reach later calls.
	 */
	public Collection<? extends TriggerInterface> getTriggerModule() {
		return new ArrayList<TriggerInterface>();
	}
	
	/**
	 * Each call returns a separate SMCore with its own queue and error counts, though all of them
	 * share SMCore's single-thread executor.
	 */
	public SMCore getSMModule() {		
		return new SMCore();
	}
}
