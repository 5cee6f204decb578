/*
 * Parcelable.Creator behind FlowTag.CREATOR; being in the same package lets it call FlowTag's
 * package-private Parcel constructor.
 */
package six.dream.model;

import android.os.Parcel;
import android.os.Parcelable;

class FlowTagCreator implements Parcelable.Creator<FlowTag>
{

	@Override
	public FlowTag createFromParcel(Parcel source) {
		return new FlowTag(source);
	}

	@Override
	public FlowTag[] newArray(int size) {
		return new FlowTag[size];
	}

}
