package ali.mmpc.rp;

/**
 * One finger of a remote projection touch command: its pointer id and position.
 */
public class RpTouchPoint {
	/**
	 * Set only in the constructor; a point never changes after creation.
	 */
	private int id;
	private float x;
	private float y;

	public RpTouchPoint(int id, float x, float y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
