package six.dream.api;

import java.util.ArrayList;

import six.dream.model.Businesses;
import six.dream.model.Slide;

/**
 * 广告服务接口
 */
public interface AdvertService {

	/**
	 * 获取广告列表
	 */
	public ArrayList<Slide> fetchAdSlides(int type);

	/**
	 * 抓取商务合作，友情链接
	 */
	public ArrayList<Businesses> fetchOtherLinks(int bid, int pageNo);

}
