/*
 * Skips the hardware render check and sets the preview frame rate; everything else is inherited.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class MstarNapoli extends AbstractCpuChip implements CpuChip {
	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	@Override
	public boolean isSetPreviewFrameRate() {
		return true;
	}
}
