/*
 * Runs downloads end to end: files are saved from the search popup as video or music, the
 * Downloads tab's queue rows and their buttons are checked, the running file is cancelled and a
 * waiting one skipped, and the queue goes past a url that fails. Each test waits on the shared
 * downloader Uygulama.AppIndirici through bekle. The listener added by kaydet records the order of
 * start, end, cancel and error events, together with the Downloads panel's label text at each of
 * those moments.
 */
package com.soltenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltenex.indirmearaclari.IDownload;
import com.soltenex.indirmearaclari.IndDosya;
import com.soltenex.videoaraclari.IOynayacakVideo;
import com.soltenex.videoaraclari.VideoBilgi;
import com.torvitra.mandv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IndirmeTest extends UygulamaTesti {

	/**
	 * The size is read before the tap so that the wait ends only once this file has been added to
	 * the downloader's list, whatever was already queued.
	 */
	private void muzikKaydet(ListView liste, int satir) {
		int once = Uygulama.AppIndirici.Liste().size();
		popupAc(liste, satir).findViewById(R.id.tus_item_kaydet_muzik).performClick();
		bekle(() -> Uygulama.AppIndirici.Liste().size() > once);
	}

	/**
	 * Saving a video takes two taps: the first button only enables the popup's second save button
	 * later, so the test waits on isEnabled before pressing it to queue the file.
	 */
	private void videoKaydet(ListView liste, int satir) {
		PopEntryGoster pop = popupAc(liste, satir);
		pop.findViewById(R.id.tus_item_kaydet_video).performClick();
		bekle(() -> pop.findViewById(R.id.tus_video_kaydet).isEnabled());
		pop.findViewById(R.id.tus_video_kaydet).performClick();
	}

	private static String yazi(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * populateItems lays the rows out on every call, so the returned button always reflects the
	 * adapter's current state; its icon and enabled state change with the file's state, as the
	 * tests check.
	 */
	private static ImageButton satirTusu(ListView kuyruk, int satir) {
		shadowOf(kuyruk).populateItems();
		return (ImageButton) kuyruk.getChildAt(satir).findViewById(R.id.tus_inen_itemi_iptal_et);
	}

	/**
	 * Icons are compared by the resource id the button's drawable was created from.
	 */
	private static int resmi(ImageButton tus) {
		return shadowOf(tus.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void indirilenlerKuyruktaBitipOynatilir() throws Exception {
		video("k1", "Blue One", "Music", 10, 1, "", true, 30000);
		video("k2", "Blue Two", "Music", 10, 1, "", true, 40000);
		siteyiBaslat();
		uygulamayiAc();
		// The Videos tab is opened before anything is downloaded, so its list starts empty; the
		// later check shows that the same tab lists the new file.
		ListView videolar = (ListView) sekme("2").findViewById(R.id.lstThumb);
		bekle(() -> videolar.getAdapter() != null);
		assertEquals(0, videolar.getAdapter().getCount());

		Activity inenler = sekme("4");
		ListView liste = ara("blue");
		videoKaydet(liste, 0);
		muzikKaydet(liste, 1);
		bekle(() -> Uygulama.AppIndirici.HepsiBittiMi());

		assertEquals("All downloads finished", yazi(inenler, R.id.lbl_inen_dosya_adi));
		assertTrue(ShadowToast.showedToast("Blue One.mp4\nDownloaded"));
		assertTrue(ShadowToast.showedToast("Blue Two.mp3\nDownloaded"));
		// The video save lands in VideoYolu with an .mp4 name and the music save in MuzikYolu with
		// an .mp3 name, each named after the entry's title.
		ayniMi("k1.mp4", Uygulama.VideoYolu + "Blue One.mp4");
		ayniMi("k2.mp4", Uygulama.MuzikYolu + "Blue Two.mp3");

		ListView kuyruk = (ListView) inenler.findViewById(R.id.lst_kuyruk);
		assertEquals(2, kuyruk.getAdapter().getCount());
		ImageButton oynat = satirTusu(kuyruk, 0);
		assertEquals(R.drawable.oynat, resmi(oynat));
		assertTrue(oynat.isEnabled());
		oynat.performClick();
		Intent ac = sonBaslatilan();
		assertEquals(Intent.ACTION_VIEW, ac.getAction());
		assertEquals("video/*", ac.getType());
		assertEquals(Uri.fromFile(new File(Uygulama.VideoYolu + "Blue One.mp4")), ac.getData());

		// The Videos tab reads its folder again when it shows next.
		ListView yeniVideolar = (ListView) sekme("2").findViewById(R.id.lstThumb);
		bekle(() -> yeniVideolar.getAdapter() != null && yeniVideolar.getAdapter().getCount() == 1);

		// After the file is deleted the queue still keeps its row, so the empty message stays
		// hidden and pressing the row's button only shows the "File not found" toast.
		new File(Uygulama.VideoYolu + "Blue One.mp4").delete();
		Activity yeniden = sekme("4");
		assertEquals(View.GONE, yeniden.findViewById(R.id.empty_downloading).getVisibility());
		satirTusu((ListView) yeniden.findViewById(R.id.lst_kuyruk), 0).performClick();
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Records each file's start (with how many files are downloading then) and its end, with what
	 * the Downloads panel says at that moment.
	 */
	private static List<String> kaydet(Activity inenler) {
		List<String> olaylar = new ArrayList<>();
		Uygulama.AppIndirici.DinleyiciEkle(new IDownload() {
			public void Basliyor(IndDosya d) {
				// Counts the files in state iniyor when Basliyor fires; the expected events always
				// show 1, so the starting file is already marked as downloading and no other file
				// is.
				int inen = 0;
				for (IndDosya x : Uygulama.AppIndirici.Liste())
					if (x.getDurum() == IndDosya.eInmeDurumu.iniyor)
						inen++;
				olaylar.add("basliyor " + d.getAd() + " " + inen);
			}

			public void Bitti(IndDosya d) {
				// This listener is added after the tab's panel, so the label already shows the
				// panel's text for the same event, for example "a.mp4\nDownloaded", or "All
				// downloads finished" after the last file.
				olaylar.add("bitti: " + yazi(inenler, R.id.lbl_inen_dosya_adi));
			}

			// Progress is ignored so that the event list holds only state changes.
			public void Ilerleme(IndDosya d, int inen, int toplam) {
			}

			public void IptalEdildi(IndDosya d) {
				olaylar.add("iptal: " + yazi(inenler, R.id.lbl_inen_dosya_adi));
			}

			public void Hata(IndDosya d, String hata) {
				olaylar.add("hata: " + yazi(inenler, R.id.lbl_inen_dosya_adi));
			}
		});
		return olaylar;
	}

	@Test
	public void inenIptalEdilinceSilinirBekleyenAtlanir() throws Exception {
		// The first file is much larger than the 20000 bytes the test reads, so it is still
		// running when it is cancelled.
		video("k1", "Blue One", "Music", 10, 1, "", true, 300000);
		video("k2", "Blue Two", "Music", 10, 1, "", true, 20000);
		video("k3", "Blue Three", "Music", 10, 1, "", true, 20000);
		siteyiBaslat();
		uygulamayiAc();
		// This first instance of the Downloads tab is kept so the end of the test can show that it
		// stops getting updates.
		ActProgress acikPanel = (ActProgress) sekme("4");
		ListView liste = ara("blue");

		// The first file's target is a pipe, so the download goes on only as the test reads it.
		File boru = new File(Uygulama.MuzikYolu + "Blue One.mp3");
		// mkfifo must exist on the host; an exit code of 0 means the pipe is in place before the
		// download opens it, and from then on writes block until the test reads them.
		assertEquals(0, new ProcessBuilder("mkfifo", boru.getPath()).start().waitFor());
		muzikKaydet(liste, 0);
		assertEquals("Blue One.mp3\nStarting…", yazi(acikPanel, R.id.lbl_inen_dosya_adi));
		// The panel was hidden on an empty queue; a starting file shows it.
		assertEquals(View.VISIBLE, acikPanel.findViewById(R.id.panel_son_inen).getVisibility());
		muzikKaydet(liste, 1);
		muzikKaydet(liste, 2);

		// Showing the tab again gives the activity that receives the later events, and kaydet
		// hooks onto this one.
		Activity inenler = sekme("4");
		List<String> olaylar = kaydet(inenler);
		ListView kuyruk = (ListView) inenler.findViewById(R.id.lst_kuyruk);
		assertEquals(R.drawable.iniyor, resmi(satirTusu(kuyruk, 0)));
		assertFalse(satirTusu(kuyruk, 0).isEnabled());
		// A waiting file's own button skips it.
		ImageButton ikinci = satirTusu(kuyruk, 1);
		assertTrue(ikinci.isEnabled());
		ikinci.performClick();
		assertFalse(ikinci.isEnabled());
		assertEquals(R.drawable.sil_disabled, resmi(ikinci));

		try (InputStream okuyucu = new FileInputStream(boru)) {
			// Reading 20000 bytes lets the download report a first nonzero progress on a scale of
			// 100 while it is still below 100.
			okuyucu.readNBytes(new byte[20000], 0, 20000);
			ProgressBar yuzde = (ProgressBar) inenler.findViewById(R.id.prog_inen_yuzde);
			bekle(() -> yuzde.getProgress() > 0);
			assertEquals(100, yuzde.getMax());
			assertTrue(yuzde.getProgress() < 100);
			assertEquals("Blue One.mp3", yazi(inenler, R.id.lbl_inen_dosya_adi));
			inenler.findViewById(R.id.tus_ineni_iptal_et).performClick();
			// Draining the pipe to its end unblocks the writer so it can act on the cancel and
			// close its side, which is what lets transferTo return.
			okuyucu.transferTo(OutputStream.nullOutputStream());
		}
		bekle(() -> Uygulama.AppIndirici.HepsiBittiMi());
		// The cancelled file logs its label with " - Cancelled"; the skipped Blue Two never
		// starts, and Blue Three starts as the only file downloading before the queue finishes.
		assertEquals(List.of("iptal: Blue One.mp3 - Cancelled", "basliyor Blue Three.mp3 1", "bitti: All downloads finished"), olaylar);
		// The cancelled target is removed, and the skipped file is never written.
		assertFalse(boru.exists());
		assertFalse(satirTusu(kuyruk, 0).isEnabled());
		assertEquals(R.drawable.sil_disabled, resmi(satirTusu(kuyruk, 0)));
		assertFalse(new File(Uygulama.MuzikYolu + "Blue Two.mp3").exists());
		ayniMi("k3.mp4", Uygulama.MuzikYolu + "Blue Three.mp3");
		// The panel that the tab left behind hears nothing more.
		assertEquals("Blue One.mp3\nStarting…", yazi(acikPanel, R.id.lbl_inen_dosya_adi));
	}

	private String akisAdresi(String id) {
		// The one-element array lets the callback store the address that this method then returns;
		// VideoOynatilamiyor stores nothing, so if the lookup fails, adres[0] stays null and the
		// wait condition never holds.
		String[] adres = new String[1];
		new VideoBilgi(new IOynayacakVideo() {
			public void VideoyuOynat(VideoBilgi bilgi) {
				adres[0] = bilgi.DusukMp4().getAdres();
			}

			public void VideoOynatilamiyor(String mesaj) {
			}
		}).YoutubeVerisiGetir(id);
		bekle(() -> adres[0] != null);
		return adres[0];
	}

	private static IndDosya ekle(String adres, String ad) {
		// Queues a file directly through Hazirla with an address, a folder and a name, without
		// going through the popup.
		IndDosya dosya = new IndDosya();
		dosya.Hazirla(adres, Uygulama.VideoYolu, ad);
		Uygulama.AppIndirici.DosyaEkle(dosya);
		return dosya;
	}

	@Test
	public void dosyalarSirayleInerHatadaSonrakineGecilir() throws Exception {
		video("k1", "A", "Music", 10, 1, "", true, 50000);
		video("k2", "B", "Music", 10, 1, "", true, 50000);
		siteyiBaslat();
		uygulamayiAc();
		Activity inenler = sekme("4");
		String a = akisAdresi("k1"), b = akisAdresi("k2");
		List<String> olaylar = kaydet(inenler);
		ekle(a, "a.mp4");
		// This address cannot be fetched, so it produces an error event and a toast with "Error :
		// " and the url, and the downloader then moves on to b.mp4.
		ekle("http://www.youtube.com/yok.mp4", "yok.mp4");
		ekle(b, "b.mp4");
		bekle(() -> Uygulama.AppIndirici.HepsiBittiMi());

		// Every start sees exactly one file downloading, so the files go one at a time in the
		// order they were added.
		assertEquals(List.of("basliyor a.mp4 1", "bitti: a.mp4\nDownloaded", "basliyor yok.mp4 1",
				"hata: yok.mp4\nError : http://www.youtube.com/yok.mp4", "basliyor b.mp4 1", "bitti: All downloads finished"), olaylar);
		assertTrue(ShadowToast.showedToast("yok.mp4\nError : http://www.youtube.com/yok.mp4"));
		ayniMi("k1.mp4", Uygulama.VideoYolu + "a.mp4");
		ayniMi("k2.mp4", Uygulama.VideoYolu + "b.mp4");
	}
}
