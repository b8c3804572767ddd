package com.quaberio.cn1diloti.ads;

/**
 * The ad types that NetworkAST turns into sub-network class names, e.g. BANNER gives
 * AdmobBannerNetwork.
 */
public enum AdType {
	BANNER,
	INTERSTITIAL
}
