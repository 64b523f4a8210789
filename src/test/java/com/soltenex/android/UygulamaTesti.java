package com.soltenex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltenex.sahte.VideoSitesi;
import com.torvitra.mandv.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android does, with the external storage mounted, over a video site stand-in
 * whose catalog each test fills.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class UygulamaTesti {

	@Rule
	public TemporaryFolder gecici = new TemporaryFolder();
	protected File katalog;
	protected VideoSitesi site;
	protected MusicAndVideoActivity ana;
	protected ActivityController<? extends Activity> anaKontrol;

	@Before
	public void hazirla() throws IOException {
		// A phone has its storage mounted before the application starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The statics live as long as the process; each test is a new process here.
		MusicAndVideoActivity.AnaDinleyici = null;
		ActVideo.medyaListesi = null;
		ActMusic.medyaListesi = null;
		katalog = gecici.newFolder("katalog");
		new File(katalog, "katalog.txt").createNewFile();
	}

	@After
	public void kapat() {
		if (site != null)
			site.durdur();
	}

	/** Adds a video to the catalog with an mp4 of the given size, a 3gp and a thumbnail. */
	protected void video(String id, String baslik, String kategori, int sure, int izlenme, String anahtarlar,
			boolean gomulebilir, int boyut) throws IOException {
		try (FileWriter w = new FileWriter(new File(katalog, "katalog.txt"), true)) {
			w.write(id + "|" + baslik + "|" + kategori + "|" + sure + "|" + izlenme + "|" + anahtarlar + "|" + gomulebilir + "\n");
		}
		Files.write(new File(katalog, id + ".mp4").toPath(), icerik(boyut, id));
		Files.write(new File(katalog, id + ".3gp").toPath(), icerik(boyut / 2, id));
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(katalog, id + ".png"));
	}

	protected static byte[] icerik(int boyut, String tohum) {
		byte[] sonuc = new byte[boyut];
		for (int i = 0; i < boyut; i++)
			sonuc[i] = (byte) (i * 31 + tohum.hashCode());
		return sonuc;
	}

	/** The saved file holds the same bytes as the catalog's file. */
	protected void ayniMi(String katalogDosyasi, String inen) throws IOException {
		assertArrayEquals(Files.readAllBytes(new File(katalog, katalogDosyasi).toPath()), Files.readAllBytes(new File(inen).toPath()));
	}

	protected void siteyiBaslat() throws IOException {
		site = new VideoSitesi(katalog);
		site.baslat();
	}

	/** Launches the launcher activity of the manifest. */
	protected MusicAndVideoActivity uygulamayiAc() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent baslat = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> sinif = Class.forName(baslat.getComponent().getClassName()).asSubclass(Activity.class);
		anaKontrol = Robolectric.buildActivity(sinif, baslat).setup();
		ana = (MusicAndVideoActivity) anaKontrol.get();
		return ana;
	}

	/** Chooses the tab and gives the activity that runs in it. */
	protected Activity sekme(String tag) {
		ana.getTabHost().setCurrentTabByTag(tag);
		bosalt();
		return ana.getLocalActivityManager().getCurrentActivity();
	}

	protected static void bosalt() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run what the app's threads post until the condition holds. */
	protected static void bekle(BooleanSupplier kosul) {
		long son = System.currentTimeMillis() + 10000;
		while (true) {
			bosalt();
			if (kosul.getAsBoolean())
				return;
			if (System.currentTimeMillis() > son)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Searches in the Search tab, as a user does, and lays the result rows out. */
	protected ListView ara(String sorgu) {
		ActSearch arama = (ActSearch) sekme("1");
		((EditText) arama.findViewById(R.id.txt_search)).setText(sorgu);
		arama.findViewById(R.id.tus_ara).performClick();
		ListView liste = (ListView) arama.findViewById(R.id.lst_bulunanlar);
		bekle(() -> liste.getAdapter() != null);
		shadowOf(liste).populateItems();
		return liste;
	}

	/** Taps a result row once its thumbnail shows and opens the popup that the row asks for. */
	protected PopEntryGoster popupAc(ListView liste, int satir) {
		shadowOf(liste).populateItems();
		View satirView = liste.getChildAt(satir);
		resimBekle((ImageView) satirView.findViewById(R.id.img_item_sonuc_resmi));
		satirView.performClick();
		return Robolectric.buildActivity(PopEntryGoster.class, sonBaslatilan()).setup().get();
	}

	/** The file that the shown image was read from, or null while the stub shows. */
	protected static String resimDosyasi(ImageView resim) {
		return resim.getDrawable() instanceof BitmapDrawable
				? shadowOf(((BitmapDrawable) resim.getDrawable()).getBitmap()).getCreatedFromPath() : null;
	}

	/** Waits until a result's thumbnail shows from its file in the image cache, and gives that file. */
	protected static String resimBekle(ImageView resim) {
		String onbellek = new File(Uygulama.CacheYolu, String.valueOf(resim.getTag().hashCode())).getPath();
		bekle(() -> onbellek.equals(resimDosyasi(resim)));
		return onbellek;
	}

	protected static Intent sonBaslatilan() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
