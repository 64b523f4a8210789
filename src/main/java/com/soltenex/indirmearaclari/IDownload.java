/*
 * Callbacks an IndDosya reports for one download: start, progress, finish, cancel or error.
 */
package com.soltenex.indirmearaclari;

public interface IDownload{
	void Basliyor(IndDosya sender);
	void Bitti(IndDosya sender);
	void Ilerleme(IndDosya sender, int inenMiktar, int toplamBoyut);
	void IptalEdildi(IndDosya sender);
	void Hata(IndDosya sender, String hataStr);
}
