/*
 * Mutable holder for one gift entry: six string fields that are set and read through plain
 * accessors, plus an IGiftListener reference that travels with the data. Every field starts null
 * and stays null until its setter runs, and no setter checks its value.
 */
package com.fensatia.center.beans;

import com.fensatia.center.callbacks.IGiftListener;

public class GiftGetBean {
	private String id;
	private String title;
	private String content;
	private String help;
	private String count;
	private String num;
	private IGiftListener giftListener;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setGiftListener(IGiftListener giftListener) {
		this.giftListener = giftListener;
	}

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public IGiftListener getGiftListener() {
		return giftListener;
	}

	public String getHelp() {
		return help;
	}

	public String getId() {
		return id;
	}

	public String getNum() {
		return num;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Prints the six string fields in declaration order but leaves out the listener, so two beans
	 * that differ only in their listener print the same text.
	 */
	@Override
	public String toString() {
		return "GiftGetBean: { " + "id = " + id + " ,title = " + title + " ,content = " + content + " ,help = " + help
				+ " ,count = " + count + " ,num = " + num + " }";
	}
}
