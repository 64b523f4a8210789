package com.soltenex.android;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.soltenex.videoaraclari.VideoFormat;

import java.util.List;

/**
 * Spinner adapter for the video formats. Each row (and drop-down row) is a TextView that shows
 * VideoFormat.toString(), which is Bilgi().
 */
public class AdaptorFormatlar extends ArrayAdapter<VideoFormat>
{
	AdaptorFormatlar(Context buContext, int buLayout, List<VideoFormat> buListe)
	{
		super(buContext, buLayout, buListe);
	}
}
