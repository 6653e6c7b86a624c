/*
 * Shows a live session's video through a Player handed in by the constructor, which draws into the
 * GSVideoView once the view is created. Taps on the video switch between portrait and landscape.
 * Taps on the play image turn the player's video off or on, tracked through the image's tag. The
 * host activity must be a WatchLiveActivity; close() passes it to the player's release after
 * leaving.
 */
package com.elvimex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.player.Player;
import com.gensee.view.GSVideoView;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.WatchLiveActivity;

/**
 * The lint check is suppressed because the only constructor takes a Player argument.
 */
@SuppressLint("ValidFragment")
public class ViedoFragment extends Fragment implements OnClickListener {

	private ImageView mImageView;
	private GSVideoView mGSViedoView;
	private Player mPlayer;
	private ImageButton mImageButton;
	private View mView;
	private WatchLiveActivity activity;

	public ViedoFragment(Player player) {
		this.mPlayer = player;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.imviedo, null);
		mImageButton = (ImageButton) mView.findViewById(R.id.live_full);
		mImageView = (ImageView) mView.findViewById(R.id.live_play);
		// The tag holds the play state that onClick reads to decide which way to toggle.
		mImageView.setTag("Playing");
		mGSViedoView = (GSVideoView) mView.findViewById(R.id.imvideoview);
		mGSViedoView.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		mImageButton.setOnClickListener(this);
		mPlayer.setGSVideoView(mGSViedoView);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (WatchLiveActivity) activity;
	}

	public void onJoin(boolean join) {

	}

	/**
	 * 只显示文档，隐藏视频窗口<br>
	 * 
	 * @param bHide
	 *            true 隐藏 false 显示
	 */
	public void hide(boolean bHide) {

		LayoutParams p = (LayoutParams) mGSViedoView.getLayoutParams();
		// A negative margin equal to the view's width, for example -720 for a 720-pixel view,
		// moves it completely left of its parent; the cast requires a RelativeLayout parent.
		p.leftMargin = bHide ? -mGSViedoView.getWidth() : 0;
		mGSViedoView.setLayoutParams(p);
	}

	public void setVideoViewVisible(boolean visible) {

		if (!isAdded()) {
			return;
		}
		if (visible) {
			mGSViedoView.setVisibility(View.VISIBLE);
		} else {
			mGSViedoView.setVisibility(View.GONE);
		}
	}

	public void close() {
		mPlayer.leave();
		mPlayer.release(this.activity);
		// After this, taps on the play image do nothing because onClick checks mPlayer for null.
		mPlayer = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvideoview:
			// 在竖屏与横屏之间切换
			int res = getActivity().getRequestedOrientation();
			// 1 and 7 are the platform's portrait and sensor-portrait codes and 6 is
			// sensor-landscape, so any portrait state goes landscape and anything else goes back
			// to sensor portrait.
			if (res == 7 || res == 1) {
				res = 6;
			} else
				res = 7;
			getActivity().setRequestedOrientation(res);
			break;
		case R.id.live_play:
			String str = (String) v.getTag();
			if (mPlayer != null) {
				if (str.equals("Playing")) {
					mPlayer.videoSet(false);
					((ImageView) v).setImageResource(R.drawable.playss);
					v.setTag("Stoping");
				} else {
					mPlayer.videoSet(true);
					((ImageView) v).setImageResource(R.drawable.stop);
					v.setTag("Playing");
				}
			}
			break;
		default:
			break;
		}
	}

}
