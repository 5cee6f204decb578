/*
 * Builds a confirmation dialog from R.layout.dialog with a title, body text, a close icon, and
 * left, right and cancel buttons. Only the constructor that takes an Activity inflates the layout,
 * binds the view fields, wires the close icon to a CancelClickListener and sets the window width.
 * The setters and setTitle overrides all write to those bound views. The button setters return the
 * button so the caller can attach its own click handler.
 */
package six.dream.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import six.dream.R;
import six.dream.util.PathConfig;

public class ConfirmDialog extends Dialog{
	private Context context;
	/**
	 * Set to this only in the Activity constructor; CancelClickListener reads it to cancel the
	 * dialog.
	 */
	ConfirmDialog self;
	
	private TextView titleText;
	private TextView contentText;
	private ImageView closeIcon;
	private ImageView dividerLine;
	private Button leftButton;
	private Button rightButton;
	private Button cancelButton;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * Activity constructor attaches it to the close icon.
	 */
	private View.OnClickListener closeClickListener = new CancelClickListener(this);
	
	protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public ConfirmDialog(Context context , Activity activity){
		super(context, R.style.my_dialog);
		this.context = context;
		self = this;
		//自定义xml布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		setContentView(view);
		
		this.titleText = (TextView) view.findViewById(R.id.dialog_title);
		this.contentText = (TextView) view.findViewById(R.id.dialog_content);
		this.closeIcon = (ImageView) view.findViewById(R.id.dialog_close);
		this.dividerLine = (ImageView) view.findViewById(R.id.dialog_v_line);
		this.leftButton = (Button) view.findViewById(R.id.dialog_left);
		this.rightButton = (Button) view.findViewById(R.id.dialog_right);
		this.cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		this.closeIcon.setOnClickListener(closeClickListener);
		
		Window dialogWindow = self.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The gap is picked from PathConfig.screenWidth but subtracted from the activity's display
		// width. With screenWidth 720 the 540 branch gives 130, so a 720-pixel display yields a
		// 590-pixel dialog. Below 480 the gap stays 50.
		int gap = 50;
		if (PathConfig.screenWidth >= 1200){
			gap = 300;
		} else if (PathConfig.screenWidth >= 800){
			gap = 200;
		} else if (PathConfig.screenWidth >= 540){
			gap = 130;
		} else if (PathConfig.screenWidth >= 480){
			gap = 100;
		}

		lp.width = activity.getWindowManager().getDefaultDisplay().getWidth() - gap; // 宽度
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 只显示取消按键
	 */
	public void showCancelOnly(){
		// Nothing in this class makes these views visible again.
		this.dividerLine.setVisibility(View.GONE);
		this.rightButton.setVisibility(View.GONE);
		this.leftButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置关闭按钮可见性
	 * @param visibility
	 */
	public void setCloseVisibility(int visibility){
		this.closeIcon.setVisibility(visibility);
	}
	
	/**
	 * 设置文本内容
	 * @param content
	 */
	public void setContent(String content){
		this.contentText.setText(content);
	}
	
	/**
	 * 设置右键文本
	 * @param text
	 * @return
	 */
	public Button setRightButtonText(String text){
		this.rightButton.setText(text);
		return this.rightButton;
	}
	
	public Button setLeftButtonText(String text){
		this.leftButton.setText(text);
		return this.leftButton;
	}
	
	public Button setCancelButtonText(String text){
		this.cancelButton.setText(text);
		return this.cancelButton;
	}
	
	@Override
	public void setTitle(int resId){
		super.setTitle(resId);
		// The string is resolved through the stored context so the custom title view shows the
		// same text as the window title.
		this.titleText.setText(context.getResources().getString(resId));
	}
	
	@Override
	public void setTitle(CharSequence title){
		super.setTitle(title);
		this.titleText.setText(title);
	}
}
