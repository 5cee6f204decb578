/*
 * Lists help entries as question and answer rows, binding one HelpBean per row. Rows are reused
 * through a ViewHolder stored in the view tag. Each text gets a two-character prefix whose first
 * character is colored.
 */
package six.dream.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import six.dream.R;
import six.dream.model.HelpBean;

public class HelpAdapter extends BaseAdapter {
	private Context context;
	private List<HelpBean> helpItems;
	private LayoutInflater inflater;

	public HelpAdapter(Context context, List<HelpBean> helpItems) {
		this.context = context;
		this.helpItems = helpItems;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return helpItems.size();
	}

	@Override
	public Object getItem(int position) {
		return helpItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return helpItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.help_item, null);
			viewHolder.questionView = (TextView) convertView
					.findViewById(R.id.help_item_question);
			viewHolder.answerView = (TextView) convertView
					.findViewById(R.id.help_item_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For a position past the end, nothing is bound, and a recycled row keeps the text it
		// already had.
		if (helpItems.size() > position) {
			HelpBean bean = helpItems.get(position);
			// 0xFFFF0000 is opaque red in ARGB. The same span object is set on both builders.
			ForegroundColorSpan span=new ForegroundColorSpan(0xFFFF0000);
			SpannableStringBuilder builder = new SpannableStringBuilder("问：" + bean.getAsk());
			// The range 0 to 1 covers only the first character of the prefix. The exclusive flags
			// keep text inserted at either edge from taking the color.
			builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder builder2= new SpannableStringBuilder("答："+ bean.getAnswer());
			builder2.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.questionView.setText(builder);
			viewHolder.answerView.setText(builder2);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView questionView;
		public TextView answerView;
	}

}
