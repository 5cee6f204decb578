/*
 * Shows a text prompt that can close itself. showAutoDismiss shows the dialog and schedules a task
 * on a daemon Timer for 3 seconds later. That task posts to dismissHandler, which closes the
 * dialog if it is still showing and calls DismissCallback on the handler's Looper thread. The
 * close icon dismisses at once through DismissClickListener, without the callback. The helper
 * classes reach the dialog, the handler and the callback through package-private fields.
 */
package six.dream.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import six.dream.R;

/**
 * <p>伪文本提示框，提示结束后，可以自动关闭
 * <p>应用于短期消息提示
 */

public class TextDialog extends Dialog{
	
	// 窗口重要变量
	private Context context;		
	
	// Dialog
	TextDialog dialog;	
	
	// 关闭监听器
	private View.OnClickListener closeListener=new DismissClickListener(this);		

	// 各项控件
	private LinearLayout contentLayout;
	private ImageView closeButton;
	private TextView contentText;
	
	// 自动关闭消息
	public Handler dismissHandler=new DismissHandler(this);
	
	// 关闭回调接口
	DismissCallback callback;
	
	/**
	 * Only this constructor inflates dialog_text and binds the views, so setTitle and
	 * setCloseVisibility depend on it.
	 */
	public TextDialog(Context context) {
		super(context, R.style.my_dialog);
		this.context=context;
		// Self-reference used by the helper classes; every constructor sets it.
		dialog=this;
		View view=LayoutInflater.from(this.context).inflate(R.layout.dialog_text, null);
		setContentView(view);
		
		contentText=(TextView)view.findViewById(R.id.dialog_text_content);
		closeButton=(ImageView)view.findViewById(R.id.dialog_text_close);
		contentLayout=(LinearLayout)view.findViewById(R.id.dialog_text_layout);

		closeButton.setOnClickListener(closeListener);
	}

	public TextDialog(Context context, int theme) {
		super(context, theme);
		dialog=this;
	}

	protected TextDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		dialog=this;
	}
	
	/***
	 * 显示框
	 * 自动消失
	 */
	public void showAutoDismiss(){
		dialog.show();
		
		TimerTask closeTask = new DismissTimerTask(this);
		// true makes the Timer thread a daemon, so it does not hold the process open; each call
		// creates its own Timer.
		Timer timer = new Timer(true);
		timer.schedule(closeTask, 3000); // 3s后关闭提示对话框
	}
	
	/***
	 * 控制关闭按钮是否可见
	 * @param visible
	 */
	public void setCloseVisibility(int visible){
		closeButton.setVisibility(visible);
	}
	
	public void setCallback(DismissCallback closeCallback){
		callback=closeCallback;
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		contentText.setText(context.getResources().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		contentText.setText(title);
	}

	/**
	 * 关闭回调
	 */
	public interface DismissCallback{
		void onDismissed();
	}
}
