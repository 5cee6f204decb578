package six.dream.store;

import java.util.List;

import six.dream.model.InterestImgBean;

/**
 * DAO接口（延时加载兴趣推荐图片）
 *
 */
public interface InterestImageDao {
    /**
     * 清空兴趣推荐的图片
     *
     * @return 布尔值(boolean)
     */
    boolean clearInterestImages();

    /**
     * 保存感兴趣推荐的图片
     *
     * @param account 用户账号
     * @param images  兴趣图片集合
     * @return 保存是否成功
     */
    boolean saveInterestImages(String account, List<InterestImgBean> images);

    /**
     * 更新相关的图片的加载状态
     *
     * @param account  用户账号
     * @param questId  题目编号
     * @param answerId 选中的答案编号
     */
    boolean updateInterestImageState(String account, int questId, int answerId);

    /**
     * 加载指定类型的图片
     *
     * @param account 用户账号
     * @return List<InterestImgBean>
     */
    List<InterestImgBean> loadInterestImages(String account);

    /**
     * 加载当前类型需要被缓存的图片对象
     *
     * @param account 用户账号
     * @return List<InterestImgBean>
     */
    List<InterestImgBean> loadCachedInterestImages(String account);

}
