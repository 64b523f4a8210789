package com.soltenex.araclar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies in 1024-byte chunks until read returns -1. A failed read or write is passed on to the
	 * caller, and neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException{
	    byte[] bytes = new byte[1024];
		    for (;;){int count = is.read(bytes, 0, 1024);
			    if (count == -1) break;
			    os.write(bytes, 0, count);}
	}
	
	public static boolean ResimKaydet(String buYol, Drawable buDraw){
		boolean sonuc = false;
		if(buDraw != null){
			File buDosya = new File(buYol);
			if(buDosya != null){
				// buDraw must be a BitmapDrawable or this cast throws. PNG is lossless, so the
				// quality value 60 has no effect.
				Bitmap buResim = ((BitmapDrawable) buDraw).getBitmap();
				FileOutputStream fos = null;
		    	try {
					fos = new FileOutputStream(buDosya);
				} catch (FileNotFoundException ex) {}
				if(fos!=null){
					sonuc = buResim.compress(Bitmap.CompressFormat.PNG, 60, fos);
					try { fos.close(); } catch (IOException ex) { sonuc = false; }
				}
			}
		}
		return sonuc;
	}
	
	public static boolean KopyalaUrlImg(String kaynakKlasor, String urlStr, String hedefDosya){
		boolean sonuc = false;
		if(urlStr!=null){
			// The folder and name are joined with no separator, so kaynakKlasor must end with one.
			File buKaynak = new File(kaynakKlasor+urlStr);
			if(buKaynak.exists()){
				File buHedef = new File(hedefDosya);
				// Both streams are closed, and a failed copy gives false.
				try(InputStream inS = new FileInputStream(buKaynak);
					OutputStream ouS = new FileOutputStream(buHedef)){
					CopyStream(inS,ouS);
					sonuc=true;
				}catch(IOException e){}
			}
		}
		return sonuc;
	}
}
