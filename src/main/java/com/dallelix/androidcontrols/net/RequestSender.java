/*
 * Sends HTTP requests through one Apache DefaultHttpClient and returns each response as a raw
 * stream, a string or a reduced JSONObject. The constructor sets connect and read timeouts, plus a
 * proxy taken from JVM system properties. execRaw sends a GET when the entity is null and a POST
 * otherwise. exec reads that stream fully into a string through copyStream. parseLongJsonToString
 * instead streams a body with Jackson and keeps only the records of its top-level "results" array.
 */
package com.dallelix.androidcontrols.net;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

	private DefaultHttpClient httpClient;
	Exception error;

	public static String convertStreamToString(InputStream is)
			throws IOException {

		ByteArrayOutputStream oas = new ByteArrayOutputStream();

		// The whole body is buffered in memory before decoding, and toString uses the platform
		// default charset. An OutOfMemoryError while decoding leaves the returned text as the
		// initial empty string.
		copyStream(is, oas);
		String text = "";
		try {
			text = oas.toString();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		oas.close();

		return text;

	}

	/**
	 * A read error is thrown to the caller, so a body cut short is never taken as complete.
	 */
	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		while (true) {
			// read may fill fewer than 1024 bytes, so each pass writes only count bytes.
			int count = is.read(bytes, 0, 1024);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);
		}
	}

	private static String responseToString(InputStream response) {
		String s = null;
		try {
			s = convertStreamToString(response);
			response.close();
		} catch (Exception e) {
			// Any failure while reading or closing becomes null, so exec can return null rather
			// than throw.
			s = null;
		}

		return s;
	}

	public RequestSender(int connectionTimeout, int soTimeout) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		// The JVM's standard proxy setting, which HttpURLConnection follows too.
		String proxyHost = System.getProperty("http.proxyHost");
		// Integer.getInteger falls back to port 80 when http.proxyPort is unset or not a number.
		if (proxyHost != null) {
			ConnRouteParams.setDefaultProxy(httpParams,
					new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
		}
		httpClient = new DefaultHttpClient(httpParams);
	}

	public RequestSender() {
		// Ten-second connect and socket timeouts, given in milliseconds.
		this(10000, 10000);
	}

	public Exception getError() {
		return error;
	}

	public String exec(String url, HttpEntity params)
			throws ClientProtocolException, IOException, JSONException {
		InputStream stream = execRaw(url, params);
		String resString = responseToString(stream);
		return resString;
	}

	public InputStream execRaw(String url, HttpEntity params)
			throws ClientProtocolException, IOException, JSONException {
		HttpResponse response;
		if (params == null) {
			response = executeGet(url);
		} else {
			response = executePost(url, params);
		}

		// The status code is not checked, and the caller must read and close the returned stream;
		// exec does both through responseToString.
		return response.getEntity().getContent();
	}

	public JSONObject parseLongJsonToString(InputStream inputStream) {
		JSONObject result = new JSONObject();

		JsonFactory f = new JsonFactory();

		try {

			JsonParser jp = f.createJsonParser(inputStream);
			// Consumes the root START_OBJECT so the loop below sees top-level field names.
			jp.nextToken();

			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldname = jp.getCurrentName();
				jp.nextToken();

				JSONArray mArray = new JSONArray();
				if ("results".equals(fieldname)) {
					JSONObject mItem = new JSONObject();
					// A token with no field name starts or ends a record; a record is added at its
					// end, and the array's end ends the results.
					while (jp.nextToken() != JsonToken.END_ARRAY) {

						// Example: results [{"a":"x"},{"b":"y"}] yields two records, {"a":"x"}
						// then {"b":"y"}, each added at its closing brace.
						String namefield = jp.getCurrentName();
						if (namefield != null) {
							if (namefield == "event_category") {
								jp.nextToken();
								// The category's value, nested content included, is skipped and
								// replaced by the fixed text "act".
								jp.skipChildren();

								mItem.put("event_category", "act");
 
							} else {
								jp.nextToken();
								mItem.put(namefield, jp.getValueAsString());
							}
						} else // new record found
						{
							if(jp.getCurrentToken() == JsonToken.END_OBJECT){
								mArray.put(mItem);
								
							}
							mItem = new JSONObject();
						}
					}
					// A repeated top-level "results" key replaces the earlier array.
					result.put("results",mArray);
				}

			}

			jp.close();

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}

		// Parse and JSON errors are only printed. Whatever was collected before them is returned,
		// so bad input gives a partial or empty object.
		return result;
	}

	private HttpResponse executePost(String url, HttpEntity params)
			throws ClientProtocolException, IOException, JSONException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(params);
		HttpResponse response;

		response = httpClient.execute(httpPost);

		return response;
	}

	private HttpResponse executeGet(String url) throws IOException,
			ClientProtocolException {
		HttpGet httpPost = new HttpGet(url);

		HttpResponse response;

		response = httpClient.execute(httpPost);

		return response;
	}
}
