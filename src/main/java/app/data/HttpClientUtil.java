package app.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An utility class which provides some basic methods for dealing with the server
 * 
 *
 */
public class HttpClientUtil {

	/**
	 * Do a request to the server given a url and json params
	 * 
	 * @param function
	 * @param params
	 * @param post
	 * @return
	 */
	public static String request (String function, JSONObject params, boolean post) {
		// Returns null when there is no entity or on a protocol or I/O error. Host and socket
		// failures escape as NoNetworkException. The POST path never raises it, because post
		// catches everything.
		String content = null;
		if (post) {
			// perform the http post request
			String url = null;
			// Exactly one trailing slash is dropped before "Post" is appended: "pois/" becomes
			// "poisPost".
			if (function.endsWith("/")) {
				url = function.substring(0, function.length()-1);
			} else {
				url = function;
			}
			content = HttpClientUtil.post(url + "Post", params);
		}
		else {
			// compute the GETurl
			StringBuilder builder = new StringBuilder();
			// Keys go in as they are, in JSONObject iteration order. Each value is formatted with
			// %s and then URL-encoded. A value that fails to encode is skipped.
			Iterator<String> iter = params.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				try {
					builder.append(String.format("%s=%s&", 
							key, 
							URLEncoder.encode(String.format("%s", params.get(key)), "UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// try to obtain the response
			String url = String.format("%s?%s", function, builder.toString());
			
			// application/x-www-form-urlencoded string must not end with '&'
			if (url.endsWith("&")) {
				url = url.substring(0, url.length() - 1);
			}

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			
			try {
				HttpResponse response = client.execute(get);
				
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = entity.getContent();
					content = HttpClientUtil.readStream(inputStream);
					inputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.getMessage();
			} catch (UnknownHostException e) {
				// The compiler rejects a catch clause for this checked type when the call does not
				// declare it, so callers have to catch Exception to handle it.
				throw sneakyThrow(new NoNetworkException());
			} catch (SocketException e) {
				throw sneakyThrow(new NoNetworkException());
			} catch (IOException e) {
				e.getMessage();
			}		
		}
		
		return content;
	}
	
	/**
	 * Extracts the text associated with an open stream
	 * @param inputStream
	 * @return
	 */
	public static String readStream(InputStream inputStream){
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream),16384);
		StringBuilder sb = new StringBuilder();
		
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets "\n", including the last, and the original line endings are
				// lost: "12" comes back as "12\n".
				sb.append(line + "\n");
			}
			
		} catch (IOException e) {
			e.getMessage();
			return null;
		}
		finally {
			try {
				inputStream.close();
			}
			catch (IOException exc) {
				exc.getMessage();
			}
		}
		
		// a failed read returns null rather than a partial body
		return sb.toString();
	}


	/**
	 * Performs an http post requests and returns the text passed inside request
	 * @param uri
	 * @param json
	 * @return
	 */
	public static String post(String uri, JSONObject json) {

		String result = null;

		InputStream inputStream = null;

		try{

			// String we are going to send!
			String serializedJson = json.toString();
			
			org.apache.http.impl.client.DefaultHttpClient client = new org.apache.http.impl.client.DefaultHttpClient();

			HttpPost post = new HttpPost(uri);
			StringEntity se = new StringEntity(json.toString());
			post.setEntity(se);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");

			long t = System.currentTimeMillis();
			HttpResponse response = client.execute(post);
			String timing = "HTTPResponse received in [" + (System.currentTimeMillis()-t) + "ms]";

			HttpEntity entity = response.getEntity();

			if (entity != null) {
				inputStream = entity.getContent();
				// json is UTF-8 by default
				result = HttpClientUtil.readStream(inputStream);
				// readStream has already closed this stream in its finally block.
				inputStream.close();
			}    

		}catch(Exception e){
			// Any failure, including a connection failure, is reported as a null result.
			e.printStackTrace();
			return null;
		}		

		return result;	
	}

	/**
	 * Performs an http post to the given url and parses the response as json
	 * @param url
	 * @param json
	 * @return
	 */
	public static JSONObject requestJson(String url, JSONObject json) {

		// Posts to url exactly as given, with no "Post" suffix. Returns null if the post fails or
		// the body is not a JSON object.
		JSONObject jobj = null;
		try {
			String content = HttpClientUtil.post(url, json);
			if (content == null) {
				return null;
			}
			jobj = new JSONObject(content);

		} catch (JSONException e) {
			e.getMessage();
			e.printStackTrace();
		}

		return jobj;
	}	

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// Erasure makes this cast unchecked, so a checked exception escapes without a throws
		// clause. The return type lets callers write "throw sneakyThrow(...)".
		throw (E) thrown;
	}
}
