/*
 * Lists the known chips, each with a device alias, and resolves a string by alias (fromAlias) or
 * by constant name (from), giving unknown on no match. The alias of unknown is shared mutable
 * state: from stores the unmatched input there, and fromAlias resets it.
 */
package ali.mmpc.avengine.video.cpuchip;

public enum CpuChipType {
	allwinner_a20("softwinner_a20"), allwinner_a31( "QuadCore-A31Series"), allwinner_a31s("softwinners_a31s"), 
	amlogic_m6("meson6"), amlogic_m8("amlogic_m8"), 
	samsung_exynos4412("exynos4412"), samsung_exynos5("exynos5"), 
	mstar_napoli("napoli"), mstar_6a638("mstar_6a638"), 
	rockchip_rk3188( "rk3188"),  rockchip_rk3288( "rk3288"), rockchip_rk3128( "rk3128"), rockchip_rk3368( "rk3368"), 
	hisi3798c("Hi3798CV100"),
	realtek1195("phoenix"),
	realtek298x("rtd298x"), mediatek8127("sac85_bx_ali_kk"), mediatek8135(
			"mt8135_tablet_htt_v1"), mediatek6592("U65GT"), mediatek8685a("mtk_8685a_chip"),

	nvidia_K1("nvidia_tegra_k1"), unknown;

	private String alias = "unknown";

	private CpuChipType() {
		alias = name();
	}

	private CpuChipType(String other) {
		alias = other;
	}

	public static CpuChipType fromAlias(String other) {
		CpuChipType aliasEnum;
		if (other != null) {
			for (CpuChipType t : values()) {
				// Exact, case-sensitive match, e.g. "rk3288" gives rockchip_rk3288. unknown is
				// checked too, so after from("foo"), fromAlias("foo") returns unknown without
				// resetting its alias.
				if (other.equals(t.alias)) {
					aliasEnum = t;
					return aliasEnum;
				}
			}
		}

		unknown.alias = "unknown";
		aliasEnum = unknown;

		return aliasEnum;
	}

	public static CpuChipType from(String other) {
		CpuChipType valueEnum;
		if (other == null) {
			unknown.alias = "unknown";
			valueEnum = unknown;
		} else {
			try {
				// Matches the constant name, not the alias: "rockchip_rk3288" succeeds, while
				// "rk3288" throws and leaves unknown holding "rk3288".
				valueEnum = CpuChipType.valueOf(other);
			} catch (Exception e) {
				unknown.alias = other;
				valueEnum = unknown;
			}
		}

		return valueEnum;
	}
}
