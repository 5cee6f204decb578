/*
 * Each click sends an empty message with what 401 to the handler field of the owning
 * VScreenViewPagerAdapter2.
 */
package six.dream.adapter;

import android.view.View;

/**
 * 点击时向适配器的Handler发送消息
 */
class ScreenClickListener implements View.OnClickListener {

    final VScreenViewPagerAdapter2 adapter;

    ScreenClickListener(VScreenViewPagerAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.handler.sendEmptyMessage(401);
    }
}
