/*
 * Stand-in for the Gensee live-class SDK (com.gensee.player.Player): joins a live class and
 * reports back through OnPlayListener on the main thread, as a joined session does: onJoin with
 * the success code, the viewer itself joining, the roster count. leave() reports onLeave, and
 * release() ends the session. No video or audio. Only the members this app calls.
 */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.view.GSVideoView;

public class Player {

	// onJoin 的结果码
	private static final int JOIN_OK = 6;
	// onLeave 的原因: 自己退出
	private static final int LEAVE_NORMAL = 1;
	// onErr: InitParam 参数不全
	private static final int ERR_PARAM = -107;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPlayListener mListener;
	private boolean mJoined;
	private GSVideoView mVideoView;
	private boolean mVideoOn = true;

	public void join(Context context, final InitParam param, OnPlayListener listener) {
		mListener = listener;
		final OnPlayListener l = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 已 release 的会话不再回报
				if (mListener != l) {
					return;
				}
				// Nothing is contacted: any param with domain, live id and service type set joins,
				// unlike the real SDK.
				if (param.getDomain() == null || param.getLiveId() == null
						|| param.getServiceType() == null) {
					l.onErr(ERR_PARAM);
					return;
				}
				mJoined = true;
				l.onJoin(JOIN_OK);
				l.onUserJoin(new UserInfo(1, param.getNickName()));
				l.onRosterTotal(1);
			}
		});
	}

	public void setGSVideoView(GSVideoView videoView) {
		mVideoView = videoView;
	}

	/** 打开/关闭视频; 这里没有视频, 只记下 */
	public void videoSet(boolean on) {
		mVideoOn = on;
	}

	public void leave() {
		if (!mJoined) {
			return;
		}
		mJoined = false;
		final OnPlayListener l = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onLeave(LEAVE_NORMAL);
			}
		});
	}

	public void release(Context context) {
		mJoined = false;
		mListener = null;
		mVideoView = null;
	}
}
