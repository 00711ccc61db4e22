package eu.welvavio.nyan.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The app's one shared HttpClient, made on first use. Its pooled connections may be used from
 * several threads at once.
 */
public class Connexion {
	private static HttpClient _client = null;

	@SuppressWarnings("deprecation")
	public static synchronized HttpClient getConnexion()
	{
		if(_client == null)
			_client = new DefaultHttpClient(new PoolingClientConnectionManager());
		return _client;
	}
}
