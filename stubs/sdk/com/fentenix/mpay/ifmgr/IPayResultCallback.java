// Stand-in for the payment SDK's result callback (com.fentenix.mpay.ifmgr.IPayResultCallback).
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback {

	/**
	 * @param resultCode 支付结果状态码 (1001 paid, 1003 cancelled, 1004 result pending; others failed)
	 * @param signValue  支付通道返回的签名值
	 * @param resultInfo 支付结果信息
	 */
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
