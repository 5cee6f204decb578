/*
 * Carries one navigation block: id, name, type, status and isWap ints, an isSelected string, a
 * host with four URIs, two remarks, a summary, an openMore value and up to four bitmaps. As a
 * Parcelable it can be passed between components. writeToParcel and the Parcel constructor walk
 * the same fields in the same order, and each bitmap is preceded by an int marker telling whether
 * its data follows.
 */
package six.dream.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航块数据对象
 * 实现Parcelable 方便对象传递
 */
public class NavigationBarBean implements Parcelable
{
	private int id;
	private String name;//名称
	private int type;
	private int status;
	private int isWap;
	private String  isSelected;
	
	private String host;
	private String uri1;
	private String uri2;
	private String uri3;
	private String uri4;
	private String remark1;
	private String remark2;
	private String summary;//当前描述
	private int openMore;
	private Bitmap  bitmap1;
	private Bitmap  bitmap2;
	private Bitmap  bitmap3;
	private Bitmap  bitmap4;
	
	public NavigationBarBean()
	{
		
	}
	/**
	 * Must read in writeToParcel's order, which is not declaration order: name, type, then id,
	 * isSelected, isWap, status, host, the URIs and remarks, four bitmap slots, summary and
	 * openMore.
	 */
	NavigationBarBean(Parcel source)
	{
		name=source.readString();
		type=source.readInt();
		id=source.readInt();
		isSelected=source.readString();
		isWap=source.readInt();
		status=source.readInt();
		host=source.readString();
		
		uri1=source.readString();
		uri2=source.readString();
		uri3=source.readString();
		uri4=source.readString();
		remark1=source.readString();
		remark2=source.readString();
		// 每张图片前有一个标记，非0时随后是图片数据
		if(1==source.readInt())
		{
			// Bitmap.CREATOR consumes exactly the bytes bitmap1.writeToParcel produced, leaving
			// the parcel positioned at the next marker.
			bitmap1=Bitmap.CREATOR.createFromParcel(source);
		}
		
		// Each slot compares against its own number, which writeToParcel writes only when that
		// bitmap is present; otherwise it writes 0 with no data after it. For example, with only
		// bitmap1 and bitmap3 set, the stream holds 1, bitmap1, 0, 3, bitmap3, 0, and bitmap2 and
		// bitmap4 stay null.
		if(2==source.readInt())
		{
			bitmap2=Bitmap.CREATOR.createFromParcel(source);
		}
		
		if(3==source.readInt())
		{
			bitmap3=Bitmap.CREATOR.createFromParcel(source);
		}
		
		if(4==source.readInt())
		{
			bitmap4=Bitmap.CREATOR.createFromParcel(source);
		}
		// summary and openMore follow the bitmaps, so any slot mis-read above also corrupts these
		// two.
		summary=source.readString();
		openMore=source.readInt();
	}
	@Override
	public int describeContents() 
	{
		return 0;
	}
	public Bitmap getBitmap1()
	{
		return bitmap1;
	}
	public Bitmap getBitmap2() {
		return bitmap2;
	}
	public Bitmap getBitmap3() {
		return bitmap3;
	}
	public Bitmap getBitmap4() {
		return bitmap4;
	}
	public String getHost() {
		return host;
	}
	
	public int getId() {
		return id;
	}
	
	public String getIsSelected() {
		return isSelected;
	}
	
	public int getIsWap() {
		return isWap;
	}
	
	public String getName() {
		return name;
	}
	
	public int getOpenMore() {
		return openMore;
	}
	public String getRemark1() {
		return remark1;
	}
	public String getRemark2() {
		return remark2;
	}
	public int getStatus() {
		return status;
	}
	public String getSummary() {
		return summary;
	}
	public int getType() {
		return type;
	}
	public String getUri1() {
		return uri1;
	}
	public String getUri2() {
		return uri2;
	}
	public String getUri3() {
		return uri3;
	}
	public String getUri4() {
		return uri4;
	}
	public void setBitmap1(Bitmap bitmap1) {
		this.bitmap1 = bitmap1;
	}
	public void setBitmap2(Bitmap bitmap2) {
		this.bitmap2 = bitmap2;
	}
	public void setBitmap3(Bitmap bitmap3) {
		this.bitmap3 = bitmap3;
	}
	public void setBitmap4(Bitmap bitmap4) {
		this.bitmap4 = bitmap4;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
	public void setIsWap(int isWap) 
	{
		this.isWap = isWap;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpenMore(int openMore) {
		this.openMore = openMore;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUri1(String uri1) {
		this.uri1 = uri1;
	}
	public void setUri2(String uri2) {
		this.uri2 = uri2;
	}
	public void setUri3(String uri3) {
		this.uri3 = uri3;
	}
	public void setUri4(String uri4) {
		this.uri4 = uri4;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(id);
		dest.writeString(isSelected);
		dest.writeInt(isWap);
		dest.writeInt(status);
		dest.writeString(host);
		
		dest.writeString(uri1);
		dest.writeString(uri2);
		dest.writeString(uri3);
		dest.writeString(uri4);
		dest.writeString(remark1);
		dest.writeString(remark2);
		// The marker is the slot number (1 to 4) rather than a plain flag, and the reader checks
		// for that exact value, so changing a marker here requires the same change in the
		// constructor.
		if(bitmap1!=null)
		{
			dest.writeInt(1);
			bitmap1.writeToParcel(dest,flags);
		}else
		{
			dest.writeInt(0);
		}
		
		if(bitmap2!=null)
		{
			dest.writeInt(2);
			bitmap2.writeToParcel(dest,flags);
		}else 
		{
			dest.writeInt(0);
		}
		
		if(bitmap3!=null)
		{
			dest.writeInt(3);
			bitmap3.writeToParcel(dest,flags);
		}else
		{
			dest.writeInt(0);
		}
		
		if(bitmap4!=null)
		{
			dest.writeInt(4);
			bitmap4.writeToParcel(dest,flags);
		}else
		{
			dest.writeInt(0);
		}
		dest.writeString(summary);
		dest.writeInt(openMore);
	}
	/**
	 * Static CREATOR required by Parcelable; NavigationBarBeanCreator builds instances through the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<NavigationBarBean> CREATOR = new NavigationBarBeanCreator();
}
