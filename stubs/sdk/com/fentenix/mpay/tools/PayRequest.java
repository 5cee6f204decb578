// Stand-in for the payment SDK's request tool (com.fentenix.mpay.tools.PayRequest). This is a
// billing stand-in: no payment channel is reached, every payment answers unpaid (failure code 1002,
// no signature) and isLegalSign passes no signature, unless a test's own call sets otherwise through
// the test-only hooks below.
package com.fentenix.mpay.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.mpay.ifmgr.IPayResultCallback;

public class PayRequest {

	/** Failure code of the default answer (the app treats any code but 1001/1003/1004 as failed). */
	private static final int UNPAID = 1002;

	private static volatile int answerCode = UNPAID;
	private static volatile String answerSign = null;
	private static volatile String legalSign = null;

	/** The payInfo of the last startPay (null before any); for tests to see a request was made. */
	public static volatile String lastPayInfo;

	private PayRequest() {
	}

	/**
	 * Starts a payment of payInfo. The answer comes through callback.onPayResult, posted to the main
	 * thread: by default (1002, null, "支付失败").
	 */
	public static void startPay(Activity activity, String payInfo, final IPayResultCallback callback) {
		lastPayInfo = payInfo;
		final int code = answerCode;
		final String sign = answerSign;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(code, sign, resultInfo(code));
			}
		});
	}

	/** Checks the sign of a payment answer; only the sign set by setLegalSign passes. */
	public static boolean isLegalSign(String signValue, String publicKey) {
		String legal = legalSign;
		return legal != null && legal.equals(signValue);
	}

	private static String resultInfo(int code) {
		switch (code) {
		case 1001:
			return "支付成功";
		case 1003:
			return "取消支付";
		case 1004:
			return "等待支付结果";
		default:
			return "支付失败";
		}
	}

	/** For tests only: the code and sign of the answers to the following startPay calls. */
	public static void setAnswer(int resultCode, String signValue) {
		answerCode = resultCode;
		answerSign = signValue;
	}

	/** For tests only: the one sign isLegalSign accepts (null: none passes). */
	public static void setLegalSign(String signValue) {
		legalSign = signValue;
	}

	/** For tests only: back to the defaults (unpaid, no legal sign, no request seen). */
	public static void reset() {
		answerCode = UNPAID;
		answerSign = null;
		legalSign = null;
		lastPayInfo = null;
	}
}
