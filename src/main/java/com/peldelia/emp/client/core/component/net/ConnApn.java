/*
 * Reads and writes the Android telephony APN table through a ContentResolver in order to detect
 * and select the "cmwap" access point. Each instance holds one APN row in values: setValue
 * replaces it with the cursor's current row, and setCurrentApn adds "apn_id" and writes the row to
 * the preferred-APN URI. addCmwapApn inserts a new row, reads it back for its _id and makes it
 * preferred; isCmwapInApn scans every row for a "cmwap" match and selects it. getCurrentApn reads
 * the preferred row only on a network that is neither Wi-Fi nor classed as "4g"; otherwise the row
 * stays empty.
 */
package com.peldelia.emp.client.core.component.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

public class ConnApn {
	final static String URI_APN_ALL = "content://telephony/carriers";
	final static String URI_APN_PREFERAPN = "content://telephony/carriers/preferapn";
	final static String TAG_CMWAP = "cmwap";

	ContentResolver resolver;
	Activity activity;
	ContentValues values;

	/**
	 * Private, so instances come only from the static methods, each with a fresh, empty values.
	 */
	private ConnApn(Activity activity) {
		this.activity = activity;
		this.resolver = activity.getContentResolver();
		this.values = new ContentValues();
	}

	public static void addCmwapApn(Activity activity) {
		ConnApn apn = new ConnApn(activity);

		// APN added
		// APN name
		apn.values.put("name", "cmwap");
		// APN
		apn.values.put("apn", "cmwap");
		// Proxy
		apn.values.put("proxy", "10.0.0.172");
		// Port
		apn.values.put("port", "80");
		// APN usrname
		apn.values.put("user", "");
		// APN password
		apn.values.put("password", "");
		// MCC
		apn.values.put("mcc", "460");
		// MNC
		apn.values.put("mnc", "00");
		// Mobile Country Code & Mobile Network Code
		apn.values.put("numeric", "");

		// If the insert yields no URI, query() returns without touching values, which then hold no
		// "_id" key.
		Uri apn_uri = apn.insert();
		// Read back the inserted row
		apn.query(apn_uri);
		// Get the id, after query
		String apn_id = apn.getValue("_id");
		Log4j.debug("new id: " + apn_id);

		// Set the selected id to preferapn
		apn.setCurrentApn(apn_id);
	}

	/**
	 * Returns the _id of the first row whose name and apn are both "cmwap", ignoring case, or ""
	 * if none matches; the finally block closes the cursor even on the early return.
	 */
	private String getApnCmwapId() {
		Uri uri = Uri.parse(URI_APN_ALL);
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		String name;
		String apn;

		try {
			// A do/while is used because moveToFirst has already placed the cursor on the first
			// row.
			do {
				setValue(cursor);
				name = getValue("name");
				apn = getApn();
				if (name.equalsIgnoreCase(TAG_CMWAP)
						&& apn.equalsIgnoreCase(TAG_CMWAP)) {
					return getValue("_id");
				}
			} while (cursor != null && cursor.moveToNext());

			return "";
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static ConnApn getCurrentApn(Activity activity) {
		ConnApn apn = new ConnApn(activity);
		if (ConnNetwork.isNetworkEnable(activity)) {
			ConnWifi connWifi = new ConnWifi(activity);
			// For example, an LTE subtype is classed as "4g", so the query is skipped and values
			// stay empty.
			if (!connWifi.isEnabled()&&!"4g".equals(getCurrentNetType(activity))) {
				Uri uri = Uri.parse(URI_APN_PREFERAPN);
				apn.query(uri);
			}
		}
		return apn;
	}

	private static String getCurrentNetType(Activity activity) {
		ConnectivityManager connectMgr = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns the string "null" when there is no active network, and "" for types other than
		// Wi-Fi and mobile.
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return "null";
		}
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (mNetworkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_CDMA:// 2g
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_UMTS:// 3g
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "3g";
			default:
				// Any mobile subtype not listed above, including LTE and later ones, falls through
				// to "4g".
				return "4g";
			}
		}
		return "";
	}

	private String getValue(String key) {
		// getAsString yields null for a missing key; that result is passed through Tools.ruleStr.
		return Tools.ruleStr(values.getAsString(key));
	}

	private Uri insert() {
		return resolver.insert(Uri.parse(URI_APN_ALL), values);
	}

	public static boolean isCmwap(Activity activity) {
		// When getCurrentApn skipped the query, the comparison uses getValue of a missing "apn"
		// key.
		return getCurrentApn(activity).getApn().equalsIgnoreCase(TAG_CMWAP);
	}

	public static boolean isCmwapInApn(Activity activity) {
		ConnApn apn = new ConnApn(activity);
		String cmwap_id = apn.getApnCmwapId();
		boolean isExist = (!Tools.isStrEmpty(cmwap_id));
		if (isExist) {
			// Has a side effect: the matching row is also made the preferred APN.
			apn.setCurrentApn(cmwap_id);
		}
		return (isExist);
	}

	/**
	 * Only the first row of the result is loaded into values.
	 */
	private void query(Uri uri) {
		if (uri == null) {
			return;
		}
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		try {
			setValue(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void setCurrentApn(String id) {
		if (!Tools.isStrEmpty(id)) {
			values.put("apn_id", id);
			update();
		}
	}

	private void setValue(Cursor cursor) {
		String[] keys;
		String key;
		String value;
		int index;
		// Cleared first so that fields from an earlier row never carry over into this one.
		values.clear();
		if (cursor != null) {
			keys = cursor.getColumnNames();
			for (int i = 0; i < keys.length; i++) {
				key = keys[i];
				index = cursor.getColumnIndex(key);
				if (index >= 0) {
					try {
						value = cursor.getString(index);
					} catch (Exception e) {
						// A column whose getString throws is stored as an empty string instead of
						// aborting the copy.
						value = "";
					}
					values.put(key, value);
				}
			}
		}
	}

	private void update() {
		// The selection is null, and values carry every copied column plus "apn_id".
		resolver.update(Uri.parse(URI_APN_PREFERAPN), values, null, null);
	}

	public String getApn() {
		return getValue("apn");
	}

	public String getPort() {
		return getValue("port");
	}

	public String getProxy() {
		return getValue("proxy");
	}

	public void printApn(Cursor cursor) {
		// Logs each column of the cursor's current row; the caller must have positioned the cursor
		// on a row first.
		String[] keys = cursor.getColumnNames();
		for (int i = 0; i < keys.length; i++) {
			String name = keys[i];
			Log4j.debug("name: " + name);
			int index = cursor.getColumnIndex(name);
			Log4j.debug("index: " + index);
			String value = cursor.getString(index);
			Log4j.debug("value: " + value);
		}
	}

}
