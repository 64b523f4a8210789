/*
 * Holds one video entry read from a search feed. VideoAramaSonucu fills it through the setters,
 * and the derived methods turn the raw values into display text: a clock-style duration, a grouped
 * view count, the trailing id segment and a dotted date.
 */
package com.soltenex.videoaraclari;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EntryArama {
	private String BilgiId=null;
	private String YuklenmeTarihi=null;
	private String Baslik="";
	private String Kategori="Music";
	private String Aciklama="";
	private String AnahtarKelimeler="";
	private int Sure=0;
	private List<String>Resimler=new ArrayList<String>();
	private int Izlenme=0;
	/**
	 * Starts false. VideoAramaSonucu sets it true only when the entry allows embedding, and it
	 * keeps only entries where it is true.
	 */
	private boolean izlemeIzni=false;
	private Drawable yuklenenResim=null;
	private String urlHash=null;
	private String streamYolu=null;
	
	public String getStreamYolu()
	{
		return streamYolu;
	}
	public void setStreamYolu(String streamYolu)
	{
		this.streamYolu=streamYolu;
	}
	
	public String UrlHash()
	{
		return urlHash;
	}
	public void setUrlHash(String buHash)
	{
		urlHash=buHash;
	}
	
	public String getBilgiId() {
		return BilgiId;
	}
	public void setBilgiId(String bilgiId) {
		BilgiId = bilgiId;
	}
	public String getYuklenmeTarihi() {
		return YuklenmeTarihi;
	}
	public void setYuklenmeTarihi(String yuklenmeTarihi) {
		YuklenmeTarihi = yuklenmeTarihi;
	}
	public String getBaslik() {
		return Baslik;
	}
	public void setBaslik(String baslik) {
		Baslik = baslik;
	}
	public String getKategori() {
		return Kategori;
	}
	public void setKategori(String kategori) {
		Kategori = kategori;
	}
	public String getAciklama() {
		return Aciklama;
	}
	public void setAciklama(String aciklama) {
		Aciklama = aciklama;
	}
	public String getAnahtarKelimeler() {
		return AnahtarKelimeler;
	}
	public void setAnahtarKelimeler(String anahtarKelimeler) {
		AnahtarKelimeler = anahtarKelimeler;
	}
	public int getSure() {
		return Sure;
	}
	public void setSure(int sure) {
		Sure = sure;
	}
	public List<String> getResimler() {
		return Resimler;
	}
	public void setResimler(List<String> resimler) {
		Resimler = resimler;
	}
	public int getIzlenme() {
		return Izlenme;
	}
	public void setIzlenme(int izlenme) {
		Izlenme = izlenme;
	}
	public boolean getIzlemeIzni()
	{
		return izlemeIzni;
	}
	public void setIzlemeIzni(boolean buIzin)
	{
		izlemeIzni=buIzin;
	}
	public Drawable YuklenenResim()
	{
		return yuklenenResim;
	}
	public void setYuklenenResim(Drawable buResim)
	{
		yuklenenResim=buResim;
	}
	
	/**
	 * Returns the last URL in Resimler, or null when the list is empty.
	 */
	public String VarsayilanResim()
	{
		String sonuc=null;
		int buAdet=Resimler.size();
		if (buAdet>0)
		{
			sonuc=Resimler.get(buAdet-1);
		}
		
		return sonuc;
	}
	
	/**
	 * Splits the Sure seconds into zero-padded parts and drops the hour part when it is zero. For
	 * example, 3725 gives 1 h with 125 s left, then 2 min and 5 s, so "01:02:05"; 125 gives
	 * "02:05".
	 */
	public String SureStr()
	{
		int hours=Sure/3600;
		int remainder=Sure % 3600;
		int minutes=remainder / 60;
		int seconds=remainder % 60;

		String disHour=(hours < 10 ? "0" : "")+ hours;
	    String disMinu=(minutes < 10 ? "0" : "")+ minutes;
	    String disSec=(seconds < 10 ? "0" : "")+ seconds;
	    String sonuc=disMinu+":"+disSec;
	    if (!disHour.equals("00"))
	    {
	    	sonuc=disHour+":"+sonuc;
	    }

	    return sonuc;
	}

	/**
	 * Uses a default-locale DecimalFormat, so digit grouping follows the device locale; 1234567
	 * becomes "1,234,567" in an English locale.
	 */
	public String IzlemeStr()
	{
		DecimalFormat df= new DecimalFormat();
		return df.format(Izlenme);
	}
	
	/**
	 * Splits BilgiId on ":" when it contains "video:", otherwise on "/", and returns the last
	 * piece. "a:video:xyz" gives "xyz"; a null id or one without the separator gives "".
	 */
	public String VideoId()
	{
		String sonuc="";
		String ayirici="/";
		
		if (BilgiId!=null)
		{
			if (BilgiId.indexOf("video:")>-1)
			{
				ayirici=":";
			}
			
			String[] buDizi=BilgiId.split(ayirici);
			if (buDizi.length>1)
			{
				sonuc=buDizi[buDizi.length - 1];
			}
		}
		
		return sonuc;
	}
	
	/**
	 * Keeps the part before "T" and joins its dash-separated fields with dots, so
	 * "yyyy-mm-ddThh:mm" becomes "yyyy.mm.dd". Any other shape gives "".
	 */
	public String SadeceTarih()
	{
		String sonuc="";
		
		String[] buDizi=YuklenmeTarihi.split("T");
		if (buDizi.length==2)
		{
			String[] suDizi=buDizi[0].split("-");
			sonuc=suDizi[0]+"."+suDizi[1]+"."+suDizi[2];
		}
		return sonuc;
	}
}
