/*
 * Integer codes for snapshot picture formats: YUV 0, PNG 1, JPG 2.
 */
package ali.mmpc.interfaces;

public class SnapshotPicType {
	public static final int YUV = 0;
	public static final int PNG = 1;
	public static final int JPG = 2;
}
