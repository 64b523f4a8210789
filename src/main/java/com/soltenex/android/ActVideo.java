/*
 * Lists video files from a base folder. The scan runs on a background thread through ThumbUtil and
 * fills a static list that later instances reuse. Two handlers bring progress and completion back
 * to the thread that created the activity. The list is shown through AdaptorLokalMedya, whose
 * callbacks either open a file with an ACTION_VIEW intent or delete the file and its thumbnail
 * after the user confirms.
 */
package com.soltenex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import com.soltenex.videoaraclari.LokalMedyaBilgi;
import com.soltenex.videoaraclari.ThumbUtil;

import java.io.File;
import java.util.List;

public class ActVideo extends Activity 
{
	/**
	 * Static cache shared across instances. Null means the folder has not been scanned, and
	 * onCreate or onResume starts a scan only then, unless this instance's scan is still running.
	 */
	public static List<LokalMedyaBilgi> medyaListesi = null;

	private ListView lstMedya;
	private ProgressBar produrum;
	/**
	 * Written by the scan thread and read by durumuGoster after calDosyaIslendi delivers the
	 * message.
	 */
	private int toplamvideo = 0;
	private int simdikivideo = 0;
	private boolean taraniyor = false; // true while this instance's scan runs

	private String medyaTipi = "video/*";
	private String gosterilecekTur = "mp4";
	private String bazYol = Uygulama.VideoYolu;

	/**
	 * Created in a field initializer without a Looper, so it handles messages on the thread that
	 * built the activity.
	 */
	private Handler calIslemBitti = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The flag is cleared before the list is shown. A later onResume that finds the list
			// still null can then start a new scan.
			taraniyor = false;
			veriyiGoster();
		}
	};

	private Handler calDosyaIslendi = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			durumuGoster();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_video);

		lstMedya = (ListView)findViewById(R.id.lstThumb);
		produrum = (ProgressBar)findViewById(R.id.progdurum);

		// A cached list is shown without a new scan.
		listeyiKontrolEt();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// onResume also runs right after onCreate, and taraniyor stops it from starting a second
		// scan.
		if (medyaListesi == null && !taraniyor)
		{
			listeyioku();
		}
	}

	@Override
	public void onBackPressed() 
	{
		getParent().onBackPressed();
	}

	private void listeyiKontrolEt()
	{
		if (medyaListesi == null)
		{
			listeyioku();
		}
		else
		{
			veriyiGoster();
		}
	}
	
	private void listeyioku()
	{
		produrum.setVisibility(View.VISIBLE);
		taraniyor = true;

		Thread buKanal = new Thread()
		{
			public void run() 
			{
				gizliCalistir();
				// Sent only after gizliCalistir has assigned the list, so veriyiGoster sees the
				// new list.
				calIslemBitti.sendEmptyMessage(0);
			}
		};
		buKanal.start();
	}

	private void gizliCalistir()
	{
		ThumbUtil buUtil = new ThumbUtil()
		{
			public void IslenenVideo(int simdiki, int toplam)
			{
				// Called on the scan thread. The counts are stored first, then the handler is
				// notified.
				simdikivideo = simdiki;
				toplamvideo = toplam;
				calDosyaIslendi.sendEmptyMessage(0);
			}
		};

		// Assigns the shared static list from the background thread.
		medyaListesi = buUtil.MedyalariGetir(bazYol, gosterilecekTur);
	}

	private void veriyiGoster()
	{
		produrum.setVisibility(View.GONE);

		// A new adapter is built each time instead of notifying the old one.
		AdaptorLokalMedya thAdap = new AdaptorLokalMedya(ActVideo.this, medyaListesi, bazYol, gosterilecekTur)
		{
			@Override
			public void MedyaSecildi(LokalMedyaBilgi buVideo)
			{
				videoyuGoster(buVideo.getYol());
			}
			
			@Override
			public void MedyayiSil(LokalMedyaBilgi buVideo)
			{
				silmeOnayiveSil(buVideo);
			}
		};
		lstMedya.setAdapter(thAdap);
	}
	
	private void silmeOnayiveSil(final LokalMedyaBilgi buMedya)
	{
		AlertDialog.Builder buDialog = new AlertDialog.Builder(this);
		
		buDialog.setTitle(getString(R.string.msg_silme_onayi));
		buDialog.setMessage(buMedya.Baslik(gosterilecekTur));
		buDialog.setIcon(R.drawable.icon);
		
		buDialog.setPositiveButton(getString(R.string.lbl_sil), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (buMedya != null)
				{
					medyayiSil(buMedya);
				}
			}
		});
		
		buDialog.setNegativeButton(getString(R.string.lbl_geridon), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {}
		});
		
		buDialog.show();
	}
	
	private void medyayiSil(LokalMedyaBilgi buVideo)
	{
		if (buVideo.getYol() != null)
		{
			// The thumbnail is removed first, even if deleting the video fails later.
			thumbuSil(buVideo);
			
			File buSil = new File(buVideo.getYol());
			if (buSil.exists())
			{
				// The entry is removed and the list redrawn only when the file is actually
				// deleted.
				if (buSil.delete())
				{
					if (medyaListesi != null)
					{
						medyaListesi.remove(buVideo);
					}
					veriyiGoster();
				}
			}
		}
	}
	
	private void thumbuSil(LokalMedyaBilgi buVideo)
	{
		File buSil = new File(buVideo.getThumbYol(bazYol, gosterilecekTur));
		if (buSil.exists())
		{
			buSil.delete();
		}
	}

	private void durumuGoster()
	{
		// The maximum is set on every update, so it follows the latest total.
		produrum.setMax(toplamvideo);
		produrum.setProgress(simdikivideo);
	}

	private void videoyuGoster(String buYol)
	{
		File buDosya = new File(buYol);

		if (buDosya.exists())
		{
			Intent acici = new Intent();
			
			acici.setAction(Intent.ACTION_VIEW);
			acici.setDataAndType(Uri.fromFile(buDosya), medyaTipi);

			try
			{
				startActivity(acici);
			}
			catch (ActivityNotFoundException e)
			{
				// No app can open the file, and the same message as for a missing file is shown.
				tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
			}
		}
		else
		{
			tostgoster(getString(R.string.msg_dosya_bulunamadi), Toast.LENGTH_SHORT);
		}
	}
	
	private void tostgoster(String bunu, int sure)
	{
		Toast toast = Toast.makeText(ActVideo.this, bunu, sure);
		toast.show();
	}
}
