/*
 * Lists a folder's entries sorted by modification time and builds LokalMedyaBilgi records for its
 * files, newest first, loading each file's PNG thumbnail when it exists. IslenenVideo is invoked
 * after each record, so a subclass can follow progress.
 */
package com.soltenex.videoaraclari;

import android.graphics.BitmapFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ThumbUtil {
	/**
	 * Returns null when folder is not a directory or listFiles returns null; otherwise returns the
	 * entries sorted oldest first by lastModified.
	 */
	public static File[] dirListByAscendingDate(File folder) 
	 {
		File[] files;
	     if (!folder.isDirectory()) {
	    	 files=null;
	     }
	     else
	     {
		     files=folder.listFiles();
		     if (files!=null)
		     { 
			     Arrays.sort(files, new Comparator<File>() {
			                @Override
			                public int compare(File o1, File o2) {
			                    return Long.compare(o1.lastModified(), o2.lastModified());
			                }
			            });
		     }
	     }

	     return files;          
	  }
	
	
	/**
	 * Same as dirListByAscendingDate with the comparison reversed, so the newest entry comes
	 * first.
	 */
	public static File[] dirListByDescendingDate(File folder) 
	{
		File[] files;
	     if (!folder.isDirectory()) {
	    	 files=null;
	     }
	     else
	     {
		     files=folder.listFiles();
		     if (files!=null)
		     { 
			     Arrays.sort(files, new Comparator<File>() {
			                @Override
			                public int compare(File o1, File o2) {
			                    return Long.compare(o2.lastModified(), o1.lastModified());
			                }
			            });
		     }
	     }

	     return files;          
	  }
	
	/**
	 * Does nothing here. MedyalariGetir calls it with the running count and the total, and a
	 * subclass can override it.
	 */
	public void IslenenVideo(int simdiki,int toplam)
	{
		
	}
	
	public List<LokalMedyaBilgi> MedyalariGetir(String bazYol,String bazUzanti)
	{
		List<LokalMedyaBilgi> sonuc=new ArrayList<LokalMedyaBilgi>();
		if (bazYol!=null)
		{
			File buKlasor=new File(bazYol);
			if (buKlasor!=null)
			{
				int simdiki=0;
				int toplam=0;
				File[] dosyalar=ThumbUtil.dirListByDescendingDate(buKlasor);
				if (dosyalar!=null)
				{
					// toplam counts every entry, including subfolders, while simdiki counts only
					// files, so the last reported simdiki can stay below toplam.
					toplam=dosyalar.length;
					for (File tmpFile:dosyalar)
					{
						if (tmpFile.isFile())
						{
							LokalMedyaBilgi buBilgi=new LokalMedyaBilgi();
							buBilgi.setYol(tmpFile.getPath());
							// Formats the modification time as year-month-day in the default time
							// zone.
							buBilgi.setTarih(new SimpleDateFormat("yyyy-MM-dd").format(new Date(tmpFile.lastModified())));
							File thYol=new File(buBilgi.getThumbYol(bazYol,bazUzanti));
							// The bitmap is decoded only when the thumbnail file exists; files
							// without one keep a null thumb.
							if (thYol.exists())
							{
								buBilgi.setThumb(BitmapFactory.decodeFile(buBilgi.getThumbYol(bazYol,bazUzanti)));
							}
							
							sonuc.add(buBilgi);
							simdiki+=1;
							IslenenVideo(simdiki, toplam);
						}
					}
				}
			}
		}
		return sonuc;
	}

}
