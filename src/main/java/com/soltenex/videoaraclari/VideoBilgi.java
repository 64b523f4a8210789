/*
 * Resolves a YouTube watch address into playable stream choices plus title, thumbnail and
 * keywords, and reports the outcome to the IOynayacakVideo listener. BilgileriGetir takes the "v"
 * id from the address, YoutubeVerisiGetir builds the get_video_info query, and WebStrCek downloads
 * it off the calling thread and calls back into inmeSonrasi. The response is kept in a static
 * field and parsed twice: once into VideoFormat entries from the stream-map parameter, and once
 * into metadata from the title, thumbnail_url and keywords pairs. Success ends in VideoyuOynat,
 * while a missing id, a failed download or a decoding error ends in VideoOynatilamiyor.
 */
package com.soltenex.videoaraclari;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;

public class VideoBilgi {
    
    private static String fmtBilgisi = "url_encoded_fmt_stream_map=";
    private static String thumBilgisi = "thumbnail_url=";
    private static String baslikBilgisi = "title=";
    private static String keywordBilgisi = "keywords=";
    private static String infoURL 
    = "http://www.youtube.com/get_video_info?video_id={0}&eurl=http://www.google.com";
    
    private static String baslikItag = "itag=";
    private static String baslikUrl = "url=";
    private static String baslikSignature = "sig=";
    
    /**
     * Static, so every instance shares it and each download overwrites what the previous one left;
     * downloadStrBul and doldur both read it after VeriIndi stores it.
     */
    private static String _sayfaVerisi = "";
    // Parametreler
    private String videoAdresi = "";
    private String id = "";
    private List<VideoFormat> formatlar;
    private String baslik = "";
    private String thumb = "";
    private String keywords = "";
    private IOynayacakVideo duyurucu;
    
    public VideoBilgi(IOynayacakVideo buDuyurucu) {
        formatlar = new ArrayList<VideoFormat>();
        duyurucu = buDuyurucu;
    }

    public List<VideoFormat> Formatlar() {
        return formatlar;
    }

    public void setFormatlar(List<VideoFormat> bunlar) {
        formatlar = bunlar;
    }
    
    /**
     * Keeps the last mp4 seen but stops as soon as it reaches code 18; with no mp4 at all the
     * first format is returned. For codes [22, 5, 37] the result is 37, for [22, 18, 37] it is 18,
     * and an empty list gives null.
     */
    public VideoFormat DusukMp4() {
        VideoFormat sonuc = null;
        if (formatlar.size() > 0) {
            sonuc = formatlar.get(0);
            for (VideoFormat tmpFormat : formatlar) {
                if (tmpFormat.getFormat().equals("mp4")) {
                    sonuc = tmpFormat;
                    if (sonuc.getKod() == 18) break;
                }
            }
        }
        return sonuc;
    }
    
    
    public String getVideoAdresi() {
        return videoAdresi;
    }
    public void setVideoAdresi(String videoAdresi) {
        this.videoAdresi = videoAdresi;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getBaslik() {
        return baslik;
    }
    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }
    public String getThumb() {
        return thumb;
    }
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    public String getKeywords() {
        return keywords;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    
    public void BilgileriGetir(String buAdres) {
        videoAdresi = buAdres;
        bilgiYoutube();
    }

    private void bilgiYoutube() {
        id = youtubeIdsiniBul();
        // An address without a "v" parameter has no id to fetch, and the failure is reported.
        if (id == null)
            duyurucu.VideoOynatilamiyor(videoAdresi);
        else
            YoutubeVerisiGetir(id);
    }
    
    private String youtubeIdsiniBul() {
        return Uri.parse(videoAdresi).getQueryParameter("v");
    }
    
    /**
     * Lets a caller that already has an id skip address parsing; the id is substituted into the
     * template without URL encoding.
     */
    public void YoutubeVerisiGetir(String buId) {
        id = buId;
        String bilgiUrl = infoURL;
        if (bilgiUrl != null)
            bilgiUrl = bilgiUrl.replace("{0}", id);
        strindir(bilgiUrl);
    }

    private void strindir(String buUrl) {
        // Callbacks run on the thread that called strindir, where WebStrCek's Handler is bound; on
        // failure only the message is forwarded and the numeric code is dropped.
        IStringIndir dinleyici = new IStringIndir() {
            
            @Override
            public void VeriInemedi(String hataMesaji, int hataKodu) {
                duyurucu.VideoOynatilamiyor(hataMesaji);
            }
            
            @Override
            public void VeriIndi(String buAranan, String gelenVeri) {
                _sayfaVerisi = gelenVeri;
                inmeSonrasi();
            }
            
            @Override
            public void XmlIndi(String buAranan, Document gelenDoc) {
            }
        };
        WebStrCek cekici = new WebStrCek(dinleyici);
        cekici.StringCek(buUrl);
    }

    private void inmeSonrasi() {
        // Formats are parsed before metadata, so formatlar is replaced even when doldur then
        // fails; it is null when the stream-map marker is absent or no "&" follows it.
        formatlar = downloadStrBul();
        try {
            // VideoyuOynat is reached only if all three metadata fields decode; a missing pair or
            // a malformed escape lands in one of the catches instead.
            doldur();
            duyurucu.VideoyuOynat(this);
        }
          catch (NullPointerException e) {
            duyurucu.VideoOynatilamiyor(e.getMessage());
        }
        catch (IllegalArgumentException e) {
            duyurucu.VideoOynatilamiyor(e.getMessage());
        }
    }
    
    /**
     * Cuts the stream-map parameter from its marker up to the next "&", marker included:
     * "a=1&url_encoded_fmt_stream_map=X%2CY&title=T" gives "url_encoded_fmt_stream_map=X%2CY".
     * When the parameter comes last, no "&" follows and null is returned.
     */
    private List<VideoFormat> downloadStrBul() {
        List<VideoFormat> sonuc = null;
        int fmtIndex = _sayfaVerisi.indexOf(fmtBilgisi);
        if (fmtIndex > -1) {
            int virgulIndex = _sayfaVerisi.indexOf("&", fmtIndex);
            if (virgulIndex > fmtIndex) {
                int buGenislik = virgulIndex - fmtIndex;
                if (fmtIndex + buGenislik <= _sayfaVerisi.length()) {
                    try {
                        String gerekenStr = _sayfaVerisi.substring(fmtIndex, fmtIndex + buGenislik);
                        sonuc = videoSecenekleri(gerekenStr);
                    }
                    catch (StringIndexOutOfBoundsException e) { }
                }                
            }
        }
        return sonuc;
    }

    private List<VideoFormat> videoSecenekleri(String buVeri) {
        List<VideoFormat> sonuc = new ArrayList<VideoFormat>();
        // One decode pass turns %2C, %26 and %3D into the separators split on below: commas
        // between streams, ampersands between a stream's own key=value pairs.
        String gerekenStr = Uri.decode(buVeri);
        String [] vDizi = gerekenStr.replace(fmtBilgisi, "").split(",");
        for (String s : vDizi) {
            String [] tmpDizi = s.split("&");
            // A stream needs at least two pairs, including a url pair, to become a VideoFormat; a
            // missing or non-numeric itag falls back to 18.
            if (tmpDizi.length > 1) {
                int tmpIndex = anahtarIndexi(tmpDizi, baslikItag);
                String gelenKod = "18";
                if (tmpIndex > -1) {
                    gelenKod = esittirdenSonrasi(tmpDizi[tmpIndex]);
                }
                if (!isIntNumber(gelenKod)) gelenKod = "18";
                tmpIndex = anahtarIndexi(tmpDizi, baslikUrl);
                if (tmpIndex > -1) {
                    String gelenAdres = esittirdenSonrasi(tmpDizi[tmpIndex]);
                    String sonAdres = Uri.decode(gelenAdres);
                    tmpIndex = anahtarIndexi(tmpDizi, baslikSignature);
                    if (tmpIndex > -1) {
                        String gelenImza = esittirdenSonrasi(tmpDizi[tmpIndex]);                        
                        sonAdres += "&signature=" + gelenImza;
                    }
                    sonuc.add(new VideoFormat(GuvenliInt(gelenKod), sonAdres));
                }
            }
        }
        return sonuc;
    }

    private int anahtarIndexi(String[] tmpDizi, String buAnahtar) {
        int sonuc = -1;
        int sayac = 0;
        for (String buBaslik : tmpDizi) {
            if (buBaslik.startsWith(buAnahtar)) {
                sonuc = sayac;
                break;
            }
            sayac++;
        }
        return sonuc;
    }
    
    /**
     * Keeps only the text between the first and second "=", so "url=a=b" gives "a"; "itag=" splits
     * to one element and gives "0", which is numeric and becomes code 0.
     */
    private String esittirdenSonrasi(String buVeri) {
        String sonuc = "0";
        String [] buDizi = buVeri.split("=");
        if (buDizi.length > 1)
            sonuc = buDizi[1];
        return sonuc;
    }
    
    private void doldur() throws NullPointerException, IllegalArgumentException {
        // Splits the raw response rather than the decoded stream map; title and keywords are
        // decoded twice, and the URLDecoder pass also turns '+' into spaces.
        String [] buDizi = _sayfaVerisi.split("&");
        
        baslik = Uri.decode(parametreninVerisi(buDizi, baslikBilgisi));
        baslik = URLDecoder.decode(baslik);
        thumb = URLDecoder.decode(parametreninVerisi(buDizi, thumBilgisi));
        keywords = Uri.decode(parametreninVerisi(buDizi, keywordBilgisi));
        keywords = URLDecoder.decode(keywords);
    }
    
    /**
     * The last matching pair wins, as the loop doesn't stop on a match; null when none matches.
     */
    private String parametreninVerisi(String [] parametreler, String veriBasligi) {
        String sonuc = null;
        for(String tmpStr : parametreler) {
            if (tmpStr.indexOf(veriBasligi) == 0) {
                sonuc = tmpStr.replace(veriBasligi, "");
            }
        }
        return sonuc;
    }
    
    /**
     * Reads with the platform default charset and appends "\n" after every line, so "a\r\nb" comes
     * back as "a\nb\n".
     */
    public String getHtml(String buAdres) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        // Shutting the connection manager down closes the connection and the stream read from it,
        // whether or not the read got to the end.
        try {
            HttpContext localContext = new BasicHttpContext();
            HttpGet httpGet = new HttpGet(buAdres);
            HttpResponse response = httpClient.execute(httpGet, localContext);
            String result = "";
        
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));
        
            String line = null;
            while ((line = reader.readLine()) != null) {
                result += line + "\n";
            }
        
            return result;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    public static boolean isIntNumber(String num) {
        boolean sonuc = false;
        try {
            Integer.parseInt(num);
            sonuc = true;
        } catch (NumberFormatException nfe) {};
        return sonuc;
    }
    
    /**
     * Yields 0 for anything Integer.parseInt rejects; videoSecenekleri checks with isIntNumber
     * first, so there the fallback is never reached.
     */
    public static int GuvenliInt(String buStr) {
        int sonuc = 0;
        try { 
            sonuc = Integer.parseInt(buStr);
        }
        catch (NumberFormatException e) { }
        return sonuc;
    }
}
