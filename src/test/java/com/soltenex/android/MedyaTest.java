/*
 * Tests the Videos and Music tabs and the shared player panel using Robolectric's MediaPlayer
 * shadow. caliciyiHazirla makes each player it creates report 245-second media and records that
 * player in calicilar so its state can be checked later. dosyalar writes media files with falling
 * modification times, each with a thumbnail. The tests play through list taps and panel buttons,
 * with tikla and cal following each tap with bosalt, and then read the panel's label and info
 * text.
 */
package com.soltenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;

import com.soltenex.android.muzikcalar.MedyaItem;
import com.torvitra.mandv.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class MedyaTest extends UygulamaTesti {

	/**
	 * Holds every player created during a test, in creation order, so calicilar.get(0) is the
	 * first player the panel made.
	 */
	private final List<MediaPlayer> calicilar = new ArrayList<>();

	@Before
	public void caliciyiHazirla() {
		// The phone's decoder knows the files: 245 seconds each, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(kaynak -> new ShadowMediaPlayer.MediaInfo(245000, 0));
		ShadowMediaPlayer.setCreateListener((calici, golge) -> {
			// EMULATE makes calls that are invalid for the current state behave as on a real
			// player, instead of being ignored or failing the test.
			golge.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			calicilar.add(calici);
		});
	}

	/** Lays files out as the downloads do, the first newest, each with its thumbnail. */
	private List<File> dosyalar(String klasor, String uzanti, String... adlar) throws Exception {
		List<File> sonuc = new ArrayList<>();
		long zaman = System.currentTimeMillis();
		for (String ad : adlar) {
			File dosya = new File(klasor, ad + "." + uzanti);
			Files.write(dosya.toPath(), icerik(100, ad));
			// The time drops by one day before each file, so the first file is one day old, the
			// second two days, and so on; this makes the first name the newest.
			dosya.setLastModified(zaman -= 86400000L);
			// Each thumbnail copies the same k.png and takes the file's base name with .png in
			// ThumbYolu.
			Files.copy(new File(katalog, "k.png").toPath(), new File(Uygulama.ThumbYolu, ad + ".png").toPath());
			sonuc.add(dosya);
		}
		return sonuc;
	}

	private ListView liste(Activity sekme) {
		ListView liste = (ListView) sekme.findViewById(R.id.lstThumb);
		// The rows are laid out only after the progdurum indicator hides, once the folder has been
		// read.
		bekle(() -> sekme.findViewById(R.id.progdurum).getVisibility() == View.GONE);
		shadowOf(liste).populateItems();
		return liste;
	}

	private String bilgi() {
		return ((TextView) ana.findViewById(R.id.lbl_calan_sarki_bilgisi)).getText().toString();
	}

	private String etiket() {
		return ((TextView) ana.findViewById(R.id.lbl_calan_sarki_etiketi)).getText().toString();
	}

	private void tikla(int id) {
		ana.findViewById(id).performClick();
		bosalt();
	}

	private ListView muzikAc(String... adlar) throws Exception {
		video("k", "x", "x", 1, 1, "", true, 1);
		uygulamayiAc();
		// The music files are written after the app has started and before tab 3 opens, so the tab
		// finds them when it first reads the folder.
		dosyalar(Uygulama.MuzikYolu, "mp3", adlar);
		return liste(sekme("3"));
	}

	private void cal(ListView liste, int satir) {
		liste.getChildAt(satir).performClick();
		bosalt();
	}

	@Test
	public void videolarListelenirOynatilirSilinir() throws Exception {
		video("k", "x", "x", 1, 1, "", true, 1);
		uygulamayiAc();
		List<File> videolar = dosyalar(Uygulama.VideoYolu, "mp4", "Yeni", "Eski");
		// Without its thumbnail, the older video is still listed, with its name and date text.
		new File(Uygulama.ThumbYolu, "Eski.png").delete();
		ListView liste = liste(sekme("2"));

		assertEquals(2, liste.getAdapter().getCount());
		// The row's second line is the file's modification date in yyyy-MM-dd format.
		String tarih = new SimpleDateFormat("yyyy-MM-dd").format(new Date(videolar.get(0).lastModified()));
		assertEquals("Yeni\n" + tarih, ((TextView) liste.getChildAt(0).findViewById(R.id.txtthumbitem)).getText().toString());
		assertNotNull(((android.widget.ImageView) liste.getChildAt(0).findViewById(R.id.imgthumbitem)).getDrawable());
		assertTrue(((TextView) liste.getChildAt(1).findViewById(R.id.txtthumbitem)).getText().toString().startsWith("Eski\n"));

		liste.getChildAt(1).performClick();
		Intent ac = sonBaslatilan();
		assertEquals(Intent.ACTION_VIEW, ac.getAction());
		assertEquals("video/*", ac.getType());
		assertEquals(Uri.fromFile(videolar.get(1)), ac.getData());

		// Going back keeps the file; deleting removes it and its thumbnail.
		liste.getChildAt(0).findViewById(R.id.tusvideosil).performClick();
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", soru.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button keeps the file; the positive one deletes the video and its thumbnail
		// and removes the row, so the count drops from 2 to 1.
		soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		bosalt();
		assertTrue(videolar.get(0).exists());
		liste.getChildAt(0).findViewById(R.id.tusvideosil).performClick();
		assertEquals("Yeni", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		bosalt();
		assertFalse(videolar.get(0).exists());
		assertFalse(new File(Uygulama.ThumbYolu, "Yeni.png").exists());
		assertEquals(1, liste.getAdapter().getCount());
	}

	@Test
	public void klasorAcilistaBirKezTaranir() throws Exception {
		uygulamayiAc();
		for (String sekme : new String[] {"2", "3"}) {
			// The tab starts without the main thread running in between, as on a phone.
			ana.getTabHost().setCurrentTabByTag(sekme);
			ListView liste = (ListView) ana.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lstThumb);
			// The sleep gives the folder read time to finish; the main looper then runs one task
			// at a time, and every distinct adapter is collected by identity, so a count of
			// exactly 1 means the list was set only once.
			Thread.sleep(500);
			Set<ListAdapter> listeler = Collections.newSetFromMap(new IdentityHashMap<>());
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				if (liste.getAdapter() != null)
					listeler.add(liste.getAdapter());
			}
			assertEquals(sekme, 1, listeler.size());
		}
	}

	@Test
	public void hicbirSarkiBulunamazsaCalmaDurur() throws Exception {
		uygulamayiAc();
		// Neither item has a path or a video id to find one by.
		Uygulama.AnaCalici.setCalmaListesi(new ArrayList<>(List.of(new MedyaItem(null), new MedyaItem(null))));
		Uygulama.AnaCalici.SarkiyiCal(0);
		assertEquals(View.GONE, ana.findViewById(R.id.calici_alani).getVisibility());
	}

	@Test
	public void muzikPanelindeCalinirBitinceSonrakineGecilir() throws Exception {
		ListView liste = muzikAc("Bir", "Iki");
		View panel = ana.findViewById(R.id.calici_alani);
		assertEquals(View.GONE, panel.getVisibility());

		liste.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Bir", etiket());
		// Until bosalt lets prepare complete, the panel shows "Preparing…" with 00:00 and the play
		// button is disabled; after that it shows the 04:05 duration and the green background.
		assertEquals("Preparing…\n00:00", bilgi());
		assertFalse(ana.findViewById(R.id.tus_cal_oynat).isEnabled());
		bosalt();
		assertEquals("Playing\n04:05", bilgi());
		assertTrue(ana.findViewById(R.id.tus_cal_oynat).isEnabled());
		assertEquals(R.drawable.arka_item_yesil, shadowOf(ana.findViewById(R.id.lbl_calan_sarki_bilgisi).getBackground()).getCreatedFromResId());

		// The info text shows the media controls.
		tikla(R.id.lbl_calan_sarki_bilgisi);
		Object muzikCalici = ReflectionHelpers.getField(Uygulama.AnaCalici, "calici");
		assertTrue(((MediaController) ReflectionHelpers.getField(muzikCalici, "medyaKontrolcusu")).isShowing());

		// Advancing the clock by the full 245 s ends the first song, and the completion moves
		// playback to the next file, "Iki".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(245000));
		assertEquals("Iki", etiket());
		assertEquals("Playing\n04:05", bilgi());

		tikla(R.id.tus_cal_kapat);
		assertEquals(View.GONE, panel.getVisibility());
		// Closing the panel returns the first player to IDLE, and tapping a song afterwards starts
		// playback again.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(calicilar.get(0)).getState());

		// A song tapped after closing plays again.
		cal(liste, 0);
		assertEquals("Playing\n04:05", bilgi());
	}

	@Test
	public void oncekiVeSonrakiBastanSonaSarar() throws Exception {
		ListView liste = muzikAc("Bir", "Iki", "Uc");
		cal(liste, 2);
		// From the last song, "next" wraps to the first; from the first, "previous" wraps to the
		// last.
		assertTrue(ana.findViewById(R.id.tus_cal_sonraki).isEnabled());
		tikla(R.id.tus_cal_sonraki);
		assertEquals("Bir", etiket());
		tikla(R.id.tus_cal_onceki);
		assertEquals("Uc", etiket());
		tikla(R.id.tus_cal_onceki);
		assertEquals("Iki", etiket());
		assertEquals("Playing\n04:05", bilgi());

		// With one song there is nowhere to go.
		new File(Uygulama.MuzikYolu, "Iki.mp3").delete();
		new File(Uygulama.MuzikYolu, "Uc.mp3").delete();
		// Clearing ActMusic.medyaListesi and leaving and reopening the tab makes the list show
		// only the one remaining file, so both buttons turn disabled.
		ActMusic.medyaListesi = null;
		sekme("2");
		cal(liste(sekme("3")), 0);
		assertFalse(ana.findViewById(R.id.tus_cal_onceki).isEnabled());
		assertFalse(ana.findViewById(R.id.tus_cal_sonraki).isEnabled());
	}

	@Test
	public void calmaDuraklatilipSurdurulur() throws Exception {
		cal(muzikAc("Bir"), 0);
		// The play button toggles: the first tap pauses the player, and the second starts it
		// again.
		tikla(R.id.tus_cal_oynat);
		assertEquals("Paused\n04:05", bilgi());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(calicilar.get(0)).getState());
		tikla(R.id.tus_cal_oynat);
		assertEquals("Playing\n04:05", bilgi());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(calicilar.get(0)).getState());
	}

	@Test
	public void calmiyorkenGeriHemenCikar() throws Exception {
		muzikAc("Bir");
		// With nothing playing, back finishes the activity at once without asking.
		ana.getLocalActivityManager().getCurrentActivity().onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ana.isFinishing());
	}

	@Test
	public void calarkenGeriSorar() throws Exception {
		cal(muzikAc("Bir"), 0);
		Activity muzik = ana.getLocalActivityManager().getCurrentActivity();
		muzik.onBackPressed();
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The music will stop. Exit?", shadowOf(soru).getMessage().toString());
		// While music plays, back asks first: the negative answer keeps the player in STARTED, and
		// the positive answer finishes the activity.
		soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		bosalt();
		assertFalse(ana.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(calicilar.get(0)).getState());

		muzik.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		bosalt();
		assertTrue(ana.isFinishing());
		// The system then destroys the finished activity.
		anaKontrol.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(calicilar.get(0)).getState());
	}
}
