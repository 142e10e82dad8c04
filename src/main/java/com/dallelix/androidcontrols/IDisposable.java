/*
 * Declares a single dispose method for implementing types to provide.
 */
package com.dallelix.androidcontrols;

public interface IDisposable {
	public void dispose();
}
