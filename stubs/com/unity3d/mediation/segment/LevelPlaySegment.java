/*
 * Stand-in of the LevelPlay ads SDK (an ad service, not rebuilt here): no network; its answers follow
 * its input.
 */
package com.unity3d.mediation.segment;

public class LevelPlaySegment {
	private String segmentName;

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public String getSegmentName() {
		return segmentName;
	}
}
