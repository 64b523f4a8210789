/*
 * Describes one downloadable stream as a numeric code and an address; the constructor derives the
 * container name and frame size from the code through a fixed table. Codes missing from the table
 * keep the field defaults, "flv" at 0x0.
 */
package com.soltenex.videoaraclari;

public class VideoFormat {
    private int kod = 5;
    private String format = "flv";
    private int yukseklik = 0;
    private int genislik = 0;
    
    private String adres = "";
    
    VideoFormat(int buKod, String buAdres) {
        kod = buKod;
        adres = buAdres;
        belirle();
    }
    
    /**
     * Pixel count, e.g. 1280 * 720 = 921600 for code 22; 0 for audio-only or unknown codes.
     */
    public int getBoyut() {
        return genislik * yukseklik;
    }
    
    public int getKod() {
        return kod;
    }
    
    /**
     * Changes only the code; format and frame size stay as the constructor derived them.
     */
    public void setKod(int kod) {
        this.kod = kod;
    }
    
    public String getAdres() {
        return adres;
    }
    
    public void setAdres(String adres) {
        this.adres = adres;
    }
    
    public String getFormat() {
        return format;
    }

    public void setFormat(String buFormat) {
        format = buFormat;
    }
    
    /**
     * Gives e.g. "mp4 - 480X360" for code 18.
     */
    public String Bilgi() {
        return format + " - " + genislik + "X" + yukseklik;
    }
    
    /**
     * The format's name, such as "mp4" or "3gp".
     */
    public String Uzanti() {
        return format;
    }
    
    @Override
    public String toString() {
        return Bilgi();
    }
    
    /**
     * Runs only from the constructor, after kod is set; code 673 sets both sizes to 0 explicitly,
     * matching an unknown code.
     */
    private void belirle() {
        switch (kod) {
        case 5:
            format = "flv";
            genislik = 400;
            yukseklik = 240;
            break;
        case 17:
            format = "3gp";
            genislik = 176;
            yukseklik = 144;
            break;
        case 18:
            format = "mp4";
            genislik = 480;
            yukseklik = 360;
            break;
        case 22:
            format = "mp4";
            genislik = 1280;
            yukseklik = 720;
            break;
        case 34:
            format = "flv";
            genislik = 640;
            yukseklik = 360;
            break;
        case 35:
            format = "flv";
            genislik = 854;
            yukseklik = 480;
            break;
        case 37:
            format = "mp4";
            genislik = 1920;
            yukseklik = 1080;
            break;
        case 38:
            format = "mp4";
            genislik = 4096;
            yukseklik = 3072;
            break;
        case 43:
            format = "vp8";
            genislik = 854;
            yukseklik = 480;
            break;
        case 45:
            format = "vp8";
            genislik = 1280;
            yukseklik = 720;
            break;
        case 673:
            format = "mp3";
            genislik = 0;
            yukseklik = 0;
            break;
        }
    }
    
}
