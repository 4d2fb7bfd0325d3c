package com.gj.basemodule.model;

/**
 * 勋章配置（服务端下发）。
 */
public class MedalConfig {
}
