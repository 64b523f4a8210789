/*
 * Runs a video search screen. A query from the text box or the search button goes to a VideoAra
 * searcher, and the XML document it returns is parsed into a VideoAramaSonucu. That result is
 * shown through a TembelAdaptor whose row clicks open the PopEntryGoster popup. The previous and
 * next buttons page through the same query by moving a start offset kept in the last result. The
 * adapter is held in a static field so that a recreated instance can show the last list again.
 */
package com.soltenex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvitra.mandv.R;
import com.soltenex.videoaraclari.EntryArama;
import com.soltenex.videoaraclari.IStringIndir;
import com.soltenex.videoaraclari.VideoAra;
import com.soltenex.videoaraclari.VideoAramaSonucu;

import org.w3c.dom.Document;

public class ActSearch extends Activity
{
    /**
     * Static, so it outlives this activity instance. onCreate checks it to restore the list, and
     * degerlendir replaces it after each parsed result.
     */
    private static TembelAdaptor aramaAdaptoru = null;
    /**
     * Stays null until the first response is parsed. listedeDolas reads its offsets and query, so
     * paging needs a parsed result.
     */
    private VideoAramaSonucu _aramasonucu;
    /**
     * Replaced on every search, so only the latest searcher is referenced here.
     */
    private VideoAra _arayici;

    private EditText txtAranacak;
    private LinearLayout panelNavigator;
    private ListView lstBulunanlar;
    private ProgressBar proYukleniyor;
    private ImageButton tusOnceki;

    private ImageButton tusSonraki;
    private ImageButton tusAra;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
              
        // The layout must be set before kontrolleriAyarla looks up its views.
        setContentView(R.layout.frm_search);
        
        kontrolleriAyarla();
        
        // After recreation _aramasonucu is still null, so the old list is shown again without the
        // "no results" check. Its rows get an adapter of this instance, so they open the popup
        // from here and the destroyed instance is let go.
        if (aramaAdaptoru != null)
        {
        	aramaAdaptoru = new TembelAdaptor(ActSearch.this, aramaAdaptoru.Veri())
        	{
        		@Override
        		public void eventEntrySecildi(EntryArama buEntry, View buView)
        		{
        			entryDialogAc(buEntry, buView);
        		}
        	};
        	adaptoruAyarla();
        }
    }
    
    @Override
    public void onBackPressed() 
    {
    	// Back is handled by the parent activity that embeds this one.
    	getParent().onBackPressed();
    }

    private void kontrolleriAyarla()
    {
    	panelNavigator = (LinearLayout)findViewById(R.id.panel_navigator);
    	
        proYukleniyor = (ProgressBar)findViewById(R.id.proItemsYukleniyor);
        
		// "1": önceki sayfa, "2": sonraki sayfa
		tusOnceki = (ImageButton)findViewById(R.id.tus_onceki_sonuclar);
		tusOnceki.setTag("1");
		
		tusSonraki = (ImageButton)findViewById(R.id.tus_sonraki_sonuclar);
		tusSonraki.setTag("2");
		
		tusAra = (ImageButton)findViewById(R.id.tus_ara);
		
    	txtAranacak = (EditText)findViewById(R.id.txt_search);  
    	lstBulunanlar = (ListView)findViewById(R.id.lst_bulunanlar);  
    	
    	// Listeners are attached only after every view has been found.
    	tuslariAyarla();
    	// The list starts empty. onCreate may set a restored adapter right after this.
    	listeyiAyarla();
    }

    private void tuslariAyarla()
    {
		View.OnClickListener naviDinle = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The tag set in kontrolleriAyarla selects the direction.
				String buTus = (String)v.getTag();
				listedeDolas(buTus);
			}
		};
		
		tusOnceki.setOnClickListener(naviDinle);
		tusSonraki.setOnClickListener(naviDinle);
		
		View.OnClickListener aramaDinle = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (aramaAdaptoru != null)
				{
					// Runs CacheTemizle on the old adapter before a new search replaces it.
					aramaAdaptoru.CacheTemizle();
				}
				// The search button and the keyboard action both go through aramayaBasla, so both
				// apply the same length check.
				aramayaBasla(txtAranacak.getEditableText().toString());
			}
		};
		
		tusAra.setOnClickListener(aramaDinle);
		
		TextView.OnEditorActionListener klavyeDinle = new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean islendi = false;
				// Any editor action other than IME_ACTION_UNSPECIFIED starts a search. Returning
				// false for it leaves the key to the system.
				if (actionId > EditorInfo.IME_ACTION_UNSPECIFIED) 
			    {
			    	aramayaBasla(txtAranacak.getEditableText().toString());
			    	islendi = true;
			    }
			    return islendi;
			}
		};
    	txtAranacak.setOnEditorActionListener(klavyeDinle);
    }

    private void listeyiAyarla()
    {
    	// Leaves the list with no rows, and no empty check runs here.
    	lstBulunanlar.setAdapter(null);
    }
    
    private void aramayaBasla(String buVeriyi)
    {   	
    	// The keyboard is hidden even when the query is rejected.
    	klavyeyiGizle();
    	
    	if (buVeriyi != null)
    	{
    		// The trimmed query must have at least two characters. For example, " a " trims to "a"
    		// of length 1 and only a toast is shown. A null query does nothing.
    		if (buVeriyi.trim().length() > 1)
    		{
    			// Offset 1 is the first page of results.
    			aramayiBaslat(buVeriyi, 1);
    		}
    		else
    		{
    			tostgoster(getResources().getString(R.string.msg_enaz_karakter), Toast.LENGTH_SHORT);
    		}
    	}
    }

    private void listedeDolas(String buTus)
    {
		if (buTus.equals("1"))
		{
			// The page value is a start offset, moved back by one page size. For example, 21 with
			// size 10 gives 11. On the first page, 1, the back button is hidden; from 1 it gives -9,
			// which is clamped to 1.
			int geriSayfa = _aramasonucu.getSimdikiSayfa() - _aramasonucu.getHerSayfadaKacSonuc();
			if (geriSayfa <= 1)
			{
				geriSayfa = 1;
				kontroluGizle(tusOnceki);
			}
			// Uses the query stored in the result, not the text box, so edits in the box do not
			// change the paging.
			aramayiBaslat(_aramasonucu.getAranan(), geriSayfa);
			// After moving back, a later page exists again, so forward is shown.
			kontroluGoster(tusSonraki);
		}
		else if (buTus.equals("2"))
		{
			int ileriSayfa = _aramasonucu.getSimdikiSayfa() + _aramasonucu.getHerSayfadaKacSonuc();
			// Moves forward only while the new 1-based offset is within the total. For example,
			// 21+10=31 with total 30 sends no request and hides the forward button.
			if (ileriSayfa <= _aramasonucu.getToplamSonuc())
			{
				aramayiBaslat(_aramasonucu.getAranan(), ileriSayfa);
			}
			else
			{
				kontroluGizle(tusSonraki);
			}
			// After moving forward, an earlier page exists, so back is shown.
			kontroluGoster(tusOnceki);
		}
    }
    
    private void aramayiBaslat(final String bunuAra, int buSayfayi)
    {
		// Clears the old page and hides navigation while the request is pending.
		ekraniSifirla();
		kontroluGoster(proYukleniyor);
		
		IStringIndir aramaDinleyicisi = new IStringIndir()
		{
			@Override
			public void XmlIndi(String buAranan, Document gelenDoc)
			{
				// Both the success and the failure callback hide the progress bar.
				kontroluGizle(proYukleniyor);
				// bunuAra is captured as final, so the result is tied to the query of this
				// request.
				degerlendir(bunuAra, gelenDoc);
			}
			
			@Override
			public void VeriInemedi(String hataMesaji, int hataKodu)
			{
				kontroluGizle(proYukleniyor);
				tostgoster(getResources().getString(R.string.msg_indirilemedi), Toast.LENGTH_SHORT);
			}
			
			@Override
			public void VeriIndi(String buAranan, String gelenVeri)
			{
			}
		};
		
		_arayici = new VideoAra(aramaDinleyicisi);
		_arayici.setAramaModu(1);
		// Sends the query with its start offset. The answer comes back through aramaDinleyicisi.
		_arayici.Ara(bunuAra, buSayfayi);
    }
    
    private void degerlendir(String buAranan, Document buDoc)
    {
		// A new result object is created even for a null document. In that case the list stays as
		// ekraniSifirla left it and no toast appears.
		_aramasonucu = new VideoAramaSonucu();
		
		if (buDoc != null)
		{
			_aramasonucu.Degerlendir(buAranan, buDoc);

			// Stored in the static field so that a recreated instance can reuse its data.
			aramaAdaptoru = new TembelAdaptor(ActSearch.this, _aramasonucu.getEntryler())
			{  
    			@Override
    			public void eventEntrySecildi(EntryArama buEntry, View buView)
    			{
    				entryDialogAc(buEntry, buView);
    			}  
			};
			
			adaptoruAyarla();
			ekraniVeriyeGoreAyarla();
		}
    }
    
    private void entryDialogAc(EntryArama buEntry, View buView)
    {
			Intent buPop = new Intent(this, PopEntryGoster.class);
	
			// The entry is passed through a static field, which must be set before the popup
			// starts.
			PopEntryGoster.SecilenEntry = buEntry;
			startActivityForResult(buPop, 0);
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// No result code leads to any action.
    	switch (resultCode)
    	{
        case RESULT_CANCELED:
        	break;
    	}
    }
    
    private void adaptoruAyarla()
    {
		lstBulunanlar.setAdapter(aramaAdaptoru);
		// Only a fresh result is checked. A restored list after recreation shows no toast even
		// when empty.
		if (_aramasonucu != null)
		{
			if (_aramasonucu.getEntryler().size() < 1)
			{
    			tostgoster(getResources().getString(R.string.msg_no_results_found), Toast.LENGTH_SHORT);
			}
		}
    }
	
    private void ekraniSifirla()
    {
    	kontroluGizle(panelNavigator);
		lstBulunanlar.setAdapter(null);
    }
    
    private void ekraniVeriyeGoreAyarla()
    {
		// Navigation appears only when there are more results than one page holds. For example, a
		// total of 10 with a page size of 10 hides it.
		if (_aramasonucu.getToplamSonuc() > _aramasonucu.getHerSayfadaKacSonuc())
		{
			kontroluGoster(panelNavigator);
		}
		else
		{
			kontroluGizle(panelNavigator);
		}
    }
    
    private void klavyeyiGizle()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtAranacak.getWindowToken(), 0);
    }
    
    private void kontroluGoster(View buView)
    {
    	buView.setVisibility(View.VISIBLE);
    }
    
    private void kontroluGizle(View buView)
    {
    	// GONE also removes the view from the layout space, not just from sight.
    	buView.setVisibility(View.GONE);
    }
    
    private void tostgoster(String bunu, int sure)
    {
    	Toast toast = Toast.makeText(ActSearch.this, bunu, sure);
    	toast.show();
    }
}
