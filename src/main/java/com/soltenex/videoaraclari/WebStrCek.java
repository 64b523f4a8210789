/*
 * Fetches a URL on a new background thread, either as text or as a parsed XML Document, and hands
 * the result to an IStringIndir listener on the thread that created the instance. The worker
 * stores the result in a field and posts a Message whose code tells the Handler which listener
 * method to call, with zero or negative codes for failures. Because the Handler reads the result
 * field only when the message is delivered, those fields are shared between the worker and the
 * creating thread.
 */
package com.soltenex.videoaraclari;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class WebStrCek {

    /**
     * Set by the calling thread and read by the worker, so it holds the address of the most recent
     * request.
     */
    private String cekilecekAdres = null;
    private String cekilenStr = null;
    private Document cekilenDoc = null;
    private IStringIndir dinleIndir;
    
    /**
     * The no-argument Handler binds to the creating thread's Looper, so that thread must have one.
     * Codes: 1 string ready, 2 document ready, 0 protocol error, -1 I/O error, -2 parser not
     * configured, -3 a document that doesn't parse.
     */
    private Handler callCekimBitti = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message carries only the code; results come from the fields, and every failure
            // reports an empty message with the code as hataKodu.
            switch (msg.what) {
            case 1:
                dinleIndir.VeriIndi("", cekilenStr);
                break;
            case 2:
                dinleIndir.XmlIndi("", cekilenDoc);
                break;
            case 0:
                dinleIndir.VeriInemedi("", msg.what);
                break;
            case -1:
            case -2:
            case -3:
                dinleIndir.VeriInemedi("", msg.what);
                break;
            }
        }
    };
    
    WebStrCek(IStringIndir buDinleyici) {
        dinleIndir = buDinleyici;
    }
    
    public void StringCek(String buAdres) {
        cekilecekAdres = buAdres;
        Thread buKanal = new Thread() {
            @Override
            public void run() {
                // Each caught outcome sets the code before the message is queued.
                Message durum = new Message();
                try {
                    cekilenStr = getHtml(cekilecekAdres);
                    durum.what = 1;
                }
                catch (ClientProtocolException e) {
                    // Clearing the string keeps a failed fetch from leaving an earlier result
                    // behind.
                    cekilenStr = null;
                    durum.what = 0;
                }
                catch (IOException ie) {
                    cekilenStr = null;
                    durum.what = -1;
                }
                callCekimBitti.sendMessage(durum);
            }
        };
        buKanal.start();
    }
    
    public void XmlCek(String buAdres) {
        cekilecekAdres = buAdres;
        // Cleared before the worker starts, so no earlier document survives a failed fetch.
        cekilenDoc = null;
        Thread buKanal = new Thread() {
            @Override
            public void run() {
                Message durum = new Message();
                try {
                    cekilenDoc = getXml(cekilecekAdres);
                    durum.what = 2;
                }
                catch (IOException ie) {
                    durum.what = -1;
                } catch (ParserConfigurationException e) {
                    durum.what = -2;
                } catch (SAXException e) {
                    durum.what = -3;
                }
                callCekimBitti.sendMessage(durum);
            }
        };
        buKanal.start();
    }
    
    private Document getXml(String buAdres) throws IOException, ParserConfigurationException, SAXException {
        URL url = new URL(buAdres);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        
        // An HTTP error status makes getInputStream throw an IOException, which XmlCek reports as
        // code -1.
        InputStream xml = connection.getInputStream();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Harici varliklarin cozulmesini engelle; desteklenmiyorsa devam et
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(xml);
            return doc;
        } finally {
            // The stream is closed and the connection released whether parsing succeeds or throws.
            xml.close();
            connection.disconnect();
        }
    }
    
    /**
     * Reads with the platform default charset and ends every line with "\n", so an empty body
     * returns an empty string.
     */
    private String getHtml(String buAdres) throws ClientProtocolException, IOException {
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
    
}
