package com.dallelix.androidcontrols.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the result broadcasted to the intent filter. This receiver class
 * works with {@link SerialRestService} command framework. After the command is
 * executed, result is made available in this broadcaster. The result can then
 * be handled in the overridden handleResponse(...) method
 * 
 */
public abstract class BaseResponseReceiver extends BroadcastReceiver {

	@SuppressWarnings("unchecked")
	@Override
	public final void onReceive(Context context, Intent data) {

		int status = SerialRestService.getStatus(data);

		Command cmd = SerialRestService.getCommand(data);

		// The result comes from the service's static map, keyed by command id, not from the
		// intent; it is null if nothing was stored for that id.
		BaseBean result = (BaseBean) SerialRestService.getResult(cmd
				.getCommandId());

		// Exceptions from the handler are only logged, so the broadcast is still aborted and
		// removed below.
		try {
			handleResponse(context, data, status, cmd, result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Aborting stops lower-priority receivers from seeing this ordered broadcast, and removing
		// the sticky copy keeps it from reaching receivers registered later.
		abortBroadcast();

		context.removeStickyBroadcast(data);
	}

	/**
	 * Handles the response of an executed command
	 * 
	 * @param context
	 *            Context
	 * @param data
	 *            Intent
	 * @param status
	 *            Status.
	 * @param cmd
	 *            The command which was executed by the API request
	 * @param result
	 *            Result of the execution. To get value, call the getContent
	 *            method
	 * @throws Exception
	 */
	protected abstract void handleResponse(Context context, Intent data,
			int status, Command cmd, BaseBean result) throws Exception;
}
