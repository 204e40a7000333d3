/* A plain stand-in for the ad network SDK's AdView, written for this app from its callers
 * (Quizzer, WhichFirst, HistoryBrowser): an empty banner area that fetches and shows no ad. */
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	public AdView(Activity activity, AdSize size, String ad_unit_id) {
		super(activity);
	}

	/**
	 * Does nothing here; the SDK's loadAd fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
