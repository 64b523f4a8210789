/*
 * Stand-in for the ad SDK's banner sizes (ads are a service that is not rebuilt here): only the
 * size that MusicAndVideoActivity names.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
