/*
 * Holds one process-wide CpuChip: a registered external profile if one was set, otherwise one
 * built lazily from the detected chip type.
 */
package ali.mmpc.avengine.video.cpuchip;

import ali.mmpc.util.MmpcUtils;

public class CpuChipProxy {
	/**
	 * 用来优先设置外部的设定,如果没有设置，则默认采用ali.mmpc.avengine.video.cpuchip.CpuChipType
	 * 进行设置
	 */
	static public CpuChip instance = null;

	private CpuChipProxy() {

	}

	public static CpuChip getCpuChip() {
		if (instance == null) {
			instance = CpuChipFactory.createCpuChip(MmpcUtils.getCpuChipType());
		}

		return instance;
	}

	/**
	 * Replaces any cached profile; passing null acts like deRegisterExtenalCpuChip, so the next
	 * getCpuChip() rebuilds from the factory.
	 */
	public static void registerExtenalCpuChip(CpuChip cpuChip) {
		instance = cpuChip;
	}

	public static void deRegisterExtenalCpuChip() {
		instance = null;
	}
}
