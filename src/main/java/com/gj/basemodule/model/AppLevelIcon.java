package com.gj.basemodule.model;

/**
 * 等级图标配置（服务端下发），按等级类型保存在 AppConfig 中。
 */
public class AppLevelIcon {
}
