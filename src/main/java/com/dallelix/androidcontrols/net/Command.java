package com.dallelix.androidcontrols.net;

import java.io.Serializable;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * 
 * A command is executed by {@link SerialRestService}. The service doesn't
 * implement the requests; instead command classes extend {@link Command},
 * which can be executed. So, let's take an example. If a client is
 * interested in cancelling and creating a order, we'll create two executable
 * classes;
 * <ul>
 * <li>CreateOrderCommand</li>
 * <li>CancelOrderCommand</li>
 * </ul>
 * All these classes are {@link Serializable} and extend {@link Command}.
 * On the result side, {@link BaseResponseReceiver} is used
 * which waits for the responses from the {@link SerialRestService} call. Upon
 * service call result, this broadcast is intercepted and
 * {@link BaseResponseReceiver} can be made availaible to internal listeners. To
 * understand, consider this example:
 * <ul>
 * <li>An activity is implementing {@link BaseResponseReceiver}, which
 * is registered to the service calls CreateOrderCommand and CancelOrderCommand.
 * These commands are simply executed by invoking{@link SerialRestService}'s
 * startCommandRequest() method and passing a list of commands.</li>
 * <li>{@link SerialRestService} carries out the API call</li>
 * <li>Result of this call is broadcasted to all the {@link BaseResponseReceiver}</li>
 * <li>The activity then intercepts the receiver and handles the response</li>
 * </ul>
 * 
 * {@link SubCommand}s can be run before and after the main request.
 * 
 */
public abstract class Command implements Serializable {

	private boolean notification;

	/**
	 * @return the notification
	 */
	public boolean isNotification() {
		return notification;
	}

	/**
	 * @param notification
	 *            the notification to set
	 */
	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	/**
	 * Return false to make the service try this command once instead of up to its retry count.
	 */
	public boolean shouldRetryOnError() {
		return true;
	}

	/**
	 * Returns the request url. This url will be used for sending API request to
	 * the server. All the HTTP processing is handled by {@link SerialRestService}
	 * 
	 * @return Request uri as string
	 */
	public abstract String getRequestUrl();

	/**
	 * Returns the HTTP entity required by the request API call. A null entity
	 * makes the request a GET, otherwise it is POSTed.
	 * 
	 * @return HTTP entity
	 */
	public abstract HttpEntity getEntity() throws Exception;

	/**
	 * Handle the response string. This method is invoked when API responds. All
	 * the {@link Command}s which implement return data classes should override
	 * this method to get the response of the request. Returns a BaseBean.
	 * 
	 * @param responseText
	 *            Response text got from the server. Since the life of the
	 *            response entity is short lived, responseText is passed to this
	 *            function
	 * @return the parsed result
	 * @throws Exception
	 */
	public abstract BaseBean handleResponse(String responseText)
			throws Exception;

	/**
	 * The id keys the stored result that receivers look up, so two commands with the same id
	 * overwrite each other's result.
	 */
	public abstract long getCommandId();

	/**
	 * Sub-commands run in list order before the main request, on the same sender; null means none.
	 * An exception in any of them fails the whole attempt.
	 */
	public List<SubCommand> getPreCommands() {
		return null;
	}

	/**
	 * Called once per pre-command with the value its handleResponse returned, before getEntity is
	 * called, so the main entity can depend on it.
	 */
	public void handlePreCommand(SubCommand cmd, Serializable response) {
		// HANDLE IT LOCALLY
	}

	/**
	 * Called with the parsed main result, so follow-up requests can depend on it; null means none.
	 */
	public List<SubCommand> getPostCommands(BaseBean result) {
		// HANDLE IT LOCALLY
		return null;
	}

	/**
	 * An exception thrown here fails the attempt, so no result is published and the command may be
	 * retried.
	 */
	public void handlePostCommand(BaseBean myResult, SubCommand cmd,
			Serializable response) {
		// HANDLE IT LOCALLY
	}
}
