package six.dream.api;

import java.util.List;

import six.dream.model.InterestImgBean;
import six.dream.model.User;

/**
 * QuestionServices
 */
public interface QuestionService {

    /**
     * 获取后端的问题数据
     */
    public List<InterestImgBean> fetchQuestions();

    /**
     * 提交考试成绩
     */
    public User submitPaper(List<InterestImgBean> questions);

}
