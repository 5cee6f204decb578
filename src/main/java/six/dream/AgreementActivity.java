/*
 * Displays the agreement text from a string resource and lets the user close the screen;
 * MobclickAgent tracks page visits.
 */
package six.dream;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import six.dream.util.CommonUtils;

// display agreement's content
public class AgreementActivity extends Activity {
	private TextView agreementText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		agreementText = (TextView) findViewById(R.id.agreement_xy);

		String content = this.getResources().getString(R.string.agreement_text);
		// The raw resource text is first passed through normalizeText and then through
		// toHalfWidth. This order means the width conversion works on the already normalized
		// string.
		content = CommonUtils.normalizeText(content);
		content = CommonUtils.toHalfWidth(content);
		agreementText.setText(content);
		
		// The close listener is handed this activity so it can act on the screen that created it.
		findViewById(R.id.agreement_back).setOnClickListener(new AgreementCloseListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AgreementActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AgreementActivity");
		MobclickAgent.onResume(this);
	}
}
