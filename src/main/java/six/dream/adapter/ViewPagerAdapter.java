/*
 * Pages over a fixed list of prebuilt Views. instantiateItem adds the view at that position to the
 * container and returns the same view as the page key. destroyItem removes it again, and
 * isViewFromObject matches by identity. No state is saved or restored, and the update hooks do
 * nothing.
 */
package six.dream.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 实现ViewPager的数据适配器
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewGroup vp = (ViewGroup) container;
		// This removes views.get(position) rather than object, so the list must keep the same
		// order while the pager shows it, or the wrong view is removed.
		vp.removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewGroup vp = (ViewGroup) container;
		// A View can have only one parent, so addView throws IllegalStateException if this view is
		// still attached elsewhere.
		vp.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
