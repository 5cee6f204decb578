/*
 * Fetches paged picture lists from the remote API and turns them into FlowTag lists. Each of the
 * three methods builds a PictureCt path with its query parameters and posts it through
 * ApiClient.postRequest. The JSON data field and the imageHost value go to ApiClient.parseFlowTags
 * only when the reply is HTTP 200, has a non-null body and carries status 0. The response and
 * responseBody fields are overwritten by every call. Any exception is printed and the list built
 * so far is returned instead of null.
 */
package six.dream.api.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import six.dream.api.PictureListService;
import six.dream.model.FlowTag;
import six.dream.util.ApiClient;

/**
 * 图片信息实现相关
 *
 */
public class PictureRemoteSource implements PictureListService {
	/** 请求响应对象 **/
	private HttpResponse response;
	/** 响应内容体 **/
	private String responseBody;

	@Override
	public ArrayList<FlowTag> fetchRecommendPics(int pageNo) {
		ArrayList<FlowTag> tags = new ArrayList<>();
		JSONObject json = null;
		String imageHost = null;
		try {
			// pageNo goes into the query string as its decimal value, so pageNo 2 gives the path
			// PictureCt/fetchSeries?pageNo=2.
			response = ApiClient.postRequest("PictureCt/fetchSeries?pageNo="
					+ pageNo);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					responseBody = EntityUtils.toString(response.getEntity());
					if (responseBody != null) {
						json = ApiClient.parseJsonObject(responseBody);
						int status = (int) ApiClient.getJsonValue(json, "status");
						if (status == 0) { // 请求成功
							imageHost = (String) ApiClient.getJsonValue(json,
									"imageHost");
							// parseFlowTags fills tags in place rather than returning a new list,
							// so the list created at the top is what the caller gets.
							ApiClient.parseFlowTags(ApiClient.getJsonValue(json,
									"data").toString(),
									tags, imageHost);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null: a missing response, a non-200 code, a nonzero status or an exception all end
		// here with an empty or partly filled list.
		return tags;
	}

	@Override
	public List<FlowTag> fetchAlbumPics(int sid, int pageNo) {
		ArrayList<FlowTag> tags = new ArrayList<>();
		JSONObject json = null;
		try {
			response = ApiClient.postRequest("PictureCt/fetchSeriesPics?sid="
					+ sid + "&pageNo=" + pageNo);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					responseBody = EntityUtils.toString(response.getEntity());
					if (responseBody != null) {
						json = ApiClient.parseJsonObject(responseBody);
						int status = (int) ApiClient.getJsonValue(json, "status");
						// Here imageHost is read before the status check, so it is fetched even
						// when status is not 0, but it is only used on success.
						String imageHost = (String) ApiClient.getJsonValue(json,
								"imageHost");
						if (status == 0) { // 请求成功
							ApiClient.parseFlowTags(ApiClient.getJsonValue(json,
									"data").toString(), tags, imageHost);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tags;
	}

	@Override
	public List<FlowTag> fetchTagPics(int groupId, int pageNo) {
		ArrayList<FlowTag> tags = new ArrayList<>();
		JSONObject json = null;
		try {
			response = ApiClient.postRequest("PictureCt/fetchGroupSeries?groupId="
					+ groupId + "&pageNo=" + pageNo);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					responseBody = EntityUtils.toString(response.getEntity());
					if (responseBody != null) {
						json = ApiClient.parseJsonObject(responseBody);
						int status = (int) ApiClient.getJsonValue(json, "status");
						String imageHost = (String) ApiClient.getJsonValue(json,
								"imageHost");
						if (status == 0) { // 请求成功
							ApiClient.parseFlowTags(ApiClient.getJsonValue(json,
									"data").toString(), tags, imageHost);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tags;
	}

}
