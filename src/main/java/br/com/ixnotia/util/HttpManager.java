package br.com.ixnotia.util;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * Executes the API requests, through the proxy that the system settings name, if any.
 */
public class HttpManager {

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		// A client per request, because the requests run on several threads at once.
		DefaultHttpClient client = new DefaultHttpClient();
		// Uses ProxySelector.getDefault(), so the system proxy settings apply. With no proxy set,
		// the connection is direct.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		return client.execute(request);
	}
}
