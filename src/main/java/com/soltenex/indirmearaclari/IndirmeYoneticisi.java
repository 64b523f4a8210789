/*
 * Downloads queued IndDosya objects one at a time and repeats every event to each listener in
 * ekDinlenecekler. DosyaEkle starts a file at once only when no file is iniyor; otherwise the file
 * waits in the list. The inner anaDinle, which is handed to each file's Indir, announces Bitti,
 * IptalEdildi or Hata and then calls SonrakiniIndir. SonrakiniIndir starts the first bekliyor file
 * in list order or sets hepsiBittiMi.
 */
package com.soltenex.indirmearaclari;

import java.util.ArrayList;
import java.util.List;

/*  IndDosya nesnelerini sirayla indirir; olaylari eklenen IDownload dinleyicilerine duyurur.
*/


public class IndirmeYoneticisi {
	private List <IndDosya> anaListe;

	private List <IDownload> ekDinlenecekler;
	private IDownload anaDinle;
	private boolean hepsiBittiMi=false;
	
	public boolean HepsiBittiMi(){return this.hepsiBittiMi;}
	public List<IndDosya> Liste(){return anaListe;}
	
	public void DinleyiciEkle(IDownload buDinleyici){
		// indexOf compares with equals, so adding the same listener twice keeps one entry.
		if(ekDinlenecekler.indexOf(buDinleyici)<0){
			ekDinlenecekler.add(buDinleyici);
		}
	}
	public void DinleyiciSil(IDownload buDinleyici){
		if(buDinleyici!=null) ekDinlenecekler.remove(buDinleyici);
	}
	
	public IndirmeYoneticisi(IDownload buDinleyici)
	{
		anaListe = new ArrayList<IndDosya>();
		ekDinlenecekler = new ArrayList<IDownload>();
		// This listener may be null; each announce loop skips null entries.
		ekDinlenecekler.add(buDinleyici); // ilk dinleyici; digerleri DinleyiciEkle ile eklenir
		this.anaDinle = new IDownload(){
			@Override public void Basliyor(IndDosya sender) { duyur_Basliyor(sender); }
			// hepsiBittiMi is set before Bitti is announced, so listeners can tell the last file.
			@Override public void Bitti(IndDosya sender) { hepsiBittiMi = (siradakiDosya()==null); duyur_Bitti(sender); SonrakiniIndir(); }
			@Override public void Ilerleme(IndDosya sender, int inenMiktar, int toplamBoyut) { duyur_Ilerleme(sender,inenMiktar,toplamBoyut); }
			// A cancelled or failed file still moves the queue on, so one bad file doesn't stall
			// the rest.
			@Override public void IptalEdildi(IndDosya sender) { duyur_IptalEdildi(sender); SonrakiniIndir(); }
			@Override public void Hata(IndDosya sender, String hataStr) { duyur_Hata(sender,hataStr); SonrakiniIndir(); }
		};
	}
	
	
	private void duyur_IptalEdildi(IndDosya sender) { for(IDownload tmpDinle: ekDinlenecekler) { if(tmpDinle!=null) tmpDinle.IptalEdildi(sender); } }
	private void duyur_Ilerleme(IndDosya sender, int inenMiktar, int toplamBoyut) { for(IDownload tmpDinle: ekDinlenecekler) { if(tmpDinle!=null) tmpDinle.Ilerleme(sender, inenMiktar, toplamBoyut);} }
	private void duyur_Hata(IndDosya sender,String hataStr) { for(IDownload tmpDinle: ekDinlenecekler) { if(tmpDinle!=null) tmpDinle.Hata(sender, hataStr); } }
	public void duyur_Bitti(IndDosya sender) {for(IDownload tmpDinle: ekDinlenecekler) { if(tmpDinle!=null) tmpDinle.Bitti(sender);} }
	public void duyur_Basliyor(IndDosya sender) { for(IDownload tmpDinle: ekDinlenecekler) { if(tmpDinle!=null) tmpDinle.Basliyor(sender); } }
	
	public void DosyaEkle(IndDosya buDosya){
		this.hepsiBittiMi = false;
		this.anaListe.add(buDosya);
		// The file turns iniyor inside Indir, so a second DosyaEkle right after this one queues
		// its file instead of starting it.
		if(!this.InenVarMi()) buDosya.Indir(anaDinle);
	}
	
	public void SonrakiniIndir(){
		IndDosya buYeni = null;
		
		// Only one file downloads at a time; if one is still iniyor, nothing new starts.
		if(!this.InenVarMi()){// baska indiren yok sa sonrakine gec
			buYeni = siradakiDosya();
		}
		if(buYeni!=null) // siradakine gec
		{ buYeni.Indir(anaDinle); }
		else { hepsiBittiMi=true; } // hepsini indi
	}
	
	/**
	 * Returns the first bekliyor file in the order added; indi, iptaledildi, iniyor and bosta
	 * files are skipped, and an empty list gives null.
	 */
	private IndDosya siradakiDosya(){
		for(IndDosya tmpDosya: anaListe){
			if(tmpDosya.getDurum()==IndDosya.eInmeDurumu.bekliyor){return tmpDosya;}
		}
		return null;
	}

	/**
	 * Stops at the first iniyor file; with an empty list the result is false.
	 */
	public boolean InenVarMi(){
		boolean sonuc = false;
		for(IndDosya tmpDosya: anaListe){
			if(tmpDosya.getDurum()==IndDosya.eInmeDurumu.iniyor){ sonuc = true; break;}
		}
		return sonuc;
	}
	
}
