package com.lormedex.net.result;

/**
 * 网络响应的cmd值
 */
public abstract class EventNames extends ResultDispatcher {
    /** 用户再次升级等级 */
    public static final String ON_USER_LEVEL_INCREASE = "onUserLevelIncrease";
    /** 用户等级升级事件 */
    public static final String ON_USER_LEVEL_UP = "onUserLevelUp";
    /** 有发送弹幕的事件 */
    public static final String ON_SEND_BARRAGE = "onSendBarrage";
    /** 系统公告显示  */
    public static final String ON_SYSTEM_MSG = "onSystemMsg";
    /** 新的热门房间榜推送 */
    public static final String ON_NEW_HOT_RANK = "onNewHotRank";
    /** 有新的信息卡上线通知 */
    public static final String ON_MESSAGE_CARD_ACTIVE = "onMessageCardActive";
    /** 有人成为粉丝通知 */
    public static final String ON_BE_FANS = "onBeFans";
    /** 后台消息推送 */
    public static final String ON_SYS_MESSAGE = "onSysMessage";
    /**  礼物 宝箱 通知 */
    public static final String ON_NEW_BOX = "onNewBox";
    /** 宝箱过期通知 */
    public static final String ON_BOX_EXPIRE = "onBoxExpire";
    /** 广播 */
    public static final String ON_BROAD_CAST = "onBroadCast";

    /** 有人邀请你PK的消息结果（个人PK） */
    public static final String ON_INVITE_PK = "onInvitePk";
    /** 有人邀请你PK的消息结果（团体PK） */
    public static final String ON_INVITE_PK_REGIMENT = "onInvitePkRegiment";
    /** 邀请PK的主播拒绝了（个人PK） */
    public static final String ON_REFUSE_PK = "onRefusePK";
    /** 邀请PK的主播拒绝了（团体PK） */
    public static final String ON_REFUSE_PK_REGIMENT = "onRefusePKRegiment";
    /**  单人PK开始（个人PK） */
    public static final String ON_PK_START = "onPKStart";
    /**  单人PK结果（个人PK） */
    public static final String ON_PK_RESULT = "onPKResult";
    /**  PK结束（个人PK） */
    public static final String ON_PK_END = "onPKEnd";
    /** PK中的礼物（个人PK） */
    public static final String ON_PK_GIFT = "onPKGift";
    /**  PK失败超时   取消（个人PK） */
    public static final String ON_PK_FAIL = "onPKFail";
    /**  关闭PK面板 */
    public static final String ON_PK_CLOSE = "onPKClose";
    /**  PK发布 */
    public static final String ON_PK_PUBLISH = "onPKPublish";
    /**  PK结果惩罚 */
    public static final String ON_PK_PUNISH = "onPkPunish";
    /**  账户有变化  */
    public static final String ON_ACCOUNT_CHANGE = "onAccountChange";
    /**  是否播放动画  */
    public static final String ON_PLAY_ANIMATION = "onPlayAnimation";
    /** 房间主播信息修改 */
    public static final String ON_CHANGE_ROOM_ICON_PAIRS_INFO = "onChangeRoomIconPairsInfo";
    /** WS请求错误的指令 */
    public static final String ON_ERROR = "ON_ERROR";
    /** 广播或者发送礼物使用表情  */
    public static final String ON_SEND_ANIM_FACE = "onSendAnimFace";
    /** 更新房间内主播列表或者主播在线状态 */
    public static final String ON_USERS_UPDATE = "onUsersUpdate";
    /** 更新特效图位置信息 */
    public static final String ON_BOSS_POS_UPDATE = "onBossPosUpdate";
    /** 主播抱住观众  */
    public static final String ON_HOLD_SCREEN = "onHoldScreen";
    /** 取消抱人  */
    public static final String ON_CANCEL_HOLD_SCREEN = "onCancelHoldScreen";

    /** 语音房PK */
    /** 有人邀请你PK的消息结果（个人PK） */
    public static final String ON_AUDIO_INVITE_PK = "onAudioInvitePk";
    /** PK的主播拒绝了 */
    public static final String ON_AUDIO_REFUSE_PK = "onAudioRefusePk";
    /**  单人PK开始（个人PK） */
    public static final String ON_AUDIO_PK_START = "onAudioPkStart";
    /** 语音房PK比分 */
    public static final String ON_AUDIO_PK_SCORE_UPDATE = "onAudioPkScoreUpdate";
    /** 语音房PK人数更新 */
    public static final String ON_AUDIO_PK_USERS_UPDATE = "onAudioPkUsersUpdate";
    /** 语音房PK结果 */
    public static final String ON_AUDIO_PK_RESULT = "onAudioPkResult";
    /** PK的主播取消了 */
    public static final String ON_AUDIO_CANCEL_PK = "onAudioCancelPk";
    /** 语音房修改标签 */
    public static final String ON_UPDATE_AUDIO_TAG = "onUpdateAudioTag";

    /** cicon主播信息 */
    public static final String ON_CICON_INFO = "onCIconInfo";



    /** WebSocket已经关闭的广播 */
    public static final String ON_WEBSOCKET_ERROR = "ON_WEBSOCKET_ERROR";

    /** 通知：后面还有　xx名观众在排队  */
    public static final String ON_SR_CON_QUEUE = "onSRConQueue";
    /** 系统播报：对方接通成功  */
    public static final String ON_SR_MIX_SUCCESS = "onSRMixSuccess";
    /** 系统播报：对方接通失败  */
    public static final String ON_SR_MIX_FAIL = "onSRMixFail";
    /** 通知：  主播关闭了你的声道  */
    public static final String ON_SR_CLO_VOICE = "onSRCloVoice";
    /** 通知：  主播打开了你的声道  */
    public static final String ON_SR_OPEN_VOICE = "onSROpenVoice";
    /** 通知连麦方已接通  */
    public static final String ON_SR_CON_HANDLING = "onSRConHandling";
    /** 推送：  连麦结果  */
    public static final String ON_SOCIAL_RESULT = "onSocialResult";
    /** 系统播报：　观众长时间未操作，断开连接  */
    public static final String ON_SR_OFFLINE_CLO = "onSROfflineClo";
    /** 房间发送连麦礼物消息相关  */
    public static final String SEND_SOCIAL_GIFT = "sendSocialGift";
    /**  socket 房间内播放动画接口  */
    public static final String SEND_ANIM_FACE = "sendAnimFace";
    /** 广播：通话时长提醒  */
    public static final String ON_SR_PLAYED_TIM = "onSRPlayedTim";
    /** 广播：通话 离开连麦位置 */
    public static final String ON_SR_U_LEAVE = "onSRULeave";
    /** 推送： 用户持有连麦礼物背包更新消息 */
    public static final String ON_NEW_PKG_GIFT = "onNewPkgGift";
    /** 广播：  客户端 开始通话  */
    public static final String ON_SR_START = "onSRStart";
    /** 系统播报： 客户端 锁定连麦观众隐藏接通按钮  */
    public static final String ON_SR_LOCK_POS = "onSRLockPos";
    /** 系统播报：  客户端 锁定连麦观众显示接通按钮 */
    public static final String ON_SR_UNLOCK_POS = "onSRUnlockPos";
    /** 跳转：  客户端 通过礼物携带数据弹窗送出连麦礼物的邀请按钮 */
    public static final String ON_SR_INV = "onSRInv";
    /** 通知：  客户端 弹出主播拒绝连麦的toast */
    public static final String ON_SR_INV_REFUSE = "onSRInvRefuse";
    /** 通知：  客户端 弹出主播已经开始连麦的toast */
    public static final String ON_SR_INV_AGREE_FAIL = "onSRInvAgreeFail";
    /** 系统播报：客户端 通话活动个人得分的更新  */
    public static final String ON_SR_SCORE = "onSRScore";
    /** socket 管理员取消主播身份  */
    public static final String UNSET_CTRL_ADMIN = "unsetCtrlAdmin";
    /** socket 设置主播为管理员  */
    public static final String SET_CTRL_ADMIN = "setCtrlAdmin";
    /** 活动触发的特定形式弹幕  */
    public static final String ON_ACT_BULLET_BARRAGE = "onActBulletBarrage";
    /** 有主播邀请你连麦并且开始连线  */
    public static final String ON_SR_INV_AGREE_SUSS = "onSRInvAgreeSuss";

    /** 初始化房间的返回信息  */
    public static final String ON_INIT_ROOM = "onInitRoom";
    /** 房间内送花更新排行榜 */
    public static final String ON_SEND_FLOWER = "onSendFlower";
    /** 房间内首次送花 客户端飘花*/
    public static final String ON_FIRST_SEND_FLOWER = "onFirstSendFlower";
    /** 用户关注 */
    public static final String ON_USER_ATTENTION = "onUserAttention";
    /** 用户分享直播间 房间内提示一下*/
    public static final String ON_USER_SHARE = "onUserShare";
    /** 登陆聊天室 */
    public static final String ON_LOGIN = "onLogin";
    /** 从聊天室注销（离开房间或不再接收消息） */
    public static final String ON_LOGOUT = "onLogout";
    /** 用户发表消息 */
    public static final String ON_SEND_MSG = "onSendMsg";
    /** 用户赠送礼物 */
    public static final String ON_SEND_GIFT = "onSendGift";
    /** 用户打开视频推流   */
    public static final String ON_VIDEO_PUBLISH = "onVideoPublish";
    /** 用户停止视频推流  */
    public static final String ON_VIDEO_UNPUBLISH = "onVideoUnpublish";
    /** 连接状态  */
    public static final String ON_CONNECT_STATUS = "onConnectStatus";
    /** 封禁用户  */
    public static final String ON_BAN = "onBan";
    /** 解封用户  */
    public static final String ON_UN_BAN = "onUnBan";
    /** 设置管理员 */
    public static final String ON_SET_ADMIN = "onSetAdmin";
    /** 取消管理员 */
    public static final String ON_UNSET_ADMIN = "onUnsetAdmin";
    /** 踢人 */
    public static final String ON_TI = "onTi";
    /** 踢出管理员  */
    public static final String ON_TI_MODERATOR = "onTiModerator";
    /** 观众和在线管理批量上线 */
    public static final String ON_BATCH_LOGIN = "onBatchLogin";
    /** 让在线的观众和管理批量下线 */
    public static final String ON_BATCH_LOGOUT = "onBatchLogout";
    /** 房间内新的弹幕通知  */
    public static final String ON_NEW_BULLET_BARRAGE = "onNewBulletBarrage";
    /** 新的奖励  */
    public static final String ON_NEW_REWARDS = "onNewRewards";
    /** 通知客户端刷新房间在线人数接口 */
    public static final String ON_REFRESH_ONLINE_NUM = "onRefreshOnlineNum";
    /** 管理等级提升类 */
    public static final String ON_MODERATOR_LEVEL_INCREASE = "onModeratorLevelIncrease";
    /** 禁止进入（停止观看/直播） */
    public static final String ON_BLOCK_ACCESS = "onBlockAccess";


}
