package six.dream;

/**
 * Holds only the activity reference and has no behaviour.
 */
class BusinessActivityHolder {
	final BusinessActivity activity;
	BusinessActivityHolder(BusinessActivity activity) {
		this.activity = activity;
	}
}
