/*
 * Holds the five banner colours, each kept opaque by its setter.
 */
package com.nd.dianjin.utility;

/**
 * 广告条颜色配置。颜色以 0xRRGGBB 传入，取出时为不透明颜色
 */
public class BannerColorConfig {

	private static final int OPAQUE = 0xFF000000;

	private int backgroundColor;
	private int nameColor;
	private int detailColor;
	private int rewardColor;
	private int overlayColor;

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		// OR-ing in OPAQUE sets the alpha byte to 0xFF and keeps the RGB bits, so 0x336699 and
		// 0x80336699 both become 0xFF336699. A colour never set reads as 0, transparent black.
		this.backgroundColor = backgroundColor | OPAQUE;
	}

	public int getNameColor() {
		return nameColor;
	}

	public void setNameColor(int nameColor) {
		this.nameColor = nameColor | OPAQUE;
	}

	public int getDetailColor() {
		return detailColor;
	}

	public void setDetailColor(int detailColor) {
		this.detailColor = detailColor | OPAQUE;
	}

	public int getRewardColor() {
		return rewardColor;
	}

	public void setRewardColor(int rewardColor) {
		this.rewardColor = rewardColor | OPAQUE;
	}

	public int getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor | OPAQUE;
	}
}
