/*
 * On create, this Application subclass picks a storage root and builds four static folder paths,
 * for video, music, thumb and cache, under a MusicAndVideo folder, creating any that are missing.
 * It then builds the shared download manager. The root comes from anaKlasoruYap: mounted external
 * storage, preferring its external_sd subfolder when that exists, or else the first writable
 * top-level folder where the app folder exists or can be made. When no root is found, the four
 * paths stay null and only YolBilgisi records the outcome. Other code reads these fields
 * statically, so they are set only after onCreate has run.
 */
package com.soltenex.android;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.soltenex.android.muzikcalar.ListeCalici;
import com.soltenex.indirmearaclari.IndirmeYoneticisi;

import java.io.File;

public class Uygulama extends Application {

	public static String VideoYolu;
	public static String MuzikYolu;
	public static String ThumbYolu;
	public static String CacheYolu;
	public static String YolBilgisi;
	public static ListeCalici AnaCalici;
	public static IndirmeYoneticisi AppIndirici;
	/**
	 * Starts as "/" but is replaced with File.separator in anaKlasoruYap before any path is built.
	 */
	private static String ayirici="/"; // Dosya Bolucu
	public static boolean ReklamGoster=true;
	
	private final String hariciKart="external_sd";
	private final String uygulamaKlasoru="MusicAndVideo";
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		yollariHazirla();
		AppIndirici=new IndirmeYoneticisi(null);
	}
	
	private void yollariHazirla() {
		String anaKlasor=anaKlasoruYap();
		// With no root found, this reads "Ana Klasör :null".
		YolBilgisi="Ana Klas\u00f6r :"+anaKlasor;
		if (anaKlasor!=null){
			//OLustur.
			VideoYolu=anaKlasor + ayirici + uygulamaKlasoru + ayirici + "video" + ayirici;
			MuzikYolu=anaKlasor + ayirici + uygulamaKlasoru + ayirici + "music" + ayirici;
			ThumbYolu=anaKlasor + ayirici + uygulamaKlasoru + ayirici + "thumb" + ayirici;
			CacheYolu=anaKlasor + ayirici + uygulamaKlasoru + ayirici + "cache" + ayirici;
			File buDosya=new File(VideoYolu);
			// The result of mkdirs is not checked, so a path is set even if its folder could not
			// be made.
			if(!buDosya.exists())
				buDosya.mkdirs();
			buDosya=new File(MuzikYolu);
			if(!buDosya.exists())
				buDosya.mkdirs();
			buDosya=new File(ThumbYolu);
			if(!buDosya.exists())
				buDosya.mkdirs();
			buDosya=new File(CacheYolu);
			if(!buDosya.exists())
				buDosya.mkdirs();
		}
	}
	private String anaKlasoruYap() {
		String sonucYol=null;
		ayirici=File.separator;
		File sdCard=Environment.getExternalStorageDirectory();
		String sdDurumu=Environment.getExternalStorageState();
		if(sdCard!=null && Environment.MEDIA_MOUNTED.equals(sdDurumu) && sdCard.exists())
		{
			sonucYol=sdCard.getAbsolutePath();
			// If the storage directory contains an external_sd folder, that folder becomes the
			// root instead.
			File hariciFile=new File(sonucYol + ayirici + hariciKart);
			if(hariciFile!=null && hariciFile.exists())
				sonucYol=hariciFile.getAbsolutePath();
		}
		if(sonucYol==null){
			// Kokteki yazilabilir ilk klasorde uygulama klasorunu bul ya da olustur
			File kokKlasor=new File(ayirici);
			File[] kokListesi=kokKlasor.listFiles();
			// A root that can't be listed gives null, and then no folder is found.
			for (File buKlasor:(kokListesi!=null ? kokListesi : new File[0]))
			{
				// A top-level folder counts only if it is writable and the app folder either
				// already exists in it or mkdirs succeeds; the first such folder in listFiles
				// order wins.
				if( buKlasor.isDirectory() && buKlasor.canWrite())
				{
					String uygulamaYolu=buKlasor.getAbsolutePath() + ayirici + uygulamaKlasoru + ayirici;
					File buDosya=new File(uygulamaYolu);
					if(buDosya.exists()){
						sonucYol=buKlasor.getAbsolutePath();
						break;
					}else{
						if (buDosya.mkdirs()){
							sonucYol=buKlasor.getAbsolutePath();
							break;
						}	
					}
				}
			}
		}		
		return sonucYol;
	}
	/**
	 * Reads a string resource through the given activity's resources.
	 */
	public static String GetirStr(Activity buAktivite, int buId) {
		return buAktivite.getResources().getString(buId);
	}
	
}
