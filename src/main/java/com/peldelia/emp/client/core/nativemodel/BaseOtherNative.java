package com.peldelia.emp.client.core.nativemodel;

/**
 * 没有界面的原生模型(网络请求、初始化等)
 */
public class BaseOtherNative extends WidgetModel
{
}
