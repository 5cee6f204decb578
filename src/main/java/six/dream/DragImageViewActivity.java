/*
 * Shows the picture held in InterestImgActivity.currentBitmap in a DragImageView, scaled to the
 * screen size. initLayout sets the layout, takes that bitmap and then calls initViews, which
 * scales it, hands the view this activity and an ExitHandler, and registers a
 * DragImageLayoutListener for layout passes.
 */
package six.dream;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import six.dream.custom.DragImageView;
import six.dream.util.BitmapUtils;

public class DragImageViewActivity extends InitActivity {

	private ViewTreeObserver viewTreeObserver;
	DragImageView dragImageView;
	int width;
	int height;
	int statusBarHeight;
	private Bitmap sourceBitmap;
	private Handler handler = new ExitHandler(this);

	private void initViews() {
		this.dragImageView = (DragImageView) findViewById(R.id.drag_image_view);
		WindowManager windowManager = getWindowManager();
		this.width = windowManager.getDefaultDisplay().getWidth();
		this.height = windowManager.getDefaultDisplay().getHeight();
		Bitmap scaledBitmap = BitmapUtils.scaleToFit(this.sourceBitmap,
				this.width, this.height);

		this.dragImageView.setImageBitmap(scaledBitmap);
		this.dragImageView.setActivity(this);
		this.dragImageView.setHandler(this.handler);

		this.viewTreeObserver = this.dragImageView.getViewTreeObserver();
		this.viewTreeObserver
				.addOnGlobalLayoutListener(new DragImageLayoutListener(this));

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.drag_imageview);
		// Must be read before initViews, which scales this bitmap to the screen width and height.
		this.sourceBitmap = InterestImgActivity.currentBitmap;
		initViews();
	}

	@Override
	public void widgetClick(View view) {
	}

	@Override
	protected void onDestroy() {
		// Drops this activity's reference to the bitmap when it is destroyed.
		this.sourceBitmap = null;
		super.onDestroy();
	}

}
