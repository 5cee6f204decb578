/*
 * Wraps the user and system endpoints of the remote API: feedback, help list, login, registration,
 * password recovery and change, renaming, avatar upload and profile fetch. Most methods post a
 * path with URL-encoded query parameters through ApiClient.postRequest. They require HTTP 200 and
 * a non-null body, parse the body into JSON and branch on its integer status, where 0 means
 * success. Methods that return a User give null when no body was read; otherwise the User carries
 * the server status, with the server message on failure or, on success, the profile from parseUser
 * plus the imageHost. uploadIcon alone builds its own HTTP client for a multipart post, and every
 * call overwrites the shared httpResponse and responseBody fields.
 */
package six.dream.api.impl;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import six.dream.api.UserService;
import six.dream.model.HelpBean;
import six.dream.model.User;
import six.dream.util.ApiClient;
import six.dream.util.PathConfig;

/**
 * 网络数据实现类
 *
 */
public class UserRemoteSource implements UserService {
    /**
     * httpResponse，做请求响应的解析
     **/
    private HttpResponse httpResponse;
    /**
     * 响应内容
     **/
    private String responseBody;

    /**
     * 解析帮助信息列表集合
     *
     * @param json   json字符串
     * @param result 帮助信息集合列表
     */
    private void parseHelpList(String json, ArrayList<HelpBean> result) {
        // Each array element is turned back into text and mapped by Gson onto a HelpBean. result
        // is filled in place, so a JSON error stops the loop but keeps the entries already added.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String item = array.opt(i).toString();
                HelpBean htmlContent = new Gson().fromJson(item, HelpBean.class);
                result.add(htmlContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交用户反馈信息
     *
     * @see six.dream.api.UserService#sendFeedback(String)
     */
    @Override
    public String sendFeedback(String content) {
        try {
            // The content is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the
            // query string; the encoder's checked exception falls into the catch below.
            httpResponse = ApiClient.postRequest("SystemCt/userResponse?message=" + URLEncoder.encode(content, "utf-8"));
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        // Only status 0 yields SUCCESS; any other status, HTTP code or exception
                        // reaches the ERROR return.
                        if (status == 0) {
                            return "SUCCESS";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "ERROR";
    }

    /**
     * 获取当前应用的帮助信息列表
     *
     * @see six.dream.api.UserService#fetchHelpList()
     */
    @Override
    public List<HelpBean> fetchHelpList() {
        ArrayList<HelpBean> helps = new ArrayList<>();
        JSONObject json = null;
        try {
            httpResponse = ApiClient.postRequest("SystemCt/fetchHelp");
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        if (status == 0) {
                            // data holds the JSON array text that parseHelpList maps one entry at
                            // a time.
                            String data = ApiClient.getJsonValue(json, "data").toString();
                            parseHelpList(data, helps);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty rather than null whenever the request, the status check or parsing fails.
        return helps;
    }

    @Override
    public User login(String account, String password) {
        // Stays null unless a body was read, so callers can tell a transport failure (null) from a
        // server refusal (a User with a status and a message).
        User user = null;
        try {
            httpResponse = ApiClient.postRequest("userInfoCt/login?account=" + URLEncoder.encode(account, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8"));
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        // Created before parsing so that a nonzero status still returns an object;
                        // on status 0 it is replaced by the parsed User.
                        user = new User();
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        if (status == 0) {
                            user = parseUser(ApiClient.getJsonValue(json, "data").toString());
                            // imageHost sits beside data in the response, not inside it, so it is
                            // copied onto the parsed User separately.
                            String imageHost = (String) ApiClient.getJsonValue(json, "imageHost");
                            user.setImageHost(imageHost);
                        } else {
                            user.setMessage((String) ApiClient.getJsonValue(json, "message"));
                        }
                        // Set last so it applies to whichever User the branch left in user.
                        // Example: status -1 returns an empty User with status -1 and the server
                        // message, while status 0 returns the parsed profile with status 0 and the
                        // imageHost.
                        user.setStatus(status);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public User register(String account, String passwd, int sex, String deviceId, String screen, String machine) {
        User user = null;
        try {
            // screen is appended as given, while machine, account and passwd are URL-encoded; sex
            // goes in as its decimal value, so sex 1 adds &sex=1.
            httpResponse = ApiClient.postRequest("UserInfoCt/register?resolution=" + screen + "&machineName=" + URLEncoder.encode(machine, "utf-8") + "&account=" + URLEncoder.encode(account, "utf-8") + "&passwd=" + URLEncoder.encode(passwd, "utf-8") + "&sex=" + sex);
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        user = new User();
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        if (status == 0) {
                            user = parseUser(ApiClient.getJsonValue(json, "data").toString());
                            // 获取远程图片Host
                            String imageHost = (String) ApiClient.getJsonValue(json, "imageHost");
                            user.setImageHost(imageHost);
                        } else {
                            user.setMessage((String) ApiClient.getJsonValue(json, "message"));
                        }
                        // Same status handling as login: a failure status gives an empty User with
                        // the message, and success gives the parsed profile.
                        user.setStatus(status);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public User findPassword(String account) {
        User user = null;
        try {
            httpResponse = ApiClient.postRequest("userinfoct/findPassword?account=" + URLEncoder.encode(account, "utf-8"));
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        user = new User();
                        // Only status -1 copies the server message; any other status, including 0,
                        // returns a User holding just the status.
                        if (-1 == status) {
                            user.setMessage((String) ApiClient.getJsonValue(json, "message"));
                        }
                        user.setStatus(status);
                        // Returns as soon as a body has been parsed, so the final return gives
                        // null unless an exception came after the User was created.
                        return user;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public User updatePassword(String newPassword, String oldPassword) {
        User user = null;
        try {
            httpResponse = ApiClient.postRequest("userinfoct/updatePassword?newPassword=" + URLEncoder.encode(newPassword, "utf-8") + "&oldPassword=" + URLEncoder.encode(oldPassword, "utf-8"));
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        user = new User();
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        // As in findPassword, the message is kept only for status -1, and callers
                        // read success from the status alone.
                        if (-1 == status) {
                            user.setMessage((String) ApiClient.getJsonValue(json, "message"));
                        }
                        user.setStatus(status);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public boolean updateUserName(String username) {
        boolean isTrue = false;
        try {
            httpResponse = ApiClient.postRequest("userinfoCt/updateUserName?userName=" + URLEncoder.encode(username, "utf-8"));
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        // No status check here: the data field itself must be a JSON boolean. A
                        // missing or non-boolean value makes the cast throw, and the catch leaves
                        // the result false.
                        isTrue = (boolean) ApiClient.getJsonValue(json, "data");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * 上传指定路径的头像文件
     */
    @Override
    public boolean uploadIcon(String path) {
        boolean isTrue = false;
        // A separate client is made for each call instead of going through ApiClient, and it is
        // pinned to HTTP/1.1.
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        // The token is added to the query string, and the file itself travels in the multipart
        // body.
        HttpPost httpost = new HttpPost("http://api.example/userinfoct/uploadicon?token=" + PathConfig.token);

        MultipartEntity entity = new MultipartEntity();
        File file = new File(path);
        // The file is sent under the part name file. Creating the File does not check that it
        // exists, so a missing path shows up as an IOException during execute and the method
        // returns false.
        entity.addPart("file", new FileBody(file));
        httpost.setEntity(entity);
        try {
            httpResponse = client.execute(httpost);
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // The body is decoded as UTF-8 here, whereas the other calls use the entity's
                    // default charset.
                    responseBody = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    if (responseBody != null) {
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        if (status == 0) {
                            isTrue = true;
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Releases the connections of this one-off client; it sits after both catch blocks, so it
        // also runs after an IOException.
        client.getConnectionManager().shutdown();
        return isTrue;
    }

    @Override
    public User fetchUserById(String token) {
        User user = null;
        try {
            httpResponse = ApiClient.postRequest("userinfoCt/fetchUserInfo");
            if (httpResponse != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    if (responseBody != null) {
                        user = new User();
                        JSONObject json = ApiClient.parseJsonObject(responseBody);
                        // Status -1 keeps the server message, status 0 replaces user with the
                        // parsed profile plus imageHost, and any other status gives an empty User
                        // carrying only that status.
                        int status = (int) ApiClient.getJsonValue(json, "status");
                        if (-1 == status) {
                            user.setMessage((String) ApiClient.getJsonValue(json, "message"));
                        } else if (status == 0) {
                            user = parseUser(ApiClient.getJsonValue(json, "data").toString());
                            String imageHost = (String) ApiClient.getJsonValue(json, "imageHost");
                            user.setImageHost(imageHost);
                        }
                        user.setStatus(status);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 解析用户信息
     *
     * @param json String
     * @return 用户对象
     */
    public User parseUser(String json) {
        // Defaults to an empty User so that malformed text yields a blank object instead of null.
        // The text is first parsed into a JSONObject, which raises the JSONException caught below,
        // and only then is it given to Gson.
        User user = new User();
        try {
            JSONObject obj = new JSONObject(json);
            user = new Gson().fromJson(obj.toString(), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
