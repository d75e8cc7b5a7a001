/*
 * Static helpers for network state and for opening the app's store page; the private constructor
 * keeps the class from being instantiated. isNetworkAvailable reports true only when the
 * connectivity service exists and its active network says it is connected. A null context, a
 * missing service or any exception counts as offline. openMarketPage tries a market: URI first and
 * falls back to a web address only when no activity can handle that scheme.
 */
package com.book.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.book.R;

/**
 * App公共工具类
 */
public class AppUtil
{
    /**
     * 构造函数
     */
    private AppUtil()
    {
    }

    /**
     * 判断系统是否有活动的网络
     * 
     * @param context
     *            本地Context对象
     * @return 系统是否有网络参数
     */
    public static boolean isNetworkAvailable(Context context)
    {
        if (null == context)
        {
            return false;
        }

        try
        {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == manager)
            {
                return false;
            }
            // A null active network means no network is up, so the method returns false before
            // isConnected is called.
            if ((null != manager.getActiveNetworkInfo()) && manager.getActiveNetworkInfo().isConnected())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            Log.e(e.getMessage(), e.getMessage(), e);
            return false;
        }
    }

    /**
     * 跳转至Play商店
     * 
     * @param activity
     *            上下文对象
     */
    public static void openMarketPage(Activity activity)
    {
        if (null == activity)
        {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the activity history stack once the user leaves
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // The fallback joins the app_url string resource with the package name and opens it
            // with a plain view intent that carries none of the flags above.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_url) + activity.getPackageName())));
        }
    }
}
