/*
 * Sends one HTTP request to the configured url through AndroidHttpClient and returns the response
 * body as bytes. execute has getHttpUriRequest pick a GET, form POST, JSON POST or multipart POST
 * from the params and files. checkAndroidProxy then sets the APN proxy and target host, and the
 * request runs with this instance's HttpContext holding the shared cookie store. getByteData reads
 * the status, and on a 301 or 302 it stores the Location as the new url and calls execute again,
 * so redirects are followed by recursion on the same instance.
 */
package com.peldelia.emp.client.core.component.net.imple;

import android.app.Activity;
import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.component.exception.AppException;
import com.peldelia.emp.client.core.component.net.Conn;
import com.peldelia.emp.client.core.component.net.ConnApn;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.ConnUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Stream;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.Transcode;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ConnHttp extends Conn {

	/**
	 * Reset to false at the start of each execute and set true when a response carries a
	 * Set-Cookie header.
	 */
	boolean isCookieModify;
	String proxyPort;
	String proxyHost;
	HttpHost targetHost;
	HttpPost httpPost;
	/**
	 * Only assigned when the APN reports both a proxy host and a port, so once set it keeps its
	 * value for later calls on this instance.
	 */
	HttpHost proxy = null;
	HttpContext httpContext;

	public ConnHttp(Context context, String url) {
		super(context);
		this.url = url;
		this.params = new ArrayList<NameValuePair>();
		this.files = new JSONArray();
		//多次通讯cookie一致
		httpContext = new BasicHttpContext();  
		// Every ConnHttp gets the cookie store from CookieStoreManager, so cookies carry over
		// between requests to the same server.
		CookieStore cookieStore = CookieStoreManager.getCookieStore(this.url);
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);  

	}

	public ConnHttp(Context context, String url, ArrayList<NameValuePair> args, JSONArray files) {
		super(context);
		this.url = url;
		this.params = args;
		this.files = files;
		// 多次通讯cookie一致
		httpContext = new BasicHttpContext();
		CookieStore cookieStore = CookieStoreManager.getCookieStore(this.url);
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	/**
	 * Casts the context to Activity, so a non-Activity context throws here and ends up as the
	 * communication error in execute; a non-numeric port also throws from parseInt. execute reads
	 * the fields set here right afterwards to decide how to send.
	 */
	private void checkAndroidProxy(AndroidHttpClient httpClient) {
		this.targetHost = URIUtils.extractHost(URI.create(super.getFullUrl()));
		// 判断当前APN是否为wap或者ctwap
		ConnApn currentapn = ConnApn.getCurrentApn((Activity) context);
		this.proxyHost = currentapn.getProxy();
		this.proxyPort = currentapn.getPort();
		if (!Tools.isStrEmpty(this.proxyHost) && !Tools.isStrEmpty(this.proxyPort)) {
			proxy = new HttpHost(this.proxyHost, Integer.parseInt(this.proxyPort));
		}
		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}

	private byte[] getByteData(HttpResponse response, String httpUrl) throws IllegalStateException, IOException {
		// 同步cookie
		if (response.getFirstHeader("Set-Cookie") != null) {
			this.isCookieModify = true;
			ConnCookie.syncToWebview(this.context, CookieStoreManager.getCookieStore(httpUrl), httpUrl);
		}
		byte[] bytes = null;
		this.statusCode = response.getStatusLine().getStatusCode();
		if (this.statusCode == HttpStatus.SC_OK) {
			this.setHttpUrl(httpUrl);
			// 正常返回
			bytes = Stream.inputStream2Bytes(response.getEntity().getContent());
		} else if (this.statusCode == HttpStatus.SC_MOVED_TEMPORARILY || this.statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
			this.setHttpUrl(httpUrl); // StatusLine[HTTP/1.1 302
										// Found]
			// 页面跳转
			String newLocation = Transcode.Utf8ToUnicode((response.getFirstHeader("Location").getValue()));
			Log4j.debug("redirect url: " + newLocation);
			super.setUrl(newLocation);
			bytes = this.execute();
		} else {
			// 其它返回
			bytes = Stream.inputStream2Bytes(response.getEntity().getContent());
			Log4j.debug("Error Response: " + this.statusCode);
		}
		return bytes;
	}

	/**
	 * Falls back to UTF-8 when the entity declares no charset.
	 */
	public static String getContentCharSet(final HttpEntity entity) {
		String charset = EntityUtils.getContentCharSet(entity);
		if (Tools.isStrEmpty(charset)) {
			return "UTF-8";
		} else {
			return charset;
		}
	}

	private HttpUriRequest getHttpUriRequest(String url, List<NameValuePair> params, JSONArray files) throws Exception {
		HttpUriRequest httpReq = null;

		if ((params.size() > 0) || this.hasFiles()) {

			httpPost = new HttpPost(url);

			if (!this.hasFiles()) {
				// url以.ext或.biz.mobile结尾且参数为eos-ext时，参数当做json传递
				if (url.endsWith(".ext") || url.endsWith(".biz.mobile")) {
					// Only the first param is checked, and if it is named eos-ext its value alone
					// is sent as a JSON body; any further params are not sent.
					if ("eos-ext".equals(params.get(0).getName())) {
						httpPost.setEntity(new StringEntity(params.get(0).getValue(), "UTF-8"));
						httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
					} else {
						httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
				} else {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}

			} else {
				// 上传文件设置httpPost不同
				MultipartEntity reqEntity = new MultipartEntity();
				for (NameValuePair item : params) {
					StringBody body = new StringBody(item.getValue(), Charset.forName(HTTP.UTF_8));
					reqEntity.addPart(item.getName(), body);
				}
				// Each file entry must be a JSON object whose "value" is a local file path and
				// whose "name" is the multipart field name.
				for (int i = 0; i < files.size(); i++) {
					Log4j.debug("zxf", files.getJSONObject(i).toJSONString());
					File file = new File(files.getJSONObject(i).getString("value"));
					FileBody fileBody = new FileBody(file);
					reqEntity.addPart(files.getJSONObject(i).getString("name"), fileBody);
				}

				httpPost.setEntity(reqEntity);

			}
			httpReq = httpPost;
		} else {
			if (url.indexOf('|') >= 0) {
				Log4j.debug("(get -> post): " + url);

				// 含有'|'的get请求改为post，查询参数作为表单提交
				String splits[] = url.split("\\?");
				httpPost = new HttpPost(splits[0]);

				List<NameValuePair> pairs = ConnUtil.getParamsFromQuery(splits[1]);

				httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				httpReq = httpPost;
			} else
				httpReq = new HttpGet(url);
		}
		return httpReq;
	}

	@Override
	public byte[] execute() {
		super.showParams();
		String httpUrl = super.getFullUrl();
		isCookieModify = false;
		byte[] bytes = null;
		AndroidHttpClient httpClient;
		try {
			httpClient = AndroidHttpClient.newInstance(userAgent, context);
			try {
				HttpUriRequest httpReq = getHttpUriRequest(httpUrl, params, files);
				// 检查是否为安卓loon手机是否有wap代理设置
				checkAndroidProxy(httpClient);
				HttpResponse response = null;
				// Relies on checkAndroidProxy having just refreshed proxyHost and proxyPort; with
				// a proxy the target host is passed explicitly so the client routes through it.
				if (!Tools.isStrEmpty(this.proxyHost) && !Tools.isStrEmpty(this.proxyPort)) {
					response = httpClient.execute(this.targetHost, httpReq,httpContext);
				} else {
					response = httpClient.execute(httpReq,httpContext);
				}
				bytes = getByteData(response, httpUrl);

			} finally {
				// Closed even on failure; the recursive execute made for a redirect uses its own
				// client, which is closed before this one.
				httpClient.close();
			}
		} catch (NoSuchMethodException e) {
			String errorMsg = "<h2>对不起,手机不支持!<br/>(请升级到Android2.2以上版本)</h2>";
			bytes = errorMsg.getBytes();
		} catch (Exception e) {
			Log4j.debug(e);
			AppException.raise("通讯错误,请检查后再试!");
		}

		Log4j.debug("返回值:" + bytes);
		return bytes;
	}

	public boolean hasFiles() {
		if (this.files == null || this.files.size() == 0) {
			return false;
		}
		return true;
	}
}
