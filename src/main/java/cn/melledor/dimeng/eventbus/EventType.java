package cn.melledor.dimeng.eventbus;

/**
 * Event type of EventBus
 * 
 */
public enum EventType {
	/** 首页跳转 */
	HOME_INDEX,
	/** 登录 */
	FINISH_LOGIN,
	/** 微信分享 */
	SHARE_WEIXIN_FINISH;
}
