package com.dallelix.androidcontrols.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

/**
 * Service class which executes a set of commands one by one. Meant for use by
 * clients who want not want to worry about threading and network access and too
 * anxious to get results of API requests. The results are handled in
 * {@link BaseResponseReceiver}. All the implementation of these classes are
 * present in {@link Command}. Do read more details of this model in
 * {@link Command}
 * 
 */
public class SerialRestService extends Service {

	/**
	 * Runs on the background looper thread: one message starts a loop that drains the command
	 * queue until stop is called.
	 */
	final class ServiceHandler extends Handler {

		boolean isRunning = true;

		public ServiceHandler(Looper mServiceLooper) {
			super(mServiceLooper);
		}

		public void stop() {
			isRunning = false;
		}

		@Override
		public void handleMessage(Message msg) {

			while (isRunning) {
				Command cmd = null;

				try {
					synchronized (commands) {
						// An empty queue blocks in wait until onStartCommand or onDestroy
						// notifies, unless onFinishCommands returns true.
						if (commands.size() == 0) {
							if (!onFinishCommands()) {
								commands.wait();
							}
						} else {
							cmd = commands.remove(0);
						}
					}

					if (cmd != null) {

						boolean res = false;
						// Up to three attempts, or one if the command declines retries; a failure
						// broadcast is sent only when every attempt has failed.
						for (int i = 0; i < ERROR_RETRY_COUNT; i++) {
							res = executeSingleCommand(cmd);
							if (res || !cmd.shouldRetryOnError())
								break;
						}
						if (!res) {
							publishFail(cmd, new Exception());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reached only after stop, which onDestroy calls.
			stopSelf();
		}

	}

	/**
	 * Static, so it refers to the handler of the most recently created service instance.
	 */
	protected static ServiceHandler mServiceHandler;
	public static final String SERVICE_NAME = "com.smartpager.SerialRestService";
	public static final int STATUS_SUCCESS = 0, STATUS_FAIL = 1;
	public static final String EXTRA_STATUS = "com.dallelix.service.status",
			EXTRA_RESULT = "com.dallelix.service.result",
			EXTRA_DATA = "com.dallelix.service.data";
	private static final String EXTRA_COMMAND = "extra_command";
	private static final int ERROR_RETRY_COUNT = 3;
	/**
	 * Queue shared by onStartCommand and the handler thread; every access holds its lock.
	 */
	protected ArrayList<Command> commands;

	// Service utility code
	private Looper mServiceLooper;

	/**
	 * Called with the queue lock held whenever the queue is empty; returning true skips the wait,
	 * so the loop checks again at once.
	 */
	public boolean onFinishCommands() {
		return false;
	}

	@Override
	public void onDestroy() {
		try {
			synchronized (commands) {
				mServiceHandler.stop();
				// Stopping alone would leave the thread blocked in wait; notify wakes it so the
				// loop sees the cleared flag.
				commands.notify();
			}
			// The looper ends once the loop returns, so its thread does not outlive the service.
			mServiceLooper.quit();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	private boolean executeSingleCommand(Command cmd) {
		try {
			String requestUrl = cmd.getRequestUrl();

			// One sender per attempt, shared by the pre-commands, main request and post-commands.
			RequestSender requestSender = new RequestSender(); 
			List<SubCommand> preCmds = cmd.getPreCommands();
			if (preCmds != null) {
				for (SubCommand i : preCmds) {
					InputStream stream = requestSender.execRaw(
							i.getRequestUrl(), i.getEntity());
					Serializable res = i.handleResponse(stream);
					cmd.handlePreCommand(i, res);
				}
			}
			HttpEntity params = cmd.getEntity();

			String result = requestSender.exec(requestUrl, params);
			BaseBean resObj;
			// A parsing failure returns false without logging and counts as a failed attempt.
			try {
				resObj = cmd.handleResponse(result);
			} catch (Exception e) {
				return false;
			}

			List<SubCommand> subCommands = cmd.getPostCommands(resObj);
			if (subCommands != null) {
				for (SubCommand i : subCommands) {
					InputStream stream = requestSender.execRaw(
							i.getRequestUrl(), i.getEntity());
					Serializable res = i.handleResponse(stream);
					cmd.handlePostCommand(resObj, i, res);
				}
			}

			// Published only after every post-command completes, so an exception there means no
			// success broadcast for this attempt.
			publishResult(cmd, resObj);

			return true;

		} catch (ClientProtocolException clientException) {

			clientException.printStackTrace();
		} catch (IOException ioException) {

			ioException.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}

	private void publishFail(Command cmd, Exception clientException) {
		// The action is the command class's canonical name, which registerCommandReceiver filters
		// on. A failure stores nothing in the result map.
		Intent bCast = new Intent(cmd.getClass().getCanonicalName());
		bCast.putExtra(EXTRA_STATUS, STATUS_FAIL);
		bCast.putExtra(EXTRA_RESULT, cmd);
		bCast.putExtra(EXTRA_DATA, "");
		// Sticky and ordered: a BaseResponseReceiver that gets it aborts it and removes the sticky
		// copy.
		sendStickyOrderedBroadcast(bCast, null, mServiceHandler, 0, "data",
				new Bundle());
	}

	/**
	 * Results stay in this static map for the process lifetime; they are overwritten by id and
	 * nothing in this class removes them. The handler thread writes it while receivers read it on
	 * the main thread, so every access is synchronized.
	 */
	static Map<Long, Serializable> mResults = Collections.synchronizedMap(new HashMap<Long, Serializable>());

	private void publishResult(Command cmd, Serializable result) {

		Intent bCast = new Intent(cmd.getClass().getCanonicalName());
		bCast.putExtra(EXTRA_STATUS, STATUS_SUCCESS);
		bCast.putExtra(EXTRA_RESULT, cmd);

		// Stored before the broadcast so the receiver can find it by command id.
		mResults.put(cmd.getCommandId(), result);

		sendStickyOrderedBroadcast(bCast, null, mServiceHandler, 0, "data",
				new Bundle());
	}

	public static final Serializable getResult(long cmdId) {
		return mResults.get(cmdId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, as when the system restarts a sticky service, adds nothing.
		if (intent != null && intent.hasExtra(EXTRA_COMMAND)) {
			List<Command> cmd = (List<Command>) intent
					.getSerializableExtra(EXTRA_COMMAND);
			synchronized (commands) {
				commands.addAll(cmd);
				commands.notify();
			}
		}

		return START_STICKY;
	}

	public String getServiceName() {
		return "ServiceStartArguments";
	}

	@Override
	public void onCreate() {
		super.onCreate();

		commands = new ArrayList<Command>();

		// The looper thread runs at background priority and takes its name from getServiceName,
		// which subclasses may override.
		HandlerThread thread = new HandlerThread(getServiceName(),
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		// This single message starts the loop that runs for the service's lifetime.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = 0;
		mServiceHandler.sendMessage(msg);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The list is cast to Serializable for the extra, so the list and every command in it must be
	 * serializable.
	 */
	public static final void startCommandRequest(Context ctx,
			List<Command> cmds) {
		Intent service = new Intent(ctx, SerialRestService.class);
		service.putExtra(EXTRA_COMMAND, (Serializable) cmds);

		ctx.startService(service);
	}

	public static final void startCommandRequest(Context ctx,
			Command... commands) {
		List<Command> cmd = new LinkedList<Command>();

		for (Command i : commands) {
			cmd.add(i);
		}

		startCommandRequest(ctx, cmd);
	}

	/**
	 * Subscribes the receiver to the classes' canonical names, the same action strings the service
	 * broadcasts.
	 */
	public static final void registerCommandReceiver(Context ctx,
			BaseResponseReceiver receiver,
			Class<? extends Command>... commands) {
		IntentFilter filter = new IntentFilter();

		for (Class<? extends Command> i : commands) {
			filter.addAction(i.getCanonicalName());
		}

		ctx.registerReceiver(receiver, filter);
	}

	public static final void unregisterCommandReceiver(Context ctx,
			BaseResponseReceiver receiver) {
		ctx.unregisterReceiver(receiver);
	}

	/**
	 * A missing intent or status extra counts as failure.
	 */
	public static final int getStatus(Intent data) {
		return data != null ? data.getIntExtra(EXTRA_STATUS, STATUS_FAIL)
				: STATUS_FAIL;
	}

	public static final Command getCommand(Intent data) {
		if (data == null)
			return null;

		Serializable s = data.getSerializableExtra(EXTRA_RESULT);

		return s instanceof Command ? (Command) s : null;
	}

	@SuppressWarnings("unchecked")
	public static final BaseBean getResult(Intent data) {
		if (data == null)
			return null;

		// A success stores its result under the command's id, as onReceive reads it; a failure
		// stores none.
		Command cmd = getCommand(data);
		Serializable s = cmd != null && getStatus(data) == STATUS_SUCCESS ? getResult(cmd.getCommandId()) : null;

		return s != null && s instanceof BaseBean ? (BaseBean) s : null;

	}
}
