/*
 * Serializes session network requests: callers add SMState entries to a blocking queue with
 * addState, and one AsyncTask worker takes them in FIFO order. The worker routes each entry by
 * task type to the matching session manager call and waits up to one second for its result before
 * taking the next. init must hand over the session manager before start, and start replaces any
 * running worker by calling stop first. The error-count map is a separate per-task-type tally kept
 * through increase, reset and get.
 */
package me.actv8.core.impl;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.actv8.core.util.CLog;

import module.session.SessionInterface;
import module.session.impl.SessionManager;

/**
 * Runs queued session tasks one at a time on a single worker thread.
 * */
final class SMCore {	
	private static final String TAG = SMCore.class.getSimpleName();
	

	/**
	 * Holds one queued request; the worker casts the listener to the callback type matching
	 * taskType, so a mismatched pair throws ClassCastException there, which is logged and the
	 * entry dropped.
	 */
	protected static class SMState {
		public SMState (SessionInterface.NetworkStatusCallback listener, SessionInterface.NetworkTaskType taskType, SessionInterface.NetworkRequestParam param) {
			this.listener = listener;
			this.taskType = taskType;
			this.param = param;
		}
		private SessionInterface.NetworkStatusCallback listener;
		private SessionInterface.NetworkTaskType taskType;
		private SessionInterface.NetworkRequestParam param;
	}
	
	private static String TAG() {
    	return TAG+CoreLibrary$SMCore$1.resetErrorCount("")+Thread.currentThread().getStackTrace()[3].getLineNumber();
    }
	
	private LinkedBlockingQueue<SMState> taskList;
	private SessionInterface<?> sessionManager;
	private SMWorkerTask mainTask = null;
	
	// track errored tasks
	private HashMap<SessionInterface.NetworkTaskType, Integer> errorCount;

	
	protected SMCore() {
		CLog.i(TAG(), CoreLibrary$SMCore$1.resetErrorCount(""));
		taskList = new LinkedBlockingQueue<SMState>();
		errorCount =  new HashMap<SessionInterface.NetworkTaskType, Integer>();
	}
	
	/**
	 * Absent task types start at 1, others go up by one: two calls for LOGINTASK leave 2, and a
	 * reset then stores 0 rather than removing the key.
	 */
	protected void increaseErrorCount(SessionInterface.NetworkTaskType task) {
		if(errorCount.containsKey(task)) {
			Integer value = errorCount.get(task);
			errorCount.put(task, value + 1);			
		} else {
			CLog.v(TAG(),CoreLibrary$SMCore$1.resetErrorCount("") +task.name());
			errorCount.put(task, 1);
		}
	}
	
	protected void resetErrorCount(SessionInterface.NetworkTaskType task) {
		errorCount.put(task, 0);
	}
	
	/**
	 * A task type never counted reads as 0, the same as one that was reset.
	 */
	protected int getErrorCount(SessionInterface.NetworkTaskType task) {
		Integer value = 0;
		if(errorCount.containsKey(task)) {
			value = errorCount.get(task);
		}
		return value;
	}
	
	protected void init(SessionInterface<?> sessionManager) {
		this.sessionManager = sessionManager;
	}
	
	protected void shutdown() {
		stop();
	}
	
	/**
	 * The pool has one thread shared by every SMCore, so a newly started worker only runs after
	 * the previous worker's doInBackground returns.
	 */
	private static Executor taskExecutor = Executors.newFixedThreadPool(1);
	/**
	 * Calling stop first makes the previous worker end, otherwise the new worker would stay queued
	 * behind it on the single thread.
	 */
	protected void start() {
		stop();
		mainTask = new SMWorkerTask();
		mainTask.executeOnExecutor(taskExecutor, new SMState[]{});
	}
	
	protected void stop() {
		if(mainTask != null) {
			// cancel(false) only sets the cancelled flag without interrupting the thread, so a
			// worker blocked in take notices it only through the wake state below.
			mainTask.cancel(false);
			if(taskList != null) {
				try {
					// a state without listener wakes the cancelled worker so it ends
					addState(new SMState(null, SessionInterface.NetworkTaskType.NEWUSERTASK, null));
				} catch(IllegalStateException e) {
    				CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
    			}
			}
		}
		mainTask = null;
	}
	
	protected synchronized void addState(SMState state) {
		taskList.offer(state);
	}
	
	/**
	 * Time in milliseconds of the last REQUESTFROMSERVER call actually sent, read by the throttle
	 * in the worker.
	 */
	protected long lastRequestFromServer = 0;
	/**
	 * Appended to each worker's thread name and raised once per worker, so the first worker's name
	 * ends in 0 and the next in 1.
	 */
	protected static int smTaskCounter = 0;
	private class SMWorkerTask extends AsyncTask<SMState, Integer, Void> {
		String myName;
		@Override
		protected Void doInBackground(SMState... params) {
			myName = getClass().getSimpleName()+CoreLibrary$SMCore$1.resetErrorCount("")+smTaskCounter;
			Thread.currentThread().setName(myName);
			smTaskCounter++;
			while(!isCancelled()) {
				SessionManager.NetworkAsyncTask aTask = null;
				try {
					if (taskList != null) {
						
						SMState state = taskList.take();
						// A cancelled worker that takes a wake state falls out of this chain and
						// reaches the break below, ending the loop.
						if (state == null
								|| state.listener == null) {
							// a worker that was not cancelled skips a wake state left by an earlier stop
							if (!isCancelled()) {
								continue;
							}
						} else if (sessionManager != null) {
							// Reached only once init has set the session manager; without it, a
							// state with a listener skips this branch and reaches the break, so
							// the worker ends and that state is lost.
							switch (state.taskType) {
							case CATCHTASK:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.getCatchItem(
												(SessionInterface.CatchItemCallback) state.listener,
												state.param);
								break;
							case GETWALLETTASK:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.getWallet(
												(SessionInterface.GetWalletCallback) state.listener,
												state.param);
								break;
							case LOGINTASK:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.login((SessionInterface.LoginStatusCallback) state.listener,
												state.param);
								break;
							case NEWUSERTASK:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.newUser((SessionInterface.NewUserStatusCallback) state.listener);
								break;
							case REGISTERTASK:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.registration(
												(SessionInterface.RegistrationStatusCallback) state.listener,
												state.param);
								break;
							case SAVETOWALLETTASK:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.saveToWallet(
												(SessionInterface.SaveToWalletCallback) state.listener,
												state.param);
								break;
							case CATCHIMPRESSION:
								aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.catchImpression(
												(SessionInterface.CatchImpressionCallBack)state.listener,
												state.param);
								break;
							case REQUESTFROMSERVER:
								// Sends at most one request per 2000 ms: with the last sent at
								// 10000 and now 11500, the gap of 1500 is too small and aTask
								// stays null, so the listener is never handed on; at 12001 the gap
								// of 2001 passes and now is stored.
								long now = System.currentTimeMillis();
								if((now - lastRequestFromServer) > 2000) {
								    lastRequestFromServer = now;
								    aTask = (SessionManager.NetworkAsyncTask) sessionManager
										.requestFromServer((SessionInterface.RequestFromServerCallBack)state.listener);
								}
								break;
							case APPLOAD:
								// With no break this runs into default, which only breaks, so the
								// result matches breaking here.
								aTask = (SessionManager.NetworkAsyncTask) sessionManager.getServerPath((SessionInterface.GetServerPathStatusCallback)state.listener, state.param);
							default:								
								break;
							}
							
							if (aTask != null) {
								try {
									// Waits at most one second; a timeout is logged and the worker
									// moves on without the result, while an ExecutionException
									// from the task is caught by the outer handler.
									SessionInterface.NetworkRequestStatus resStatus = aTask
											.get(1000, TimeUnit.MILLISECONDS);
									CLog.v(TAG(),
											state.taskType.toString()+CoreLibrary$SMCore$1.resetErrorCount("")+resStatus.getErrorCode().errorCode);
								} catch (TimeoutException e) {
									CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
								}
							}
							// Every handled state returns to the loop check here, skipping the
							// break that ends the worker.
							continue;
						}
					}
					
				} catch (InterruptedException e) {
					CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
					continue;
				} catch (ExecutionException e) {
					CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
					continue;
				} catch (Exception e) {
    				// Any other failure, such as a ClassCastException from a mismatched listener,
    				// is logged and the loop goes on with the next state.
    				CLog.e(CoreLibrary$SMCore$1.resetErrorCount(""), Log.getStackTraceString(e));
    				continue;
    			}
				// Reached only when no continue ran: a cancelled worker's wake state, a null queue
				// or a missing session manager.
				break;
			}
			return null;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
