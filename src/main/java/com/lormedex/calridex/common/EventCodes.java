package com.lormedex.calridex.common;

public class EventCodes {

	public static final int CODE_70 = 70; 	// 免费题测
	public static final int CODE_71 = 71;	// 无服务题测
	public static final int CODE_90 = 90;	// 最新交友
	public static final int CODE_91 = 91;	// 最受欢迎
	public static final int CODE_130 = 130;	// 手机号类型
	public static final int CODE_142 = 142;	// 注册类型
	public static final int CODE_143 = 143;	// 登录类型
	public static final int CODE_390 = 390; // 猜你喜欢
	public static final int CODE_391 = 391; // 推荐
	public static final int CODE_740 = 740;	// 公聊 搜索流行多媒体
	public static final int CODE_741 = 741;	// 公聊 展示广播
	
	public static final int CODE_770 = 770;	// 优选 搜索流行多媒体
	public static final int CODE_771 = 771;	// 优选 展示广播
	
	public static final int CODE_680 = 680;	// 短视频 首页，  首页切图轮播数据	
	public static final int CODE_681 = 681;	// 短视频 首页，  获取“猜你喜欢”一组视频数据
	
	public static final int CODE_710 = 710;	// 发现页最新文章
	public static final int CODE_900 = 900; // 发现页热点跳转链接详情

}
