/*
 * Skips the hardware render check and reports no hardware encoder; the decoder override repeats
 * the inherited true.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class AmlogicM6 extends AbstractCpuChip implements CpuChip {
	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}

	@Override
	public boolean doSupportHwEncoder() {
		return false;
	}

	@Override
	public boolean doSupportHwDecoder() {
		return true;
	}
}
