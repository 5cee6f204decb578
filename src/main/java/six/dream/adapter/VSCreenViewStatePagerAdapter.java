/*
 * A FragmentStatePagerAdapter over the given FragmentManager; as written, getCount reports zero
 * pages and getItem returns null.
 */
package six.dream.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class VSCreenViewStatePagerAdapter extends FragmentStatePagerAdapter {

	public VSCreenViewStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

}
