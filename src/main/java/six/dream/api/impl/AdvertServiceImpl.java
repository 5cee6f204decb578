/*
 * Fetches advert slides and business or friendly links from the server. Each method posts to an
 * AdvertCt endpoint, needs HTTP 200, a readable body and a JSON status of 0, and then hands the
 * data field to an ApiClient parser that fills a fresh list. Any other outcome, including an
 * exception, returns that list empty. Both methods share the response and body fields and
 * overwrite them on every call.
 */
package six.dream.api.impl;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import six.dream.api.AdvertService;
import six.dream.model.Businesses;
import six.dream.model.Slide;
import six.dream.util.ApiClient;

/**
 * Implementation of the advert service interface.
 */
public class AdvertServiceImpl implements AdvertService {

    /**
     * The last response and body text are kept as instance state, so calls on the same instance
     * replace each other's values.
     */
    private HttpResponse response;
    private String body;

    @Override
    public ArrayList<Slide> fetchAdSlides(int adType) {
        ArrayList<Slide> adSlides = new ArrayList<Slide>();
        try {
            response = ApiClient.postRequest("AdvertCt/fetchAdList?type="
                    + adType);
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
                        // The tag "3" is passed to the parser here, while the content service
                        // sends "0" for the same endpoint.
                        ApiClient.parseSlides(data, adSlides, "3");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adSlides;
    }

    @Override
    public ArrayList<Businesses> fetchOtherLinks(int bid, int pageNo) {
        ArrayList<Businesses> cooperations = new ArrayList<Businesses>();
        try {
            // Example: bid 2 and pageNo 1 post AdvertCt/fetchOthersLink?pageNo=1&type=2.
            response = ApiClient.postRequest("AdvertCt/fetchOthersLink?pageNo="
                    + pageNo + "&type=" + bid);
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
                        ApiClient.parseBusinesses(data, cooperations);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cooperations;
    }
}
