/*
 * Reuses the sex filter adapter unchanged for the time-slot list, so titles and selection
 * colouring behave the same.
 */
package com.elvimex.adapter;

import android.content.Context;

import com.elvimex.entity.PopListEntity;

import java.util.List;

/**
 * 咨询师筛选弹窗的时间段列表，与性别列表同样显示，选中的一行为绿色
 */
public class SelectionTimeAdapter extends SelectionSexAdapter {

	public SelectionTimeAdapter(Context context, List<PopListEntity> list) {
		super(context, list);
	}
}
