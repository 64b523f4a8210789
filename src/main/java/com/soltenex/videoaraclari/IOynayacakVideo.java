/*
 * Callback pair for a playback request: it receives either the VideoBilgi to play or an error
 * message.
 */
package com.soltenex.videoaraclari;

public interface IOynayacakVideo {
	public void VideoyuOynat(VideoBilgi oynanacak);
	public void VideoOynatilamiyor(String hataMesaji);
}
