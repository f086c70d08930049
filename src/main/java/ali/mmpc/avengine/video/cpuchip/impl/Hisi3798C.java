/*
 * Differs from the defaults only by skipping the hardware render check.
 */
package ali.mmpc.avengine.video.cpuchip.impl;

import ali.mmpc.avengine.video.cpuchip.AbstractCpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChip;

public class Hisi3798C extends AbstractCpuChip implements CpuChip {

	@Override
	public boolean doNeedCheckSupportHwRender() {
		return false;
	}
	
}
