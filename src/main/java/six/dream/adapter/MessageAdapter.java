/*
 * Lists Message rows with a title, content, date and a delete button, and hands taps to the
 * caller's handler instead of acting on them. Each bind attaches a HandlerClickListener built with
 * the handler, the row position and a code: 10089 for the delete button and 10088 for the row
 * layout. The handler can tell the two taps apart by that code.
 */
package six.dream.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import six.dream.R;
import six.dream.listener.HandlerClickListener;
import six.dream.model.Message;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> items;
	private LayoutInflater inflater;
	private Handler handler;

	public MessageAdapter(Context context, List<Message> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the message itself rather than from its position.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns null instead of throwing.
		if (items.size() <= position)
			return null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.center_msg_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.center_msg_item_title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.center_msg_item_content);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.center_msg_item_date);
			viewHolder.deleteButton = (Button) convertView
					.findViewById(R.id.center_msg_item_delete);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.center_msg_item_layout);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		Message message = items.get(position);
		viewHolder.titleView.setText(message.getTitle());
		viewHolder.contentView.setText(message.getContent());
		viewHolder.dateView.setText(message.getCreateDate());
		// Both listeners are replaced on every bind, so a recycled row reports the position of the
		// message it now shows.
		viewHolder.deleteButton.setOnClickListener(new HandlerClickListener(
				handler, position, 10089));
		viewHolder.layout.setOnClickListener(new HandlerClickListener(handler,
				position, 10088));
		return convertView;
	}

	public class ViewHolder {
		public TextView titleView;
		public TextView contentView;
		public TextView dateView;
		public Button deleteButton;
		public LinearLayout layout;
	}

}
