/*
 * Serializable holder for one date string, empty until set.
 */
package com.dallelix.todocanberra.json;

import java.io.Serializable;

public class RearchResult implements Serializable {
	String date="";
}
