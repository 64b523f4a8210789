/*
 * Callbacks through which ListeCalici reports each playback step to its listener, passing itself
 * and, except in HataOlustu, the item involved, which may be null.
 */
package com.soltenex.android.muzikcalar;

public interface ICalmaArayuzu {

	void KomutAlindi( ListeCalici sender, MedyaItem sonCalan);
	void CalmaDuraklatildi( ListeCalici sender , MedyaItem sonCalan);
	void Sonlandirildi( ListeCalici sender ,MedyaItem sonCalan);
	void HataOlustu( ListeCalici sender , Exception e );
	void CalmayiTamamladi( ListeCalici sender , MedyaItem sonCalan);
	void CalmayaBasladi( ListeCalici sender , MedyaItem sonCalan);
	void CalmayaDevamEdilemiyor( ListeCalici sender , MedyaItem sonCalan);
	void CalmayaHazirlaniyor( ListeCalici sender , MedyaItem sonCalan);
	
}
