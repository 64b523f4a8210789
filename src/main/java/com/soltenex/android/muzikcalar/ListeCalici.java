/*
 * Playlist controller that owns a list of MedyaItem, the current item sonCalan and a MuzikCalici,
 * and reports every step to an ICalmaArayuzu. Hazirla must be called first, since it sets the
 * listener and the player that most methods use. Playing an item sets sonCalan, announces
 * KomutAlindi and asks the item to resolve its path. The item answers through YolBulundu, which
 * hands the path to the player, or through YolBulunamadi, which skips ahead. When the player
 * reports an end, the next item plays with wrap-around, so a list loops until it is stopped.
 */
package com.soltenex.android.muzikcalar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.soltenex.android.muzikcalar.MedyaItem.IYolDuyurucu;
import com.soltenex.videoaraclari.EntryArama;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListeCalici extends View implements MedyaItem.IYolDuyurucu
{
	
	private MuzikCalici calici;
    private MedyaItem sonCalan;
    private List<MedyaItem> calmaListesi;
    private ICalmaArayuzu duyurucu;
    private int bulunamayanSayisi=0; // items whose path was not found, in a row
	
	public ListeCalici(Context context) 
	{
		super(context);
		calmaListesi=new ArrayList<MedyaItem>();
		sonCalan=null;
	}

	public void Hazirla(Activity buAktivite,int buKontrolId,ICalmaArayuzu buDinleyici) 
	{
		duyurucu=buDinleyici;
		kontrolleriHazirla();
		
		calici=new MuzikCalici(buAktivite,buKontrolId)
		{
			@Override public void EventBaslatiliyor(MuzikCalici sender) {calmayaHazirlaniyor (sender);}
			// A duration below 1 is filled in from the player's value divided by 1000, e.g. 215000
			// becomes 215.
			@Override public void EventCalmaBasladi(MuzikCalici sender) {if(sonCalan.getSure()<1){sonCalan.setSure(sender.getDuration()/1000);} calmaBasladi (sender);}
			@Override public void EventCalmaBitti(MuzikCalici sender) {calmaBitti (sender);}
			@Override public void EventDuraklatildi(MuzikCalici sender) {calmaDuraklatildi (sender);}
			@Override public void EventHataOlustu(MuzikCalici sender,Exception e) {hataOlustu (sender,e);}
		};
	}
	
	//Event Giderim
	private void calmayaHazirlaniyor(MuzikCalici sender)
	{
    	//Duyur
    	duyurucu.CalmayaHazirlaniyor (this, sonCalan);
	}
	public void calmaBasladi(MuzikCalici sender)
	{
    	//Duyur 	
    	duyurucu.CalmayaBasladi (this, sonCalan);
	}
	/**
	 * Completion is announced before advancing, so the listener sees the finished item before
	 * sonCalan changes.
	 */
	private void calmaBitti(MuzikCalici sender) 
	{
    	//Duyur
    	duyurucu.CalmayiTamamladi (this, sonCalan);
    	// Siradakine Gec
    	SonrakiSarkiyaGec();    	
	}
	private void calmaDuraklatildi(MuzikCalici sender)
	{
    	//Duyur
    	duyurucu.CalmaDuraklatildi (this, sonCalan);
	}
	private void hataOlustu(MuzikCalici sender, Exception e) 
	{
    	//Duyur
    	duyurucu.HataOlustu (this,e);
	}

	private void kontrolleriHazirla()
	{
	}
	/**
	 * Sonlandirildi is announced only when the player exists; clearing the list leaves sonCalan as
	 * it was.
	 */
	public void Durdur(boolean listeyiSil)
	{
		if(listeyiSil)
			calmaListesi.clear();
		if(calici!=null){
			calici.Durdur();
			//Duyur
			duyurucu.Sonlandirildi (this, sonCalan);
		}
	}
	public void Sonlandir()
	{
		if(calici!=null){
			// Unlike Durdur, this calls YokEt on the player, and the list is kept.
			calici.YokEt();
			//Duyur
			duyurucu.Sonlandirildi (this, sonCalan);
		}
	}
	public List<MedyaItem> CalmaListesi()
	{
		return calmaListesi;
	}
	public void setCalmaListesi(List<MedyaItem> buList)
	{
		// Every item is pointed at this player so that its path callbacks come here; the given
		// list object is then used directly as the playlist.
		for (MedyaItem tmpItem:buList) 
			tmpItem.setDuyurucu(this);
		calmaListesi=buList;
	}	
	public void DosyaListesiniYukle(File[] buListe)
	{
		calmaListesi.clear();
		MedyaItem buItem;
		// Each file becomes an item whose label is the file name and whose path is the file path,
		// so YoluBul reports it found without any lookup.
		for (File tmpDosya:buListe) {
			buItem=new MedyaItem(this);
			buItem.setEtiket(tmpDosya.getName());
			buItem.setYol(tmpDosya.getPath());
			calmaListesi.add(buItem);
		}
		// ListeyiCal does nothing for a null item, so loading a list does not start playback.
		ListeyiCal(null);
	}
	public void AramaSonuclariniYukle(List<EntryArama> buListe)
	{
		calmaListesi=EntryArama2MedyaItem (buListe,this);
		ListeyiCal(null);
	}
	private void ListeyiCal(MedyaItem bunuCal)
	{
		// Playing needs a non-null item, a prepared player and a list element that matches the
		// item by equals.
		if(bunuCal!=null && calici!=null){
			int varMi=calmaListesi.indexOf(bunuCal);
			if( varMi > -1)
			{
				sonCalan=calmaListesi.get(varMi);
				SarkiyiCal();
			}
		}
	}

	public static List<MedyaItem> EntryArama2MedyaItem(List<EntryArama> buListe,IYolDuyurucu buDuyurucu)
	{
		List<MedyaItem> sonuc=new ArrayList<MedyaItem>();
		MedyaItem buItem;
		for (EntryArama buEntry:buListe) {
			buItem=new MedyaItem(buDuyurucu);
			buItem.setEtiket(buEntry.getBaslik());
			buItem.setSure(buEntry.getSure());
			buItem.setTubeId(buEntry.VideoId());
			buItem.setYol(buEntry.getStreamYolu());
			// Only the first image is kept; an empty image list leaves resim null.
			if(buEntry.getResimler().size()>0)
				buItem.setResim(buEntry.getResimler().get(0));
			sonuc.add(buItem);
		}
		return sonuc;
	}
	public static MedyaItem EntryArama2MedyaItem(EntryArama buEntry,IYolDuyurucu buDuyurucu)
	{
		MedyaItem buItem=new MedyaItem(buDuyurucu);
		buItem.setEtiket(buEntry.getBaslik());
		buItem.setSure(buEntry.getSure());
		buItem.setTubeId(buEntry.VideoId());
		buItem.setYol(buEntry.getStreamYolu());
		if(buEntry.getResimler().size()>0)
			buItem.setResim(buEntry.getResimler().get(0));
		return buItem;
	}
	
	public int MedyaSayisi()
	{
		int sonuc=0;
		if(calmaListesi!=null)
			sonuc=calmaListesi.size();
		return sonuc;
	}
	public boolean CaliyorMu() 
	{
		return calici._isPlaying;
	}
	public void CalmayiDegistir()
	{
		if(CaliyorMu())
			calici.pause();
		else
			calici.start();
	}

	public void SarkiyiCal(int buIndex)
	{
		// An index at or past the end announces CalmayaDevamEdilemiyor with a null item instead of
		// playing.
		if(calmaListesi.size()>buIndex){
			MedyaItem bunuCal=calmaListesi.get(buIndex);
			SarkiyiCal(bunuCal);
		}
		else
			//Duyur
			duyurucu.CalmayaDevamEdilemiyor (this, null);	
	}
	//Index Degilde Nesne Olabilir
	public void SarkiyiCal(MedyaItem buItem) 
	{
		sonCalan=buItem;
		SarkiyiCal();
	}
	public void SarkiyiBulVeCal(MedyaItem buItem)
	{	
		MedyaItem bulunan=null;
		for (MedyaItem tmpItem : calmaListesi) 
		{
			// Matching is on the label only and takes the first equal label, so items that share a
			// label always resolve to the earliest one.
			if(tmpItem.getEtiket().equals(buItem.getEtiket())){
				bulunan=tmpItem;
				break;
			}
		}
		if(bulunan!=null)
			SarkiyiCal(bulunan);
	}
	
	/**
	 * KomutAlindi is sent before the path lookup, so the listener hears of the choice even if no
	 * path is then found.
	 */
	private void SarkiyiCal() 
	{
		//Duyur
		duyurucu.KomutAlindi (this, sonCalan);
		//Cal
		sonCalan.YoluBul();
	}
	
	public void SonrakiSarkiyaGec()
	{
		int bunuCal=-1;
		if(sonCalan!=null && calmaListesi!=null)
		{
			int toplam=calmaListesi.size();
			if(toplam>0){
				// Wraps around: with 3 items, index 2 goes to 0. An item that is no longer in the
				// list gives -1, which picks index 0.
				int buIndex=calmaListesi.indexOf(sonCalan);
				if(buIndex<toplam-1)
					bunuCal=buIndex+1;
				else
					bunuCal=0;
			}
			else
				//Duyur
				duyurucu.CalmayaDevamEdilemiyor (this, sonCalan);	
		}
		// Cal
		if(bunuCal>-1){
			sonCalan=calmaListesi.get(bunuCal);
			SarkiyiCal();
		}
	
	}
	public void OncekiSarkiyaGec()
	{
		int bunuCal=-1;
		// Index 0, or -1 for a missing item, wraps to the last index. The else below belongs to
		// the list null check, so an empty list plays and announces nothing, and a null sonCalan
		// does nothing at all.
		if(sonCalan!=null){
			if(calmaListesi!=null){
				int toplam=calmaListesi.size();
				if(toplam>0){
					int buIndex=calmaListesi.indexOf(sonCalan);
					if(buIndex>0)
						bunuCal=buIndex-1;
					else
						bunuCal=toplam-1;
				}
			}
		else
			//Duyur
			duyurucu.CalmayaDevamEdilemiyor (this, sonCalan);
		}
		// Cal
		if(bunuCal>-1){
			sonCalan=calmaListesi.get(bunuCal);
			SarkiyiCal();
		}
	}

	@Override
	public void YolBulundu(MedyaItem sender , String buUrl) 
	{
		// A found path ends any run of failures.
		bulunamayanSayisi=0;
		//Cal
		sarkiyiOynat();
	}
	/**
	 * Skips to the next item until every item of the list has failed in a row; then playing cannot
	 * continue.
	 */
	@Override
	public void YolBulunamadi(MedyaItem sender)
	{
		// With 3 items that all fail, counts 1 and 2 skip ahead, and count 3 resets the counter
		// and announces.
		bulunamayanSayisi++;
		if(bulunamayanSayisi<calmaListesi.size()){
			//Siradakin Gec
			SonrakiSarkiyaGec();
		}
		else{
			bulunamayanSayisi=0;
			//Duyur
			duyurucu.CalmayaDevamEdilemiyor (this, sender);
		}
	}
	
	private void sarkiyiOynat() 
	{
		// getYol is read after resolution, so it returns the path the item stored, including one
		// found by the video-id lookup.
		if(calici!=null && sonCalan!=null)
			calici.Oynat(sonCalan.getYol());
	}
	public void KontroluGoster(int gorunmeSuresi)
	{
		if(calici!=null)
			calici.KontroluGoster(gorunmeSuresi);
	}

}
