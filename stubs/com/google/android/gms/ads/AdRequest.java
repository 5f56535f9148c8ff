// Stand-in for Play Services ads' AdRequest, which no package registry serves.
package com.google.android.gms.ads;

public class AdRequest {

	/** The ad server had no ad to serve. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
