/*
 * One-shot layout callback that, once the info text has been laid out, unregisters itself and
 * shortens text running past three lines to end with "...".
 */
package six.dream.adapter;

import android.view.ViewTreeObserver;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final BusinessAdapter adapter;
        private final BusinessAdapter.BusinessViewHolder textHolder;

        EllipsizeLayoutListener(BusinessAdapter adapter, BusinessAdapter.BusinessViewHolder textHolder) {
            this.adapter = adapter;
            this.textHolder = textHolder;
        }

        @Override
        public void onGlobalLayout() {
            textHolder.info.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (textHolder.info.getLineCount() > 3) {
                // getLineEnd(2) is the offset just after the third line; e.g. at 120 the text
                // keeps characters 0 to 116 plus "...".
                int lineEndIndex = textHolder.info.getLayout().getLineEnd(2);
                String text = textHolder.info.getText().subSequence(
                        0, lineEndIndex - 3)
                        + "...";
                textHolder.info.setText(text);
            }
        }
    }
