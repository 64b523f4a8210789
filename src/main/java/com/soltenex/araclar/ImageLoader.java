package com.soltenex.araclar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.soltenex.android.Uygulama;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their url off the main thread and keeps them in memory and as files in
 * Uygulama.CacheYolu, each named String.valueOf(url.hashCode()).
 */
public class ImageLoader {
	private Map<String, Bitmap> bellek=Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static ExecutorService kanal=Executors.newSingleThreadExecutor(); // one fetching thread for every loader
	private Handler anaHandler=new Handler(Looper.getMainLooper());

	public ImageLoader(Context buContext){
	}

	/**
	 * Tags the view with its url and shows stubId until the image arrives. A null url keeps the stub.
	 */
	public void DisplayImage(String url, ImageView imageView, int stubId){
		imageView.setTag(url);
		Bitmap buResim=(url==null) ? null : bellek.get(url);
		if(buResim!=null)
			imageView.setImageBitmap(buResim);
		else{
			imageView.setImageResource(stubId);
			if(url!=null) kuyrugaEkle(url, imageView);
		}
	}

	private void kuyrugaEkle(final String url, final ImageView imageView){
		kanal.submit(new Runnable(){
			public void run(){
				final Bitmap buResim=resmiGetir(url);
				if(buResim==null) return;
				bellek.put(url, buResim);
				anaHandler.post(new Runnable(){
					public void run(){
						// A recycled row that now shows another url waits for its own image.
						if(url.equals(imageView.getTag())) imageView.setImageBitmap(buResim);
					}
				});
			}
		});
	}

	/**
	 * Reads the cached file, fetching it first when it is not there. A failed fetch gives null.
	 */
	private Bitmap resmiGetir(String url){
		File buDosya=new File(Uygulama.CacheYolu, String.valueOf(url.hashCode()));
		if(!buDosya.exists()){
			try(InputStream inS=new URL(url).openStream();
				OutputStream ouS=new FileOutputStream(buDosya)){
				Utils.CopyStream(inS, ouS);
			}catch(IOException e){
				buDosya.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(buDosya.getPath());
	}

	public void clearCache(){
		bellek.clear();
		File[] dosyalar=new File(Uygulama.CacheYolu).listFiles();
		if(dosyalar!=null)
			for(File tmpDosya:dosyalar) tmpDosya.delete();
	}
}
