/*
 * Holds an account name and password pair, set and read through plain accessors, with no checks on
 * either value.
 */
package com.fensatia.center.beans;

public class AccountBean {
	private String accountName;
	private String password;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getPassword() {
		return password;
	}
}
