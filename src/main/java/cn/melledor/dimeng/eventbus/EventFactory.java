/*
 * Posts Event objects to the default greenrobot EventBus, one static method per EventType; only
 * the home-tab transition carries data (an Integer tab index), while the other two leave extraData
 * null.
 */
package cn.melledor.dimeng.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventFactory {
	/**
	 * 底部Tab跳转
	 *
	 * @param index 目标Tab的索引
	 */
	public static void sendTransitionHomeTab(int index) {
		EventBus.getDefault().post(new Event<Integer>(EventType.HOME_INDEX, index));
	}
	/**
	 * 发送登录成功
	 *
	 */
	public static void sendFiishLogin() {
		EventBus.getDefault().post(new Event<Integer>(EventType.FINISH_LOGIN));
	}

	/**
	 * 发送微信分享成功
	 *
	 */
	public static void sendShareWeixinFinish() {
		EventBus.getDefault().post(new Event<Integer>(EventType.SHARE_WEIXIN_FINISH));
	}
}
