package six.dream.api;

import java.util.List;

import six.dream.model.HelpBean;
import six.dream.model.User;

/**
 * 用户服务程序接口
 */
public interface UserService {

    public List<HelpBean> fetchHelpList();

    public String fetchVerifyCode(String phone);

    public User login(String userName, String passWord);

    public User register(String userName, String passWord, int type,
                         String phone, String verifyCode, String nickName);

    public User fetchUserInfo(String key);

    /**
     * Takes a single key and value, so changing several fields takes several calls.
     */
    public User updateProfile(String key, String value);

    public boolean checkUsername(String key);

    public boolean checkPhone(String key);

    public User fetchUserById(String id);

}
