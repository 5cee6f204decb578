/*
 * Data holder for one flow tag: ids, link and image URIs, text fields, ad fields, a request status
 * and message, a cache key and time, and a Bitmap, each reached through a getter and setter. It is
 * Parcelable: writeToParcel and the Parcel constructor move eighteen values in one shared order.
 * clone gives a shallow copy.
 */
package six.dream.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 瀑布流标签对象
 */
public class FlowTag implements Parcelable, Cloneable {
	/**
	 * what is a final instance field fixed at 1 in every FlowTag; it is not parcelled, and the
	 * Parcel constructor gets it back from its initializer.
	 */
	public final int what = 1;// 自己定义的类别
	private long id;
	private String uri;
	private String imageUri;
	private String tags;// 分割的标签串
	private int gid;
	private int sid;
	private String name;
	private String author;// 作者
	private String number;
	private String content;// 描述
	private Bitmap bitmap;// 当前要显示的图片
	private String cacheKey;
	private int status;// 请求连接状态
	private String message;
	private long lastEditTime;// 缓存时间
	private String advertContent;
	private String advertLink;// 广告链接
	private String isSelected;
	/**
	 * ItemWidth is neither written nor read by the Parcel code, so a copy rebuilt from a Parcel
	 * has width 0 until setItemWidth is called; clone does keep it.
	 */
	private int ItemWidth;// 当前显示宽度

	public FlowTag() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing a
	 * read without the matching write shifts every later field; for example, dropping the gid read
	 * would make sid receive gid's value.
	 */
	FlowTag(Parcel source) {
		id = source.readLong();
		uri = source.readString();
		imageUri = source.readString();
		tags = source.readString();
		gid = source.readInt();
		sid = source.readInt();
		name = source.readString();
		author = source.readString();
		number = source.readString();
		content = source.readString();
		// A null ClassLoader makes readParcelable use the default loader, which can resolve the
		// framework Bitmap class; a null bitmap written by writeParcelable comes back as null.
		bitmap = source.readParcelable(null);
		cacheKey = source.readString();
		status = source.readInt();
		message = source.readString();
		lastEditTime = source.readLong();
		advertContent = source.readString();
		advertLink = source.readString();
		isSelected = source.readString();
	}

	// 浅拷贝
	@Override
	public Object clone() throws CloneNotSupportedException {
		FlowTag flowTag = null;
		try {
			flowTag = (FlowTag) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return flowTag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAdvertContent() {
		return advertContent;
	}

	public String getAdvertLink() {
		return advertLink;
	}

	public String getAuthor() {
		return author;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public String getContent() {
		return content;
	}

	public int getGid() {
		return gid;
	}

	public long getId() {
		return id;
	}

	public String getImageUri() {
		return imageUri;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public int getItemWidth() {
		return ItemWidth;
	}

	public long getLastEditTime() {
		return lastEditTime;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public int getSid() {
		return sid;
	}

	public int getStatus() {
		return status;
	}

	public String getTags() {
		return tags;
	}

	public String getUri() {
		return uri;
	}

	public void setAdvertContent(String advertContent) {
		this.advertContent = advertContent;
	}

	public void setAdvertLink(String advertLink) {
		this.advertLink = advertLink;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public void setItemWidth(int itemWidth) {
		ItemWidth = itemWidth;
	}

	public void setLastEditTime(long lastEditTime) {
		this.lastEditTime = lastEditTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Defines the Parcel layout: eighteen values in a fixed order that the Parcel constructor
	 * mirrors; what and ItemWidth are left out.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(uri);
		dest.writeString(imageUri);
		dest.writeString(tags);
		dest.writeInt(gid);
		dest.writeInt(sid);
		dest.writeString(name);
		dest.writeString(author);
		dest.writeString(number);
		dest.writeString(content);
		dest.writeParcelable(bitmap, flags);
		dest.writeString(cacheKey);
		dest.writeInt(status);
		dest.writeString(message);
		dest.writeLong(lastEditTime);
		dest.writeString(advertContent);
		dest.writeString(advertLink);
		dest.writeString(isSelected);
	}

	/**
	 * Android looks up this static CREATOR field when unparcelling; FlowTagCreator calls the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<FlowTag> CREATOR = new FlowTagCreator();
}
