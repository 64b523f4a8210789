/*
 * Describes one local media file by its path, modification date and optional thumbnail bitmap, and
 * derives the thumbnail path and a display title from the path.
 */
package com.soltenex.videoaraclari;

import android.graphics.Bitmap;

import com.soltenex.android.Uygulama;

import java.io.File;

public class LokalMedyaBilgi {
	private String yol;
	private String tarih;
	private Bitmap thumb;
	
	public String getYol() {
		return yol;
	}

	public void setYol(String yol) {
		this.yol = yol;
	}

	/**
	 * Replaces bazYol with Uygulama.ThumbYolu, then replaces everything from the last bazUzanti
	 * onward with "png". For example, "/v/a.mp4" with "/v" and "mp4" gives ThumbYolu + "/a.png". A
	 * null path stays null.
	 */
	public String getThumbYol(String bazYol,String bazUzanti)
	{
		String sonuc=yol;
		if (sonuc!=null)
		{
			sonuc=yol.replace(bazYol, Uygulama.ThumbYolu);
			int uzantiKonumu=sonuc.lastIndexOf(bazUzanti);
			if (uzantiKonumu>0)
			{
				sonuc=sonuc.substring(0, uzantiKonumu)+"png";
			}
		}
		
		return sonuc;
	}
	
	public String getTarih() {
		return tarih;
	}

	public void setTarih(String tarih) {
		this.tarih = tarih;
	}

	public Bitmap getThumb() {
		return thumb;
	}
	
	public void setThumb(Bitmap thumb)
	{
		this.thumb=thumb;
	}
	
	/**
	 * Removes every "."+uzanti, then returns the last File.separator segment; "/v/a.mp4" with
	 * "mp4" gives "a".
	 */
	public String Baslik(String uzanti)
	{
		String sonuc=yol;
		if (sonuc!=null)
			{
				sonuc=sonuc.replace("."+uzanti, "");
				String[] buDizi=sonuc.split(File.separator);
				if (buDizi.length>1)
				{
					sonuc=buDizi[buDizi.length-1];
				}
			}
		
		return sonuc;
	}
}
