package com.gj.basemodule.common;

/**
 * 各模块共用的常量
 */
public class BaseConstants {
}
