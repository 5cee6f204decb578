package six.dream.store;

import java.util.List;

import six.dream.model.KeyWords;
import six.dream.model.Message;

/**
 * 本地推送消息与关键词DAO接口
 *
 */
public interface KeywordMessageDao {
    /**
     * 加载所有的关键字
     *
     * @return List<KeyWords>
     */
    List<KeyWords> loadKeyWords();

    /**
     * 清空本地关键字
     *
     * @return boolean
     */
    boolean clearKeyWords();

    /**
     * 保存关键字段
     */
    void saveKeyWords(List<KeyWords> keyWords);

    /**
     * 保存消息
     *
     * @param msg 消息实体
     */
    boolean saveMessage(Message msg);

    /**
     * 删除消息
     *
     * @param msg 消息实体
     */
    boolean deleteMessage(Message msg);

    /**
     * 加载消息
     *
     * @param flag "1" 只加载未读消息
     * @return List<Message>
     */
    List<Message> loadMessages(String flag);

    /**
     * 将所有消息标为已读
     */
    boolean markMessagesRead();
}
