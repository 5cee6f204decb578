/*
 * Shows search keyword suggestions as text rows, with each row's background colour chosen by its
 * position in groups of three. Row ids come from each keyword's own key id rather than its
 * position.
 */
package six.dream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import six.dream.R;
import six.dream.model.KeyWords;

/**
 * 关键词搜索提示适配器
 */
public class KeyWordsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<KeyWords> keyWords;

    public KeyWordsAdapter(Context context, List<KeyWords> keyWords) {
        this.context = context;
        this.keyWords = keyWords;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return keyWords.size();
    }

    @Override
    public Object getItem(int position) {
        return keyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow KeyWords.getKeyId, so an id stays with its keyword when the list order
        // changes.
        return keyWords.get(position).getKeyId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        KeyWordsHolder holder;
        // Positions at or past the list size give null rather than an out-of-bounds read.
        if(keyWords.size()<=position){
             return null;
        }
        KeyWords word=keyWords.get(position);
        // Only new rows are inflated; recycled ones reuse the holder on their tag.
        if (view == null) {
            holder = new KeyWordsHolder();
            view = inflater.inflate(R.layout.search_new_item,
                    null);
            holder.text = (TextView) view
                    .findViewById(R.id.search_new_item_text);
            view.setTag(holder);
        } else {
            holder = (KeyWordsHolder) view.getTag();
        }
        holder.text.setText(word.getWord());
        // Positions 0–2 get blue, 3–5 yellow, 6–8 red and 9–11 green, e.g. position 7 falls in 6–8
        // and turns red; position 12 or higher matches no case and keeps whatever background the
        // row view already had.
        switch (position) {
            case 0:
            case 1:
            case 2:
                holder.text.setBackgroundResource(R.drawable.blue);
                break;
            case 3:
            case 4:
            case 5:
                holder.text.setBackgroundResource(R.drawable.yellow);
                break;
            case 6:
            case 7:
            case 8:
                holder.text.setBackgroundResource(R.drawable.red);
                break;
            case 9:
            case 10:
            case 11:
                holder.text.setBackgroundResource(R.drawable.green);
                break;
        }
        return view;
    }

    private class KeyWordsHolder {
        public TextView text;
    }
}
