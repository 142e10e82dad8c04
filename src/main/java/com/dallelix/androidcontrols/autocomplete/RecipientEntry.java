/*
 * Gives a recipient's display name and the number used for duplicate checks.
 */
package com.dallelix.androidcontrols.autocomplete;

public interface RecipientEntry {
	String getEditorDisplayName();
	String getEditorNumber();
}
