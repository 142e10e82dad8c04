/* Stand-in for the social sharing library's sign-in listener (a sign-in service, not rebuilt). */
package com.nostra13.socialsharing.common;

public interface AuthListener {
	void onAuthSucceed();

	void onAuthFail(String error);
}
