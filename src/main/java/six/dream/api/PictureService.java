package six.dream.api;

import java.util.ArrayList;
import java.util.List;

import six.dream.model.FlowTag;

/**
 * 美图服务接口
 */
public interface PictureService {

    /**
     * 分页抓取分组，分组数据缓存在 ClassesActivity 中
     */
    public ArrayList<FlowTag> fetchGroups(int pageNo);

    /**
     * 抓取主题列表
     */
    public List<FlowTag> fetchGroupsBar();

    /**
     * 根据组ID来获取对应的美图
     */
    public List<FlowTag> fetchGroupPics(int groupId, int pageNo);

    /**
     * 获取vip图片
     */
    public List<FlowTag> fetchVipPics(int pageNo);

    /**
     * 根据编号抓取其下的子级主题列表
     */
    public List<FlowTag> fetchSecondaryGroups(int topGroupId, int pageNo);

    /**
     * 抓取系列，type 为 3 时取 c 类，否则取 h 类
     */
    public List<FlowTag> fetchSeries(int type, int pageNo);

}
