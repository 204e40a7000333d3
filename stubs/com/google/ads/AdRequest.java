/* A plain stand-in for the ad network SDK's AdRequest, written for this app from its callers
 * (Quizzer, WhichFirst, HistoryBrowser). It requests nothing. */
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
