/*
 * Describes an extra request that SerialRestService runs before or after a Command's main request;
 * the subclass parses the raw response stream itself.
 */
package com.dallelix.androidcontrols.net;

import java.io.InputStream;
import java.io.Serializable;

import org.apache.http.HttpEntity;

public abstract class SubCommand implements Serializable {
	public abstract Serializable handleResponse(InputStream stream);

	public abstract String getRequestUrl();

	public abstract HttpEntity getEntity() throws Exception;

	public abstract long getCommandId();
}
