package six.dream;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.a.f.c;

class InterestImgLoadListener extends c{
	final InterestImgActivity activity;
	InterestImgLoadListener(InterestImgActivity activity){
		this.activity=activity;
	}
	public void a(String imageUri, View view) {
		// Every overload hides loadingBar.
		activity.loadingBar.setVisibility(View.GONE);
	}
	public void a(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingBar.setVisibility(View.GONE);
		// The bitmap goes to the bean at currentIndex as it is when this runs.
		activity.beans.get(activity.currentIndex).setBitmap(loadedImage);
	}
	public void a(String imageUri, View view, com.a.a.a.a.c failReason) {
		activity.loadingBar.setVisibility(View.GONE);
	}
}
