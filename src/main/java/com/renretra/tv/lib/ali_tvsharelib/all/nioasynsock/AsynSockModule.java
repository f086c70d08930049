package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

public class AsynSockModule {
	// logs every nio op when set
	private static final boolean FULL_LOG = false;

	public static void initModule() {
		NioMgr.createInst();
	}

	public static void freeModule() {
		NioMgr.freeInstIf();
	}

	/**
	 * Package-private: only the nio classes read it.
	 */
	static boolean fullLog() {
		return FULL_LOG;
	}
}
