/*
 * Binds one BusinessActivity at construction; the final field keeps that same activity for the
 * object's whole lifetime.
 */
package six.dream;

/**
 * Holds only the activity reference and has no behaviour.
 */
class BusinessJavascriptInterface {
	final BusinessActivity activity;
	BusinessJavascriptInterface(BusinessActivity activity) {
		this.activity = activity;
	}
}
