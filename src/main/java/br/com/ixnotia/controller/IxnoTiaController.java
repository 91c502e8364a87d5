/*
 * Fetches complaint data from a fixed set of JSON endpoints and posts new complaints. Every read
 * goes through getJson. It builds a GET URL, reads the body as an envelope with a status code and
 * an encrypted data string, and decrypts that string with AES256Decrypter; the typed getters then
 * map the text to models with JsonReflector or Stats.fromJSON. postComplaint repeats the envelope
 * handling itself, with a URL built by composeUrl. No state is held besides constants. A 404
 * status surfaces as NotFoundException, while I/O, JSON and mapping errors are printed and turned
 * into a null or false result.
 */
package br.com.ixnotia.controller;

import android.util.Log;

import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.jsonablemodel.InvalidMappingException;
import br.com.ixnotia.jsonablemodel.JsonReflector;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.models.ComplaintType;
import br.com.ixnotia.models.Local;
import br.com.ixnotia.models.Stats;
import br.com.ixnotia.models.StolenItem;
import br.com.ixnotia.util.AES256Decrypter;
import br.com.ixnotia.util.HttpManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxnoTiaController {
	
	private static final String TAG = IxnoTiaController.class.getSimpleName();

	/**
	 * Keys of the envelope that every response body is parsed as: an int status code and a string
	 * that AES256Decrypter.decrypt turns into the JSON text the getters parse.
	 */
	private static final String KEY_STATUS = "status";
	private static final String KEY_DATA = "data";
	
	/**
	 * Compared with the status field inside the response body, not with the HTTP status line; only
	 * getJson acts on it, by throwing NotFoundException.
	 */
	private static final int STATUS_CODE_NOT_FOUND = 404;
	
	private static final String URL_BASE = "http://api.complaints-service.example/";
	private static final String URL_COMPLAINT = URL_BASE + "complaint.json";
	private static final String URL_COMPLAINT_TYPE = URL_BASE + "complaintType.json";
	private static final String URL_STOLEN_ITEM = URL_BASE + "stolenItem.json";
	private static final String URL_LOCAL = URL_BASE + "local.json";
	private static final String URL_STATS = URL_BASE + "stats.json";

	/**
	 * Sends lat, lng and radius as query parameters, so -23.5, -46.6 and 10.0 give
	 * complaint.json?lat=-23.5&lng=-46.6&radius=10.0&. Returns null, not an empty list, when
	 * getJson yields null or when the data is not a JSON array that JsonReflector can map. Only a
	 * 404 status escapes, as NotFoundException.
	 */
	public static List<Complaint> getComplaints(double latitude, double longitude, float radius) throws NotFoundException {
		List<Complaint> complaints = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lat", String.valueOf(latitude)));
		params.add(new BasicNameValuePair("lng", String.valueOf(longitude)));
		params.add(new BasicNameValuePair("radius", String.valueOf(radius)));
		try {
			String jsonStr = getJson(URL_COMPLAINT, params);
			if (jsonStr != null) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				complaints = JsonReflector.listFromJSONArray(jsonArray, Complaint.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidMappingException e) {
			e.printStackTrace();
		}
		return complaints;
	}

	
	/**
	 * Same flow as getComplaints but with no query parameters; the three list getters without
	 * parameters differ only in endpoint and model class.
	 */
	public static List<ComplaintType> getComplaintTypes() throws NotFoundException {
		List<ComplaintType> types = null;
		try {
			String jsonStr = getJson(URL_COMPLAINT_TYPE, null);
			if (jsonStr != null) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				types = JsonReflector.listFromJSONArray(jsonArray, ComplaintType.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidMappingException e) {
			e.printStackTrace();
		}
		return types;
	}

	public static List<StolenItem> getStolenItems() throws NotFoundException {
		List<StolenItem> stolenItems = null;
		try {
			String jsonStr = getJson(URL_STOLEN_ITEM, null);
			if (jsonStr != null) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				stolenItems = JsonReflector.listFromJSONArray(jsonArray, StolenItem.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidMappingException e) {
			e.printStackTrace();
		}
		return stolenItems;
	}

	public static List<Local> getLocals() throws NotFoundException {
		List<Local> locals = null;
		try {
			String jsonStr = getJson(URL_LOCAL, null);
			if (jsonStr != null) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				locals = JsonReflector.listFromJSONArray(jsonArray, Local.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidMappingException e) {
			e.printStackTrace();
		}
		return locals;
	}
	
	/**
	 * Unlike the list getters, the decrypted data must be a single JSON object. Data that is not
	 * an object gives null, but if fromJSON throws InvalidMappingException, the Stats created just
	 * before it is still returned.
	 */
	public static Stats getStats(String state, String city) throws NotFoundException {
		Stats stats = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("city", city));
		try {
			String json = getJson(URL_STATS, params);
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				stats = new Stats();
				stats.fromJSON(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidMappingException e) {
			e.printStackTrace();
		}
		return stats;
	}
	
	/**
	 * Appends the parameters as a query string, adding ? only when the list is non-empty and
	 * URL-encoding values but not names. The body is read into bytes, decoded with the platform
	 * default charset and parsed as the status/data envelope. Returns the decrypted data, or null
	 * when no bytes come back or on an IOException or JSONException. NotFoundException is thrown
	 * inside the try but matches neither handler, so it reaches the caller.
	 */
	public static String getJson(String url, List<NameValuePair> params) throws NotFoundException {
		String data = null;
		StringBuffer sbUrl = new StringBuffer(url);
		if (params != null) {
			int size = params.size();
			for (int i = 0; i < size; i++) {

				if (i == 0) {
					sbUrl.append("?");
				}

				NameValuePair param = params.get(i);
				try {
					sbUrl.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		HttpGet get = new HttpGet(sbUrl.toString());
		Log.v(TAG, "Requesting " + get.getRequestLine());
		try {
			HttpResponse response = HttpManager.execute(get);
			InputStream is = response.getEntity().getContent();
			// A null byte array skips parsing entirely, leaving data null.
			byte[] bytes = AES256Decrypter.toByteArray(is);
			if (bytes != null) {
				String json = new String(bytes);
				JSONObject jsonObject = new JSONObject(json);
				int statusCode = jsonObject.getInt(KEY_STATUS);
				
				// Checked before the data field is read, so a 404 envelope needs no data field.
				if (statusCode == STATUS_CODE_NOT_FOUND) {
					throw new NotFoundException();
				}
				
				// The payload comes encrypted inside the "data" field
				data = AES256Decrypter.decrypt(jsonObject.getString(KEY_DATA));
				Log.v(TAG, statusCode + " - " + data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Unlike getJson, a 404 or any other status just yields false, and the decrypted data is only
	 * logged. Returns true only when the envelope status is exactly 200. Getting no bytes leaves
	 * statusCode at 0, which also gives false, as do IO and JSON errors.
	 */
	public static boolean postComplaint(Complaint complaint) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("complaintType_id", String.valueOf(complaint.complaintTypeId)));
		params.add(new BasicNameValuePair("local_id", String.valueOf(complaint.localId)));
		params.add(new BasicNameValuePair("name", complaint.name));
		params.add(new BasicNameValuePair("age", String.valueOf(complaint.age)));
		params.add(new BasicNameValuePair("gender", complaint.gender));
		params.add(new BasicNameValuePair("city", String.valueOf(complaint.city)));
		params.add(new BasicNameValuePair("state", String.valueOf(complaint.state)));
		params.add(new BasicNameValuePair("address", String.valueOf(complaint.address)));
		params.add(new BasicNameValuePair("gunpoint", String.valueOf(complaint.gunpoint)));
		params.add(new BasicNameValuePair("lat", String.valueOf(complaint.lat)));
		params.add(new BasicNameValuePair("lng", String.valueOf(complaint.lng)));
		// Formatted as year-month-day with the device default locale; complaint.date must be set,
		// while district and number are sent only when non-null.
		params.add(new BasicNameValuePair("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(complaint.date)));
		params.add(new BasicNameValuePair("hour", String.valueOf(complaint.hour)));
		if (complaint.district != null) {
			params.add(new BasicNameValuePair("district", complaint.district));
		}
		if (complaint.number != null) {
			params.add(new BasicNameValuePair("number", complaint.number));
		}

		// Each item id becomes its own stolenItem_id[] pair, so ids 3 and 7 add
		// stolenItem_id[]=3&stolenItem_id[]=7& to the URL.
		if (complaint.itemIds != null) {
			int size = complaint.itemIds.size();
			for (int i = 0; i < size; i++) {
				params.add(new BasicNameValuePair("stolenItem_id[]", String.valueOf(complaint.itemIds.get(i))));
			}
		}

		// Every field travels in the query string of the POST URL; no request entity is set here.
		HttpPost post = new HttpPost(composeUrl(URL_COMPLAINT, params));
		Log.v(TAG, "Requesting " + post.getRequestLine());
		try {
			HttpResponse response = HttpManager.execute(post);
			InputStream is = response.getEntity().getContent();
			byte[] bytes = AES256Decrypter.toByteArray(is);
			int statusCode = 0;
			if (bytes != null) {
				String json = new String(bytes);
				JSONObject jsonObject = new JSONObject(json);
				statusCode = jsonObject.getInt(KEY_STATUS);
				String data = AES256Decrypter.decrypt(jsonObject.getString(KEY_DATA));
				Log.v(TAG, statusCode + " - " + data);
			}
			return statusCode == 200;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Unlike the loop in getJson, this always appends ? even for an empty list. The try wraps the
	 * whole loop, so an encoding failure would stop any further parameters from being added.
	 */
	private static String composeUrl(String baseUrl, List<NameValuePair> params) {
		StringBuffer urlBuffer = new StringBuffer(baseUrl);
		urlBuffer.append("?");
		try {
			for (NameValuePair param : params) {
				urlBuffer.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8")).append("&");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlBuffer.toString();
	}
}
