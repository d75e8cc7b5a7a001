/*
 * Produces the ad background bitmap for a BaseTask. The constructor passes the callback handler to
 * BaseTask and stores the target width and height. doExecute then decodes either the day or the
 * night page image, as chosen by the night setting, and stretches it to exactly that size. It
 * returns null when the application instance is null or when either dimension is below 1.
 */
package com.book.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.task.BaseTask;
import com.book.R;

/**
 * 获取广告背景的任务
 */
public class GetAdBackgroundTask extends BaseTask<Void, Void, Bitmap>
{
    /** 背景的宽度 */
    private int width;
    /** 背景的高度 */
    private int height;

    /**
     * 构造函数
     *
     * @param width
     *            背景的宽度
     * @param height
     *            背景的高度
     * @param handler
     *            回调
     */
    public GetAdBackgroundTask(int width, int height, BaseTask.OnCallbackHandler<Bitmap> handler)
    {
        super(handler);
        this.width = width;
        this.height = height;
    }

    /**
     * 执行任务的方法
     *
     * @param params
     *            任务参数
     * @return 结果
     * @throws Exception
     *             执行失败
     */
    @Override
    protected Bitmap doExecute(Void... params) throws Exception
    {
        Context context = LibraryApplication.getInstance();
        if (null == context)
        {
            return null;
        }

        // 根据白天/夜间模式选择广告背景
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), SettingsManager.getInstance().isNight() ? R.drawable.page_left_night : R.drawable.page_left_day);
        // A rectangle anchored at the origin makes frame.width() equal width and frame.height()
        // equal height, so 720 and 1280 give a 720 by 1280 target.
        Rect frame = new Rect(0, 0, width, height);
        int visibleWidth = frame.width();
        int visibleHeight = frame.height();
        // Bitmap.createScaledBitmap throws for a zero or negative size, so sizes such as 0 by 1280
        // or -5 by 100 end the task with null.
        if ((visibleWidth < 1) || (visibleHeight < 1))
        {
            return null;
        }
        // Width and height are scaled independently, so the aspect ratio is not kept, and filter
        // false selects unfiltered scaling.
        bitmap = Bitmap.createScaledBitmap(bitmap, visibleWidth, visibleHeight, false);

        return bitmap;
    }

    /**
     * 回调接口
     */
    public interface OnCallbackHandler extends BaseTask.OnCallbackHandler<Bitmap>
    {

    }
}
