/*
 * Stand-in for the Gensee live-class SDK (com.gensee): which kind of site a live class runs on,
 * a webcast or a training. Only the members this app calls.
 */
package com.gensee.common;

public enum ServiceType {
	ST_CASTLINE, ST_TRAINING
}
