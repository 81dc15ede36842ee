/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input. The stand-in has no ad network, instance or auction: those are null.
 */
package com.unity3d.mediation.impression;

public class LevelPlayImpressionData {
	private final String adFormat;
	private final String placement;
	private final Double revenue;

	public LevelPlayImpressionData(String adFormat, String placement, double revenue) {
		this.adFormat = adFormat;
		this.placement = placement;
		this.revenue = revenue;
	}

	public String getAdFormat() {
		return adFormat;
	}

	public String getPlacement() {
		return placement;
	}

	public Double getRevenue() {
		return revenue;
	}

	/**
	 * Fixed null, where the real data names the mediated network.
	 */
	public String getAdNetwork() {
		return null;
	}

	public String getInstanceName() {
		return null;
	}

	public String getInstanceId() {
		return null;
	}

	public String getAuctionId() {
		return null;
	}
}
