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
	public List<FlowTag> fetchAlbumPics(int keyword, int pageNo);

	/**
	 * Takes the tag as an int, like fetchAlbumPics takes its keyword.
	 */
	public List<FlowTag> fetchTagPics(int tag, int pageNo);

}
