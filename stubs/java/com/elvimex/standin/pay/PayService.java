/*
 * Billing stand-in: stands for the Alipay and WeChat payment services, which are billing services
 * and can't be had here. It takes no money: every payment is answered "unpaid".
 */
package com.elvimex.standin.pay;

/**
 * Pays an order string (from the server's alipay/info or weixin/info) through a channel,
 * "ALIPAY" or "WEIXIN", and answers the result. This stand-in answers every payment unpaid; an
 * order a test marks paid at the server stand-in (markPaid) shows as paid in the server's lists.
 */
public class PayService {

	public static class Result {
		public final boolean paid;
		public final String memo;

		Result(boolean paid, String memo) {
			this.paid = paid;
			this.memo = memo;
		}
	}

	public static Result pay(String channel, String orderInfo) {
		return new Result(false, ("WEIXIN".equals(channel) ? "微信支付" : "支付宝支付") + "未完成（计费服务替身，不收款）");
	}
}
