/*
 * Creator behind NavigationBarBean.CREATOR: createFromParcel uses the package-private Parcel
 * constructor, and newArray returns an array of nulls of the requested size.
 */
package six.dream.model;

import android.os.Parcel;
import android.os.Parcelable;

class NavigationBarBeanCreator implements Parcelable.Creator<NavigationBarBean>
{

	@Override
	public NavigationBarBean createFromParcel(Parcel source) 
	{
		return new NavigationBarBean(source);
	}

	@Override
	public NavigationBarBean[] newArray(int size) 
	{
		return new NavigationBarBean[size];
	}

}
