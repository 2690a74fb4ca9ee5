/*
 * Extends ResponseBeanCenter with a login reply's name, user_id, password, phone, two real-name
 * ints, eliminate, a timestamp and sign. Each field is private and exposed only through its
 * getter; nothing in this class sets them.
 */
package com.fensatia.center.beans;

public class LoginResult extends ResponseBeanCenter {
	private String name;
	private String user_id;
	private String password;
	private String phone;
	private int real_name_status;
	private int login_real_name_cfg;
	private int eliminate;
	private long timestamp;
	private String sign;

	public String getName() {
		return name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public int getReal_name_status() {
		return real_name_status;
	}

	public int getLogin_real_name_cfg() {
		return login_real_name_cfg;
	}

	public int getEliminate() {
		return eliminate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
