/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the handle WXAPIFactory gives out.
 * The app calls nothing on it, so it holds nothing.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
