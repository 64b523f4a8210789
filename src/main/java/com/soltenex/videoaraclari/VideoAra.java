/*
 * Builds a feed request URL from one of two templates and hands it to WebStrCek for an XML
 * download. Results go to the IStringIndir given to the constructor rather than being returned.
 * aramaModu selects the template and sayfaBasi sets the page size; aramaVerisi and aramaSonucu
 * change only through their setters.
 */
package com.soltenex.videoaraclari;

import java.net.URLEncoder;

import org.w3c.dom.Document;

public class VideoAra {
	private String infoUrl="http://gdata.youtube.com/feeds/api/videos?q={sorgu}&prettyprint=true&start-index={baslangic}&max-results={sayfabasi}&v=2";
	private String acilisUrl="http://gdata.youtube.com/feeds/api/standardfeeds/most_viewed?time=today&prettyprint=true&start-index={baslangic}&max-results={sayfabasi}&category={kategoriler}&orderby=published&v=2";
	private String aranan="";
	private String aramaVerisi=null;
	private VideoAramaSonucu aramaSonucu=null;
	private int sayfaBasi=10;
	/**
	 * In Ara, any value other than 0 selects the query template.
	 */
	private int aramaModu=0; // 0 standart -- 1 sorgu
	private IStringIndir duyurucu;
	
	
	public VideoAra(IStringIndir buDuyurucu)
	{
		duyurucu=buDuyurucu;
	}
	
	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getAcilisUrl() {
		return acilisUrl;
	}

	public void setAcilisUrl(String acilisUrl) {
		this.acilisUrl = acilisUrl;
	}

	public String getAranan() {
		return aranan;
	}

	public void setAranan(String aranan) {
		this.aranan = aranan;
	}

	public String getAramaVerisi() {
		return aramaVerisi;
	}

	public void setAramaVerisi(String aramaVerisi) {
		this.aramaVerisi = aramaVerisi;
	}

	public VideoAramaSonucu getAramaSonucu() {
		return aramaSonucu;
	}

	public void setAramaSonucu(VideoAramaSonucu aramaSonucu) {
		this.aramaSonucu = aramaSonucu;
	}

	public int getSayfaBasi() {
		return sayfaBasi;
	}

	public void setSayfaBasi(int sayfaBasi) {
		this.sayfaBasi = sayfaBasi;
	}

	public int getAramaModu() {
		return aramaModu;
	}

	public void setAramaModu(int aramaModu) {
		this.aramaModu = aramaModu;
	}

	
	/**
	 * Fills {baslangic} and {sayfabasi} with the start index and page size, so baslangic 11 and
	 * sayfaBasi 10 put "11" and "10" into the URL. Mode 0 uses acilisUrl plus the fixed category
	 * list; any other mode uses infoUrl with the encoded query.
	 */
	public void Ara(String buVeriyi,int baslangic)
	{
		aranan = buVeriyi;

		String aranacak;

		if (aramaModu==0)
		{
			aranacak = acilisUrl.replace("{sorgu}", URLEncoder.encode(aranan));	
			aranacak=aranacak.replace("{baslangic}",""+baslangic);
    		aranacak=aranacak.replace("{sayfabasi}",""+sayfaBasi);
    		// URLEncoder turns each "|" into "%7C", so the joined category list travels as a
    		// single query value.
    		aranacak=aranacak.replace("{kategoriler}", URLEncoder.encode ("Comedy|Music|Entertainment|Sports"));
		}
		else
		{
			aranacak = infoUrl.replace("{sorgu}", URLEncoder.encode(aranan));	
			aranacak=aranacak.replace("{baslangic}",""+baslangic);
    		aranacak=aranacak.replace("{sayfabasi}",""+sayfaBasi);
		}
		
		
		xmlindir(aranacak);
	}
	
	private void xmlindir(String aranacak) {

		// Wraps duyurucu in a listener that forwards each of the three callbacks unchanged, with
		// the same arguments.
		IStringIndir dinleyici = new IStringIndir() {
			
			@Override
			public void XmlIndi(String buAranan, Document gelenDoc) {
				duyurucu.XmlIndi(buAranan, gelenDoc);
				
			}
			
			@Override
			public void VeriInemedi(String buAranan, int kod) {
				duyurucu.VeriInemedi(buAranan, kod);
				
			}
			
			@Override
			public void VeriIndi(String buAranan, String gelenVeri) {
				duyurucu.VeriIndi(buAranan, gelenVeri);
				
			}
		};
		WebStrCek cekici = new WebStrCek(dinleyici);
		cekici.XmlCek(aranacak);
	}

}
