/*
 * On click, sends the constructor's text to the handler as obj with what 10087; the clicked view
 * is not passed along.
 */
package six.dream.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 点击时将文本发送给Handler
 */
public class TextMessageClickListener implements View.OnClickListener
{
	private Handler handler;
	private String  text;
	public TextMessageClickListener(Handler handler,String text)
	{
		this.handler=handler;
		this.text=text;
	}
	@Override
	public void onClick(View v) 
	{
		Message msg=handler.obtainMessage();
		msg.obj=text;
		msg.what=10087;
		handler.sendMessage(msg);
	}
	
}
