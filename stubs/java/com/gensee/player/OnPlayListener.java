/*
 * Stand-in for the Gensee live-class SDK (com.gensee): what a Player reports about the live class
 * it joined. Only the members this app calls.
 */
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {

	void onJoin(int result);

	void onLeave(int reason);

	void onErr(int errCode);

	void onUserJoin(UserInfo info);

	void onUserLeave(UserInfo info);

	void onUserUpdate(UserInfo info);

	void onRosterTotal(int total);

	void onReconnecting();

	void onCaching(boolean isCaching);

	void onVideoBegin();

	void onVideoEnd();

	void onAudioLevel(int level);

	void onPublish(boolean isPlaying);

	void onSubject(String subject);

	void onPublicMsg(long userId, String msg);

	void onPageSize(int pos, int width, int height);

	void onDocSwitch(int docType, String docName);
}
