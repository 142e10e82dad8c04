/*
 * Checked exception that only wraps another throwable as its cause.
 */
package com.nostra13.socialsharing.facebook;

public class FacebookException extends Exception {

    public FacebookException(Throwable e) {
        super(e);
    }
}
