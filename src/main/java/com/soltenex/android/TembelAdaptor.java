/*
 * Backs a list view of search results, where each row shows an entry's title, a line made of its
 * category, SureStr and IzlemeStr, and a thumbnail handed to an ImageLoader. Row views are
 * recycled through getView, and every bind re-sets both texts, the image and the click listeners,
 * so a reused row never keeps the previous entry. A click on the row or on its arrow image copies
 * the thumbnail's drawable onto the entry. If the thumbnail has a String tag, the click also
 * stores a hash of it. It then calls eventEntrySecildi, which a subclass overrides to react.
 */
package com.soltenex.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitra.mandv.R;
import com.soltenex.araclar.ImageLoader;
import com.soltenex.videoaraclari.EntryArama;

import java.util.List;

public class TembelAdaptor extends BaseAdapter
{
	private Activity aktivite;
	private List<EntryArama> veri;
	private LayoutInflater arayuzOlusturucu=null;
	private ImageLoader resimYukleyici;

	public TembelAdaptor(Activity buAktivite,List<EntryArama> buVeri) 
    {
        aktivite = buAktivite;
        this.veri=buVeri;
        arayuzOlusturucu=(LayoutInflater)aktivite.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resimYukleyici=new ImageLoader(aktivite.getApplicationContext());
    }

    public List<EntryArama> Veri() 
    {
		return veri;
	}

	/**
	 * Only the loader's cache is cleared; the entry list veri is left as it is.
	 */
	public void CacheTemizle()
    {
        // Dosyaları temizle
        resimYukleyici.clearCache();
    }

    public int getCount() 
    {
        return veri.size();
    }

    public Object getItem(int position) 
    {
        return veri.get(position);
    }

    public long getItemId(int position) 
    {
        // The position itself serves as the id, so ids do not follow an entry if veri is reordered
        // or changed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View vi=convertView;
        EntryArama buEntry=veri.get(position);
    	
        // Only a null convertView is inflated; a recycled row is reused as is and fully rebound
        // below.
        if(convertView==null)
            vi = arayuzOlusturucu.inflate(R.layout.item_arama_sonucu, null);
    	
    	kontrolleriAyarla(vi,buEntry);
        return vi;
    }

	private void kontrolleriAyarla(View vi, final EntryArama buEntry)
	{
		
		TextView lblBaslik = (TextView)vi.findViewById(R.id.lbl_item_sonuc_basligi); 		
		lblBaslik.setText(buEntry.getBaslik());
    	
    	TextView lblBaslikAlti = (TextView)vi.findViewById(R.id.lbl_item_sonuc_baslikalti);
    	// The parts are joined with " | ", e.g. category Music, SureStr 03:25 and IzlemeStr 1200
    	// give "Music | 03:25 | 1200".
    	lblBaslikAlti.setText(buEntry.getKategori() + " | " + buEntry.SureStr() + " | " + buEntry.IzlemeStr());
    	
    	final ImageView imgResim = (ImageView)vi.findViewById(R.id.img_item_sonuc_resmi);
		resimYukleyici.DisplayImage( buEntry.VarsayilanResim(), imgResim, R.drawable.photos_white);
		
		//Listeler
		dinlemeleriAyarla (vi,buEntry,imgResim);
	}

	private void dinlemeleriAyarla(View vi, final EntryArama buEntry,final ImageView buThumb) 
	{
		ImageView imgItemSec=(ImageView)vi.findViewById(R.id.sec_item_sonuc_ok); 	
    	View.OnClickListener secimDinle=new View.OnClickListener() 
    	{
    		public void onClick(View v) 
    		{
    			// The drawable is read at click time, so it is whatever the image view shows at
    			// that moment.
    			buEntry.setYuklenenResim(buThumb.getDrawable());
    			// The tag is cast to String, and a null tag leaves the entry's earlier UrlHash
    			// unchanged. The hash is the decimal text of String.hashCode, which may be
    			// negative.
    			if(buThumb.getTag()!=null){
    				String buUrl= (String)buThumb.getTag();
    				buEntry.setUrlHash(Integer.toString(buUrl.hashCode()));
    			}
    			eventEntrySecildi (buEntry,v);
    		}
    	};
    	imgItemSec.setOnClickListener(secimDinle);
    	// One listener serves both the whole row and the arrow image.
    	vi.setOnClickListener(secimDinle);
	}
	
	/**
	 * Empty here; a subclass or anonymous subclass overrides it to receive the chosen entry and
	 * the clicked view.
	 */
	public void eventEntrySecildi (EntryArama buEntry,View buView) 
	{
	}
	
}
