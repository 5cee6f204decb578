/*
 * Declares the content operations used to browse pictures: paged lists chosen by category, search
 * keyword or home page, single lookups by id, and the slides, hot words and categories that frame
 * them.
 */
package six.dream.api;

import java.util.ArrayList;
import java.util.List;

import six.dream.model.FlowTag;
import six.dream.model.KeyWords;
import six.dream.model.NavigationBarBean;
import six.dream.model.Slide;

/**
 * 内容服务 Service
 */
public interface ContentService {

    public ArrayList<Slide> fetchSlides(int adtype);

    public List<KeyWords> fetchHotWords();

    public List<FlowTag> fetchByCategory(int cid, int pageNo);

    public List<FlowTag> search(String keyword, int pageNo);

    public FlowTag fetchById(long id);

    public ArrayList<NavigationBarBean> fetchCategories(int pageNo);

    public ArrayList<FlowTag> fetchHomePics(int pageNo);

}
