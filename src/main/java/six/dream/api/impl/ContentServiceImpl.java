/*
 * Talks to the picture and advert endpoints to supply slides, hot words, categories and picture
 * lists. Every fetch posts a query URL through ApiClient and goes on only with HTTP 200, a body
 * and a JSON status of 0. Otherwise it returns its starting result: an empty list for list
 * fetches, and null or a FlowTag holding a message for fetchById. List data is parsed by ApiClient
 * helpers or by the public parse methods here, and picture lists also receive the reply's
 * imageHost. Every call overwrites the response and body fields.
 */
package six.dream.api.impl;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import six.dream.api.ContentService;
import six.dream.model.FlowTag;
import six.dream.model.KeyWords;
import six.dream.model.NavigationBarBean;
import six.dream.model.Slide;
import six.dream.util.ApiClient;

/**
 * 提供的内容服务
 */
public class ContentServiceImpl implements ContentService {

    /**
     * These fields are shared by every method of the instance and overwritten on each request, so
     * they hold only the latest call's data.
     */
    private String body;
    private HttpResponse response;

    @Override
    public ArrayList<Slide> fetchSlides(int adtype) {
        ArrayList<Slide> results = new ArrayList<Slide>();
        try {
            // Uses the same endpoint as the advert service but passes the tag "0" to parseSlides
            // where that service passes "3".
            response = ApiClient.postRequest("AdvertCt/fetchAdList?type="
                    + adtype);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    // A missing or non-integer status makes the cast or the unboxing throw. The
                    // catch below then returns the list unchanged.
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        ApiClient.parseSlides(data, results, "0");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public List<KeyWords> fetchHotWords() {
        List<KeyWords> words = new ArrayList<KeyWords>();
        try {
            // The hot-words endpoint takes no parameters, and its data is parsed locally by
            // parseKeyWords.
            response = ApiClient.postRequest("PictureCt/fetchHotWords");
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
                        parseKeyWords(data, words);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    @Override
    public List<FlowTag> fetchByCategory(int cid, int pageNo) {
        ArrayList<FlowTag> lists = new ArrayList<FlowTag>();
        try {
            // Example: cid 4 and pageNo 2 post PictureCt/fetchByCategory?cid=4&pageNo=2.
            response = ApiClient.postRequest("PictureCt/fetchByCategory?cid="
                    + cid + "&pageNo=" + pageNo);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        // imageHost is read only after status 0 and is handed to parseFlowTags
                        // together with the data array.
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

    @Override
    public List<FlowTag> search(String keyword, int pageNo) {
        ArrayList<FlowTag> lists = new ArrayList<FlowTag>();
        // The keyword is encoded as UTF-8 form text, so "red car" is sent as red+car. A null
        // keyword makes URLEncoder throw, and the empty list is returned.
        try {
            // 使用URLEncoder的转码方式
            response = ApiClient.postRequest("PictureCt/search?pageNo="
                    + pageNo + "&keyword="
                    + URLEncoder.encode(keyword, "utf-8"));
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

    @Override
    public FlowTag fetchById(long id) {
        // Stays null when the request fails, the status is not 200 or the body is null. Once a
        // body is read a FlowTag is returned, carrying the status and either the parsed fields or
        // the server message.
        FlowTag flowTag = null;
        try {
            response = ApiClient.postRequest("PictureCt/fetchById?id=" + id);
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    // Created before the status check so that a non-zero status still has an
                    // object to hold the message.
                    flowTag = new FlowTag();
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        String imageUri = (String) ApiClient.getJsonValue(json,
                                "imageHost");
                        // Removes every square bracket, turning a one-element array such as
                        // [{"id":5}] into the object text {"id":5} that parseFlowTag expects.
                        data = data.replace("[", "").replace("]", "");
                        // The parsed tag replaces the placeholder created above, so the image host
                        // is set on the new object.
                        flowTag = parseFlowTag(data);
                        flowTag.setImageUri(imageUri);
                    } else {
                        Object message = ApiClient.getJsonValue(json, "message");
                        flowTag.setMessage(message.toString());
                    }
                    // Set after either branch, so callers can tell success (0) from a server
                    // refusal.
                    flowTag.setStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flowTag;
    }

    /**
     * 解析为具体的子对象
     */
    private FlowTag parseFlowTag(String jsonStr) {
        // Returned as is when the text is not a JSON object, so a parse failure gives an empty
        // FlowTag rather than null. The JSONObject round trip only checks the text before Gson
        // maps it.
        FlowTag flowTag = new FlowTag();
        try {
            JSONObject object = new JSONObject(jsonStr);
            flowTag = new Gson().fromJson(object.toString(),
                    FlowTag.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flowTag;
    }

    /**
     * 解析关键字列表，结果追加到 words 中
     */
    public void parseKeyWords(String jsonStr, List<KeyWords> words) {
        // Appends one KeyWords per array element from its id and word fields. A JSONException
        // stops the loop, and the words added before it are kept.
        try {
            JSONArray arrays = new JSONArray(jsonStr);
            for (int i = 0; i < arrays.length(); i++) {
                // Each element is turned back into text and reparsed as its own JSONObject.
                String str = arrays.opt(i).toString();
                JSONObject object = new JSONObject(str);
                KeyWords word = new KeyWords();
                word.setKeyId((Integer) ApiClient.getJsonValue(object, "id"));
                word.setWord((String) ApiClient.getJsonValue(object, "word"));
                words.add(word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<NavigationBarBean> fetchCategories(int pageNo) {
        ArrayList<NavigationBarBean> results = new ArrayList<NavigationBarBean>();
        try {
            // Uses the fetchCategoryV2 endpoint, so pageNo 1 posts
            // PictureCt/fetchCategoryV2?pageNo=1.
            response = ApiClient
                    .postRequest("PictureCt/fetchCategoryV2?pageNo="
                            + pageNo);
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
                        // The parsed result replaces the starting list rather than extending it.
                        // The cast holds because parseNavigationBars builds an ArrayList.
                        results = (ArrayList<NavigationBarBean>) parseNavigationBars(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Builds one NavigationBarBean per array element from id, name, type, summary and openMore.
     * Image links are read only when the element has an isWap key. A JSONException ends parsing
     * and returns the beans made so far.
     */
    public List<NavigationBarBean> parseNavigationBars(String jsonStr) {
        List<NavigationBarBean> holders = new ArrayList<NavigationBarBean>();
        try {
            JSONArray arrays = new JSONArray(jsonStr);
            for (int i = 0; i < arrays.length(); i++) {
                String str = arrays.opt(i).toString();
                JSONObject object = new JSONObject(str);
                NavigationBarBean bean = new NavigationBarBean();
                bean.setId(ApiClient.getJsonInt(object, "id"));
                bean.setName(ApiClient.getJsonString(object, "name"));
                bean.setType(ApiClient.getJsonInt(object, "type"));
                bean.setSummary(ApiClient.getJsonString(object, "summary"));
                bean.setOpenMore(ApiClient.getJsonInt(object, "openMore"));
                if (object.has("isWap")) {
                    bean.setIsWap(ApiClient.getJsonInt(object, "isWap"));
                    String byStr = ApiClient.getJsonString(object, "imgs");
                    // imgs is split on commas and the first four pieces fill uri1 to uri4 in
                    // order. "a,b" sets only uri1 and uri2, and in "a,b,c,d,e" the piece e falls
                    // to the default case and is dropped.
                    String[] arrayBys = byStr.split(",");
                    for (int j = 0; j < arrayBys.length; j++) {
                        switch (j) {
                            case 0:
                                bean.setUri1(arrayBys[0]);
                                break;
                            case 1:
                                bean.setUri2(arrayBys[1]);
                                break;
                            case 2:
                                bean.setUri3(arrayBys[2]);
                                break;
                            case 3:
                                bean.setUri4(arrayBys[3]);
                                break;
                            default:
                                break;
                        }
                    }
                }
                holders.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holders;
    }

    @Override
    public ArrayList<FlowTag> fetchHomePics(int pageNo) {
        ArrayList<FlowTag> homePics = new ArrayList<FlowTag>();
        try {
            // Example: pageNo 3 posts PictureCt/fetchHomePic?pageNo=3. The parsed tags are
            // appended to homePics along with the reply's imageHost.
            response = ApiClient.postRequest("PictureCt/fetchHomePic?pageNo=" + pageNo);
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
                        ApiClient.parseFlowTags(data, homePics, imageUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homePics;
    }

}
