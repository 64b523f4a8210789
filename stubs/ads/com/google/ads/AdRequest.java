/*
 * Stand-in for the ad SDK's request (ads are a service that is not rebuilt here): an empty request
 * that AdView.loadAd takes and ignores.
 */
package com.google.ads;

public class AdRequest {
}
