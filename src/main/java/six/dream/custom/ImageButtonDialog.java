/*
 * Shows a result dialog from R.layout.dialog_img_btn with body text, up to five image slots and a
 * confirm button. The Activity constructor inflates and binds the views and sizes the window; the
 * other constructors do neither, so the view fields stay unset for them. markCorrectAnswers takes
 * the list of answered images and hides the slots past its size through hideImages. It then puts
 * the ratingbar_1 drawable on the slot of each item whose answer id matches its right id.
 */
package six.dream.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import six.dream.R;
import six.dream.model.InterestImgBean;
import six.dream.util.PathConfig;

public class ImageButtonDialog extends Dialog{
	private Context context;
	/**
	 * Holds this once the Activity constructor runs; it is only used here to reach the window.
	 */
	private ImageButtonDialog self;
	
	private TextView contentText;
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	private ImageView fourthImage;
	private ImageView fifthImage;
	private Button confirmButton;
	
	protected ImageButtonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public ImageButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * The dialog is as wide as the activity's display minus a gap chosen from screenWidth. The
	 * activity is used only to read that width.
	 */
	public ImageButtonDialog(Context context , Activity activity){
		super(context, R.style.my_dialog);
		this.context = context;
		self = this;
		//自定义xml布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_img_btn, null);
		setContentView(view);
		
		// Each id must exist in dialog_img_btn, because the setters below use these fields without
		// checks.
		this.contentText = (TextView) view.findViewById(R.id.dialog_img_btn_content);
		this.firstImage = (ImageView) view.findViewById(R.id.dialog_img_btn_img1);
		this.secondImage = (ImageView) view.findViewById(R.id.dialog_img_btn_img2);
		this.thirdImage = (ImageView) view.findViewById(R.id.dialog_img_btn_img3);
		this.fourthImage = (ImageView) view.findViewById(R.id.dialog_img_btn_img4);
		this.fifthImage = (ImageView) view.findViewById(R.id.dialog_img_btn_img5);
		this.confirmButton = (Button) view.findViewById(R.id.dialog_img_btn_confirm);
		
		Window dialogWindow = self.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Same width rule as ConfirmDialog plus a 720 tier. With screenWidth 720 the gap is 180
		// rather than 130, so a 720-pixel display yields a 540-pixel dialog.
		int gap = 50;
		if (PathConfig.screenWidth >= 1200){
			gap = 300;
		} else if (PathConfig.screenWidth >= 800){
			gap = 200;
		} else if (PathConfig.screenWidth >= 720){
			gap = 180;
		} else if (PathConfig.screenWidth >= 540){
			gap = 130;
		} else if (PathConfig.screenWidth >= 480){
			gap = 100;
		}

		lp.width = activity.getWindowManager().getDefaultDisplay().getWidth() - gap; // 宽度
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 隐藏多余的图片
	 * @param size
	 */
	public void hideImages(int size){
		// Hides every slot after the first size ones, so size 2 hides the third to fifth. Size 5,
		// zero, negatives and anything above 5 hide nothing, and no slot is made visible again
		// here.
		if (1 == size){
			this.secondImage.setVisibility(View.GONE);
			this.thirdImage.setVisibility(View.GONE);
			this.fourthImage.setVisibility(View.GONE);
			this.fifthImage.setVisibility(View.GONE);
		}else if(2 == size){
			this.thirdImage.setVisibility(View.GONE);
			this.fourthImage.setVisibility(View.GONE);
			this.fifthImage.setVisibility(View.GONE);
		}else if(3 == size){
			this.fourthImage.setVisibility(View.GONE);
			this.fifthImage.setVisibility(View.GONE);
		}else if(4 == size){
			this.fifthImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示正确答案
	 * @param context
	 * @param imgList
	 */
	public void markCorrectAnswers(Context context,List<InterestImgBean> imgList){
		// An item counts as correct when getAnswerId() == getRightId(). For example, three items
		// with only the second correct hide slots four and five and mark only slot two. Lists of
		// size 0 or more than five change nothing. The context argument, not the stored field,
		// resolves the drawable.
		switch (imgList.size()) {
		case 1:
			hideImages(1);
			if(imgList.get(0).getAnswerId()==imgList.get(0).getRightId()){//如果第一个图的答案正确，画钩
				// Item 0 maps to the first slot, item 1 to the second, and so on in every case
				// below.
				setFirstImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			break;
		case 2:
			hideImages(2);
			if(imgList.get(0).getAnswerId()==imgList.get(0).getRightId()){
				setFirstImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(1).getAnswerId()==imgList.get(1).getRightId()){
				setSecondImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			break;
		case 3:
			hideImages(3);
			if(imgList.get(0).getAnswerId()==imgList.get(0).getRightId()){
				setFirstImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(1).getAnswerId()==imgList.get(1).getRightId()){
				setSecondImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(2).getAnswerId()==imgList.get(2).getRightId()){
				setThirdImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			break;
		case 4:
			hideImages(4);
			if(imgList.get(0).getAnswerId()==imgList.get(0).getRightId()){
				setFirstImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(1).getAnswerId()==imgList.get(1).getRightId()){
				setSecondImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(2).getAnswerId()==imgList.get(2).getRightId()){
				setThirdImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(3).getAnswerId()==imgList.get(3).getRightId()){
				setFourthImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			break;
		// All five slots are in use, so hideImages is not called.
		case 5:
			if(imgList.get(0).getAnswerId()==imgList.get(0).getRightId()){
				setFirstImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(1).getAnswerId()==imgList.get(1).getRightId()){
				setSecondImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(2).getAnswerId()==imgList.get(2).getRightId()){
				setThirdImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(3).getAnswerId()==imgList.get(3).getRightId()){
				setFourthImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			if(imgList.get(4).getAnswerId()==imgList.get(4).getRightId()){
				setFifthImage(context.getResources().getDrawable(R.drawable.ratingbar_1));
			}
			break;
		default:
			break;
		}
	}
	
	

	public void setFirstImage(Drawable drawable){
		// setBackgroundDrawable sets the background, so any image the view already shows stays
		// drawn on top of it.
		this.firstImage.setBackgroundDrawable(drawable);
	}
	
	public void setSecondImage(Drawable drawable){
		this.secondImage.setBackgroundDrawable(drawable);
	}
	
	public void setThirdImage(Drawable drawable){
		this.thirdImage.setBackgroundDrawable(drawable);
	}
	
	public void setFourthImage(Drawable drawable){
		this.fourthImage.setBackgroundDrawable(drawable);
	}
	
	public void setFifthImage(Drawable drawable){
		this.fifthImage.setBackgroundDrawable(drawable);
	}
	
	/**
	 * 设置文本内容
	 * @param content
	 */
	public void setContent(String content){
		this.contentText.setText(content);
	}
	
	/**
	 * 设置确认按键文本
	 * @param text
	 * @return
	 */
	public Button setConfirmText(String text){
		this.confirmButton.setText(text);
		return this.confirmButton;
	}
}
