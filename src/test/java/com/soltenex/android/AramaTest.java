package com.soltenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvitra.mandv.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AramaTest extends UygulamaTesti {

	private ActSearch arama;

	private void ac() throws Exception {
		uygulamayiAc();
		arama = (ActSearch) ana.getLocalActivityManager().getCurrentActivity();
	}

	private void yazVeAra(String sorgu) {
		((EditText) arama.findViewById(R.id.txt_search)).setText(sorgu);
		arama.findViewById(R.id.tus_ara).performClick();
	}

	private View yukleniyor() {
		return arama.findViewById(R.id.proItemsYukleniyor);
	}

	private ListView liste() {
		return (ListView) arama.findViewById(R.id.lst_bulunanlar);
	}

	/** Waits for the answer and lays the rows out. */
	private ListView sonuclar() {
		bekle(() -> yukleniyor().getVisibility() == View.GONE);
		shadowOf(liste()).populateItems();
		return liste();
	}

	private static String yazi(View satir, int id) {
		return ((TextView) satir.findViewById(id)).getText().toString();
	}

	@Test
	public void aramaSonuclariBasligiBilgisiVeResmiyleListelenir() throws Exception {
		video("k1", "Blue Sky Song", "Music", 125, 1500, "blue sky", true, 2000);
		video("k2", "Blue Ocean", "Travel", 3725, 42, "sea", true, 2000);
		video("k3", "Blue Hidden", "Music", 60, 7, "secret", false, 2000);
		video("k4", "Red Car", "Autos", 30, 1, "car", true, 2000);
		siteyiBaslat();
		ac();

		EditText kutu = (EditText) arama.findViewById(R.id.txt_search);
		kutu.setText("blue");
		kutu.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, yukleniyor().getVisibility());
		ListView liste = sonuclar();

		assertEquals(2, liste.getAdapter().getCount());
		View satir = liste.getChildAt(0);
		assertEquals("Blue Sky Song", yazi(satir, R.id.lbl_item_sonuc_basligi));
		assertEquals("Music | 02:05 | " + new java.text.DecimalFormat().format(1500), yazi(satir, R.id.lbl_item_sonuc_baslikalti));
		assertEquals("Travel | 01:02:05 | 42", yazi(liste.getChildAt(1), R.id.lbl_item_sonuc_baslikalti));
		assertEquals(View.GONE, arama.findViewById(R.id.panel_navigator).getVisibility());

		// The thumbnail is fetched into the cache, named by its url's hash, and shown.
		ImageView resim = (ImageView) satir.findViewById(R.id.img_item_sonuc_resmi);
		String url = (String) resim.getTag();
		assertTrue(new File(resimBekle(resim)).isFile());

		// The arrow opens the popup with its entry and the shown thumbnail.
		satir.findViewById(R.id.sec_item_sonuc_ok).performClick();
		Intent pop = sonBaslatilan();
		assertEquals(PopEntryGoster.class.getName(), pop.getComponent().getClassName());
		assertEquals("Blue Sky Song", PopEntryGoster.SecilenEntry.getBaslik());
		assertSame(resim.getDrawable(), PopEntryGoster.SecilenEntry.YuklenenResim());
		assertEquals(String.valueOf(url.hashCode()), PopEntryGoster.SecilenEntry.UrlHash());

		// So does the row itself.
		shadowOf(liste).populateItems();
		liste.getChildAt(1).performClick();
		assertEquals(PopEntryGoster.class.getName(), sonBaslatilan().getComponent().getClassName());
		assertEquals("Blue Ocean", PopEntryGoster.SecilenEntry.getBaslik());

		// Leaving the tab hides the keyboard.
		InputMethodManager imm = (InputMethodManager) arama.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(kutu, 0);
		sekme("2");
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void enAzIkiKarakterGerekir() throws Exception {
		video("k1", "Blue", "Music", 1, 1, "", true, 10);
		siteyiBaslat();
		ac();
		yazVeAra(" a ");
		assertEquals("Type at least 2 characters", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, yukleniyor().getVisibility());
		assertNull(liste().getAdapter());
	}

	@Test
	public void eslesmeyenAramaSonucYokDer() throws Exception {
		video("k1", "Blue", "Music", 1, 1, "", true, 10);
		siteyiBaslat();
		ac();
		yazVeAra("green");
		assertEquals(0, sonuclar().getAdapter().getCount());
		assertEquals("No results found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void siteCevapVermezseIndirilemediDer() throws Exception {
		ac();
		yazVeAra("blue");
		sonuclar();
		assertEquals("Could not download", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cozulemeyenCevapIndirilemediDer() throws Exception {
		// The feed then holds a character that XML does not allow.
		video("k1", "Blue \u0001", "Music", 1, 1, "", true, 10);
		siteyiBaslat();
		ac();
		yazVeAra("blue");
		sonuclar();
		assertEquals("Could not download", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yenidenKurulanEkranSonuclariKendisiAcar() throws Exception {
		video("k1", "Blue", "Music", 1, 1, "", true, 10);
		siteyiBaslat();
		ac();
		yazVeAra("blue");
		sonuclar();
		// The screen is built anew, as when the phone is turned.
		anaKontrol.recreate();
		ana = (MusicAndVideoActivity) anaKontrol.get();
		arama = (ActSearch) ana.getLocalActivityManager().getCurrentActivity();
		ListView liste = sonuclar();
		assertEquals(1, liste.getAdapter().getCount());
		assertSame(arama, liste.getChildAt(0).getContext());
	}

	@Test
	public void sayfalarArasindaGezilir() throws Exception {
		for (int i = 1; i <= 12; i++)
			video("v" + i, "Song " + i, "Music", i, i, "tune", true, 10);
		siteyiBaslat();
		ac();
		yazVeAra("song tune");
		assertEquals(10, sonuclar().getAdapter().getCount());
		View navigator = arama.findViewById(R.id.panel_navigator);
		assertEquals(View.VISIBLE, navigator.getVisibility());

		arama.findViewById(R.id.tus_sonraki_sonuclar).performClick();
		ListView liste = sonuclar();
		assertEquals(2, liste.getAdapter().getCount());
		assertEquals("Song 11", yazi(liste.getChildAt(0), R.id.lbl_item_sonuc_basligi));

		// Past the last page nothing is fetched and the next button hides.
		arama.findViewById(R.id.tus_sonraki_sonuclar).performClick();
		assertEquals(View.GONE, arama.findViewById(R.id.tus_sonraki_sonuclar).getVisibility());

		arama.findViewById(R.id.tus_onceki_sonuclar).performClick();
		liste = sonuclar();
		assertEquals(10, liste.getAdapter().getCount());
		assertEquals("Song 1", yazi(liste.getChildAt(0), R.id.lbl_item_sonuc_basligi));
		assertEquals(View.VISIBLE, arama.findViewById(R.id.tus_sonraki_sonuclar).getVisibility());
	}
}
