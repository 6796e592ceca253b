/*
 * Each instance runs one exchange, which its constructor starts on a new thread. request connects,
 * sends body as a POST when one is given, insists on HTTP 200 and passes the stream to parse,
 * which turns the XML into rows. The outcome goes to the main looper. There a null result, caused
 * by any exception, becomes httpRequestError, and a list, even an empty one, becomes
 * getRequestData.
 */
package kr.welrilia.playwithme.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks url off the main thread and hands the XML answer back on the main thread: one Dictionary
 * per element named tag, keyed by each child element's name as written ("itunes:summary").
 */
public class HttpRequest {

	public interface HttpRequestListener {
		void httpRequestError();
		/**
		 * isEnd is always true from this class, as each answer arrives in one piece.
		 */
		void getRequestData(ArrayList<Dictionary> dicArray, boolean isEnd);
	}

	public HttpRequest(HttpRequestListener listener, String url, String tag) {
		this(listener, url, tag, null);
	}

	/** body, when not null, is sent as a form POST */
	public HttpRequest(final HttpRequestListener listener, final String url, final String tag, final String body) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Dictionary> result = null;
				try {
					result = request(url, tag, body);
				} catch (Exception e) {
					MLog.e("HttpRequest", url + " : " + e);
				}
				final ArrayList<Dictionary> dicArray = result;
				// Listeners run on the main thread, so they may touch views directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (dicArray == null) listener.httpRequestError();
						else listener.getRequestData(dicArray, true);
					}
				});
			}
		}).start();
	}

	private static ArrayList<Dictionary> request(String url, String tag, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// Allows ten seconds to connect and twenty to read; running out of either throws and ends
		// in httpRequestError.
		http.setConnectTimeout(10000);
		http.setReadTimeout(20000);
		try {
			if (body != null) {
				http.setDoOutput(true);
				http.setRequestMethod("POST");
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = http.getOutputStream();
				// The body is sent as given, so its values must already be URL-encoded, as
				// Util.enCoderUTF does.
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + http.getResponseCode());
			}
			InputStream in = http.getInputStream();
			try {
				return parse(in, tag);
			} finally {
				in.close();
			}
		} finally {
			http.disconnect();
		}
	}

	private static ArrayList<Dictionary> parse(InputStream in, String tag) throws Exception {
		ArrayList<Dictionary> list = new ArrayList<Dictionary>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(in, null);
		Dictionary dic = null;
		int rowDepth = 0;
		String key = null;
		StringBuilder text = new StringBuilder();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				// Example with tag item: for <list><item><a>x</a><b/></item></list>, item sits at
				// depth 2, so rowDepth is 2. a and b at depth 3 become keys, giving one row with
				// a=x and b="". Elements deeper than rowDepth + 1 are skipped, and an element
				// named tag inside a row starts no new row.
				if (dic == null && tag.equals(parser.getName())) {
					dic = new Dictionary();
					rowDepth = parser.getDepth();
				} else if (dic != null && parser.getDepth() == rowDepth + 1) {
					key = parser.getName();
					text.setLength(0);
				}
			} else if (event == XmlPullParser.TEXT && key != null && parser.getDepth() == rowDepth + 1) {
				// Appended rather than set, so a value that reaches the parser as several TEXT
				// events is kept whole.
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG && dic != null) {
				if (parser.getDepth() == rowDepth) {
					list.add(dic);
					dic = null;
				} else if (parser.getDepth() == rowDepth + 1) {
					// A child name seen twice in one row keeps only its last value.
					dic.addString(key, text.toString());
					key = null;
				}
			}
		}
		// An answer with no element named tag yields an empty list.
		return list;
	}
}
