/*
 * Asks the server for the newest client build on the configured channel and maps the reply to an
 * AppInfo. fetchLastVersion checks for HTTP 200, a body and a JSON status of 0, then passes the
 * data field to parseAppInfo. A failed request, a non-zero status or an exception returns null.
 */
package six.dream.api.impl;

import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import six.dream.api.AppVersionService;
import six.dream.model.AppInfo;
import six.dream.util.ApiClient;
import six.dream.util.AppConfig;

/**
 * Implementation of the APP version service interface.
 */
public class AppVersionServiceImpl implements AppVersionService {

    private String body;

    private HttpResponse response;

    @Override
    public AppInfo fetchLastVersion(String appChannel, int localVerId) {
        AppInfo appInfo = null;
        try {
            // The channelId sent is AppConfig.channel and ver is the local version number, so a
            // localVerId of 12 sends ver=12.
            response = ApiClient
                    .postRequest("ApkCt/fetchLastVersion?channelId="
                            + AppConfig.channel + "&ver=" + localVerId);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json, "status");
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data").toString();
                        appInfo = parseAppInfo(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Starts from an empty AppInfo, so malformed JSON gives an empty object rather than null.
     * Parsing into a JSONObject first checks that the text is a JSON object before Gson maps it.
     */
    private AppInfo parseAppInfo(String jsonStr) {
        AppInfo appInfo = new AppInfo();
        try {
            JSONObject object = new JSONObject(jsonStr);
            appInfo = new Gson().fromJson(object.toString(), AppInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

}
