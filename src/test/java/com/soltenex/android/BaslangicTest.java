/*
 * Checks the screen the app opens on. The tab host is laid out while the ad area keeps zero
 * height, and the media folders exist side by side under a folder named MusicAndVideo. There are
 * four tabs with the expected titles and icons, Search is the current activity, and the player
 * area is hidden. The fourth tab shows the downloads activity with its empty-queue message.
 */
package com.soltenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torvitra.mandv.R;

import java.io.File;

import org.junit.Test;

public class BaslangicTest extends UygulamaTesti {

	@Test
	public void uygulamaAcilirDortSekmeyleAramaGosterir() throws Exception {
		uygulamayiAc();
		assertTrue(ana.getTabHost().getHeight() > 0);
		assertEquals(0, ana.findViewById(R.id.reklam_alani).getHeight());

		// The parent of VideoYolu is taken as the root holding all four folders, and each folder
		// name is passed as the assertion message so a failure names the folder that is absent.
		File kok = new File(Uygulama.VideoYolu).getParentFile();
		assertEquals("MusicAndVideo", kok.getName());
		for (String klasor : new String[] {"video", "music", "thumb", "cache"})
			assertTrue(klasor, new File(kok, klasor).isDirectory());

		TabWidget sekmeler = ana.getTabWidget();
		assertEquals(4, sekmeler.getTabCount());
		String[] basliklar = {"Search", "Videos", "Music", "Downloads"};
		int[] simgeler = {R.drawable.icon_search_tab, R.drawable.icon_videos_tab, R.drawable.icon_songs_tab, R.drawable.icon_progress_tab};
		for (int i = 0; i < 4; i++) {
			View gosterge = sekmeler.getChildTabViewAt(i);
			assertEquals(basliklar[i], ((TextView) gosterge.findViewById(R.id.title)).getText().toString());
			ImageView simge = (ImageView) gosterge.findViewById(R.id.icon);
			// getCreatedFromResId gives the resource the drawable was built from, so this matches
			// the exact icon and not just any image.
			assertEquals(simgeler[i], org.robolectric.Shadows.shadowOf(simge.getDrawable()).getCreatedFromResId());
		}

		Activity arama = ana.getLocalActivityManager().getCurrentActivity();
		assertTrue(arama instanceof ActSearch);
		assertNotNull(arama.findViewById(R.id.txt_search));
		assertNotNull(arama.findViewById(R.id.tus_ara));
		assertEquals(View.GONE, ana.findViewById(R.id.calici_alani).getVisibility());

		Activity indirmeler = sekme("4");
		assertTrue(indirmeler instanceof ActProgress);
		TextView bos = (TextView) indirmeler.findViewById(R.id.empty_downloading);
		assertEquals(View.VISIBLE, bos.getVisibility());
		assertEquals("No downloads", bos.getText().toString());
	}
}
