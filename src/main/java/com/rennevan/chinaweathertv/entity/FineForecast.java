package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 精细预报（"j1"数组的一项）；界面尚未读取其中的字段
 */
public class FineForecast implements Serializable {
}
