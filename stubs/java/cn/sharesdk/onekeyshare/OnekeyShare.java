/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): collects what to
 * share, and show() hands the title, text and url to Android's own share intent (ACTION_SEND
 * through a chooser). Only the members this app calls.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String imageUrl;
	private boolean disableSSO;

	/** 授权时不用客户端单点登录; 系统分享里没有授权, 只记下 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * The image url is only kept here; ShareSDK's own show shares the image along with the text.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		if (text != null) {
			body.append(text);
		}
		String link = url != null ? url : titleUrl;
		if (link != null) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
