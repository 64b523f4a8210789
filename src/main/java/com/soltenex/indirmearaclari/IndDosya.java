/*
 * Holds one download's source address, target folder, file name and state, and runs it with a
 * DosyaIndir. Hazirla moves the file to bekliyor. Indir starts the task, whose overridden
 * callbacks set iniyor, indi or iptaledildi and pass each event to the IDownload listener. IptalEt
 * either stops a running task or marks a waiting file cancelled, so that Indir skips it.
 */
package com.soltenex.indirmearaclari;

import java.io.File;

public class IndDosya {
	/**
	 * IndirmeYoneticisi picks the next file by the bekliyor state, so a file left in bosta is
	 * never started from its queue.
	 */
	public enum eInmeDurumu {bosta, bekliyor, iniyor, indi, iptaledildi }

	private String adres = null;
	private String hedef = null;
	private String ad = null;
	private eInmeDurumu durum = eInmeDurumu.bosta;
	private boolean iptalEdilsin = false;
	private IDownload anaDinle; // IndirmeYoneticisi den gelecek
	private DosyaIndir anaIndir;

	
	public String getAdres() { return adres; }
	public void setAdres(String buAdres) { this.adres = buAdres; }

	public String getHedef() { return hedef; }
	public void setHedef(String hedef) { this.hedef = hedef; }

	public String getAd() { return ad; }
	public void setAd(String ad) { this.ad = ad; }

	public eInmeDurumu getDurum() { return durum; }
	public void setDurum(eInmeDurumu durum) { this.durum = durum; }

	public boolean Indirilmesin() { return this.iptalEdilsin; }

	public void IptalEt(){
		this.iptalEdilsin = true;
		// A running task is told to stop; its iptalEdilebilir callback then sets iptaledildi and
		// deletes the partly written file.
		if(this.durum==eInmeDurumu.iniyor){ this.anaIndir.IptalEt(); }
		else{ durum = eInmeDurumu.iptaledildi; }
	}

	public void Hazirla(String buAdres, String buHedef, String buAd){
		this.adres = buAdres;
		this.hedef = buHedef;
		this.ad = buAd;
		this.durum = eInmeDurumu.bekliyor;
	}
	
	public void setDinle(IDownload buDinle){ this.anaDinle = buDinle; }
	
	/**
	 * Each call builds a new task, since an AsyncTask instance can execute only once.
	 */
	public void Indir(IDownload buDinle){
		if(!this.iptalEdilsin){
			anaDinle=buDinle;
			
			anaIndir = new DosyaIndir(){
				// Progress arrives as a percentage, so the total is always reported as 100.
				@Override protected void onProgressUpdate(Integer... progress) { if(durum != eInmeDurumu.iptaledildi){ EventIlerleme(progress[0],100); } }
				// onPostExecute is reported as a finish only while the state is not iptaledildi,
				// the state set by an error or a cancel.
				@Override protected void onPostExecute(String unused) { if(durum != eInmeDurumu.iptaledildi){ durum = eInmeDurumu.indi; EventBitti(); } }
				// execute runs onPreExecute on the calling thread before it returns, so the state
				// is iniyor as soon as Indir returns.
				@Override protected void onPreExecute() { durum = eInmeDurumu.iniyor; EventBasliyor(); }
				@Override public void HataOlustu(String mesaj) {durum = eInmeDurumu.iptaledildi; EventHata(mesaj); }
				@Override public void iptalEdilebilir(String buDosya) {durum = eInmeDurumu.iptaledildi; dosyayiSil(buDosya); EventIptalEdildi(); }
			};

			// Set before execute because doInBackground reads these fields to build the output
			// path.
			anaIndir.HedefYol = hedef;
			anaIndir.HedefDosya = ad;
			anaIndir.execute(this.adres);
		}
	}
	
	private void dosyayiSil(String buDosya) { File bunuSil = new File(buDosya); if(bunuSil.exists()) bunuSil.delete(); }
	
	// ###  event lar
	private void EventBasliyor(){ if(this.anaDinle!=null) this.anaDinle.Basliyor(this); }
	private void EventIlerleme(int inenMiktar, int toplamBoyut){ if(anaDinle!=null) anaDinle.Ilerleme(this, inenMiktar, toplamBoyut); }
	private void EventHata(String hataStr){ if(anaDinle!=null) anaDinle.Hata(this,hataStr);}
	private void EventBitti(){ if(anaDinle!=null) anaDinle.Bitti(this); }
	private void EventIptalEdildi(){ if(anaDinle!=null) anaDinle.IptalEdildi(this); }
}
