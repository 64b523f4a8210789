/*
 * Shows the download queue and a panel for the current download, driven by callbacks from the
 * shared downloader Uygulama.AppIndirici. onCreate finds the views, registers an IDownload
 * listener and then renders the current state; onDestroy removes the same listener. The listener
 * rewrites the panel on each event and rebuilds the list adapter when a download is cancelled,
 * fails or finishes. The cancel button's tag carries the file being downloaded, set by the
 * Basliyor and Ilerleme callbacks.
 */
package com.soltenex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvitra.mandv.R;
import com.soltenex.indirmearaclari.IDownload;
import com.soltenex.indirmearaclari.IndDosya;

import java.io.File;

public class ActProgress extends Activity{

	private ListView kuyruk;
	private RelativeLayout panelSonInen;
	private TextView lbl_baslik,lbl_bos;
	private ImageButton tus_iptal;
	private ProgressBar produrum;
	/**
	 * Kept in a field so that onDestroy can remove exactly the instance that was registered.
	 */
	private IDownload anaDinle;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.frm_progress);
	        // Views must be found before the listener is registered, since its callbacks write to
	        // them.
	        kontrolleriAyarla();
	        dinleyiciyiAyarla();
	        veriyiGoster();
	    }

	 @Override
		public void onBackPressed(){
			this.getParent().onBackPressed();
		}
	    
	 @Override
	    public void onDestroy(){
	    	// The listener goes with this screen, so the downloader keeps neither it nor its views.
	    	Uygulama.AppIndirici.DinleyiciSil(anaDinle);
	    	super.onDestroy();
	    }
	    
	    private void kontrolleriAyarla(){
	    	panelSonInen = (RelativeLayout)findViewById(R.id.panel_son_inen);
	    	lbl_baslik = (TextView) findViewById(R.id.lbl_inen_dosya_adi);
	    	lbl_bos = (TextView)findViewById(R.id.empty_downloading);
	    	tus_iptal = (ImageButton) findViewById(R.id.tus_ineni_iptal_et);
	    	// The tag stays null until the first Basliyor or Ilerleme callback, and until then a
	    	// click does nothing.
	    	tus_iptal.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					IndDosya buD = (IndDosya)v.getTag();
					if (buD != null){
						buD.IptalEt();
					}
				}
	    	});
	    	produrum = (ProgressBar)findViewById(R.id.prog_inen_yuzde);
	    	kuyruk = (ListView) findViewById(R.id.lst_kuyruk);
	    }
	    
	    private void veriyiGoster(){
	    	// The panel is hidden when nothing is downloading; Basliyor makes it visible again.
	    	if(!Uygulama.AppIndirici.InenVarMi()){
	    		panelSonInen.setVisibility(View.GONE);
	    	}
	    	// The empty label is only hidden here; adaptoruGuncelle shows it again whenever the
	    	// list becomes empty.
	    	if(Uygulama.AppIndirici.Liste().size()>0){
	    		lbl_bos.setVisibility(View.GONE);
	    	}
	    	adaptoruGuncelle();
	    }
	    
	    private void adaptoruGuncelle(){
	    	AdaptorInenler  inAdap = new AdaptorInenler(this, Uygulama.AppIndirici.Liste()) {
				@Override
				public void eventVideoyuGoster(IndDosya buDosya) {
					// The path is plain concatenation with no separator added, e.g. hedef
					// "/sdcard/x/" and ad "a.mp4" give "/sdcard/x/a.mp4".
					videoyuGoster(buDosya.getHedef()+buDosya.getAd());
				}
	    	};
	    	kuyruk.setAdapter(inAdap);
	    	if(Uygulama.AppIndirici.Liste().size()<1){
	    		lbl_bos.setVisibility(View.VISIBLE);
	    	}
	    }
	    
	    private void videoyuGoster(String buYol){
			// A null path does nothing and shows no toast.
			if (buYol!=null){
				File buDosya = new File(buYol);
				if (buDosya.exists()){
					Intent acici = new Intent();
					acici.setAction(Intent.ACTION_VIEW);
					acici.setDataAndType(Uri.fromFile(buDosya), "video/*");
					try {
						startActivity(acici);
					} catch (ActivityNotFoundException e) {
						tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
					}
				}else{
					tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
				}
			}
			
		}
		
		private void tostgoster(String bunu, int sure){
			Toast toast = Toast.makeText(this, bunu, sure);
			toast.show();
		}
	    
		/*
		 * Arka planda inen dosyanin durumuna gore ekran gorsellestirilir.
		 */
	    private void dinleyiciyiAyarla(){
	    	anaDinle = new IDownload() {
				
				@Override
				public void Ilerleme(IndDosya sender, int inenMiktar, int toplamBoyut) {
					lbl_baslik.setText(sender.getAd());
	    			produrum.setProgress(inenMiktar);
	    			// The tag is refreshed on every progress tick, so cancel always targets the
	    			// file that last reported progress.
	    			tus_iptal.setTag(sender);
				}
				
				@Override
				public void IptalEdildi(IndDosya sender) {
					// On cancel the bar and the button are hidden and the queue list is rebuilt.
					lbl_baslik.setText(sender.getAd()+" - "+ActProgress.this.getResources().getString(R.string.lbl_iptal_edildi));
	    			
	    			produrum.setVisibility(View.GONE);
	    			tus_iptal.setVisibility(View.GONE);
	    			adaptoruGuncelle();
				}
				
				@Override
				public void Hata(IndDosya sender, String hataStr) {
					// On error the bar and the button stay as they were; only the text and the
					// list change.
					lbl_baslik.setText(sender.getAd()+"\n"+hataStr);
    				adaptoruGuncelle();
				}
				
				@Override
				public void Bitti(IndDosya sender) {
					lbl_baslik.setText(sender.getAd()+"\n"
		    				+ActProgress.this.getResources().getString(R.string.msg_indirildi));
		    			
		    			// When every download has finished, the per-file message is replaced by
		    			// the overall one.
		    			if(Uygulama.AppIndirici.HepsiBittiMi()){
		    				lbl_baslik.setText(ActProgress.this.getResources()
							    				.getString(R.string.msg_indirmeler_bitti));
		    			}
		    			
		    			adaptoruGuncelle();
		    			
		    			tus_iptal.setVisibility(View.GONE);
		    			produrum.setVisibility(View.GONE);
				}
				
				@Override
				public void Basliyor(IndDosya sender) {
					lbl_baslik.setText(sender.getAd()+"\n"
		    				+ActProgress.this.getResources().getString(R.string.msg_basliyor));
    				tus_iptal.setTag(sender);
    				// The panel is hidden when the screen opens on an empty queue.
    				panelSonInen.setVisibility(View.VISIBLE);
    				// Progress is reset so the bar does not start from the previous file's value.
    				produrum.setProgress(0);
    				
    				produrum.setVisibility(View.VISIBLE);
    				tus_iptal.setVisibility(View.VISIBLE);
				}
			};
			
			// Registered once per onCreate and removed in onDestroy.
			Uygulama.AppIndirici.DinleyiciEkle(anaDinle);
	    }
}
