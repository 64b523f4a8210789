/*
 * Wraps one Android MediaPlayer so it plays a single path or URL at a time and serves as the
 * player behind a MediaController. Oynat resets the player, sets the listeners and source, and
 * prepares it asynchronously. onPrepared then posts the start to the handler, which sets
 * _isPlaying and lets the controller be shown. _isPlaying is the shared flag that Durdur, pause,
 * start, the callbacks and the controller's isPlaying read or write. The Event methods are empty
 * hooks for subclasses to override, and YokEt releases the player, which nothing here recreates.
 */
package com.soltenex.android.muzikcalar;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.MediaController;

import java.io.IOException;

public class MuzikCalici implements MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
	private MediaPlayer medyaCalici; // Android MediaPlayer
	private MediaController medyaKontrolcusu;
	/**
	 * Created on the constructing thread's looper, so the start posted by onPrepared runs on that
	 * thread.
	 */
	private Handler medyaHandler = new Handler();
	public boolean _isPlaying = false;
	/**
	 * False from Oynat until onPrepared, so KontroluGoster never shows the controller for a source
	 * that is still preparing.
	 */
	private boolean medyaKontrolGosterilebilir = false;
	/**
	 * Lets KontroluGoster attach the controller to its anchor view on the first show, instead of
	 * in the constructor.
	 */
	private boolean medyaKontrolAktive = false;
	private Activity anaAktivite;
	private int ekranId;

	public MuzikCalici(Activity buAktivite,int buKontrolId){
		this.anaAktivite = buAktivite;
		this.ekranId = buKontrolId;
		this.ilkAyarlar();		
	}

	private void ilkAyarlar(){
		_isPlaying = false;		
		medyaCalici = new MediaPlayer();
		medyaCalici.setWakeMode(this.anaAktivite.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		medyaKontrolcusu = new MediaController(this.anaAktivite);
	}

	public void MedyaPlayeriAktiveEt(){
		medyaKontrolcusu.setAnchorView(this.anaAktivite.findViewById(this.ekranId));
		medyaKontrolcusu.setMediaPlayer(this);
		medyaKontrolAktive = true;
	}

	public void YokEt(){
		_isPlaying = false;
		if(medyaCalici!=null){
			// stop throws IllegalStateException on a player that was never prepared, so that is
			// ignored and release still runs.
			try{ medyaCalici.stop();
			} catch (IllegalStateException e){
			}
			medyaCalici.release();
		}
	}

	public void Oynat(String buAdres){
		medyaKontrolGosterilebilir = false;
		medyaKontrolcusu.hide();
		// Durdur's reset returns the player to the idle state, which setDataSource requires; a
		// second Oynat would otherwise throw IllegalStateException.
		Durdur();		
		medyaCalici.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			medyaCalici.setOnPreparedListener(this);
			medyaCalici.setOnCompletionListener(this);
			medyaCalici.setOnErrorListener(this);

			medyaCalici.setDataSource(buAdres);
			medyaCalici.prepareAsync();
			// Fires as soon as preparation is queued, before playback; the start event comes later
			// from onPrepared.
			EventBaslatiliyor(this);
		} catch (IllegalArgumentException e) {
			EventHataOlustu(this, e);
		} catch (IllegalStateException e) {
			EventHataOlustu(this, e);
		} catch (IOException e) {
			EventHataOlustu(this, e);
		}
	}

	public void Durdur(){
		if(_isPlaying){
			medyaCalici.stop();
		}
		// reset runs even when nothing is playing, so an error or a finished track still leaves
		// the player idle.
		medyaCalici.reset();
		_isPlaying = false;
	}

	public void KontroluGoster(int buSure){
		if(medyaKontrolGosterilebilir){
			if(!medyaKontrolAktive) this.MedyaPlayeriAktiveEt();
			// buSure is the controller's timeout in milliseconds, and 0 keeps it shown until
			// hidden.
			medyaKontrolcusu.show(buSure);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is reset to idle so that a later Oynat can set a new source.
		medyaCalici.reset();
		_isPlaying = false;
		return true;// false donerse OnCompletion calisir.
	}

	@Override public void onCompletion(MediaPlayer mp) { _isPlaying = false; this.EventCalmaBitti(this); }
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		medyaHandler.post(new Runnable() {
			@Override
			public void run() {
				medyaCalici.start();
				medyaKontrolGosterilebilir = true;
				_isPlaying = true;
				calmaBasladi();
			}
		});
	}
	
	// MediaController interface metodlari
	// calmayi durdur/devam ettir
	@Override
	public boolean canPause() {
		return true;
	}
	
	// geriye sara bilir
	@Override
	public boolean canSeekBackward() {
		return true;
	}

	// ileriye sari bilir
	@Override
	public boolean canSeekForward() {
		return true;
	}

	// calinan kismin yuzdesi
	@Override
	public int getBufferPercentage() {
		// Playback position as a share of the length, for example 30000 of 120000 ms gives 25; a
		// length of 0 or less gives 0.
		int buSure = medyaCalici.getDuration();
		int percentage = 0;
		if (buSure > 0)
		    percentage = (medyaCalici.getCurrentPosition() * 100) / buSure;
		return percentage;
	}
	
	// calismakta olan muzigin simdiki pozisyonu
	@Override
	public int getCurrentPosition() {
		return medyaCalici.getCurrentPosition();
	}
	
	// toplam sure
	@Override
	public int getDuration() {
		return medyaCalici.getDuration();
	}
	
	@Override
	public int getAudioSessionId() {
		return medyaCalici.getAudioSessionId();
	}
	
	// caliniyor mu?
	@Override
	public boolean isPlaying() {
		return _isPlaying;
	}

	// pause
	@Override
	public void pause() {
		// Only a playing player is paused, so a second pause fires no extra event.
		if(_isPlaying){
			medyaCalici.pause();
			_isPlaying = false;
			EventDuraklatildi(this);
		}
	}

	// Belirtilen pozisyona git. Milisaniye cinsinden
	@Override
	public void seekTo(int pos) {
		medyaCalici.seekTo(pos);
	}

	// muzik calmaya basla
	@Override
	public void start() {
		// Used by the controller to resume after pause, so it fires the same start event as
		// onPrepared does.
		medyaCalici.start();
		_isPlaying = true;
		EventCalmaBasladi(this);
	}
	
	// eventler
	public void EventBaslatiliyor(MuzikCalici sender){}
	private void calmaBasladi(){
		_isPlaying = true;
		EventCalmaBasladi(this);
	}
	public void EventCalmaBasladi(MuzikCalici sender){}
	public void EventCalmaBitti(MuzikCalici sender){}
	public void EventDuraklatildi(MuzikCalici sender){}
	public void EventHataOlustu(MuzikCalici sender, Exception e){}

	
}
