/*
 * Declares the account operations: signing in, registering with device details, recovering or
 * changing a password, renaming, uploading an icon, looking up a user, reading help entries and
 * sending feedback text.
 */
package six.dream.api;

import java.util.List;

import six.dream.model.HelpBean;
import six.dream.model.User;

/**
 * 用户服务程序接口
 */
public interface UserService {

    public List<HelpBean> fetchHelpList();

    public String sendFeedback(String message);

    public User login(String account, String password);

    public User register(String account, String passwd, int sex,
                         String deviceId, String screen, String machine);

    public User findPassword(String account);

    public User updatePassword(String newPassword, String oldPassword);

    public boolean updateUserName(String userName);

    public boolean uploadIcon(String path);

    public User fetchUserById(String id);

}
