package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 功能窗口池中的第 5 个窗口
 */
public class Activity5 extends BaseActivity
{
}
