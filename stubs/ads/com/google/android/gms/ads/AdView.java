/*
 * Stand-in for the ad service's banner (no ad service here): an empty view of the banner's size.
 * No ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String strAdUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.iWidth * density), (int) (adSize.iHeight * density));
	}
}
