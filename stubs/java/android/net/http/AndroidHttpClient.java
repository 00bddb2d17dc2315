/*
 * Stand-in for Android's legacy android.net.http.AndroidHttpClient (gone from the platform, not in
 * android-all): replaces that class; hands on to Apache httpclient 4.5's DefaultHttpClient.
 */
package android.net.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * An HttpClient with the given user agent that does not follow redirects itself and gives up after
 * 60 seconds without connecting or reading (as Android's did). Close it when done.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient
{
	private final DefaultHttpClient delegate;

	private AndroidHttpClient(String userAgent)
	{
		// DefaultHttpClient's default connection manager hands out one connection at a time, so
		// one instance can't run requests from several threads at once. Android's client pooled
		// its connections thread-safely.
		delegate = new DefaultHttpClient();
		HttpParams params = delegate.getParams();
		HttpClientParams.setRedirecting(params, false);
		// Android's client: 60 seconds for connecting and for each read
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		if (userAgent != null)
		{
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
	}

	/**
	 * context is ignored here; Android's client used it for an SSL session cache.
	 */
	public static AndroidHttpClient newInstance(String userAgent, Context context)
	{
		return new AndroidHttpClient(userAgent);
	}

	public void close()
	{
		delegate.getConnectionManager().shutdown();
	}

	@Override
	public HttpParams getParams()
	{
		return delegate.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager()
	{
		return delegate.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException
	{
		return delegate.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException
	{
		return delegate.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException
	{
		return delegate.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException,
			ClientProtocolException
	{
		return delegate.execute(target, request, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException
	{
		return delegate.execute(request, responseHandler);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException
	{
		return delegate.execute(request, responseHandler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler)
			throws IOException, ClientProtocolException
	{
		return delegate.execute(target, request, responseHandler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler,
			HttpContext context) throws IOException, ClientProtocolException
	{
		return delegate.execute(target, request, responseHandler, context);
	}
}
