/*
 * Response type whose one added field holds the gifts payload as a single undecoded string;
 * toString prints only that field.
 */
package com.fensatia.center.beans;

public class GiftResult extends ResponseBeanCenter {
	private String gifts;

	public void setGifts(String gifts) {
		this.gifts = gifts;
	}

	public String getGifts() {
		return gifts;
	}

	@Override
	public String toString() {
		return "GiftGetBean: { gifts = " + gifts + " }";
	}
}
