/*
 * On any message it receives, fills the detail views of a ViewDescViewPagerAdapter.BitmapLoadTask
 * from the task's FlowTag: author, advert text and link, a description line and up to two related
 * tags. Because dispatchMessage itself is overridden, message contents are ignored and
 * handleMessage or posted Runnables never run.
 */
package six.dream.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import six.dream.listener.TextMessageClickListener;
import six.dream.listener.UrlClickListener;

class ViewDescHandler extends Handler {


        final ViewDescViewPagerAdapter.BitmapLoadTask task;

        ViewDescHandler(ViewDescViewPagerAdapter.BitmapLoadTask task) {
            this.task = task;

        }

        @Override
        public void dispatchMessage(Message msg) {
            task.holder.author.setText(task.flowTag.getAuthor());
            String advertContent="";
            if(task.flowTag.getAdvertContent()!=null && !task.flowTag.getAdvertContent().equals("null")){
                advertContent=task.flowTag.getAdvertContent();
            }
            task.holder.advertText.setText(advertContent);
            task.holder.advertText.setOnClickListener(new UrlClickListener(task.adapter.context,task.flowTag.getAdvertLink()));
            String time="";
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // An edit time of 0 leaves the time blank; other values are taken as epoch
            // milliseconds and formatted in the default time zone.
            if(0L!=task.flowTag.getLastEditTime()){
                time=simpleDateFormat.format(new Date(task.flowTag.getLastEditTime()));
            }
            // e.g. content "Lake", id 12 and no edit time give "Lake(编号:12,编辑时间:)".
            task.holder.info.setText(task.flowTag.getContent()+"(编号:"+task.flowTag.getId()+",编辑时间:"+time+")");
            task.holder.related.setVisibility(View.VISIBLE);
            // Only the first two CRLF-separated tags are shown, e.g. "a" CR LF "b" CR LF "c" fills
            // related1 with a and related2 with b; a click on either label sends that label's own
            // tag text through the adapter's handler.
            if(task.flowTag.getTags()!=null){
                String[] tags=task.flowTag.getTags().split("\r\n");
                if(tags.length!=0) {
                    if (tags.length == 1) {
                        Log.d("详情adapter", "1");
                        task.holder.related1.setText(tags[0]);
                        task.holder.related1.setOnClickListener(new TextMessageClickListener(task.adapter.handler,tags[0]));
                    } else {
                        Log.d("详情adapter", "2");
                        task.holder.related1.setText(tags[0]);
                        task.holder.related2.setText(tags[1]);
                        task.holder.related1.setOnClickListener(new TextMessageClickListener(task.adapter.handler,tags[0]));
                        task.holder.related2.setOnClickListener(new TextMessageClickListener(task.adapter.handler,tags[1]));
                    }
                }
            }
        }
    }
