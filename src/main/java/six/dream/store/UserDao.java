package six.dream.store;

import six.dream.model.User;

/**
 * 本地用户信息DAO接口
 *
 */
public interface UserDao {
    /**
     * 加载本地用户信息
     *
     * @param account 用户账号
     * @return 用户信息对象
     */
    User loadUser(String account);

    /**
     * 保存用户信息
     *
     * @param user 用户实体
     */
    void saveUser(User user);

    /**
     * 更新用户信息
     *
     * @param user 用户实体
     */
    void updateUser(User user);

    /**
     * 更新考试成绩
     *
     * @param account       用户账号
     * @param examScore     考试成绩
     * @param currentcredit 考试后的学分
     * @param examTitle     考试题目
     */
    void updateExamResult(String account, int examScore, int currentcredit,
                          String examTitle);
}
