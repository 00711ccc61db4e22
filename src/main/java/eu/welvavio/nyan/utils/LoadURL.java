/*
 * Fetches a URL with an HTTP GET on a new background thread through the shared client from
 * Connexion, and reports the outcome to a URLLoadedInterface tagged with the caller's serial. A
 * 200 body goes to loadSuccess; any other status or a thrown exception goes to loadFailure;
 * loadEnd then follows.
 */
package eu.welvavio.nyan.utils;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class LoadURL{
	private URLLoadedInterface _object = null;
	private String _url = null;
	private int _serial = -1;
	private ProgressDialog _progress = null;

	public LoadURL(URLLoadedInterface caller, int serial, String url, ProgressDialog progress)
	{
		this._object = caller;
		this._url = url;
		this._serial = serial;
		this._progress = progress;
	}

	@SuppressWarnings("deprecation")
	public void loadGetUrl()
	{
		new Thread() {
			public void run() {
				HttpGet httpget = new HttpGet(_url);
				HttpResponse response;
				try {
					response = Connexion.getConnexion().execute(httpget);
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
					{
						BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						String l ="";
						StringBuffer b = new StringBuffer("");
						// readLine strips line breaks, so the body reaches loadSuccess with its
						// lines joined without separators.
						while((l=reader.readLine())!=null)
						{
							b.append(l);
						}
						_object.loadSuccess(_serial, b.toString());
					}
					else
					{
						ByteArrayOutputStream ostream = new ByteArrayOutputStream();
						response.getEntity().writeTo(ostream);
						Log.e("HTTP CLIENT !OK", ostream.toString());
						_object.loadFailure(_serial, ostream.toString());
					}
				} catch (Exception e) {
					// A request or read that throws is reported as a failure, with the exception.
					_object.loadFailure(_serial, e.toString());
				}
				// Runs on the worker thread, passing null as the request and the dialog given to
				// the constructor.
				_object.loadEnd(_serial, null, _progress);
			}
		}.start();
	}

}
