package com.dallelix.androidcontrols.net;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * A base bean. All the response object should inherit this class
 * 
 * @param T
 *            Content item
 */
public abstract class BaseBean<T extends Serializable> implements Serializable {

	private List<T> content;

	public BaseBean(JSONObject json) {
	}

	/**
	 * Replaces the content list with whatever parseContent returns; getContent returns null until
	 * this is called.
	 */
	public void parse(JSONObject json) {
		this.content = parseContent(json);
	}

	// Override me
	protected abstract List<T> parseContent(JSONObject json);

	public List<T> getContent() {
		return content;
	}

}
