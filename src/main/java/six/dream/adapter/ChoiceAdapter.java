/*
 * Binds a list of string maps to rows that each hold a text and a radio button. The "choice" key
 * gives the text and the "selected" key gives the checked state. Clicking a radio button does not
 * change the maps here. Instead it sends a message with what 111111 and arg1 set to the row
 * position to the supplied Handler. Because every bind resets the radio button from the map, a
 * selection only sticks once the handler's side updates "selected" and refreshes the list.
 */
package six.dream.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import six.dream.R;

public class ChoiceAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> choices;
	private LayoutInflater inflater;
	private Handler handler;

	public ChoiceAdapter(Context context, List<Map<String, String>> choices,
			Handler handler) {
		this.context = context;
		this.choices = choices;
		this.handler = handler;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	@Override
	public Object getItem(int position) {
		return choices.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewHolder holder;
		if (convertView == null) {
			holder = new ChoiceViewHolder();
			convertView = inflater.inflate(R.layout.user_info_activate_item,
					null);
			holder.text = (TextView) convertView
					.findViewById(R.id.user_info_activate_item_text);
			holder.radio = (RadioButton) convertView
					.findViewById(R.id.user_info_activate_item_radioButton);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
		// A fresh listener is attached on every bind so that a recycled radio button reports its
		// current position, not the one it was first inflated for.
		holder.radio.setOnClickListener(new CheckClickListener(position));

		if (choices.size() > position) { // 如果items的大小大于position位置才设置值
			holder.text.setText(choices.get(position).get("choice"));// 设置选项
			// Only the exact text "false" unchecks the button; a missing key (null) or any other
			// value, such as "False", shows it checked.
			if ("false".equals(choices.get(position).get("selected")))
				holder.radio.setChecked(false);
			else
				holder.radio.setChecked(true);
		}

		return convertView;
	}

	private class CheckClickListener implements OnClickListener {
		int position;

		public CheckClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// obtainMessage takes a pooled Message already targeted at this handler, so
			// sendMessage delivers it there.
			Message message = handler.obtainMessage();
			message.arg1 = position;
			message.what = 111111;
			handler.sendMessage(message);
		}
	}

	public class ChoiceViewHolder {
		public TextView text;
		public RadioButton radio;
	}

}
