/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one location fix. Only the members
 * this app calls.
 */
package com.baidu.location;

public class BDLocation {

	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
