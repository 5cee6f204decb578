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
     * 是否已经保存有关键字段
     *
     * @return boolean
     */
    boolean hasKeyWords();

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
     * @param date 查询时间限定
     * @return List<Message>
     */
    List<Message> loadMessages(String date);

    /**
     * 清空删除的消息记录
     */
    boolean clearMessages();
}
