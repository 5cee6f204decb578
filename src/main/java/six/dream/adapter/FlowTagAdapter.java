/*
 * Supplies one centered TextView per FlowTag, built new on every call without reusing convertView,
 * with a fixed pixel text size and background color. A tag whose isSelected string equals "true"
 * gets the selected color and also posts a message to the caller's handler with what 1000 and arg1
 * set to its position.
 */
package six.dream.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import six.dream.R;
import six.dream.model.FlowTag;

public class FlowTagAdapter extends BaseAdapter {
	private List<FlowTag> tags;
	private Context context;
	private Handler handler;

	public FlowTagAdapter(Context context, List<FlowTag> tags, Handler handler) {
		this.tags = tags;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowTag tag = tags.get(position);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimensionPixelSize(R.dimen.txt_16sp));
		textView.setBackgroundColor(context.getResources().getColor(
				R.color.homepage_class_title_bg));
		// This is a string compare: null or any text other than "true" counts as not selected. The
		// message is sent on every bind of a selected tag, so each redraw sends it again.
		if ("true".equals(tag.getIsSelected())) {
			textView.setTextColor(context.getResources().getColor(
					R.color.homepage_class_selected_color));
			Message m = handler.obtainMessage();
			m.what = 1000;
			m.arg1 = position;
			handler.sendMessage(m);
		} else
			textView.setTextColor(context.getResources().getColor(
					R.color.homepage_class_txt_color));
		textView.setText(tag.getName());
		return textView;
	}

}
