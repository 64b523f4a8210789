/*
 * Playlist entry holding a label, a path, a duration in seconds, an image and a video id, and
 * resolving its playable path on request. YoluBul answers at once through the IYolDuyurucu when a
 * path is set. Otherwise, if there is a video id, VideoBilgi fetches the data and the path becomes
 * the address of its DusukMp4 stream. Without either, the item reports that no path was found.
 * SureStr formats the duration for display.
 */
package com.soltenex.android.muzikcalar;

import com.soltenex.videoaraclari.EntryArama;
import com.soltenex.videoaraclari.IOynayacakVideo;
import com.soltenex.videoaraclari.VideoBilgi;

public class MedyaItem {

	private String etiket=null;
	private String yol=null;
	private int sure=0;
	private String resim=null;
	private String tubeId=null;
	private IYolDuyurucu duyurucu;
	
	public MedyaItem(IYolDuyurucu buDuyurucu)
	{
		duyurucu=buDuyurucu;
	}
	public MedyaItem(IYolDuyurucu buDuyurucu,EntryArama buEntry)
	{
		duyurucu=buDuyurucu;
		String buResim=null;
		if(buEntry.getResimler().size()>0)
			buResim=buEntry.getResimler().get(0);
		// Uses the same mapping as ListeCalici.EntryArama2MedyaItem, where only the first image is
		// kept.
		itembelirle(buDuyurucu,buEntry.getBaslik(),buEntry.getStreamYolu(),buEntry.getSure(),buResim,buEntry.VideoId());
	}
	public MedyaItem(IYolDuyurucu buDuyurucu,String buEtiket,String buYol,int buSure,String buResim,String buTubeId)
	{
		itembelirle(buDuyurucu, buEtiket, buYol, buSure, buResim, buTubeId);
	}
	public void setDuyurucu(IYolDuyurucu buDuyurucu)
	{
		duyurucu=buDuyurucu;
	}
	private void itembelirle(IYolDuyurucu buDuyurucu, String buEtiket, String buYol, int buSure, String buResim,String buTubeId)
	{
		duyurucu=buDuyurucu;
		etiket=buEtiket;
		yol=buYol;
		sure=buSure;
		resim=buResim;
		tubeId=buTubeId;
	}

	public void YoluBul()
	{
		// A set path skips any lookup; only a null path triggers the video-id lookup.
		if(yol==null)
			tubeYoluBul();
		else 
			yolBulundu();
	}
	//Private Usage
	private void tubeYoluBul()
	{
		if(tubeId==null)
			yolBulunamadi();
		else
		{
			VideoBilgi buBilgi=new VideoBilgi(new IOynayacakVideo() {
				@Override public void VideoyuOynat(VideoBilgi buBilgi) {
					// The resolved address is stored, so later YoluBul calls on this item report
					// it without a new lookup.
					yol=buBilgi.DusukMp4().getAdres();
					yolBulundu();
				}
				@Override public void VideoOynatilamiyor(String buMesaj) {
					yolBulunamadi();
				}});
			buBilgi.YoutubeVerisiGetir(tubeId);
		}
	}

	private void yolBulundu()
	{
		duyurucu.YolBulundu(this, yol);
	}
	private void yolBulunamadi() 
	{
		duyurucu.YolBulunamadi(this);	
	}

	//GetterSetter
	public String getEtiket() {
		return etiket;
	}
	public void setEtiket(String etiket) {
		this.etiket = etiket;
	}
	public String getYol() {
		// A path of only whitespace is cleared to null and stays cleared, so callers get either a
		// non-blank path or null.
		if(yol!=null){
			if(yol.trim().length()==0)
				yol=null;
		}
		return yol;
	}
	public void setYol(String yol) {
		this.yol = yol;
	}
	public int getSure() {
		return sure;
	}
	public void setSure(int sure) {
		this.sure = sure;
	}
	public String getResim() {
		return resim;
	}
	public void setResim(String resim) {
		this.resim = resim;
	}
	public String getTubeId() {
		return tubeId;
	}
	public void setTubeId(String tubeId) {
		this.tubeId = tubeId;
	}
	public String SureStr()
	{
		String sonuc=null;
        // Example: 3725 gives 1 hour with remainder 125, then 2 minutes and 5 seconds, so
        // "01:02:05"; 125 gives "02:05" because the 00 hour is dropped.
        int hours=sure/3600;
        int remainder=sure % 3600;
        int minutes=remainder/60;
        int seconds=remainder % 60;
 
        // A leading zero is added only below 10, so 100 hours or more print in full.
        String disHour=(hours<10 ? "0" : "")+hours;
        String disMinu=(minutes<10 ? "0" : "")+minutes;
        String disSec=(seconds<10 ? "0" : "")+seconds;
 
        sonuc=disMinu+":"+disSec;
 
        if(!disHour.equals("00"))
        	sonuc=disHour+":"+sonuc;
        return sonuc;
	}
	/**
	 * On the shown paths, each YoluBul call ends in one of these two callbacks.
	 */
	public interface IYolDuyurucu
	{
		public void YolBulundu(MedyaItem sender,String buYol);
		public void YolBulunamadi(MedyaItem sender);
	}
}
