/*
 * Wraps the app's server access. Two POST helpers build a request URL by appending the shared
 * PathConfig.token and AppConfig.mac to a path and then send it. Several parsers turn JSON text
 * into model objects, or pull single values out of a JSONObject. Failures never propagate: each
 * method prints the stack trace and returns a fallback, such as a null response, an empty string,
 * -1, a bare Object or a partly filled list. Callers must therefore check every result rather than
 * rely on exceptions.
 */
package six.dream.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import six.dream.model.Businesses;
import six.dream.model.FlowTag;
import six.dream.model.Slide;

/**
 * Api客户端接口：用于访问服务器数据接口
 */
public class ApiClient {

	/**
	 * JSONObject可以为 null
	 */
	public static Object getJsonValue(JSONObject json, String key) {
		// When json is null or empty, or the key is missing, the caller gets this plain new Object
		// rather than null, so a null check cannot detect the miss.
		Object result = new Object();
		if (null != json && json.length() != 0) {
			try {
				result = json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Http请求
	 */
	public static HttpResponse postRequest(String path) {
		String url;

		// Chooses the joining character: a path that already carries a query string gets
		// &token=..., otherwise ?token=...; for example "list?page=2" ends as
		// "list?page=2&token=<token>&mac=<mac>".
		if (path.indexOf("?") >= 0) {
			url = new StringBuilder("http://server.example/").append(path)
					.append("&token=").append(PathConfig.token).append("&mac=")
					.append(AppConfig.mac).toString();
		} else {
			url = new StringBuilder("http://server.example/").append(path)
					.append("?token=").append(PathConfig.token).append("&mac=")
					.append(AppConfig.mac).toString();
		}
		HttpPost post = new HttpPost(url);
		HttpResponse httpResponse = null;
		try {
			// 发送请求
			post.addHeader("Content-Type", "application/json");
			post.addHeader("charset", "UTF-8");
			// A fresh client is created for every call, and the 5000 ms value set through the
			// http.connection.timeout parameter limits only connection setup.
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", 5000);
			httpResponse = client.execute(post);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null whenever one of the caught exceptions occurred, including a connect timeout, so
		// callers must null-check before reading the status or entity.
		return httpResponse;
	}

	/**
	 * Http请求
	 */
	public static HttpResponse postJson(String path, String json) {
		String url;

		// Same query-string joining as postRequest; the two methods differ only in that this one
		// sends the json argument as the body.
		if (path.indexOf("?") >= 0) {
			url = new StringBuilder("http://server.example/").append(path)
					.append("&token=").append(PathConfig.token).append("&mac=")
					.append(AppConfig.mac).toString();
		} else {
			url = new StringBuilder("http://server.example/").append(path)
					.append("?token=").append(PathConfig.token).append("&mac=")
					.append(AppConfig.mac).toString();
		}
		HttpPost post = new HttpPost(url);
		HttpResponse httpResponse = null;
		try {
			// The body is encoded as UTF-8 here, so the UnsupportedEncodingException branch below
			// can come from this constructor.
			StringEntity se = new StringEntity(json, "UTF-8");
			// 发送请求
			post.addHeader("Content-Type", "application/json");
			post.addHeader("charset", "UTF-8");
			post.setEntity(se);
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", 5000);
			httpResponse = client.execute(post);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * 解析网络入口
	 */
	public static void parseBusinesses(String json, List<Businesses> businesses) {
		try {
			// Expects a top-level JSON array; each element is turned back into text and mapped
			// onto Businesses by Gson. A parse error stops the loop and leaves the entries already
			// appended in the caller's list, which is never cleared first, so repeated calls
			// accumulate.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				String obj = jsonArray.opt(i).toString();
				Businesses entry = new Gson().fromJson(obj, Businesses.class);
				businesses.add(entry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析
	 */
	public static void parseFlowTags(String json, List<FlowTag> tags,
			String imgUri) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				String obj = jsonArray.opt(i).toString();
				FlowTag tag = new Gson().fromJson(obj, FlowTag.class);
				// Every tag from one response receives the same imgUri, applied after Gson has
				// filled the other fields.
				tag.setImageUri(imgUri);
				tags.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JSONObject可以为 null
	 */
	public static String getJsonString(JSONObject json, String key) {
		String result = "";
		if (null != json && json.length() != 0) {
			try {
				// getString throws when the key is absent, which leaves the "" default in place.
				result = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * JSONObject可以为 null
	 */
	public static int getJsonInt(JSONObject json, String key) {
		// -1 doubles as the failure value, so a stored -1 cannot be told apart from a missing key
		// or a null object.
		int result = -1;
		if (null != json && json.length() != 0) {
			try {
				result = json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static JSONObject parseJsonObject(String json) {
		// The literal text "null", a null reference and unparsable text all yield null instead of
		// a JSONObject.
		if (null != json && !json.equals("null")) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析网络slide
	 */
	public static void parseSlides(String json, List<Slide> slides, String type) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				String obj = jsonArray.opt(i).toString();
				Slide slide = new Gson().fromJson(obj, Slide.class);
				// Stamps every slide with the caller's type, since that value is not taken from
				// the JSON.
				slide.setFuntype(type);
				slides.add(slide);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
