/*
 * Runs the app's main screen: a tab host with four tabs, each starting its own activity, above a
 * playback panel driven by the shared player in Uygulama.AnaCalici, with an optional banner ad.
 * onCreate first registers a download listener with Uygulama.AppIndirici, then builds the tabs,
 * then creates the player, whose callbacks show or hide the panel and set cikisEngellensin.
 * onBackPressed reads that flag to decide whether to ask before finishing. A finished download
 * clears the static media lists of ActVideo and ActMusic. onDestroy releases the ad and ends the
 * player.
 */
package com.soltenex.android;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.torvitra.mandv.R;
import com.soltenex.android.muzikcalar.ICalmaArayuzu;
import com.soltenex.android.muzikcalar.ListeCalici;
import com.soltenex.android.muzikcalar.MedyaItem;
import com.soltenex.indirmearaclari.IDownload;
import com.soltenex.indirmearaclari.IndDosya;

public class MusicAndVideoActivity extends TabActivity
{
	private TabHost anaTab;
	
	private TextView lbl_calan_sarki_etiketi;
	private TextView lbl_calan_sarki_bilgi;
	private ImageView tus_cal_oynat;
	private ImageView tus_cal_sonraki;
	private ImageView tus_cal_onceki;
	private ImageView tus_cal_kapat;
	private LinearLayout panelCalici;
	/**
	 * True while a track is being prepared, commanded or played; pause, cannot-continue and
	 * termination set it back to false, while HataOlustu leaves it unchanged. While true, Back
	 * asks for confirmation instead of leaving.
	 */
	private boolean cikisEngellensin = false;
	/**
	 * Static so that the download listener outlives this instance until the next one starts, and a
	 * download that finishes in between still drops the media lists. dinleyiciyiAyarla replaces it,
	 * so re-creating the activity does not add a second listener.
	 */
	public static IDownload AnaDinleyici;
	
	private AdView rekGorunus;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        dinleyiciyiAyarla();
        
        anaTab = (TabHost) findViewById(android.R.id.tabhost);
        // The tags "1" to "4" are the ids the tab-change listener compares against; only the
        // progress tab passes true, so only its intent gets FLAG_ACTIVITY_CLEAR_TOP.
        tabEkle("1", getResources().getString(R.string.tab_search), R.drawable.icon_search_tab, ActSearch.class, false);
        tabEkle("2", getResources().getString(R.string.tab_videos), R.drawable.icon_videos_tab, ActVideo.class, false);
        tabEkle("3", getResources().getString(R.string.tab_music), R.drawable.icon_songs_tab, ActMusic.class, false);
        tabEkle("4", getResources().getString(R.string.tab_progress), R.drawable.icon_progress_tab, ActProgress.class, true);
        anaTab.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
        {
        	public void onTabChanged(String tabId) 
            {
        		// Any tab other than the search tab hides the soft keyboard that may still be open
        		// from typing there.
        		if(!tabId.equals("1"))
        			klavyeyiGizle();
            }
		});
        // Must run after setContentView, because it looks up the panel views by id; it also
        // replaces Uygulama.AnaCalici with a player bound to this activity.
        caliciyiAc();
        // When ads are off, rekGorunus stays null, which is why onDestroy checks it before calling
        // destroy.
        if(Uygulama.ReklamGoster)
        	reklamAlaniniHazirla();
    }
    
	 private void reklamAlaniniHazirla()
	 {
		 LinearLayout rekAlani = (LinearLayout)findViewById(R.id.reklam_alani);
		 // SMART_BANNER lets the ad SDK size the banner to the screen width; the view is added to
		 // the layout before the request is loaded.
		 rekGorunus = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		 rekAlani.addView(rekGorunus);
		 AdRequest buIstek = new AdRequest();
		 rekGorunus.loadAd(buIstek);
	 }
	
	@Override
	public void onDestroy() 
	{
		if(rekGorunus!=null)
			rekGorunus.destroy();
		// Stops playback together with this activity; it relies on caliciyiAc having set AnaCalici
		// during onCreate.
		Uygulama.AnaCalici.Sonlandir();
		super.onDestroy();
	}

	private void klavyeyiGizle()
	{
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The tab host's window token identifies the window whose input should be hidden; flag 0
		// sets no extra hide conditions.
		imm.hideSoftInputFromWindow(anaTab.getWindowToken(), 0);
	}
	
	/**
	 * Each tab gets a custom indicator inflated from R.layout.tab_indicator, with its icon and
	 * title, and an Intent for the activity shown as the tab's content.
	 */
	private void tabEkle(String buTag, String buEtiket, int buSimge, Class buAktivite, boolean herTiktaYenile)
	{
		Intent buIntent = new Intent(this,buAktivite);
		// The tab widget is passed as parent only for layout parameters; attachToRoot is false
		// because addTab attaches the indicator itself.
		View buView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);

        ImageView buIcon = (ImageView)buView.findViewById(R.id.icon);
        buIcon.setImageResource(buSimge);
        
        TextView buTxt = (TextView)buView.findViewById(R.id.title);
        buTxt.setText(buEtiket);
		TabHost.TabSpec buTab = anaTab.newTabSpec(buTag);
		buTab.setIndicator(buView);
        buTab.setContent(buIntent);
        if(herTiktaYenile)
        	buIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        anaTab.addTab(buTab);
	}

	private void dinleyiciyiAyarla()
	{
		// The listener of the instance before is replaced, so one listener is registered at a time
		// and a destroyed activity is not kept once a new one starts.
		Uygulama.AppIndirici.DinleyiciSil(AnaDinleyici);
		AnaDinleyici = new IDownload() 
		{
			public void Hata(IndDosya sender, String hataStr)
			{
				// Errors are shown for the long duration, with the file name on the first line and
				// the error text below it.
				tostgoster(sender.getAd()+ "\n"+hataStr, Toast.LENGTH_LONG);
			}
			// Progress, cancel and start events need no action on this screen.
			public void Ilerleme(IndDosya sender, int inenMiktar, int toplamBoyut)
			{
				
			}
			public void IptalEdildi(IndDosya sender)
			{
				
			}
			public void Basliyor(IndDosya sender)
			{
				
			}
			public void Bitti(IndDosya sender) 
			{
				// Both static lists are nulled before the completion toast is shown.
				ActVideo.medyaListesi = null;
				ActMusic.medyaListesi = null;
				tostgoster(sender.getAd()+ "\n"+getResources().getString(R.string.msg_indirildi), Toast.LENGTH_SHORT);
			}
		};
		Uygulama.AppIndirici.DinleyiciEkle(AnaDinleyici);
	}
        
    private void tostgoster(String bunu, int sure)
    {
    		Toast toast = Toast.makeText(this, bunu, sure);
    	    toast.show();
    }
    
    
    
    //calisi ekle
    private void caliciyiAc()
    {
    	// One listener serves every panel view and dispatches on the view's tag, so each of these
    	// views must carry a tag, or toString on a null tag throws. Tags not listed below are
    	// ignored.
    	final View.OnClickListener buDinle = new View.OnClickListener() 
    	{
            public void onClick(View v) 
            {
                String buTag = v.getTag().toString();
                	
                if(buTag.equals("1"))//oynat duraklat
                		Uygulama.AnaCalici.CalmayiDegistir();
                else if(buTag.equals("10"))//onceki
                		Uygulama.AnaCalici.OncekiSarkiyaGec();
                else if(buTag.equals("20"))//sonraki
                		Uygulama.AnaCalici.SonrakiSarkiyaGec();
                else if(buTag.equals("30"))//kapat
                {
                		// The panel is hidden at once, before the player is stopped, so the close
                		// button takes effect on screen immediately.
                		panelCalici.setVisibility(View.GONE);
                		Uygulama.AnaCalici.Durdur(false);                		
                }else if(buTag.equals("100"))//panel uzerindeki bilgi text'ine tiklaninca
                	Uygulama.AnaCalici.KontroluGoster(3000);
            }
        };

    	panelCalici = (LinearLayout)findViewById(R.id.calici_alani);
    	lbl_calan_sarki_etiketi = (TextView)findViewById(R.id.lbl_calan_sarki_etiketi);
    	lbl_calan_sarki_bilgi = (TextView)findViewById(R.id.lbl_calan_sarki_bilgisi);
    	lbl_calan_sarki_bilgi.setOnClickListener(buDinle);
    	tus_cal_oynat = (ImageView)findViewById(R.id.tus_cal_oynat);
    	tus_cal_oynat.setOnClickListener(buDinle);
    	tus_cal_sonraki = (ImageView)findViewById(R.id.tus_cal_sonraki);
    	tus_cal_sonraki.setOnClickListener(buDinle);
    	tus_cal_onceki = (ImageView)findViewById(R.id.tus_cal_onceki);
    	tus_cal_onceki.setOnClickListener(buDinle);
    	tus_cal_kapat = (ImageView)findViewById(R.id.tus_cal_kapat);
    	tus_cal_kapat.setOnClickListener(buDinle);
    	// A new player replaces any earlier one on each creation; Hazirla receives the panel's id
    	// and the callbacks below, which keep the panel in step with the player's state.
    	Uygulama.AnaCalici = new ListeCalici(this);
    	Uygulama.AnaCalici.Hazirla(this, R.id.calici_alani, new ICalmaArayuzu()
        									{
    											public void HataOlustu(ListeCalici sender, Exception e) 
    											{
													// An error hides the panel and restores the neutral
													// background, but leaves cikisEngellensin as it was.
													panelCalici.setVisibility(View.GONE);
													lbl_calan_sarki_bilgi.setBackgroundResource(R.drawable.arka_item_arama_secili);
												}
    											public void CalmayiTamamladi(ListeCalici sender, MedyaItem buItem) 
    											{
    												lbl_calan_sarki_bilgi.setText(getString(R.string.msg_calma_tamamlandi)+"\n"+buItem.SureStr());
												}
    											public void CalmayaHazirlaniyor(ListeCalici sender, MedyaItem buItem) 
    											{
    												cikisEngellensin = true;
													panelCalici.setVisibility(View.VISIBLE);
													lbl_calan_sarki_etiketi.setText(buItem.getEtiket());
													// The red background marks the info text while a
													// track is being prepared; green at CalmayaBasladi
													// marks playing, and arka_item_arama_secili marks
													// paused or idle.
													lbl_calan_sarki_bilgi.setBackgroundResource(R.drawable.arka_item_kirmizi);
												}
    											public void CalmayaDevamEdilemiyor(ListeCalici sender, MedyaItem buItem) 
    											{
    												cikisEngellensin = false;
													panelCalici.setVisibility(View.GONE);
													lbl_calan_sarki_bilgi.setBackgroundResource(R.drawable.arka_item_arama_secili);
												}
    											public void CalmayaBasladi(ListeCalici sender, MedyaItem buItem) 
    											{
    												cikisEngellensin = true;
													panelCalici.setVisibility(View.VISIBLE);
													lbl_calan_sarki_etiketi.setText(buItem.getEtiket());													 
													lbl_calan_sarki_bilgi.setText(getString(R.string.msg_calma_caliyor)+"\n"+buItem.SureStr());
													tus_cal_oynat.setImageResource(R.drawable.cal_ico_durdur);
													tus_cal_oynat.setEnabled(true);
													lbl_calan_sarki_bilgi.setBackgroundResource(R.drawable.arka_item_yesil);
												}
    											public void CalmaDuraklatildi(ListeCalici sender, MedyaItem buItem) 
    											{
													cikisEngellensin = false;
													lbl_calan_sarki_bilgi.setText(getString(R.string.msg_calma_duraklatildi)+"\n"+buItem.SureStr());
													tus_cal_oynat.setImageResource(R.drawable.cal_icon_oynat);
													tus_cal_oynat.setEnabled(true);
													lbl_calan_sarki_bilgi.setBackgroundResource(R.drawable.arka_item_arama_secili);
												}
    											public void KomutAlindi(ListeCalici sender, MedyaItem buItem) 
    											{
    												cikisEngellensin = true;
													lbl_calan_sarki_etiketi.setText(buItem.getEtiket());													 
													lbl_calan_sarki_bilgi.setText(getString(R.string.msg_calma_hazirlaniyor)+"\n"+buItem.SureStr());
													// Play/pause stays disabled until CalmayaBasladi or
													// CalmaDuraklatildi enables it again. Previous and
													// next are enabled only with more than one item in
													// the list: with 1 item both are disabled, with 2
													// both are enabled.
													tus_cal_oynat.setEnabled(false);
    												if(sender.MedyaSayisi() > 1)
    												{
    													tus_cal_onceki.setEnabled(true);
														tus_cal_sonraki.setEnabled(true);
    												}
    												else
    												{
    													tus_cal_onceki.setEnabled(false);
														tus_cal_sonraki.setEnabled(false);
    												}
    												panelCalici.setVisibility(View.VISIBLE);
    												lbl_calan_sarki_bilgi.setBackgroundResource(R.drawable.arka_item_kirmizi);
												}
    											public void Sonlandirildi(ListeCalici sender, MedyaItem buItem) 
    											{
													cikisEngellensin = false;
    												panelCalici.setVisibility(View.GONE);
												}
        									});        
    }
    
    @Override
    public void onBackPressed() 
    {
    	// With no active playback, the default behaviour finishes the activity.
    	if(cikisEngellensin)
    		cikilsinMi();
    	else
    		super.onBackPressed();
    }

	private void cikilsinMi()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.lbl_cikis_bilgi));
		alert.setMessage(getString(R.string.msg_muzik_duracak));
		alert.setIcon(R.drawable.cal_icon_oynat);
		alert.setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Yes finishes the activity, whose onDestroy then ends the player; No only closes
				// the dialog.
				finish();
			}
		});
		alert.setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Canceled.
			}
		});
		alert.show();		
	}
}
