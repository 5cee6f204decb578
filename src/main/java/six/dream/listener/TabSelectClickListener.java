/*
 * On click, sends the handler a message with what 10088 and the constructor's int in arg1; the
 * clicked view is not passed along.
 */
package six.dream.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * page的点击监听器
 */
public class TabSelectClickListener implements View.OnClickListener
{
	private Handler handler;
	private int     arg;
	public TabSelectClickListener(Handler handler,int arg)
	{
		this.handler=handler;
		this.arg=arg;
	}
	@Override
	public void onClick(View v) {
		Message msg=handler.obtainMessage();
		msg.arg1=arg;
		msg.what=10088;
		handler.sendMessage(msg);
	}

}
