/*
 * Supplies one row per local media item. Each row shows a thumbnail loaded from the item's
 * thumbnail path, plus its title and date. A click on the row calls MedyaSecildi and the delete
 * button calls MedyayiSil. Both hooks are empty here, and subclasses such as the one in ActVideo
 * override them.
 */
package com.soltenex.android;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitra.mandv.R;
import com.soltenex.videoaraclari.LokalMedyaBilgi;

import java.util.List;

public class AdaptorLokalMedya extends BaseAdapter
{
	private Context context;
	private List<LokalMedyaBilgi> medyaItems;
	LayoutInflater inflater;

	/**
	 * Passed with bazUzanti to getThumbYol and Baslik to build each row's thumbnail path and
	 * title.
	 */
	private String bazKlasor;
	private String bazUzanti;

	AdaptorLokalMedya(Context buContext, List<LokalMedyaBilgi> buListe, String buBaz, String buUzanti)
	{
		context = buContext;
		medyaItems = buListe;

		bazKlasor = buBaz;
		bazUzanti = buUzanti;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		int sonuc = 0;
		// A null list gives zero rows instead of failing.
		if (medyaItems != null)
		{
			sonuc = medyaItems.size();
		}
		return sonuc;
	}

	@Override
	public Object getItem(int position)
	{
		return medyaItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final LokalMedyaBilgi buBilgi = medyaItems.get(position);
		// Each call inflates a fresh row and ignores convertView.
		View medyaRow = inflater.inflate(R.layout.item_thumb, null);

		medyaRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MedyaSecildi(buBilgi);
			}
		});

		ImageView medyaThumb = (ImageView)medyaRow.findViewById(R.id.imgthumbitem);

		// The thumbnail file path is parsed as a URI for the image view.
		medyaThumb.setImageURI(Uri.parse(buBilgi.getThumbYol(bazKlasor, bazUzanti)));

		TextView videoTitle = (TextView)medyaRow.findViewById(R.id.txtthumbitem);
		// The title and date are shown on two lines.
		videoTitle.setText(buBilgi.Baslik(bazUzanti) + "\n" + buBilgi.getTarih());

		ImageButton videoSil = (ImageButton)medyaRow.findViewById(R.id.tusvideosil);
		videoSil.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MedyayiSil(buBilgi);
			}
		});

		return medyaRow;
	}

	/**
	 * Empty by default, so a plain instance ignores clicks on rows and on the delete button.
	 */
	public void MedyaSecildi(LokalMedyaBilgi buVideo){}

	public void MedyayiSil(LokalMedyaBilgi buVideo){}

}
