/*
 * Stand-in for the video site, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that serves what VideoAra, VideoBilgi, ImageLoader and DosyaIndir ask of it.
 * Tests start it in their own JVM on 127.0.0.1 port 80 and stop it after; src/test/hosts makes the
 * hosts that the app's addresses name resolve to this machine.
 *
 * Its catalog is a folder with katalog.txt, a line per video:
 *   id|title|category|seconds|views|keywords|embeddable (true or false)
 * and the video's files: <id>.mp4 (itag 18), <id>.3gp (itag 17) and its thumbnail <id>.png.
 */
package com.soltenex.sahte;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class VideoSitesi {

	private final File katalog;
	private final HttpServer sunucu;

	public VideoSitesi(File katalog) throws IOException {
		this.katalog = katalog;
		sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Requests are served in parallel, so a download under way does not hold up the others.
		sunucu.setExecutor(Executors.newCachedThreadPool());
		sunucu.createContext("/feeds/api/videos", t -> feedGonder(t, false));
		sunucu.createContext("/feeds/api/standardfeeds/most_viewed", t -> feedGonder(t, true));
		sunucu.createContext("/get_video_info", this::bilgiGonder);
		sunucu.createContext("/videoplayback", this::akisGonder);
		sunucu.createContext("/vi/", t -> dosyaGonder(t, new File(katalog, t.getRequestURI().getPath().substring(4))));
	}

	public void baslat() {
		sunucu.start();
	}

	public void durdur() {
		sunucu.stop(0);
	}

	/** One catalog line. */
	private static class Video {
		String id, baslik, kategori, anahtarlar;
		int sure, izlenme;
		boolean gomulebilir;
	}

	private List<Video> videolar() throws IOException {
		List<Video> sonuc = new ArrayList<>();
		for (String satir : Files.readAllLines(new File(katalog, "katalog.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] p = satir.split("\\|");
			if (p.length < 7) continue;
			Video v = new Video();
			v.id = p[0];
			v.baslik = p[1];
			v.kategori = p[2];
			v.sure = Integer.parseInt(p[3]);
			v.izlenme = Integer.parseInt(p[4]);
			v.anahtarlar = p[5];
			v.gomulebilir = Boolean.parseBoolean(p[6]);
			sonuc.add(v);
		}
		return sonuc;
	}

	private static Map<String, String> parametreler(HttpExchange t) {
		Map<String, String> sonuc = new HashMap<>();
		String sorgu = t.getRequestURI().getRawQuery();
		if (sorgu != null)
			for (String cift : sorgu.split("&")) {
				int esit = cift.indexOf('=');
				if (esit > 0)
					sonuc.put(cift.substring(0, esit), URLDecoder.decode(cift.substring(esit + 1), StandardCharsets.UTF_8));
			}
		return sonuc;
	}

	private static int sayi(String deger, int varsayilan) {
		try {
			return Integer.parseInt(deger);
		} catch (NumberFormatException e) {
			return varsayilan;
		}
	}

	/**
	 * Search (q: every word in the title or keywords) or most viewed (category: "|"-separated),
	 * paged by start-index (1-based) and max-results.
	 */
	private void feedGonder(HttpExchange t, boolean enCokIzlenen) throws IOException {
		Map<String, String> p = parametreler(t);
		List<Video> bulunan = new ArrayList<>();
		for (Video v : videolar()) {
			if (enCokIzlenen) {
				if (Arrays.asList(p.getOrDefault("category", "").split("\\|")).contains(v.kategori))
					bulunan.add(v);
			} else {
				String metin = (v.baslik + " " + v.anahtarlar).toLowerCase();
				boolean hepsi = true;
				for (String kelime : p.getOrDefault("q", "").toLowerCase().trim().split("\\s+"))
					hepsi &= metin.contains(kelime);
				if (hepsi)
					bulunan.add(v);
			}
		}
		if (enCokIzlenen)
			bulunan.sort(Comparator.comparingInt((Video v) -> v.izlenme).reversed());
		int baslangic = Math.max(1, sayi(p.get("start-index"), 1));
		int sayfaBasi = sayi(p.get("max-results"), 25);
		String adres = "http://" + t.getRequestHeaders().getFirst("Host");
		SimpleDateFormat tarih = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		tarih.setTimeZone(TimeZone.getTimeZone("UTC"));

		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<feed>\n");
		xml.append("<openSearch:totalResults>").append(bulunan.size()).append("</openSearch:totalResults>\n");
		xml.append("<openSearch:startIndex>").append(baslangic).append("</openSearch:startIndex>\n");
		xml.append("<openSearch:itemsPerPage>").append(sayfaBasi).append("</openSearch:itemsPerPage>\n");
		for (int i = baslangic - 1; i < bulunan.size() && i < baslangic - 1 + sayfaBasi; i++) {
			Video v = bulunan.get(i);
			xml.append("<entry>\n<id>tag:video:").append(kacis(v.id)).append("</id>\n")
				.append("<published>").append(tarih.format(new Date(new File(katalog, v.id + ".png").lastModified()))).append("</published>\n")
				.append("<title>").append(kacis(v.baslik)).append("</title>\n")
				.append("<media:group>\n<media:category label='").append(kacis(v.kategori)).append("'>").append(kacis(v.kategori)).append("</media:category>\n")
				.append("<media:description>").append(kacis(v.baslik)).append("</media:description>\n")
				.append("<media:keywords>").append(kacis(v.anahtarlar)).append("</media:keywords>\n")
				.append("<yt:duration seconds='").append(v.sure).append("'/>\n")
				.append("<media:thumbnail url='").append(adres).append("/vi/").append(kacis(v.id)).append(".png'/>\n</media:group>\n")
				.append("<yt:accessControl action='embed' permission='").append(v.gomulebilir ? "allowed" : "denied").append("'/>\n")
				.append("<yt:statistics viewCount='").append(v.izlenme).append("'/>\n</entry>\n");
		}
		xml.append("</feed>\n");
		gonder(t, 200, "application/atom+xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String kacis(String metin) {
		return metin.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	private static String kodla(String metin) {
		return URLEncoder.encode(metin, StandardCharsets.UTF_8);
	}

	/** The catalog file of a stream: itag 17 is the 3gp, any other the mp4. */
	private static String uzanti(int itag) {
		return itag == 17 ? ".3gp" : ".mp4";
	}

	private static String imza(String id, int itag) {
		return Integer.toHexString((id + "/" + itag).hashCode());
	}

	/**
	 * Form-encoded video info: the stream map (an entry per media file, its url encoded once more),
	 * then title and keywords encoded twice and the thumbnail once. An unknown id fails.
	 */
	private void bilgiGonder(HttpExchange t) throws IOException {
		String id = parametreler(t).get("video_id");
		Video bulunan = null;
		for (Video v : videolar())
			if (v.id.equals(id))
				bulunan = v;
		String cevap;
		if (bulunan == null) {
			cevap = "status=fail&errorcode=100&reason=" + kodla("This video does not exist.");
		} else {
			String adres = "http://" + t.getRequestHeaders().getFirst("Host");
			List<String> akislar = new ArrayList<>();
			for (int itag : new int[] {18, 17})
				if (new File(katalog, bulunan.id + uzanti(itag)).isFile())
					akislar.add("itag=" + itag + "&url=" + kodla(adres + "/videoplayback?id=" + bulunan.id + "&itag=" + itag)
						+ "&sig=" + imza(bulunan.id, itag));
			cevap = "url_encoded_fmt_stream_map=" + kodla(String.join(",", akislar))
				+ "&title=" + kodla(kodla(bulunan.baslik))
				+ "&thumbnail_url=" + kodla(adres + "/vi/" + bulunan.id + ".png")
				+ "&keywords=" + kodla(kodla(bulunan.anahtarlar));
		}
		gonder(t, 200, "application/x-www-form-urlencoded", cevap.getBytes(StandardCharsets.UTF_8));
	}

	/** A stream address that this server handed out, with its signature. */
	private void akisGonder(HttpExchange t) throws IOException {
		Map<String, String> p = parametreler(t);
		String id = p.getOrDefault("id", "");
		int itag = sayi(p.get("itag"), 0);
		if (!imza(id, itag).equals(p.get("signature")))
			gonder(t, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
		else
			dosyaGonder(t, new File(katalog, id + uzanti(itag)));
	}

	private void dosyaGonder(HttpExchange t, File dosya) throws IOException {
		if (dosya.isFile())
			gonder(t, 200, "application/octet-stream", Files.readAllBytes(dosya.toPath()));
		else
			gonder(t, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void gonder(HttpExchange t, int kod, String tur, byte[] govde) throws IOException {
		t.getResponseHeaders().set("Content-Type", tur);
		t.sendResponseHeaders(kod, govde.length);
		try (OutputStream os = t.getResponseBody()) {
			os.write(govde);
		}
		t.close();
	}
}
