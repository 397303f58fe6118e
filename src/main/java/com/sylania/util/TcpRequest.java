/*
 * Offers two static HTTP helpers that each return a TcpReturnResult holding response text, a
 * status code and an error flag. postRequest sends a JSON body with the Apache HttpClient;
 * getRequest performs a GET with HttpURLConnection. Both turn the checked exceptions they catch
 * into a result with code 0 and the exception message as data. Callers therefore inspect the code
 * and error flag instead of catching these exceptions.
 */
package com.sylania.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class TcpRequest{
	
	/**
	 * Uses a new client for each call and shuts it down before returning.
	 */
	public static TcpReturnResult postRequest(String actionURL,String req){
		HttpClient httpClient = new DefaultHttpClient();
		TcpReturnResult result = null;
		Log.e("postRequest", actionURL+req);
		try {
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.STRICT);
			HttpPost request = new HttpPost (actionURL);
			
			HttpParams httpParameters = new BasicHttpParams(); 
			// Allows 12 seconds to connect and 8 seconds between reads of the response.
			int timeoutConnection = 12000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection); 
			int timeoutSocket = 8000; 
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
			request.setParams(httpParameters);
			
			// Sends req encoded as UTF-8 and labelled application/json.
			StringEntity  se = new StringEntity(req,"utf-8");
			se.setContentType("application/json");
			se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			request.setEntity(se);
			
			
			HttpResponse httpResponse = httpClient.execute(request);
			// Only status 200 counts as success. Any other status keeps the server's body but sets
			// the error flag; a 404 gives code 404 with that body.
			if(httpResponse.getStatusLine().getStatusCode()==200) {
				String xmlStr = EntityUtils.toString( httpResponse.getEntity(), HTTP.UTF_8  );
				result = new TcpReturnResult(xmlStr, httpResponse.getStatusLine().getStatusCode());
			}
			else {
				result = new TcpReturnResult(EntityUtils.toString( httpResponse.getEntity(), HTTP.UTF_8  ), httpResponse.getStatusLine().getStatusCode());
				result.setHasError(true);
			}
			Log.e("postRequest", result.getCode()+result.getData()+"");
		} catch (UnsupportedEncodingException e) {
			// Code 0 marks a failure where no HTTP status was received.
			result = new TcpReturnResult(e.getMessage(), 0);
			result.setHasError(true);
		} catch (ClientProtocolException e) {
			result = new TcpReturnResult(e.getMessage(), 0);
			result.setHasError(true);
		} catch(ParseException e){
			result = new TcpReturnResult(e.getMessage(), 0);
			result.setHasError(true);
		}
		 catch (IOException e) {
			result = new TcpReturnResult(e.getMessage(), 0);
			result.setHasError(true);
		}
		// Releases the client's connections; this is reached after any of the catch blocks above.
		httpClient.getConnectionManager().shutdown();
		return result;
	}
	
	/**
	 * Uses 12-second connect and read timeouts and concatenates the response body into one string.
	 */
	public static TcpReturnResult getRequest(String urlStr){
		String result = "";
		URL url = null;
		HttpURLConnection urlConn = null; 
		BufferedReader bufferReader = null;
		TcpReturnResult returnResult = null;
		Log.e("TcpRequest", urlStr);
		try {
			url = new URL(urlStr);
			Log.i("TcpRequest", urlStr);
			
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(12000);
			urlConn.setReadTimeout(12000);
			urlConn.connect();
			// A 500 returns early with empty data and code 500, without calling setHasError.
			if (urlConn.getResponseCode()==500) {
				urlConn.disconnect();
				urlConn = null;
				return new TcpReturnResult("", 500);
			}
			// 将返回的输入流换成字符串
			
				InputStream in = urlConn.getInputStream();
				if (in != null) {
					bufferReader = new BufferedReader(new InputStreamReader(in));
					String readline;
					
					// readLine strips line endings, so the body's lines are joined without
					// separators.
					while ((readline = bufferReader.readLine()) != null) {
						result += readline;
					}
					in.close();
				}
				
			
			if (bufferReader!=null) {
				bufferReader.close();
				bufferReader = null;
			}
			if (urlConn != null) {
				// On 200 the connection is closed here; for other codes it stays open until the
				// finally block disconnects it.
				if(urlConn.getResponseCode()==200) {
					returnResult = new TcpReturnResult(result, 200);
					urlConn.disconnect();
					urlConn = null;
				}
				else {
					returnResult = new TcpReturnResult(result, urlConn.getResponseCode());
					returnResult.setHasError(true);
				}
			}
		} catch (MalformedURLException e) {
			returnResult = new TcpReturnResult(e.getMessage(), 0);
			returnResult.setHasError(true);
		} catch (SocketTimeoutException e) {
			returnResult = new TcpReturnResult(e.getMessage(), 0);
			returnResult.setHasError(true);
		} catch (IOException e) {
			returnResult = new TcpReturnResult(e.getMessage(), 0);
			returnResult.setHasError(true);
		}
		finally{
			
			// Closes the reader if an exception stopped the read before the normal close.
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return returnResult;
	}
	
	
}
