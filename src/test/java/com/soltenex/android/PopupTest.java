package com.soltenex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltenex.indirmearaclari.IndDosya;
import com.soltenex.videoaraclari.IOynayacakVideo;
import com.soltenex.videoaraclari.VideoBilgi;
import com.soltenex.videoaraclari.VideoFormat;
import com.torvitra.mandv.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PopupTest extends UygulamaTesti {

	private PopEntryGoster pop;
	private ImageView satirResmi;

	/**
	 * The order matters: the catalog is written before the site serves it, and the search needs
	 * the app open. The row's thumbnail view is kept so a test can compare it with the popup's
	 * image.
	 */
	private void popupAc() throws Exception {
		video("k1", "Blue: Sky?", "Music", 125, 1500, "blue sky", true, 12000);
		siteyiBaslat();
		uygulamayiAc();
		ListView liste = ara("blue");
		satirResmi = (ImageView) liste.getChildAt(0).findViewById(R.id.img_item_sonuc_resmi);
		pop = popupAc(liste, 0);
	}

	private Button tus(int id) {
		return (Button) pop.findViewById(id);
	}

	/**
	 * Waits, within bekle's ten seconds, until a download is listed and then until the first
	 * listed one reaches the indi state.
	 */
	private IndDosya indirmeBitti() {
		bekle(() -> !Uygulama.AppIndirici.Liste().isEmpty());
		IndDosya dosya = Uygulama.AppIndirici.Liste().get(0);
		bekle(() -> dosya.getDurum() == IndDosya.eInmeDurumu.indi);
		return dosya;
	}

	@Test
	public void izleEnDusukMp4AkisiniAcar() throws Exception {
		popupAc();
		// The popup shows the same cached thumbnail file that the result row was waiting on.
		assertEquals(resimBekle(satirResmi), resimDosyasi((ImageView) pop.findViewById(R.id.img_item_secim_resmi)));
		assertEquals("Blue: Sky?", ((TextView) pop.findViewById(R.id.img_item_secim_basligi)).getText().toString());

		tus(R.id.tus_item_izle).performClick();
		// While the video info is fetched, the button reads "Please wait…" and stays disabled; it
		// is enabled again with its label back to "Watch".
		assertEquals("Please wait…", tus(R.id.tus_item_izle).getText().toString());
		bekle(() -> tus(R.id.tus_item_izle).isEnabled());
		assertEquals("Watch", tus(R.id.tus_item_izle).getText().toString());

		Intent izle = sonBaslatilan();
		assertEquals(Intent.ACTION_VIEW, izle.getAction());
		assertEquals("video/*", izle.getType());
		assertTrue(izle.getDataString(), izle.getDataString().startsWith("http://www.youtube.com/videoplayback?id=k1&itag=18&signature="));
		assertArrayEquals(Files.readAllBytes(new File(katalog, "k1.mp4").toPath()),
				new java.net.URL(izle.getDataString()).openStream().readAllBytes());
	}

	@Test
	public void videoSecilenBicimdeKaydedilir() throws Exception {
		popupAc();
		tus(R.id.tus_item_kaydet_video).performClick();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.panel_video_formatlari).getVisibility());
		assertEquals(View.GONE, tus(R.id.tus_item_kaydet_muzik).getVisibility());
		bekle(() -> tus(R.id.tus_video_kaydet).isEnabled());

		Spinner bicimler = (Spinner) pop.findViewById(R.id.cmb_formats);
		// video() writes both an mp4 and a 3gp, so the site lists itags 18 and 17, with 18 first
		// and selected.
		assertEquals(2, bicimler.getCount());
		assertEquals(18, ((VideoFormat) bicimler.getSelectedItem()).getKod());
		assertEquals("mp4 - 480X360", ((TextView) bicimler.getAdapter().getView(0, null, bicimler)).getText().toString());
		assertEquals("3gp - 176X144", ((TextView) bicimler.getAdapter().getDropDownView(1, null, bicimler)).getText().toString());

		// Index 1 is the 3gp (itag 17); the saved file still gets the .mp4 name below while
		// holding the 3gp's bytes.
		bicimler.setSelection(1);
		tus(R.id.tus_video_kaydet).performClick();
		assertEquals("Blue: Sky?\nAdded to the downloads", ShadowToast.getTextOfLatestToast());
		assertTrue(pop.isFinishing());

		IndDosya dosya = indirmeBitti();
		assertEquals("Blue Sky.mp4", dosya.getAd());
		ayniMi("k1.3gp", Uygulama.VideoYolu + "Blue Sky.mp4");
		ayniMi("k1.png", Uygulama.ThumbYolu + "Blue Sky.png");
	}

	@Test
	public void muzikEnDusukMp4tenKaydedilir() throws Exception {
		popupAc();
		tus(R.id.tus_item_kaydet_muzik).performClick();
		indirmeBitti();
		assertTrue(pop.isFinishing());
		// The mp3 holds the catalog mp4's bytes unchanged, and a thumbnail is saved beside it.
		ayniMi("k1.mp4", Uygulama.MuzikYolu + "Blue Sky.mp3");
		assertTrue(new File(Uygulama.ThumbYolu, "Blue Sky.png").isFile());
	}

	@Test
	public void paylasIzlemeBaglantisiniGonderir() throws Exception {
		popupAc();
		tus(R.id.tus_item_paylas).performClick();
		Intent secici = sonBaslatilan();
		assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
		Intent gonder = secici.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, gonder.getAction());
		assertEquals("text/plain", gonder.getType());
		assertEquals("http://www.youtube.com/watch?v=k1", gonder.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void geriOnceBicimPaneliniSonraPopupiKapatir() throws Exception {
		popupAc();
		tus(R.id.tus_item_kaydet_video).performClick();
		// The first tap only closes the open format panel and shows the music button again; only a
		// second tap finishes the popup.
		tus(R.id.tus_item_vazgec).performClick();
		assertEquals(View.GONE, pop.findViewById(R.id.panel_video_formatlari).getVisibility());
		assertEquals(View.VISIBLE, tus(R.id.tus_item_kaydet_muzik).getVisibility());
		assertFalse(pop.isFinishing());
		tus(R.id.tus_item_vazgec).performClick();
		assertTrue(pop.isFinishing());
	}

	@Test
	public void sitedeOlmayanVideoOynatilamaz() throws Exception {
		popupAc();
		// Emptying katalog.txt after the popup opened makes get_video_info answer status=fail, so
		// watching shows a toast and starts no activity.
		new FileWriter(new File(katalog, "katalog.txt")).close();
		tus(R.id.tus_item_izle).performClick();
		bekle(() -> "This video can't be played".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(sonBaslatilan());
	}

	@Test
	public void vParametresizAdresOynatilamaz() {
		String[] mesaj = new String[1];
		// No site runs here; for an address without a v parameter the failure callback gets the
		// address itself as its message before the assertion runs.
		new VideoBilgi(new IOynayacakVideo() {
			public void VideoyuOynat(VideoBilgi bilgi) {
			}

			public void VideoOynatilamiyor(String buMesaj) {
				mesaj[0] = buMesaj;
			}
		}).BilgileriGetir("http://youtu.be/k1");
		assertEquals("http://youtu.be/k1", mesaj[0]);
	}

	@Test
	public void alinanBilgiTekrarKullanilir() throws Exception {
		popupAc();
		tus(R.id.tus_item_izle).performClick();
		bekle(() -> tus(R.id.tus_item_izle).isEnabled());
		// With the site stopped, saving music still works, so the info fetched by the watch tap is
		// reused. Setting site to null keeps kapat from stopping it a second time.
		site.durdur();
		site = null;
		tus(R.id.tus_item_kaydet_muzik).performClick();
		assertEquals("Blue: Sky?\nAdded to the downloads", ShadowToast.getTextOfLatestToast());
		assertEquals("Blue Sky.mp3", Uygulama.AppIndirici.Liste().get(0).getAd());
	}
}
