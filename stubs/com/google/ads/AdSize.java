/* A plain stand-in for the ad network SDK's AdSize, written for this app from its callers
 * (Quizzer, WhichFirst, HistoryBrowser). */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
