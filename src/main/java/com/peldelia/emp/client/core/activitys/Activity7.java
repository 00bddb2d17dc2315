package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 功能窗口池中的第 7 个窗口
 */
public class Activity7 extends BaseActivity
{
}
