/*
 * Reports the payment result with a toast. For code 1001, the returned signature is checked
 * against the public key, and the pay success task starts only when it passes. Codes 1003 and 1004
 * get their own messages, and any other code is treated as a failure.
 */
package six.dream;

import android.widget.Toast;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.tools.PayRequest;

class UserInfoPayCallback implements IPayResultCallback {

	final UserInfoActivity owner;

	UserInfoPayCallback(UserInfoActivity owner) {
		this.owner = owner;
	}

	@Override
	/**
	 * @param resultCode 支付结果状态码
	 * @param signvalue    支付通道返回的签名值
	 * @param resultInfo    支付结果信息
	 */
	public void onPayResult(int resultCode, String signvalue, String resultInfo) {

		switch (resultCode) {
		case 1001: // 支付成功
			if (signvalue == null) {
				Toast.makeText(owner.context, "没有签名值", Toast.LENGTH_LONG).show();
			}
			// 对接口返回的签名信息进行验证
			String publickey = "YOUR_FENTENIX_PUBLIC_KEY";
			// Only this signature check, not the 1001 code alone, decides whether the success task
			// runs.
			boolean issuccess = PayRequest.isLegalSign(signvalue, publickey);

			if (issuccess) {
				Toast.makeText(owner.context, "支付成功", Toast.LENGTH_LONG).show();
				// owner.new creates the inner task bound to this activity; one task is started for
				// each verified result.
				owner.new PaySuccessTask().execute();
			} else {
				Toast.makeText(owner.context, "支付成功，但是验证签名失败",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 1003: // 中途取消
			Toast.makeText(owner.context, "取消支付", Toast.LENGTH_LONG).show();
			break;
		case 1004: // 等待支付结果
			Toast.makeText(owner.context, "稍后返回支付结果", Toast.LENGTH_LONG).show();
			break;
		default: // 支付失败
			Toast.makeText(owner.context, "支付失败", Toast.LENGTH_LONG).show();
			break;

		}

	}

}
