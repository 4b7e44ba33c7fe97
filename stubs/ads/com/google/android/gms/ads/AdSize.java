/*
 * Stand-in for the ad service's banner size (no ad service here): the size in dp that an AdView takes.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int iWidth;
	final int iHeight;

	AdSize(int iWidth, int iHeight) {
		this.iWidth = iWidth;
		this.iHeight = iHeight;
	}
}
