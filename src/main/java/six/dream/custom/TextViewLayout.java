/*
 * Builds a clickable, focusable, centered panel that holds one 20sp dark text label over a grey
 * background.
 */
package six.dream.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import six.dream.R;

public class TextViewLayout extends LinearLayout {
	
	private Context context;
	
	private LinearLayout.LayoutParams layoutParams; //TextView的布局参数
	private TextView textView;
	
	public TextViewLayout(Context context) {
		super(context);
		this.context=context;
		init();
	}
	public TextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	/**
	 * Both constructors call this, so the label is added before any children inflated from XML.
	 */
	private void init(){
		layoutParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		textView=new TextView(context);
		textView.setTextColor(context.getResources().getColor(R.color.lightblack));
		textView.setTextSize(20);
		this.addView(textView, layoutParams);
		
		this.setGravity(Gravity.CENTER);
		this.setClickable(true); //可以点击
		this.setFocusable(true); //可以聚焦
		this.setEnabled(true);
		this.setBackgroundResource(R.color.grey);
		// setAlpha takes 0 to 255, so 150 leaves the grey about 59% opaque.
		this.getBackground().setAlpha(150); //半透明
	}
	
	

}
