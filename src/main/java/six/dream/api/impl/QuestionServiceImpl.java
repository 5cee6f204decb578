/*
 * Downloads quiz questions and submits the chosen answers for scoring. fetchQuestions posts the
 * configured channel and, on HTTP 200 with status 0, hands the data array to parseQuestions, which
 * turns each entry into an InterestImgBean with up to four answer choices. submitPaper writes each
 * question's id and selected answer id as text of the form [{id:1,selectId:7}], posts it, and maps
 * the score reply onto a User. Both methods share and overwrite the response and body fields.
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

import six.dream.api.QuestionService;
import six.dream.model.Answer;
import six.dream.model.InterestImgBean;
import six.dream.model.User;
import six.dream.util.ApiClient;
import six.dream.util.AppConfig;

/**
 * QuesiontServices
 */
public class QuestionServiceImpl implements QuestionService {

    private HttpResponse response;
    private String body;

    @Override
    public List<InterestImgBean> fetchQuestions() {
        List<InterestImgBean> questions = new ArrayList<InterestImgBean>();
        try {
            // The channelId sent is AppConfig.channel.
            response = ApiClient
                    .postRequest("examinationCt/fetchQuestions?channelId="
                            + AppConfig.channel);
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
                        // Results are appended to the list created above, so a failure part way
                        // through keeps the earlier questions.
                        parseQuestions(data, questions);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    /**
     * 解析问题列表，结果追加到 questions 中
     */
    public static void parseQuestions(String jsonStr,
                                      List<InterestImgBean> questions) {
        try {
            // A JSONException stops the loop but keeps the questions already added. A value of the
            // wrong type fails its cast with an exception that is not a JSONException, so it
            // reaches the caller, where fetchQuestions catches it.
            JSONArray arryList = new JSONArray(jsonStr);
            for (int i = 0; i < arryList.length(); i++) {
                String item = arryList.opt(i).toString();
                InterestImgBean question = new InterestImgBean();
                JSONObject json = ApiClient.parseJsonObject(item);
                question.setQuestId((Integer) ApiClient.getJsonValue(json, "id"));
                question.setQuestContent((String) ApiClient.getJsonValue(json,
                        "question"));
                question.setUri((String) ApiClient.getJsonValue(json, "picUrl"));
                question.setPicId((Integer) ApiClient.getJsonValue(json,
                        "picId"));
                question.setRightId((Integer) ApiClient.getJsonValue(json,
                        "rightId"));
                // Every new question starts with flag and isUpload set to "0".
                question.setFlag("0");
                question.setIsUpload("0");
                JSONArray jsonArray = (JSONArray) ApiClient.getJsonValue(json, "answer");
                // Answers fill slots A to D in array order. Three answers leave D unset, and a
                // fifth or later answer is ignored.
                for (int j = 0; j < jsonArray.length(); j++) {
                    String subItem = jsonArray.opt(j).toString();
                    Answer answer = new Gson().fromJson(subItem,
                            Answer.class);
                    if (j == 0) {
                        question.setAnswerA(answer.getContent());
                        question.setAnswerAId(answer.getId());
                    } else if (1 == j) {
                        question.setAnswerB(answer.getContent());
                        question.setAnswerBId(answer.getId());
                    } else if (2 == j) {
                        question.setAnswerC(answer.getContent());
                        question.setAnswerCId(answer.getId());
                    } else if (3 == j) {
                        question.setAnswerD(answer.getContent());
                        question.setAnswerDId(answer.getId());
                    }
                }
                questions.add(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public User submitPaper(List<InterestImgBean> questions) {
        // Builds the paper by hand: questions with ids 1 and 2 and selected answers 7 and 9 give
        // [{id:1,selectId:7},{id:2,selectId:9}], with keys not quoted.
        StringBuilder value = new StringBuilder();
        // Stays null unless a body is read. After that a User is returned carrying the status.
        User user = null;
        value.append('[');
        for (InterestImgBean q : questions) {
            value.append('{');
            value.append("id:").append(q.getQuestId()).append(',');
            value.append("selectId:").append(q.getAnswerId());
            value.append('}').append(',');
        }
        // Drops the comma after the last object. With no questions nothing is removed and the text
        // is [].
        if (questions.size() > 0) {
            value.deleteCharAt(value.length() - 1);
        }
        value.append(']');
        try {
            // Sent through postJson with the paper as the body, while channelId stays in the query
            // string.
            response = ApiClient.postJson("ExaminationCt/postPaper?channelId="
                    + AppConfig.channel, value.toString());
            if (response != null
                    && response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity());
                if (body != null) {
                    JSONObject json = ApiClient.parseJsonObject(body);
                    int status = (Integer) ApiClient.getJsonValue(json,
                            "status");
                    // Created only after the status is read, so the status is set whether or not
                    // the server accepted the paper.
                    user = new User();
                    user.setStatus(status);
                    if (status == 0) {
                        String data = ApiClient.getJsonValue(json, "data")
                                .toString();
                        JSONObject object = new JSONObject(data);
                        // On success addScore goes to currentcredit and score to examScore, while
                        // upgrade and title go to their own fields.
                        user.setCurrentcredit((Integer) ApiClient.getJsonValue(object,
                                "addScore"));
                        user.setExamScore((Integer) ApiClient.getJsonValue(object,
                                "score"));
                        user.setUpgrade((Integer) ApiClient.getJsonValue(object,
                                "upgrade"));
                        user.setExamTitle((String) ApiClient.getJsonValue(object, "title"));
                    } else {
                        // On refusal only the message is set, alongside the status.
                        String message = (String) ApiClient.getJsonValue(json,
                                "message");
                        user.setMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

}
