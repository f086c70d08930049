/*
 * Maps a device brand string to a constant by comparing it, ignoring case, against each constant's
 * alias; a null or unmatched key yields unknown.
 */
package ali.mmpc.avengine.video;

public enum ProductBrandType {
	softwinners("softwinners"), amlogic("MBX"), mstar("Mstar"), mo1sp("TMB"), rockchip("rk31sdk"), hisi("HiSTBAndroidV5"), realtek("realtek"), mediatek(
			"alps"), ottHaier("Haier"), mediatekCube("CUBE"), rk3288("rockchip"), nvidia("nvidia"), unknown(
					);
	
	public String alias = "";

	ProductBrandType() {
		this.alias = this.name();
	}

	ProductBrandType(String alias) {
		this.alias = alias;
	}

	/**
	 * Scans in declaration order and returns the first alias match, so "ROCKCHIP" gives rk3288,
	 * not rockchip, whose alias is "rk31sdk".
	 */
	public static ProductBrandType fromAlias(String key) {
		if (key != null) {
			for (ProductBrandType product : values()) {
				if (key.equalsIgnoreCase(product.alias)) {
					return product;
				}
			}
			unknown.alias = "unknown";
			return unknown;
		} else {
			unknown.alias = "unknown";
			return unknown;
		}
	}
}
