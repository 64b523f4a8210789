package com.soltenex.indirmearaclari;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads url[0] into HedefYol+HedefDosya. The two are joined directly, so HedefYol must end
 * with a separator.
 */
public class DosyaIndir extends AsyncTask<String, Integer, String> {
	public String HedefYol = "/sdcard/";
	public String HedefDosya = "aa.mp4";
	private String _hataMesaji = "Error : ";
	private String silinecekYol = "";
	private volatile boolean _iptalEdilsin=false;
	
	@Override protected void onPreExecute() { }
	/**
	 * These Handlers are created with the task, so error and cancel reports reach the creating
	 * thread rather than the worker.
	 */
	private Handler callHataOlustu=new Handler(){ @Override public void handleMessage(Message m){HataOlustu(_hataMesaji);}};
	private Handler calIptalEdildi=new Handler(){ @Override public void handleMessage(Message m){iptalEdilebilir(silinecekYol);}};
	
	@Override
	protected String doInBackground(String... url) {
		// The flag is cleared at the start, so IptalEt only has effect once the download is under
		// way.
		_iptalEdilsin = false;
		try {
			URL buUrl = new URL(url[0]); // get the download URL
			URLConnection conexion = buUrl.openConnection();
			conexion.connect();
			int lengthOfFile = conexion.getContentLength();

			if(klasoruYap()){
				// The file is read from the connection that gave its length, and both streams are
				// closed even when a read or write fails.
				try(InputStream input = new BufferedInputStream(conexion.getInputStream());
					OutputStream output = new FileOutputStream(HedefYol+HedefDosya)){
					byte data[] = new byte[5*1024];//5KB araliklarla indir
					long total = 0;
					int count;
					do{
						count = input.read(data);
						if(count==-1) break;
						total+=count;
						// Progress is sent as a percentage, for example 2560 of 10240 bytes gives 25. A
						// server that sends no length gives -1, and progress stays 0.
						publishProgress(lengthOfFile>0 ? (int)((total*100)/lengthOfFile) : 0);
						output.write(data, 0, count);
					}while (!_iptalEdilsin);

					output.flush();
				}
			}
		} catch (Exception e) {
			hatadanCik("Error : "+e.getMessage());
		}
		
		// After a cancel, the partial file path is passed on so the listener can remove it.
		if(_iptalEdilsin){
			iptaldenCik(HedefYol+HedefDosya);
		}
		
		return null;
	}

	private boolean klasoruYap(){
		boolean sonuc = false;
		File klasor = new File(HedefYol);
		if(klasor.exists()){ sonuc = true;}
		else{ sonuc = klasor.mkdir(); }
		return sonuc;
	}
	
	@Override protected void onProgressUpdate(Integer... progress) {
	}

	// executed on main thread once doInBackground() completes successfully
	@Override
	protected void onPostExecute(String unused) {
	}
	
	public void IptalEt(){_iptalEdilsin = true;}

	public void HataOlustu(String mesaj){ }
	private void hatadanCik(String buMesaj){ this._hataMesaji = buMesaj; callHataOlustu.sendEmptyMessage(0); }
	
	public void iptalEdilebilir(String buDosya){ }
	private void iptaldenCik(String buYol){ this.silinecekYol=buYol; calIptalEdildi.sendEmptyMessage(0);}
}
