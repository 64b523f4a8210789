/*
 * Supplies one row per download for a list. Each row shows the file name and a single button whose
 * icon and enabled state follow the download's state from IndDosya. A click plays a finished
 * download through the overridable eventVideoyuGoster hook and cancels any other download.
 */
package com.soltenex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvitra.mandv.R;
import com.soltenex.indirmearaclari.IndDosya;

import java.util.List;

public class AdaptorInenler extends BaseAdapter
{
	private Context context;
	private List<IndDosya> indItems;
	LayoutInflater inflater;

	AdaptorInenler(Context buContext, List<IndDosya> buListe)
	{
		context = buContext;
		indItems = buListe;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return indItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return indItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final IndDosya buDosya = indItems.get(position);
		// convertView is ignored, so each call inflates a fresh row and no state carries over from
		// a recycled row.
		View videoRow = inflater.inflate(R.layout.item_ind, null);

		TextView txtBaslik = (TextView)videoRow.findViewById(R.id.lbl_inen_item_dosya_adi);
		final ImageButton tusVazgec = (ImageButton)videoRow.findViewById(R.id.tus_inen_itemi_iptal_et);

		// States other than the three checked here keep the layout's default icon and an enabled
		// button.
		if (buDosya.getDurum() == IndDosya.eInmeDurumu.iniyor)
		{
			tusVazgec.setImageResource(R.drawable.iniyor);
			tusVazgec.setEnabled(false);

			videoRow.setBackgroundResource(R.drawable.gradient_bg_hover);
		}
		else if (buDosya.getDurum() == IndDosya.eInmeDurumu.indi)
		{
			tusVazgec.setImageResource(R.drawable.oynat);
		}
		else if (buDosya.getDurum() == IndDosya.eInmeDurumu.iptaledildi)
		{
			tusVazgec.setImageResource(R.drawable.sil_disabled);
			tusVazgec.setEnabled(false);

			txtBaslik.setEnabled(false);
			videoRow.setEnabled(false);
		}
		// This is checked after the state, so it disables the button even for a finished download.
		if (buDosya.Indirilmesin())
		{
			tusVazgec.setEnabled(false);
		}

		tusVazgec.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ImageButton buV = (ImageButton)v;

				// The state is read at click time, so a download that finished after its row was
				// drawn plays instead of being cancelled.
				if (buDosya.getDurum() == IndDosya.eInmeDurumu.indi)
				{
					eventVideoyuGoster(buDosya);
				}
				else
				{
					// The button is shown as disabled before IptalEt is called.
					buV.setImageResource(R.drawable.sil_disabled);
					buV.setEnabled(false);

					buDosya.IptalEt();
				}
			}
		});

		txtBaslik.setText(buDosya.getAd());
		return videoRow;
	}

	/**
	 * Empty by default; code that creates the adapter overrides it to play the file.
	 */
	public void eventVideoyuGoster(IndDosya buDosya){}	
}
