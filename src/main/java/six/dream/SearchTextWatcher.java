/*
 * Watches SearchActivity's search box and reacts only after each edit, by toggling the owner's
 * clear icon. The before-change and on-change callbacks are deliberately left empty.
 */
package six.dream;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final SearchActivity owner;

	SearchTextWatcher(SearchActivity owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear icon is shown only while the search box holds some text.
		if (s.length() > 0) {
			owner.clearIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE also gives the icon's space back to the layout.
			owner.clearIcon.setVisibility(View.GONE);
		}
	}

}
