/*
 * Shows one search entry, handed over through the static SecilenEntry, with buttons to watch it,
 * save it as video in a chosen format, save it as music, or share a link to it; if no entry is
 * set, the screen closes at once. Watch, video and music all go through formatlariGetir, which
 * fetches the video info once, caches it in SecilenBilgi, and then lets sonraYapilacaklar dispatch
 * on 0, 1 or 2. Saving writes a thumbnail, queues an IndDosya on Uygulama.AppIndirici and closes
 * the screen.
 */
package com.soltenex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvitra.mandv.R;
import com.soltenex.araclar.Utils;
import com.soltenex.indirmearaclari.IndDosya;
import com.soltenex.videoaraclari.EntryArama;
import com.soltenex.videoaraclari.IOynayacakVideo;
import com.soltenex.videoaraclari.VideoBilgi;
import com.soltenex.videoaraclari.VideoFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopEntryGoster extends Activity 
{
	private ImageView thumb;
	private TextView baslik;
	private Button tusGoster;
	private Button tusVideo;
	private Spinner cmbFormatlar;
	private Button tusVideoKaydet;
	private Button tusMuzik;
	private Button tusPaylas;
	private Button tusGeri;

	private LinearLayout panelVideoFormatlari;
	
	/**
	 * Set by the caller before starting this activity; read in onCreate and by every action.
	 */
	public static EntryArama SecilenEntry;
	/**
	 * Null until the first successful fetch; later taps reuse it, so the info is fetched only once
	 * per screen.
	 */
	private VideoBilgi SecilenBilgi;
	/**
	 * Starts as DusukMp4 in formatlariGoster and is overwritten by the spinner's choice when
	 * saving.
	 */
	private VideoFormat secilenFormat;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_entry_goster);
        if(SecilenEntry!=null)
        {
	        kontrolleriAyarla();
	        entryGoster();
        }
        else
        	finish();
	}
    
    private void kontrolleriAyarla()
    {
        this.thumb = (ImageView)findViewById(R.id.img_item_secim_resmi);
        this.baslik = (TextView)findViewById(R.id.img_item_secim_basligi);
        
        final View.OnClickListener tusDinle = new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Tags "0", "1", "2", "3", "4" and "9" are handled in tusSecildi; any other tag
                // does nothing.
                String buTag = v.getTag().toString();
                tusSecildi(buTag);
            }
        };
        
        this.tusGoster = (Button)findViewById(R.id.tus_item_izle);
        this.tusGoster.setOnClickListener(tusDinle);
        this.tusVideo = (Button)findViewById(R.id.tus_item_kaydet_video);
        this.tusVideo.setOnClickListener(tusDinle);
        this.cmbFormatlar = (Spinner)findViewById(R.id.cmb_formats);
        this.tusVideoKaydet = (Button)findViewById(R.id.tus_video_kaydet);
        this.tusVideoKaydet.setOnClickListener(tusDinle);        
        this.tusMuzik = (Button)findViewById(R.id.tus_item_kaydet_muzik);
        this.tusMuzik.setOnClickListener(tusDinle);
        this.tusPaylas = (Button)findViewById(R.id.tus_item_paylas);
        this.tusPaylas.setOnClickListener(tusDinle);
        this.tusGeri = (Button)findViewById(R.id.tus_item_vazgec);
        this.tusGeri.setOnClickListener(tusDinle);
        this.panelVideoFormatlari = (LinearLayout)findViewById(R.id.panel_video_formatlari);
    }
    
    private void tusSecildi(String buTag)
    {
    	if(buTag.equals("0"))//goster
			izlemeFormatlariniGoster();
		else if(buTag.equals("1"))//video
			videoFormatlariniGoster();
		else if(buTag.equals("2"))//muzik
			muzikFormatlariniGoster();
		else if(buTag.equals("3"))//video kaydet
		{
			// With no spinner selection, the format chosen by default in formatlariGoster is kept.
			if(cmbFormatlar.getSelectedItem()!=null)
				this.secilenFormat = (VideoFormat)cmbFormatlar.getSelectedItem();
			videoKaydet();
		}
		else if(buTag.equals("4"))//Paylas
			videoPaylas();
		else if(buTag.equals("9"))//geri
		{
			// With the format panel open, Back closes it and brings the three action buttons back;
			// only a Back press without the panel finishes the screen.
			if(this.panelVideoFormatlari.getVisibility() == View.VISIBLE)
			{
				kontroluGoster(this.tusVideo);
				kontroluGoster(this.tusMuzik);
				kontroluGoster(this.tusPaylas);
				kontroluGizle(this.panelVideoFormatlari);
			}
			else
				finish();
		}
    }
    
    private void videoPaylas() 
    {
		// Only entries with an info id can be shared. The text after the last colon becomes the
		// video id, so "a:b:XYZ" yields ".../watch?v=XYZ"; an id with no colon is used whole.
		if(SecilenEntry.getBilgiId()!=null)
		{
			String strGoster = "http://www.youtube.com/watch?v=";
			String[] bilgiDizi = SecilenEntry.getBilgiId().split(":");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, strGoster + bilgiDizi[bilgiDizi.length-1]);
			startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_video)));
		}
	}

	private void entryGoster()
    {
    	if(SecilenEntry!=null)
    	{
    		this.thumb.setImageDrawable(SecilenEntry.YuklenenResim());
    		this.baslik.setText(SecilenEntry.getBaslik());
    	}
    }
    
    
    private void izlemeFormatlariniGoster()
    {
    	// Shows the wait text and stays disabled until sonraYapilacaklar case 0, or a failed fetch,
    	// restores the label and enables it.
    	this.tusGoster.setText(Uygulama.GetirStr(this, R.string.msg_lutfen_bekleyin));
    	this.tusGoster.setEnabled(false);
    	formatlariGetir(0);
    }
    
    private void muzikFormatlariniGoster()
    {
    	this.tusMuzik.setText(Uygulama.GetirStr(this, R.string.msg_lutfen_bekleyin));
    	this.tusMuzik.setEnabled(false);
    	formatlariGetir(2);
    }
    
    private void videoFormatlariniGoster()
    {
    	// The spinner and the save button stay disabled until formatlariGoster has filled the
    	// list.
    	this.cmbFormatlar.setEnabled(false);
    	this.tusVideoKaydet.setEnabled(false);
    	kontroluGoster(this.panelVideoFormatlari);
    	kontroluGizle(this.tusVideo);
    	kontroluGizle(this.tusMuzik);
    	kontroluGizle(this.tusPaylas);
    	formatlariGetir(1);
    }
    
    /**
     * sonraNeYap selects the follow-up: 0 watch, 1 list formats, 2 save music. The listener is
     * only used when nothing is cached; if the entry has no VideoId, no fetch starts and neither
     * callback runs.
     */
    private void formatlariGetir(final int sonraNeYap)
    {
    	IOynayacakVideo dinleyici = new IOynayacakVideo() 
    	{
			public void VideoOynatilamiyor(String buMesaj) 
			{
				oynatilamiyor();
			}
			public void VideoyuOynat(VideoBilgi buBilgi) 
			{
				SecilenBilgi = buBilgi;
				sonraYapilacaklar(sonraNeYap);
			}
		};
		if(SecilenBilgi==null)
		{
    		VideoBilgi yeniBilgi = new VideoBilgi(dinleyici);
    		if(SecilenEntry.VideoId()!=null)
    			yeniBilgi.YoutubeVerisiGetir(SecilenEntry.VideoId());
		}
    	else
			sonraYapilacaklar(sonraNeYap);
    }
    
    private void oynatilamiyor()
    {
    	tostgoster(Uygulama.GetirStr(PopEntryGoster.this, R.string.msg_oynatilamiyor), Toast.LENGTH_SHORT);
    	// The tapped button gets its label back, so it can be tried again.
    	this.tusGoster.setText(Uygulama.GetirStr(PopEntryGoster.this, R.string.lbl_izle));
    	this.tusGoster.setEnabled(true);
    	this.tusMuzik.setText(Uygulama.GetirStr(PopEntryGoster.this, R.string.lbl_kaydet_music));
    	this.tusMuzik.setEnabled(true);
    }
    
    private void sonraYapilacaklar(int sonraNeYap)
    {
    	switch (sonraNeYap)
    	{
    		case 0: videoGoster();
    				// The watch label and button come back after the viewer intent is sent.
    				this.tusGoster.setText(Uygulama.GetirStr(PopEntryGoster.this, R.string.lbl_izle));
    				this.tusGoster.setEnabled(true);
    				break;
    		
    		case 1: formatlariGoster();
    				break;
    			
    		case 2: muzikKaydet();
    				this.tusMuzik.setText(Uygulama.GetirStr(PopEntryGoster.this, R.string.lbl_kaydet_music));
    				this.tusMuzik.setEnabled(true);
    				break;
    	}
    }

    private void formatlariGoster()
    {
    	final VideoBilgi buBilgi = SecilenBilgi;
    	// Only formats with a size above zero are kept, and the filtered list is written back into
    	// SecilenBilgi, so the adapter and later calls see the same list.
    	buBilgi.setFormatlar(iseYaralariGetir(buBilgi.Formatlar()));
        AdaptorFormatlar buAdap = new AdaptorFormatlar(this, R.layout.item_formatlar, buBilgi.Formatlar());
        buAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.cmbFormatlar.setAdapter(buAdap);                	
    	
        // DusukMp4 is preselected by matching kod with ==. If no entry matches, the spinner keeps
        // its default first item while secilenFormat still holds DusukMp4.
        secilenFormat = buBilgi.DusukMp4();
        for (int x = 0; x < buBilgi.Formatlar().size(); x++)
        {
			VideoFormat tmpF = buBilgi.Formatlar().get(x);
			if(tmpF.getKod() == secilenFormat.getKod())
			{
				this.cmbFormatlar.setSelection(x);
				break;
			}
		}
        this.tusVideoKaydet.setEnabled(true);
        this.cmbFormatlar.setEnabled(true);
    }
    
    
    private List<VideoFormat> iseYaralariGetir(List<VideoFormat> bunlardan)
    {
    	// Keeps the original order: sizes [0, 500, 200] give the two formats of size 500 and 200.
    	List<VideoFormat> sonuc = new ArrayList<VideoFormat>();
    	
    	for(VideoFormat tmpFormat:bunlardan)
    		if(tmpFormat.getBoyut() > 0)
    			sonuc.add(tmpFormat);
    	
    	return sonuc;
    }
    
    private void videoGoster() 
	{
		if(SecilenBilgi!=null)
		{
			Intent acici = new Intent();
		    acici.setAction(Intent.ACTION_VIEW);
		    acici.setDataAndType(Uri.parse(SecilenBilgi.DusukMp4().getAdres()), "video/*");
		    try 
		    { 
		    	startActivity(acici);
		    }
		    catch (ActivityNotFoundException e) 
		    {
		    	tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
		    }	
		}
	}
    
    private void videoKaydet()
    {
    	indirmeyeBasla(SecilenBilgi, this.secilenFormat, "mp4");
    }
    
    private void muzikKaydet()
    {
    	// The music file takes the DusukMp4 stream's address and only gets an .mp3 name.
    	indirmeyeBasla(SecilenBilgi, SecilenBilgi.DusukMp4(), "mp3");
    }

    private void indirmeyeBasla(VideoBilgi buBilgi, VideoFormat buFormat, String buUzanti) 
	{
    	String gelenBaslik = buBilgi.getBaslik();
        indirmeyiDuyur(gelenBaslik);
        String yeniAd = getValidFileName(gelenBaslik);
        // The thumbnail is first copied from the image cache by the entry's UrlHash; if that
        // returns false, the drawable already loaded is saved to the same path instead.
        boolean resKay = Utils.KopyalaUrlImg(Uygulama.CacheYolu, SecilenEntry.UrlHash(), 
        										Uygulama.ThumbYolu + yeniAd + ".png");
        if(!resKay)
        	Utils.ResimKaydet(Uygulama.ThumbYolu + yeniAd + ".png", SecilenEntry.YuklenenResim());
        IndDosya buDosya = new IndDosya();
        String yeniYol = Uygulama.VideoYolu;
        // Music goes to MuzikYolu, anything else to VideoYolu.
        if(buUzanti.equals("mp3"))
        	yeniYol = Uygulama.MuzikYolu;
        if(yeniYol!=null)
        {
	        File buAna = new File(yeniYol);
	        if(buAna!=null)
	        {
	        	buDosya.Hazirla(buFormat.getAdres(),buAna.getPath()+File.separator,yeniAd+"."+buUzanti);
	        	Uygulama.AppIndirici.DosyaEkle(buDosya);
	        }
        }
        // The screen closes even when no folder was configured and nothing was queued.
        finish();
	}

	private void indirmeyiDuyur(String buDosya)
	{
		tostgoster(buDosya + "\n" + getString(R.string.msg_indirme_listesine_eklendi), Toast.LENGTH_SHORT);
	}

	private void kontroluGoster(final View buView)			    
	{
		buView.setVisibility(View.VISIBLE);
	}
	
	private void kontroluGizle(final View buView)
	{		
		buView.setVisibility(View.GONE);
	}
    
    private void tostgoster(String bunu, int sure)
    {
    		Toast toast = Toast.makeText(this, bunu, sure);
    	    toast.show();
    }
    
    private String getValidFileName(String fileName) 
    {
	    String newFileName = fileName;
        // Each listed character is removed and spaces are kept, so "Hi? there." becomes "Hi
        // there"; the dot is removed as well, so the extension added later is the only dot in the
        // name.
        String[] buDizi = new String[]{"\n","\\","/", "?", "!", "(",")","*",":","<", ">", "|","[","]", "\"","^","'","@",".","&","#"};
        for (String buKarakter : buDizi) 
        	newFileName = newFileName.replace(buKarakter, "");
        return newFileName;
    }
}
