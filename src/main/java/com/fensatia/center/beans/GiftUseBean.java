/*
 * Gives read access to a gift's title, content, help text and cdk, none of which has a setter, and
 * holds an IGiftListener that callers set and fetch.
 */
package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IGiftListener;

public class GiftUseBean {
	private String title;
	private String content;
	private String help;
	private String cdk;
	private IGiftListener giftListener;

	public void setGiftListener(IGiftListener giftListener) {
		this.giftListener = giftListener;
	}

	public IGiftListener getGiftListener() {
		return giftListener;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getHelp() {
		return help;
	}

	public String getCdk() {
		return cdk;
	}
}
