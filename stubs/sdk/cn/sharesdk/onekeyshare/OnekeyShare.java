// Stand-in for ShareSDK's one-key share dialog (cn.sharesdk.onekeyshare.OnekeyShare): the setters
// the app calls keep their values, and show() hands the content to Android's own share chooser
// (ACTION_SEND) instead of ShareSDK's platform grid.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

	/** Name of the one target here: the system chooser. */
	private static final String SYSTEM_PLATFORM = "System";

	private int notificationIcon;
	private String notificationTitle;
	private String text;
	private ShareContentCustomizeCallback customizeCallback;
	private String imagePath;
	private String imageUrl;
	private String address;
	private String title;
	private String titleUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String venueName;
	private String venueDescription;
	/**
	 * show() never reads the notification, imageUrl, address, titleUrl, comment, site, siteUrl,
	 * venue or silent values, so unlike in ShareSDK's OnekeyShare they change nothing here.
	 */
	private boolean silent;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Opens the system share chooser with what was set: the image file as EXTRA_STREAM when an
	 * image path was set (image/*), else plain text; the text (followed by the url, if set) as
	 * EXTRA_TEXT and the title as EXTRA_SUBJECT.
	 */
	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.text = text;
		if (customizeCallback != null) {
			// Called once, with one "System" platform, whereas ShareSDK calls it for the platform
			// the user picks.
			customizeCallback.onShare(new Platform(SYSTEM_PLATFORM), params);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imagePath != null && imagePath.length() > 0) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		String shareText = params.text;
		if (url != null && url.length() > 0) {
			shareText = shareText == null || shareText.length() == 0 ? url : shareText + " " + url;
		}
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);

		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
