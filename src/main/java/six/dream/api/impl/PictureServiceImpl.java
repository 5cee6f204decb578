/*
 * Fetches picture groups, group and series picture lists and VIP pictures from PictureCt
 * endpoints. Each method posts a query URL through ApiClient and parses the reply only on HTTP
 * 200, a body and a JSON status of 0. fetchGroups differs from the others: it writes the parsed
 * groups into the static ClassesActivity.navigationBars list rather than into its return value, so
 * callers must read that list after the call. Every call shares and overwrites the response and
 * body fields.
 */
package six.dream.api.impl;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import six.dream.ClassesActivity;
import six.dream.api.PictureService;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.util.ApiClient;

/**
 * 美图服务接口实现
 */
public class PictureServiceImpl implements PictureService {
    /**
     * Instance state reused by each request. Every call overwrites it, so it reflects only the
     * latest call.
     */
    private String body;
    private HttpResponse response;

    @Override
    public ArrayList<FlowTag> fetchGroups(int pageNo) {
        // Stays null unless the server answers 200. After that an empty list is returned, because
        // the parsed groups go only to ClassesActivity.navigationBars.
        ArrayList<FlowTag> categories = null;
        try {
            response = ApiClient.postRequest("PictureCt/fetchGroups?pageNo="
                    + pageNo);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                categories = new ArrayList<FlowTag>();
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    // A missing or non-integer status throws here and is caught, leaving
                    // navigationBars untouched and returning the empty list.
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        // Groups are read from the attach field, not from data as in the other
                        // fetches.
                        String data = ApiClient.getJsonValue(json, "attach")
                                .toString();
                        cacheCategories(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * 解析分类列表并缓存到 ClassesActivity
     */
    private void cacheCategories(String jsonStr) {
        // Clears the shared static list first, so a parse failure leaves it empty or holding only
        // the groups parsed before the error. Gson maps each array element to a NavigationBarBean.
        ClassesActivity.navigationBars.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.opt(i).toString();
                NavigationBarBean bar = new Gson().fromJson(str,
                        NavigationBarBean.class);
                ClassesActivity.navigationBars.add(bar);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<FlowTag> fetchGroupsBar() {
        ArrayList<FlowTag> lists = new ArrayList<FlowTag>();
        try {
            response = ApiClient.postRequest("PictureCt/fetchGroupsBar");
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        // An empty image host is passed, because this reply's imageHost is not
                        // read.
                        ApiClient.parseFlowTags(data, lists, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    @Override
    public List<FlowTag> fetchGroupPics(int groupId, int pageNo) {
        ArrayList<FlowTag> lists = new ArrayList<FlowTag>();
        try {
            // Example: groupId 5 and pageNo 1 post PictureCt/fetchGroupPics?gid=5&pageNo=1.
            response = ApiClient.postRequest("PictureCt/fetchGroupPics?gid="
                    + groupId + "&pageNo=" + pageNo);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    // imageHost is read before the status check, but it is used only when the
                    // status is 0.
                    String imageUri = (String) ApiClient.getJsonValue(json,
                            "imageHost");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        ApiClient.parseFlowTags(data, lists, imageUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    @Override
    public List<FlowTag> fetchVipPics(int pageNo) {
        // Null is returned when the request fails, the status is not 200 or the body is null. Once
        // a body is read the list exists, and it stays empty unless the status is 0.
        ArrayList<FlowTag> vipPics = null;
        try {
            response = ApiClient.postRequest("pictureCt/fetchVipPic?pageNo="
                    + pageNo);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    vipPics = new ArrayList<FlowTag>();
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        String imageUri = (String) ApiClient.getJsonValue(json,
                                "imageHost");
                        // parseFlowTags appends into the list it is given, together with the
                        // reply's imageHost.
                        ApiClient.parseFlowTags(data, vipPics, imageUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vipPics;
    }

    @Override
    public List<FlowTag> fetchSecondaryGroups(int topGroupId, int pageNo) {
        ArrayList<FlowTag> lists = new ArrayList<FlowTag>();
        try {
            // Example: topGroupId 7 and pageNo 2 post
            // PictureCt/fetchSecondaryGroups?topGroupId=7&pageNo=2.
            response = ApiClient
                    .postRequest("PictureCt/fetchSecondaryGroups?topGroupId="
                            + topGroupId + "&pageNo=" + pageNo);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        String imageUri = (String) ApiClient.getJsonValue(json,
                                "imageHost");
                        ApiClient.parseFlowTags(data, lists, imageUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    @Override
    public List<FlowTag> fetchSeries(int type, int pageNo) {
        ArrayList<FlowTag> lists = new ArrayList<FlowTag>();
        try {
            String url = "PictureCt/fetchSeries?pageNo=" + pageNo;
            // Only type 3 selects c. Any other value, such as 1 or 0, selects h, so pageNo 2 with
            // type 1 posts PictureCt/fetchSeries?pageNo=2&type=h.
            if (3 == type) {
                url += "&type=c";
            } else {
                url += "&type=h";
            }
            response = ApiClient.postRequest(url);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        String imageUri = (String) ApiClient.getJsonValue(json,
                                "imageHost");
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        ApiClient.parseFlowTags(data, lists, imageUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

}
