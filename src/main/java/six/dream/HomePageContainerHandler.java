/*
 * Handles the container screen's messages. Message 999 marks only the tag at arg1 as selected and
 * redraws the tag list. 1000 slides the cursor image from the current tab to the tab at arg1.
 * 100001 opens the class view for the keyword tag at arg1.
 */
package six.dream;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import six.dream.model.FlowTag;

class HomePageContainerHandler extends Handler {

	final HomePageContainerActivity owner;

	HomePageContainerHandler(HomePageContainerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 999:
			// Selection is stored as the strings "true" and "false"; an arg1 outside the list
			// leaves every tag unselected.
			for (int i = 0; i < owner.tagList.size(); i++) {
				if (i == msg.arg1) {
					owner.tagList.get(i).setIsSelected("true");
				} else {
					owner.tagList.get(i).setIsSelected("false");
				}
			}
			owner.tagAdapter.notifyDataSetChanged();
			break;
		// With tabWidth 120, moving from index 1 to 3 slides the cursor from x 120 to x 360.
		case 1000:
			/* 创建动画对象 */
			Animation animation = new TranslateAnimation(owner.tabWidth
					* owner.currentIndex, owner.tabWidth * msg.arg1, 0, 0);
			/* 记录当前选中位置 */
			owner.currentIndex = msg.arg1;
			/* 动画结束后停留在终点位置 */
			animation.setFillAfter(true);
			/* 动画持续时间 */
			animation.setDuration(300);
			/* 为imageview添加动画效果 */
			owner.cursorView.startAnimation(animation);
			break;
		case 100001:
			// arg1 must be a valid index into keywordTags; otherwise get throws.
			FlowTag tag = owner.keywordTags.get(msg.arg1);
			Intent intent = new Intent(owner.context, Class2ViewActivity.class);
			intent.putExtra("id", tag.getGid());
			intent.putExtra("title", tag.getName());
			owner.startActivity(intent);
			break;
		}
	}

}
