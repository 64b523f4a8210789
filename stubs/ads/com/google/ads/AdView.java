/*
 * Stand-in for the ad SDK's banner view (ads are a service that is not rebuilt here). It only lets
 * MusicAndVideoActivity run: it is an empty view that loads and shows no ad, so it takes no height.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
