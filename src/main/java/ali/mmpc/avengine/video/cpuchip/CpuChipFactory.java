/*
 * Maps a CpuChipType to a new profile object, one concrete class per listed chip, and falls back
 * to DefaultCpuChip. Every call builds a fresh instance; CpuChipProxy calls it with
 * MmpcUtils.getCpuChipType() and keeps the result. The chosen type and the profile's toString()
 * are logged at debug level.
 */
package ali.mmpc.avengine.video.cpuchip;

import ali.mmpc.avengine.video.cpuchip.impl.AmlogicM6;
import ali.mmpc.avengine.video.cpuchip.impl.AmlogicM8;
import ali.mmpc.avengine.video.cpuchip.impl.Hisi3798C;
import ali.mmpc.avengine.video.cpuchip.impl.MStar6A638;
import ali.mmpc.avengine.video.cpuchip.impl.MediaTek6592;
import ali.mmpc.avengine.video.cpuchip.impl.MediaTek8127;
import ali.mmpc.avengine.video.cpuchip.impl.MediaTek8135;
import ali.mmpc.avengine.video.cpuchip.impl.MediaTek8685A;
import ali.mmpc.avengine.video.cpuchip.impl.MstarNapoli;
import ali.mmpc.avengine.video.cpuchip.impl.NvidiaK1;
import ali.mmpc.avengine.video.cpuchip.impl.RealTek1195;
import ali.mmpc.avengine.video.cpuchip.impl.RealTek298X;
import ali.mmpc.avengine.video.cpuchip.impl.RockchipRk3128;
import ali.mmpc.avengine.video.cpuchip.impl.RockchipRk3188;
import ali.mmpc.avengine.video.cpuchip.impl.RockchipRk3288;
import ali.mmpc.avengine.video.cpuchip.impl.RockchipRk3368;
import ali.mmpc.avengine.video.cpuchip.impl.SamsungExynos4412;
import ali.mmpc.avengine.video.cpuchip.impl.SamsungExynos5;
import ali.mmpc.avengine.video.cpuchip.impl.SoftWinnerA31S;
import ali.mmpc.avengine.video.cpuchip.impl.SoftwinnerA20;
import ali.mmpc.avengine.video.cpuchip.impl.SoftwinnerA31;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class CpuChipFactory {
	private static final Logger logger = LoggerUtil.getLogger("mmpj_cpuchip");

	/**
	 * Never returns null, since every branch assigns. A null cpuChipType throws
	 * NullPointerException at the switch, because switching on an enum reads its ordinal.
	 */
	public static CpuChip createCpuChip(CpuChipType cpuChipType) {
		CpuChip cpuChip = null;
		switch (cpuChipType) {
		case amlogic_m8:
			cpuChip = new AmlogicM8();
			break;
		case amlogic_m6:
			cpuChip = new AmlogicM6();
			break;
		case mstar_napoli:
			cpuChip = new MstarNapoli();
			break;
		case mstar_6a638:
			cpuChip = new MStar6A638();
			break;
		case allwinner_a31s:
			cpuChip = new SoftWinnerA31S();
			break;
		case allwinner_a31:
			cpuChip = new SoftwinnerA31();
			break;
		case allwinner_a20:
			cpuChip = new SoftwinnerA20();
			break;
		case samsung_exynos4412:
			cpuChip = new SamsungExynos4412();
			break;
		case samsung_exynos5:
			cpuChip = new SamsungExynos5();
			break;
		case rockchip_rk3188:
			cpuChip = new RockchipRk3188();
			break;
		case rockchip_rk3288:
			cpuChip = new RockchipRk3288();
			break;
		case rockchip_rk3128:
			cpuChip = new RockchipRk3128();
			break;
		case rockchip_rk3368:
			cpuChip = new RockchipRk3368();
			break;
		case nvidia_K1:
			cpuChip = new NvidiaK1();
			break;
		case hisi3798c:
			cpuChip = new Hisi3798C();
			break;
		// realtek1195 gets RealTek1195, whose settings match the RealTek class; no case here
		// creates RealTek or MediaTek.
		case realtek1195:
			cpuChip = new RealTek1195();
			break;
		case realtek298x:
			cpuChip = new RealTek298X();
			break;
		case mediatek8127:
			cpuChip = new MediaTek8127();
			break;
		case mediatek8135:
			cpuChip = new MediaTek8135();
			break;
		case mediatek6592:
			cpuChip = new MediaTek6592();
			break;
		case mediatek8685a:
			cpuChip = new MediaTek8685A();
			break;
		// Only CpuChipType.unknown reaches this branch, because every other constant has its own
		// case; a constant added later without a case also lands here and gets the base defaults.
		default:
			logger.debug("no CpuChipType is found, create CpuChipBaseImpl for default");
			cpuChip = new DefaultCpuChip();
			break;
		}

		// The message string is built even when debug logging is off, so toString() runs on every
		// creation.
		logger.debug("CpuChipType=" + cpuChipType + " " + cpuChip.toString());
		return cpuChip;
	}
}
