package com.soltenex.videoaraclari;

import org.w3c.dom.Document;

/**
 * Download listener. buAranan tells the receiver which request each callback belongs to.
 */
public interface IStringIndir {
	// veri başarıyla indiğinde
	public void VeriIndi(String buAranan,String gelenVeri);
	
	// xml başarıyla indiğinde
	public void XmlIndi(String buAranan,Document gelenXml);
	
	// veri inemediği zaman
	public void VeriInemedi(String buAranan,int kod);
}
