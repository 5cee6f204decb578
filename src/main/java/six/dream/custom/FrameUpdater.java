/*
 * Runnable that calls setFrame on the FrameSetter's DragImageView with frame[0] through frame[3];
 * the array needs at least four entries.
 */
package six.dream.custom;

class FrameUpdater implements Runnable {
	private final Integer[] frame;
	final DragImageView.FrameSetter setter;

	FrameUpdater(DragImageView.FrameSetter setter, Integer[] frame) {
		this.setter = setter;
		this.frame = frame;
	}

	@Override
	public void run() {
		setter.dragImageView.setFrame(frame[0], frame[1], frame[2], frame[3]);
	}
}
