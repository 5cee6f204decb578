/*
 * On click, sends the handler a message with what 10086 and the position given at construction in
 * arg1; the handler must be non-null.
 */
package six.dream.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 按位置发送的单击事件
 */
public class PositionClickListener implements View.OnClickListener
{
	private Handler handler;
	private int arg;
	public PositionClickListener(Handler handler,int arg)
	{
		this.handler=handler;
		//只传整型数值 位置
		this.arg=arg;
	}
	@Override
	public void onClick(View v) {
		Message msg=handler.obtainMessage();
		msg.arg1=arg;
		msg.what=10086;
		handler.sendMessage(msg);
	}

}
