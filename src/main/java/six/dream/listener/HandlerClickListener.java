/*
 * A click listener that sends a fixed code and position to a Handler. Many rows can then report
 * which one was tapped through a single handler.
 */
package six.dream.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 按位置发送指定消息的单击事件
 */
public class HandlerClickListener implements View.OnClickListener
{
	private Handler handler;
	private int arg;
	private int what;
	public HandlerClickListener(Handler handler,int arg,int what)
	{
		this.handler=handler;
		//位置
		this.arg=arg;
		//消息代码
		this.what=what;
	}
	@Override
	public void onClick(View v) {
		// Sends the given code with the position in arg1.
		Message msg=handler.obtainMessage();
		msg.arg1=arg;
		msg.what=what;
		handler.sendMessage(msg);
	}

}
