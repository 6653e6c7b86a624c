/*
 * Shows the live-room chat pane and keeps sent lines only in a local list. onCreateView binds the
 * list, its empty view, the input box and the send button to an ArrayAdapter over messages.
 * onClick checks the input, prefixes the saved nickname and refreshes the list.
 */
package com.elvimex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.gensee.player.Player;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的聊天面板，和视频面板用同一个Player（由WatchLiveActivity传入）。
 * 发出的消息以“昵称：内容”显示在列表里。
 */
@SuppressLint("ValidFragment")
public class ChatFragment extends Fragment implements OnClickListener {

	// 直播服务的替身没有聊天通道，消息只显示在本机
	private Player mPlayer;
	private View mView;
	private ListView mListView;
	private EditText mEditText;
	/**
	 * Backing list of the adapter, changed in place, so each add must be followed by
	 * notifyDataSetChanged. It belongs to the fragment object, so it outlives a rebuilt view.
	 */
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public ChatFragment(Player player) {
		this.mPlayer = player;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_chat, null);
		mListView = (ListView) mView.findViewById(R.id.chat_list);
		// The empty view shows while messages has no entries.
		mListView.setEmptyView(mView.findViewById(R.id.chat_empty));
		mEditText = (EditText) mView.findViewById(R.id.chat_edit);
		mView.findViewById(R.id.chat_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_chat, messages);
		mListView.setAdapter(adapter);
		return mView;
	}

	@Override
	public void onClick(View v) {
		String msg = mEditText.getText().toString().trim();
		// Input is trimmed first, so text of only spaces counts as empty and is rejected.
		if (TextUtils.isEmpty(msg)) {
			HttpUtils.showMsg(getActivity(), "请输入聊天内容");
			return;
		}
		// 昵称与加入直播时用的一致
		String name = getActivity().getSharedPreferences("name", 0).getString("name", "匿名");
		// Example: nickname Li and text hi become "Li：hi" with a full-width colon. A missing saved
		// name falls back to the default.
		messages.add(name + "：" + msg);
		adapter.notifyDataSetChanged();
		mEditText.setText("");
	}
}
