/* Stand-in for the social sharing library's post listener (a sign-in service, not rebuilt). */
package com.nostra13.socialsharing.common;

public interface PostListener {
	void onPostPublished();

	void onPostPublishingFailed();
}
