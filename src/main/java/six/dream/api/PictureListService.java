package six.dream.api;

import java.util.ArrayList;
import java.util.List;

import six.dream.model.FlowTag;

/**
 * 图片服务接口
 */
public interface PictureListService {

	/**
	 * 分页抓取美图
	 */
	public ArrayList<FlowTag> fetchRecommendPics(int pageNo);

	/**
	 * Fetch album pics
	 */
	public List<FlowTag> fetchAlbumPics(int sid, int pageNo);

	/**
	 * 抓取分组下的系列
	 */
	public List<FlowTag> fetchTagPics(int groupId, int pageNo);

}
