/* Stand-in for Google Mobile Ads' PublisherAdRequest (an ad service, not rebuilt). */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			// Builds an empty request; this builder takes no settings.
			return new PublisherAdRequest();
		}
	}
}
