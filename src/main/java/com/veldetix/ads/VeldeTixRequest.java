/*
 * Runs the HTTP calls for one ad against kBaseURL and writes the parsed results into its AdInfo.
 * requestSession and requestImpression POST form-encoded device details, requestImage downloads
 * the ad bitmap, requestDisplay PUTs timing data, and requestClick and requestActive GET with the
 * query in the URL. Every request method catches its own failures, hands them as AdException to
 * the optional listener, and returns a boolean instead of throwing. The display, click, active and
 * image calls read adImpressionId, accessToken and adImagePath, which requestImpression fills in.
 */
package com.veldetix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

class VeldeTixRequest implements VeldeTixPrivate, Cloneable {
    
	/**
	 * Optional. Every failure path checks it for null, so without a listener, errors show only
	 * through the boolean results.
	 */
	private AdExceptionListener exceptionListener = null;
	AdInfo adInfo;
    int slotType;
    
    /**
     * Whole seconds, used for both the connect and the read timeout in getData.
     */
    int timeoutInterval;
    
    /**
     * Sent as paid_flag in the session, impression and active queries, printed as true or false.
     */
    boolean isInAppPurchasedUser;
   
    String accessToken;
    long reqTime;
    long imageTime;
    
    public VeldeTixRequest(AdInfo adInfo) {
        this.adInfo = adInfo;
        timeoutInterval = kRequestTimeout;
    }
    
    // shallow copy
    @Override
    public Object clone() {
    	// Object.clone copies only the fields, so the copy refers to the same AdInfo and listener.
    	// Changing adInfo's fields through either request shows in both, while setAdInfo replaces
    	// only one reference.
    	Object rlt = null;
    	
    	try {
    		rlt = super.clone();
    	} catch (CloneNotSupportedException e) {
    		
    	}
    	
    	return rlt;
    }
    
    public void setAdInfo(AdInfo adInfo) {
    	this.adInfo = adInfo;
    }
    
    public void setAdExceptionListener(AdExceptionListener listener) {
    	this.exceptionListener = listener;
    }
    
    private String getImpressionQuery() {
    	DeviceInfo device = DeviceInfo.sharedDevcie();
        // Text fields are URL-encoded as UTF-8. network_status, orientation, os_platform,
        // paid_flag and request_type are appended as plain numbers or booleans, and
        // custom_parameters as the string returned by getCustomParameterJSONString.
        String query = "api_key=" + getEncodedStr(device.apiKey) + 
            "&locale=" + getEncodedStr(device.locale)+
            "&device_id=" + getEncodedStr(device.uniqueId) +
            "&network_status=" + (device.networkStatus) +
            "&local_time=" + getEncodedStr(device.localTime) +
            "&sdk_version=" + getEncodedStr(VeldeTixPrivate.kSDKVersion) +
            "&resolution=" + getEncodedStr(device.screenSize) +
            "&orientation=" + (device.orientation) +
            "&os_platform=" + (kOSTypeAndroid) +
            "&os_version=" + getEncodedStr(device.osVersion) +
            "&device_model=" + getEncodedStr(device.model) +
        	"&app_version=" + getEncodedStr(device.appVersion) +
        	"&paid_flag=" + (isInAppPurchasedUser) +
        	"&custom_parameters=" + device.getCustomParameterJSONString() +
        	"&request_type=" + slotType;
        return query;
    }

    private String getSessionQuery() {
        DeviceInfo device = DeviceInfo.sharedDevcie();
        String query = "api_key=" + getEncodedStr(device.apiKey) + 
            "&locale=" + getEncodedStr(device.locale)+
            "&device_id=" + getEncodedStr(device.uniqueId) +
            "&network_status=" + (device.networkStatus) +
            "&local_time=" + getEncodedStr(device.localTime) +
            "&sdk_version=" + getEncodedStr(VeldeTixPrivate.kSDKVersion) +
            "&resolution=" + getEncodedStr(device.screenSize) +
            "&orientation=" + (device.orientation) +
            "&os_platform=" + (kOSTypeAndroid) +
            "&os_version=" + getEncodedStr(device.osVersion) +
            "&device_model=" + getEncodedStr(device.model) +
        	"&app_version=" + getEncodedStr(device.appVersion) +
        	"&paid_flag=" + (isInAppPurchasedUser) +
        	"&custom_parameters=" + device.getCustomParameterJSONString();
        
        return query;
    }
    
    private String getDisplayQuery() {
        // The access token comes from adInfo, not the accessToken field, and is appended without
        // encoding.
        String query = "access_token=" + adInfo.accessToken + "&req_time=" + (reqTime) + "&image_time=" + (imageTime);
        
        return query;
    }
    
    private String getClickQuery() {
        String query = "access_token=" + adInfo.accessToken;
        return query;
    }
    
    private String getActiveQuery() {
    	DeviceInfo device = DeviceInfo.sharedDevcie();
        // Sends the current locale, orientation, network state and app version alongside the token
        // and slot type, each encoded where getImpressionQuery encodes it.
        String query = "access_token=" + adInfo.accessToken + 
        	"&request_type=" + slotType + 
        	"&locale=" + getEncodedStr(device.locale) +
        	"&network_status=" + (device.networkStatus) +
        	"&local_time=" + getEncodedStr(device.localTime) +
        	"&orientation=" + (device.orientation) + 
        	"&app_version=" + getEncodedStr(device.appVersion) +
        	"&paid_flag=" + (isInAppPurchasedUser) +
        	"&custom_parameters=" + device.getCustomParameterJSONString();
        return query;
    }
    
    // json of AD Impression
    private class ImpressionJson {
    	private Error error;
    	private Auth auth;
    	private AdImpression ad_impression;
    	private FrameData frame_data;
            
    	private class Error {
    		private int type;
    		private String message;
    	}
    	private class Auth {
    		private String access_token;
    	}
    	private class AdImpression {
    		private String click_url;
    		private String image_url;
    		private String html_code;
    		private int id;
    		private int expire_seconds;
    	}
    	
    	private class FrameData {
    		private int view_type;
    		private int bar_height;
    		private String frame_color;
    		private boolean bar_title_image_flag;	
    	}
    }
    
    // handle the ad impression return message
    public boolean requestImpression() {
    	boolean success = true;
    	
    	try {
    		// The query goes out as the POST body, not in the URL.
    		byte[] result = getData(kBaseURL+ kRequestURL, getImpressionQuery(), "POST");
    		if (result == null) {
    			// getData returns null for any transport or HTTP failure, so all such cases end up
    			// as INVALID_ADREQEST_IMPRESSION.
    			throw new AdException(AdException.INVALID_ADREQEST_IMPRESSION);
    		}
    	    	
    		// handle result (parse json)
    		String json = new String(result, "UTF-8");
    		Gson gson = new Gson();
    		// Gson matches JSON keys to the field names of ImpressionJson, so keys such as
    		// ad_impression and frame_data must match exactly. An empty body makes fromJson return
    		// null.
    		ImpressionJson adjson = gson.fromJson(json, ImpressionJson.class);
    		if (adjson == null) {
    			throw new AdException(AdException.INVALID_ADREQEST_IMPRESSION);
    		}
    		if (adjson.error != null) {
    			// A server error object takes precedence over the rest of the reply, and its type
    			// and message reach the listener unchanged.
    			throw new AdException(adjson.error.type, adjson.error.message);
    		}
    		
    		// A missing auth, ad_impression or frame_data object throws NullPointerException here,
    		// which the generic catch reports with type UNKNOWN_ERROR.
    		adInfo.accessToken = adjson.auth.access_token;
    		adInfo.adImpressionId = Integer.toString(adjson.ad_impression.id);
    		adInfo.clickUrl = adjson.ad_impression.click_url;
    		adInfo.adImagePath = adjson.ad_impression.image_url;
    		adInfo.htmlCode = adjson.ad_impression.html_code;
    		adInfo.viewType = adjson.frame_data.view_type;
    		adInfo.barHeight = adjson.frame_data.bar_height;
    		// Prefixes # to the server value; for example, f6f6f6 becomes #f6f6f6, the same form
    		// as kDefaultBarColor.
    		adInfo.frameColor = "#" + adjson.frame_data.frame_color;
    		adInfo.hideBarTitleImage = adjson.frame_data.bar_title_image_flag;

    		// expire date
    		long expires = adjson.ad_impression.expire_seconds;
    		// Zero or negative seconds mean no expiry. Otherwise the date is now plus the offset;
    		// for example, 300 seconds adds 300000 ms to the current time.
    		if (expires <= 0) {
    			adInfo.expireDate = null;
    		} else {
    			long ts = (new Date()).getTime() + expires * 1000L;
    			adInfo.expireDate = new Date(ts);
    		}
    		
    		// in test mode
    		adInfo.setTestModeEnabled((adInfo.adImpressionId != null && adInfo.adImpressionId.equals("0")) ? true : false);
    		
    		// invalid ad
    		if (adInfo.viewType == VeldeTixView.VIEW_TYPE_WEB) {
    			// A web ad counts as valid only when its HTML contains the text action/back.
    			// Otherwise the whole call fails, even though adInfo was already filled in.
    			if (adInfo.htmlCode == null || adInfo.htmlCode.contains("action/back") == false) {
    				throw new AdException(AdException.INVALID_ADREQEST_IMPRESSION);
    			}
    		}
    	} catch (AdException e) {
			// callback of request failure
			success = false;
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(e);
    		}
    	} catch (Exception e) {
			// callback of request failure
			success = false;
    		if (exceptionListener != null) {
    			// Failures that are not ad errors, such as bad JSON syntax or a missing object,
    			// are wrapped, so the listener receives an AdException here with type
    			// UNKNOWN_ERROR.
    			exceptionListener.onExceptionCaught(new AdException(e));
    		}
    	}
    	
    	return success;
    }
    
    // json of session
    private class SessionJson {
    	private Error error;
    	private Auth auth;
    	private Session session;
    	
    	private class Error {
    		private int type;
    		private String message;
    	}
    	private class Auth {
    		private String access_token;
    	}
    	private class Session {
    		private int id;
    	}
    }
    
    // handle the session return message
    public boolean requestSession() {
    	// Unlike requestImpression, this starts false and becomes true only after every field is
    	// stored.
    	boolean success = false;
    	
    	try {
    		byte[] result = getData(kBaseURL + kSessionURL, getSessionQuery(), "POST");
    		if (result == null) {
    			throw new AdException(AdException.INVALID_SESSION_REQUEST);
    		}
    	    	
    		// handle result (parse json)
    		String json = new String(result, "UTF-8");
    		Gson gson = new Gson();
    		SessionJson sessionJson = gson.fromJson(json, SessionJson.class);
    		if (sessionJson == null) {
    			throw new AdException(AdException.INVALID_SESSION_REQUEST);
    		}
    		if (sessionJson.error != null) {
    			throw new AdException(sessionJson.error.type, sessionJson.error.message);
    		}
    		
    		adInfo.accessToken = sessionJson.auth.access_token;
    		// Stores the numeric session id as text. A missing session object throws, and the
    		// failure is reported as UNKNOWN_ERROR.
    		adInfo.sessionId = Integer.toString(sessionJson.session.id);
    		success = true;
    	} catch (AdException e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(e);
    		}
    	} catch (Exception e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(new AdException(e));
    		}
    	}
    	
    	return success;
    }
    
    // handle the ad image return message
    public boolean requestImage() {
    	try {
    		// Uses the image URL saved by requestImpression and decodes directly from the response
    		// stream.
    		Bitmap bmpAd = downloadImage(adInfo.adImagePath);
    		
    		if (bmpAd == null) {
    			throw new AdException(AdException.INVALID_ADREQEST_IMAGE);
    		}
    		
    		adInfo.adImage = bmpAd;
    	} catch (AdException e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(e);
    		}
    	} catch (Exception e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(new AdException(e));
    		}
    	}
    	
    	return (adInfo.adImage != null);
    }
        
    // handle the ad displayed return message
    public boolean requestDisplay() {
    	boolean success = false;
    	
    	try {    		    		
    		// PUT to the impression's own path, with the token and timings as the body. Any
    		// response, even an empty one, counts as success, because only null from getData
    		// signals failure.
    		byte[] result = getData(kBaseURL + kImpressionURL + "/" + adInfo.adImpressionId, getDisplayQuery(), "PUT");
    		if (result == null) {
    			throw new AdException(AdException.INVALID_ADREQEST_DISPLAYED);
    		}
    		
    		success = true;
    	} catch (AdException e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(e);
    		}
    	} catch (Exception e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(new AdException(e));
    		}
    	}
    	
    	return success;
    }
    
    public boolean requestClick() {
    	boolean success = false;
    	
    	try {    		
    		// GET with no body: the token travels in the URL query, and the reply content is
    		// ignored.
    		byte[] result = getData(kBaseURL + kImpressionURL + "/" + adInfo.adImpressionId + kClickedURL + "?" + getClickQuery(), null, kHttpMethodGET);
    		if (result == null) {
    			throw new AdException(AdException.INVALID_ADREQEST_CLICKED);
    		}
    		
    		success = true;
    	} catch (AdException e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(e);
    		}
    	} catch (Exception e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(new AdException(e));
    		}
    	}
    	
    	return success;
    }
    
    // json of active ad
    private class ImpressionActiveJson {
    	private Error error;
    	private Auth auth;
    	private AdImpression ad_impression;
    	
    	private class Error {
    		private int type;
    		private String message;
    	}
    	private class Auth {
    		private String access_token;
    	}
    	private class AdImpression {
    		private boolean active;
    	}
    }
    
    public boolean requestActive() {
    	boolean success = false;
    	
    	try {    		    		
    		// GET whose reply carries a fresh access token and an active flag for the impression.
    		// The device state goes in the URL query.
    		byte[] result = getData(kBaseURL + kImpressionURL + "/" + adInfo.adImpressionId + "/active" + "?" + getActiveQuery(), null, kHttpMethodGET);
    		if (result == null) {
    			throw new AdException(AdException.INVALID_ADREQEST_ACTIVE);
    		}
    		
    		// handle result (parse json)
    		String json = new String(result, "UTF-8");
    		Gson gson = new Gson();
    		ImpressionActiveJson adjson = gson.fromJson(json, ImpressionActiveJson.class);
    		if (adjson == null) {
    			throw new AdException(AdException.INVALID_ADREQEST_ACTIVE);
    		}
    		if (adjson.error != null) {
    			throw new AdException(adjson.error.type, adjson.error.message);
    		}
    		
    		// The token is replaced on every successful check, so later display or click calls use
    		// the newest one.
    		adInfo.accessToken = adjson.auth.access_token;
			adInfo.setActive(adjson.ad_impression.active);
    		success = true;
    	} catch (AdException e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(e);
    		}
    	} catch (Exception e) {
			// callback of request failure
    		if (exceptionListener != null) {
    			exceptionListener.onExceptionCaught(new AdException(e));
    		}
    	}
    	
    	return success;
    }
    
    private String getEncodedStr(String srcstr)
    {   
        String encodeStr = null;
        try {
            // Form encoding, e.g. "en US" becomes en+US. A null input throws NullPointerException,
            // which reaches the calling request method's generic catch.
            encodeStr = URLEncoder.encode(srcstr, "UTF8");
        }
        catch (UnsupportedEncodingException e) {
            
        }
        return encodeStr;
    }

    private byte[] getData(String addr, String query, String method)
    {
        byte[] data = null;
        try {
            URL url = new URL(addr);
            query = (query == null) ? "" : query;
            
            HttpURLConnection conn = null;
            
            if (url.getProtocol().toLowerCase().equals("https")) {
                // default certificate and host name verification
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            
            conn.setDefaultUseCaches(true);
            conn.setDoInput(true);
            // Output is enabled for POST and PUT, so that getOutputStream below can send the body.
            // GET requests leave it off.
            conn.setDoOutput((method == null || method.equals(VeldeTixPrivate.kHttpMethodGET)) ? false : true);
            conn.setRequestMethod(method);
            // Both limits use the same value. A timeout raises an exception that the outer catch
            // turns into a null result.
            conn.setConnectTimeout(timeoutInterval * 1000);
            conn.setReadTimeout(timeoutInterval * 1000);
            
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-agent", kUserAgent);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
     
            if (query != null && query.length() > 0) {
                // Writes the query string as the request body. DataOutputStream.writeBytes sends
                // only the low eight bits of each char.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(query);
                wr.flush();
                wr.close();
            }
            
            InputStream instream = null;
            try {
                // For a status of 400 or more, getInputStream throws, so error replies end in the
                // outer catch and a null result.
                instream = conn.getInputStream();   
                // The header must equal gzip exactly here, whereas downloadImage compares ignoring
                // case.
                if (conn.getContentEncoding() != null && conn.getContentEncoding().equals("gzip")) {
                    instream = new GZIPInputStream(instream);
                } else {
                    instream = new BufferedInputStream(instream);
                }
                
                data = readBytes(instream);
            } finally {
                if (instream != null) {
                    instream.close();
                }
                if (conn != null) {
                	conn.disconnect();
                }
            }
        } catch (UnknownHostException e) {
            // network connection unresolved
            if (exceptionListener != null) {
            	// A host lookup failure reports NO_INTERNET_CONNECTION here and then returns null.
            	// The calling method then reports its own error code as a second callback.
            	exceptionListener.onExceptionCaught(new AdException(AdException.NO_INTERNET_CONNECTION));
            }
            
            data = null;
        } catch (Exception e) {
            // Every other failure, including timeouts and HTTP errors, returns null without a
            // callback from this method.
            data = null;
        }
        
        return data;
    }
    
    private Bitmap downloadImage(String url)
    {
        Bitmap bitmap = null;
        
        try {
            // Creates a separate Apache client for each download. Its connection manager is shut
            // down in finally to release the connection.
            HttpClient httpclient = new DefaultHttpClient();
            HttpUriRequest get = new HttpGet(url);
            get.addHeader("Accept-Encoding", "gzip");
            
            try {
                HttpResponse response = httpclient.execute(get);
                InputStream instream = response.getEntity().getContent();
                
                InputStream bodyStream;
                Header cntEncoding = response.getFirstHeader("Content-Encoding");
                if (cntEncoding != null && cntEncoding.getValue().equalsIgnoreCase("gzip")) {
                    bodyStream = new GZIPInputStream(instream);
                } else {
                    bodyStream = new BufferedInputStream(instream, 1024);
                }
                
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // inPurgeable lets the system reclaim the decoded pixel memory when needed;
                // inDither asks for dithering when the colour depth is reduced.
                opt.inPurgeable = true;
                opt.inDither = true;
                
                // Returns null when the bytes are not a decodable image, which requestImage
                // reports as INVALID_ADREQEST_IMAGE.
                bitmap = BitmapFactory.decodeStream(bodyStream, null, opt);
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        
        return bitmap;
    }
    
    /**
     * Reads in 1024-byte chunks until the end of the stream. An empty body yields a zero-length
     * array rather than null, so callers count it as success. The stream is left open for the
     * caller to close.
     */
    private byte[] readBytes(InputStream inputStream) throws IOException {      
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        
        int byteBuffersize = 1024;
        byte[] buffer = new byte[byteBuffersize];
        
        int len = 0;
        while((len = inputStream.read(buffer)) != -1){
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    } 
}
