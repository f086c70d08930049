/*
 * Overrides AbstractCpuChip for one chip profile so captured bitmaps are not reversed and no
 * hardware-render support check runs.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class SoftWinnerA31S extends AbstractCpuChip implements CpuChip {

	@Override
	public boolean isReverseCameraCaputuredBitmap() {
		return false;
	}

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

}
