package com.peldelia.emp.client.core.activitys;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 功能窗口池中的第 3 个窗口
 */
public class Activity3 extends BaseActivity
{
}
