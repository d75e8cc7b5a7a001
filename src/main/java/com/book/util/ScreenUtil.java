/*
 * A single lazily created ScreenUtil stores a context and answers whether the device counts as a
 * tablet. init must be called with a context before isTablet, which reads the configuration once
 * and caches the answer in two flags.
 */
package com.book.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 处理手机屏幕相关的工具类
 */
public class ScreenUtil
{
    /** 上下文 */
    private Context context;

    /**
     * 是否是平板模式
     */
    private boolean isTabletMode = false;

    /**
     * 是否已经判断过平板模式
     */
    private boolean isTabletModeDetermined = false;

    /**
     * 单例模式：在第一次调用getInstance()的时候才会初始化单例
     */
    private static class SingletonHelper
    {
        /**
         * The holder class is initialized only on the first getInstance call, and class
         * initialization makes that creation happen once across threads.
         */
        private static final ScreenUtil INSTANCE = new ScreenUtil();
    }

    /**
     * 构造函数
     */
    private ScreenUtil()
    {
    }

    /**
     * 获取ScreenUtil类的实例
     */
    public static ScreenUtil getInstance()
    {
        return SingletonHelper.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     *            Activity/LibAppliction上下文
     */
    public void init(Context context)
    {
        // A context passed after the first isTablet call does not change the cached answer.
        this.context = context;
    }

    /**
     * 判断是否是平板模式
     *
     * @return 是否是平板模式
     */
    public boolean isTablet()
    {
        if (!isTabletModeDetermined)
        {
            Configuration config = this.context.getResources().getConfiguration();
            // smallestScreenWidthDp is the shorter screen side, so rotation does not change it:
            // 360 counts as a phone and 800 as a tablet.
            if (config.smallestScreenWidthDp >= 600)
            {
                // 当前是平板
                isTabletMode = true;
            }
            isTabletModeDetermined = true;
        }
        return isTabletMode;
    }
}
