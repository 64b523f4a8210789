/*
 * Turns a downloaded search feed into a page of EntryArama objects. Degerlendir reads the paging
 * totals, then passes each entry element to elemaniYorumla, which fills an entry from its own
 * fields, its first media group and its access-control list. Only entries that allow embedding are
 * kept, and each Degerlendir call replaces the previous list.
 */
package com.soltenex.videoaraclari;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VideoAramaSonucu {
	private String aranan="";
	private int simdikiSayfa=1;
	private int herSayfadaKacSonuc=25;
	private List<EntryArama> entryler=new ArrayList<EntryArama>();
	private int toplamSonuc=0;
	
	public String getAranan() {
		return aranan;
	}
	public void setAranan(String aranan) {
		this.aranan = aranan;
	}
	public int getSimdikiSayfa() {
		return simdikiSayfa;
	}
	public void setSimdikiSayfa(int simdikiSayfa) {
		this.simdikiSayfa = simdikiSayfa;
	}
	public int getHerSayfadaKacSonuc() {
		return herSayfadaKacSonuc;
	}
	public void setHerSayfadaKacSonuc(int herSayfadaKacSonuc) {
		this.herSayfadaKacSonuc = herSayfadaKacSonuc;
	}
	public List<EntryArama> getEntryler() {
		return entryler;
	}
	public void setEntryler(List<EntryArama> entryler) {
		this.entryler = entryler;
	}
	/**
	 * Caps the reported total at 500, so a feed claiming 1200 results reports 500 here while the
	 * stored field keeps 1200.
	 */
	public int getToplamSonuc() {
		int buSonuc=toplamSonuc;
		if (buSonuc>500)
		{
			buSonuc=500;
		}
		
		return buSonuc;
	}
	public void setToplamSonuc(int toplamSonuc) {
		this.toplamSonuc = toplamSonuc;
	}

	/**
	 * Parses the raw string with XMLfunctions.XMLfromString, then runs the Document overload on
	 * the result.
	 */
	public void Degerlendir(String buAranan,String buVeri)
	{
		Document buDoc=XMLfunctions.XMLfromString(buVeri);
		Degerlendir(buAranan, buDoc);
	}
	
	public void Degerlendir(String buAranan,Document buDoc)
	{
		// A fresh list on each call, so entries from an earlier page are discarded rather than
		// appended to.
		entryler=new ArrayList<EntryArama>();
		aranan=buAranan;
	
		String tmpStr=XMLfunctions.NodeVerisiniOku(buDoc.getElementsByTagName
				("openSearch:totalResults"), 0);
		this.toplamSonuc=VideoBilgi.GuvenliInt(tmpStr);
		
		tmpStr= XMLfunctions.NodeVerisiniOku(buDoc.getElementsByTagName
				("openSearch:startIndex"), 0);
		// Stores the feed's startIndex value as it is, not a page number derived from it.
		simdikiSayfa=VideoBilgi.GuvenliInt(tmpStr);
		
		tmpStr= XMLfunctions.NodeVerisiniOku(buDoc.getElementsByTagName
				("openSearch:itemsPerPage"), 0);
		this.herSayfadaKacSonuc=VideoBilgi.GuvenliInt(tmpStr);
		
		NodeList nodes = buDoc.getElementsByTagName("entry");
	
		for (int i=0; i<nodes.getLength(); i++) {
            Element e = (Element)nodes.item(i);
        
			elemaniYorumla(e);
		}
	
        
	}
	
	private void elemaniYorumla(Element item)
	{
		
		EntryArama sonuc=new EntryArama();
		
		sonuc.setBilgiId(XMLfunctions.NodeVerisiniOku(item, "id"));
		sonuc.setYuklenmeTarihi(XMLfunctions.NodeVerisiniOku(item, "published"));
		sonuc.setBaslik(XMLfunctions.NodeVerisiniOku(item,"title"));
		 // Only the first media:group element of the entry is read.
		 Element buEleman = (Element)item.getElementsByTagName("media:group").item(0);
		 mediaGrupDegerlendir(buEleman,sonuc);
		 NodeList tmpNode = item.getElementsByTagName("yt:accessControl");
		 izinleriDegerlendir(tmpNode,sonuc);
		 String tmpStr=XMLfunctions.NodeAttributeOku(item, "yt:statistics", "viewCount");
		 sonuc.setIzlenme(VideoBilgi.GuvenliInt(tmpStr));
		 
		 // Entries without an allowed embed permission are dropped here, so entryler can hold
		 // fewer items than the feed has entry elements.
		 if (sonuc.getIzlemeIzni())
		 {
			 entryler.add(sonuc);
		 }
	}
	
	/**
	 * Scans the accessControl elements in order and stops at the first one whose permission is
	 * "allowed" and whose action is "embed". If none matches, the flag keeps its false default.
	 */
	private void izinleriDegerlendir(NodeList buListe,EntryArama tmpEntry)
	{
		 for(int j=0; j<buListe.getLength(); j++)
			{
	         Element e = (Element)buListe.item(j);
	    
	         String perm=XMLfunctions.NodeAttributeOku(e,"permission");
	         String act=XMLfunctions.NodeAttributeOku(e, "action");
	         
	         if ((perm.equals("allowed"))&&(act.equals("embed")))
	         {
	        	 tmpEntry.setIzlemeIzni(true);
	        	 break;
	         }
			}
	}
	
	private void mediaGrupDegerlendir(Element buEleman,EntryArama tmpEntry)
	{
	         tmpEntry.setKategori(XMLfunctions.NodeAttributeOku(buEleman,"media:category","label"));
	         tmpEntry.setAciklama(XMLfunctions.NodeVerisiniOku(buEleman,"media:description"));
	         tmpEntry.setAnahtarKelimeler(XMLfunctions.NodeVerisiniOku(buEleman,"media:keywords"));
	         
	         String tmpStr=XMLfunctions.NodeAttributeOku(buEleman, "yt:duration", "seconds");
	         tmpEntry.setSure(VideoBilgi.GuvenliInt(tmpStr));
	        
	        // Thumbnail URLs are appended in document order, so VarsayilanResim returns the last
	        // thumbnail listed in the feed.
	        NodeList resList=buEleman.getElementsByTagName("media:thumbnail");
	        for(int j=0; j<resList.getLength(); j++)
			{
	         Element e = (Element)resList.item(j);
	         tmpEntry.getResimler().add(XMLfunctions.NodeAttributeOku(e, "url"));
			}
	}
}
