/*
 * Adds nothing to SelectionSexAdapter: the constructor only forwards the context and list, so rows
 * and selection colours work exactly as they do there.
 */
package com.elvimex.adapter;

import android.content.Context;

import com.elvimex.entity.PopListEntity;

import java.util.List;

/**
 * 咨询师筛选弹窗的咨询领域列表（MainActivity 和 ConsultantListActivity 只声明了它，领域列表实际用 TeacherSpecialAdapter）
 */
public class SelectionTypeAdapter extends SelectionSexAdapter {

	public SelectionTypeAdapter(Context context, List<PopListEntity> list) {
		super(context, list);
	}
}
