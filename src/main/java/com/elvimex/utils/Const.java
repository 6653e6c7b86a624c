package com.elvimex.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量
 */
public class Const {

	// 匹配咨询师时用户每道题的答案，下标为题号
	public static List<String> user_Ans = new ArrayList<String>();
}
