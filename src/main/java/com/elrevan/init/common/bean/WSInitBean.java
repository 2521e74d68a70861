package com.elrevan.init.common.bean;

/**
 * 游戏传入的初始化参数；当前参数均从 manifest 的 meta-data 读取
 */
public class WSInitBean {
}
