/*
 * Scans bazYol on a background thread for files of the gosterilecekTur type, shows progress, then
 * lists the results with play and delete actions. onCreate either starts a scan or, when the
 * static medyaListesi is already filled, shows it at once. The worker fills medyaListesi and talks
 * to the screen only through two Handlers: one per processed file to move the progress bar, and
 * one at the end that calls veriyiGoster. Because medyaListesi is static, a later instance of this
 * screen reuses the earlier scan instead of repeating it.
 */
package com.soltenex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvitra.mandv.R;
import com.soltenex.android.muzikcalar.MedyaItem;
import com.soltenex.videoaraclari.EntryArama;
import com.soltenex.videoaraclari.LokalMedyaBilgi;
import com.soltenex.videoaraclari.ThumbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ActMusic extends Activity{

	private ListView lstMedya;
	private ProgressBar produrum;
	/**
	 * Shared by every instance; null means no scan has finished yet. It is assigned on the worker
	 * thread in gizliCalistir.
	 */
	public static List<LokalMedyaBilgi> medyaListesi = null;
	/**
	 * Written by the ThumbUtil callback on the worker thread and read on the main thread in
	 * durumuGoster.
	 */
	private int toplamvideo = 0;
	private int simdikivideo = 0;
	private boolean taraniyor = false; // true while this instance's scan runs
	private String medyaTipi = "audio/*";
	private String gosterilecekTur = "mp3";
	private String bazYol = Uygulama.MuzikYolu;
	
	/* Thread in bitisini kullaniciya bildiren Handler */
	private Handler calIslemBitti = new Handler(){
		// Both Handlers are field initializers, so they are built while the activity is created on
		// the main thread and their handleMessage runs there, where views may be touched.
		public void handleMessage(Message msg){
			taraniyor = false;
			veriyiGoster();
		}
	};
	
	/* Bulunan her medya icin burasi calisir. */
	private Handler calDosyaIslendi = new Handler(){
		public void handleMessage(Message msg){
			durumuGoster();
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_video);
        lstMedya = (ListView) findViewById(R.id.lstThumb);
        produrum = (ProgressBar)findViewById(R.id.progdurum);
        listeyiKontrolEt();
    }

    @Override
    public void onResume(){
    	super.onResume();
    	// onResume always follows onCreate, so without the taraniyor check a first launch would
    	// start a second scan thread while the one from onCreate is still running.
    	if(medyaListesi==null && !taraniyor){
    		listeyioku();
    	}
    }
    
    @Override
    public void onBackPressed(){
    	// Back is passed to the hosting parent activity instead of finishing this one.
    	this.getParent().onBackPressed();
    }
    
    private void listeyiKontrolEt(){
    	if(medyaListesi==null){
    		listeyioku();
    	}
    	else{
    		veriyiGoster();
    	}
    }
    
    private void listeyioku(){
    	produrum.setVisibility(View.VISIBLE);
    	taraniyor = true;
    	Thread buKanal = new Thread(){
    		public void run(){
    			gizliCalistir();
    			// The finish message is sent only after gizliCalistir returns, so veriyiGoster
    			// sees the filled list.
    			calIslemBitti.sendEmptyMessage(0);
    		}
    	};
    	buKanal.start();
    }
    
    private void gizliCalistir(){
    	// IslenenVideo is called from the worker thread, so it only stores the counts and posts a
    	// message rather than updating the bar directly.
    	ThumbUtil  buUtil = new ThumbUtil(){
			@Override
			public void IslenenVideo(int simdiki, int toplam) {
				simdikivideo = simdiki;
				toplamvideo = toplam;
				calDosyaIslendi.sendEmptyMessage(0);
			}
        };
        medyaListesi = buUtil.MedyalariGetir(bazYol,gosterilecekTur);
    }
    
    private void veriyiGoster(){
    	produrum.setVisibility(View.GONE);
    	// A new adapter is built on every call; picking a row plays it through muzigiGoster and
    	// the delete action goes through the confirmation dialog first.
    	AdaptorLokalMedya thAdap = new AdaptorLokalMedya(this, medyaListesi,bazYol,gosterilecekTur){
			@Override
			public void MedyaSecildi(LokalMedyaBilgi buVideo) {
				muzigiGoster(buVideo);
			}
    		@Override
			public void MedyayiSil(LokalMedyaBilgi buVideo) {
				silmeOnayiveSil(buVideo);
			}
    	};
    	
    	lstMedya.setAdapter(thAdap);
    	listeyiYukle();
    }
    
    private void listeyiYukle(){
    	List<EntryArama> buListe = new ArrayList<EntryArama>();
    	// With no list, AramaSonuclariniYukle is not called at all.
    	if(medyaListesi!=null){
    		for(LokalMedyaBilgi tmpBilgi  : medyaListesi){
    			EntryArama tmpEnt = new EntryArama();
    			tmpEnt.setBaslik(tmpBilgi.Baslik(gosterilecekTur));
    			tmpEnt.setStreamYolu(tmpBilgi.getYol());
    			buListe.add(tmpEnt);
    		}
    		Uygulama.AnaCalici.AramaSonuclariniYukle(buListe);
    	}
    }
    
    private void silmeOnayiveSil(final LokalMedyaBilgi buMedya){
    	AlertDialog.Builder  buDialog = new AlertDialog.Builder(ActMusic.this);
    	buDialog.setTitle(getString(R.string.msg_silme_onayi));
    	buDialog.setMessage(buMedya.Baslik(gosterilecekTur));
    	buDialog.setIcon(R.drawable.icon);
    	// Only the positive button deletes; the negative button just closes the dialog.
    	buDialog.setPositiveButton(getString(R.string.lbl_sil), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ok butonuna basilinca yapilacaklar...
            	medyayiSil(buMedya);
            }
        });
        buDialog.setNegativeButton(getString(R.string.lbl_geridon), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // iptal durumunda buraya girilir
            }
        });
        buDialog.show();
    }
    
    private void medyayiSil(LokalMedyaBilgi buVideo){
    	// The thumbnail is removed first, so it is gone even when deleting the media file fails.
    	thumbuSil(buVideo);
		File buSil = new File(buVideo.getYol());
		if(buSil.exists()){
			boolean silindi = buSil.delete();
			// The entry is dropped and the list rebuilt only when delete returns true; a failed
			// delete leaves the screen unchanged and shows no message.
			if(silindi){
				if (medyaListesi!=null){
					medyaListesi.remove(buVideo);
				}
				veriyiGoster();
			}
		}
    }
    
    private void thumbuSil(LokalMedyaBilgi buVideo){
    	File buSil = new File(buVideo.getThumbYol(bazYol,gosterilecekTur));
		if(buSil.exists()){
			buSil.delete();
		}
    }
    
    private void durumuGoster(){
    	// Example: toplam 40 and simdiki 10 show the bar a quarter full.
    	produrum.setMax(toplamvideo);
    	produrum.setProgress(simdikivideo);
    }
    
    private void muzigiGoster(LokalMedyaBilgi buMp3){
    	// Only the title and the file path are filled in; the other arguments are null or 0.
    	MedyaItem buItem = new MedyaItem(null, buMp3.Baslik(gosterilecekTur), buMp3.getYol(), 0, null,null);
    	Uygulama.AnaCalici.SarkiyiBulVeCal(buItem);
    }
    
    /**
     * Opens the file with an ACTION_VIEW intent of type medyaTipi, and shows a toast when the file
     * is missing or no app can handle it.
     */
    private void videoyuGoster(String buYol){
		File buDosya = new File(buYol);
		if (buDosya.exists()){
			Intent acici = new Intent();
			acici.setAction(Intent.ACTION_VIEW);
			acici.setDataAndType(Uri.fromFile(buDosya), medyaTipi);
			try {
				startActivity(acici);
			} catch (ActivityNotFoundException e) {
				tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
			}
		}else{
			tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
		}
	}
	
	private void tostgoster(String bunu, int sure){
		Toast toast = Toast.makeText(this, bunu, sure);
		toast.show();
	}
    
}
