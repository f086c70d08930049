package ali.mmpc.util;

import java.util.LinkedList;

/* a FIFO queue holding at most max elements: offer drops the oldest */
public class LimitQueue<E> extends LinkedList<E> {

	private static final long serialVersionUID = 1L;

	private final int max;

	public LimitQueue(int max) {
		this.max = max;
	}

	@Override
	public boolean offer(E e) {
		// Only offer drops the oldest; add and push still grow past max.
		if (size() >= max) {
			poll();
		}
		return super.offer(e);
	}
}
