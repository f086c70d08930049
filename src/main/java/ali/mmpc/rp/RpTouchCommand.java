/*
 * Carries one touch event for RpClient.sendRProjectionTouchCmd as an action code plus its touch
 * points; the list is stored as given, not copied.
 */
package ali.mmpc.rp;

import java.util.ArrayList;

public class RpTouchCommand {

	private static final int MAX_POINT = 12;

	private int action;

	public void setAction(int action) {
		this.action = action;
	}

	private ArrayList<RpTouchPoint> points;

	public RpTouchCommand(int action, ArrayList<RpTouchPoint> points) {
		this.action = action;
		this.points = points;
	}

	public int getAction() {
		return action;
	}

	public ArrayList<RpTouchPoint> getPoints() {
		return points;
	}
}
