/*
 * Billing stand-in: stands for the Alipay and WeChat payment services, which are billing services
 * and can't be had here. It takes no money: every payment is answered "unpaid".
 */
package com.elvimex.standin.pay;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays an order string (from the server's alipay/info or weixin/info) through a channel,
 * "ALIPAY" or "WEIXIN", and answers the result. This stand-in answers every payment unpaid, but
 * for an order (its trade number, out_trade_no) a test's own call marked paid ({@link #markPaid},
 * also through the server stand-in's markPaid); the server stand-in reads the same record.
 */
public class PayService {
	private static final Set<String> paid = new HashSet<String>();

	public static class Result {
		public final boolean paid;
		public final String memo;

		Result(boolean paid, String memo) {
			this.paid = paid;
			this.memo = memo;
		}
	}

	/** Tests only: the billing services take this trade number as paid. */
	public static synchronized void markPaid(String tradeNo) {
		paid.add(tradeNo);
	}

	public static synchronized boolean isPaid(String tradeNo) {
		return paid.contains(tradeNo);
	}

	/** Tests only: forgets what was marked paid. */
	public static synchronized void forget() {
		paid.clear();
	}

	public static Result pay(String channel, String orderInfo) {
		String name = "WEIXIN".equals(channel) ? "微信支付" : "支付宝支付";
		Matcher tradeNo = Pattern.compile("out_trade_no=([^&]*)").matcher(String.valueOf(orderInfo));
		if (tradeNo.find() && isPaid(tradeNo.group(1))) {
			return new Result(true, name + "成功");
		}
		return new Result(false, name + "未完成（计费服务替身，不收款）");
	}
}
