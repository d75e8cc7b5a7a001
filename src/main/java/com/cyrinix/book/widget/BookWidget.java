/*
 * Shows a book page, drawn into a cached bitmap beside a side-edge strip that narrows as the
 * reader moves through the book, and animates page turns. Each touch goes to GestureListener for
 * taps and long presses first. A press then picks a flip direction and prerenders the next page
 * and its mirrored back, moves track the flip point, and release starts a worker thread that
 * slides the flip point to its end and may advance the page. onDraw shares a lock on the class
 * object with that thread, so the page move and bitmap swap never reach a frame half done. Size
 * changes rebuild the page areas and FlipMath, and refresh, redraw and moveToPage drop the cached
 * bitmap so the next frame draws it again.
 */
package com.cyrinix.book.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.R;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.ad.BookWidgetAdListener;
import com.cyrinix.book.listener.EndLoadingObservable;
import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.FlipMath.FlippingPage;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.util.DrawState;
import com.cyrinix.book.util.DrawUtil;
import com.cyrinix.book.util.GestureListener;
import com.cyrinix.book.util.PageDrawer;
import com.cyrinix.book.util.PaintContext;

public class BookWidget extends RelativeLayout implements GestureListener.IGestureListener{
	/**
	 * Number of 50 ms steps in an automatic turn, so the animation lasts about 10 × 50 = 500 ms
	 * plus drawing time.
	 */
	private static final int AUTO_FLIP_STEP_COUNT = 10;
	/**
	 * View bounds, set by recalculate on the first size change; checkFlip and drawSideEdge read it
	 * and assume layout has already happened.
	 */
	private Rect m_rect;
	private Rect m_rectAd;
	private PageDrawer m_pageDrawer;
	private DrawState m_drawState = DrawState.Static;

	/**
	 * When set, drawCurrentBitmap draws from this cursor once and then clears it; otherwise the
	 * page index stored in settings is drawn.
	 */
	private TextCursor m_currentCursor;
	/**
	 * Checked by the auto-flip thread before each step and before it commits; while true the loop
	 * exits and the page is not advanced.
	 */
	private boolean m_autoFlipStop;

	private Bitmap m_bitmapCurrent = null;
	private Bitmap m_bitmapNext = null;
	/**
	 * Mirrored, washed-out copy of the lifted page, used as its back side while it turns.
	 */
	private Bitmap m_bitmapFlipBack = null;
	private FlipMath m_flipMath;
	/**
	 * Which page is lifted; it decides the order of bitmaps passed to FlipMath.draw and which one
	 * is mirrored for the back.
	 */
	private FlippingPage m_flippingPage = FlippingPage.None;
	private Paint m_paint = new Paint();
	/**
	 * Direction of the pending flip, -1 or +1, stored by beginFlip and used when the auto-flip
	 * thread commits the move.
	 */
	private int m_pageStep;
	/**
	 * Together with updateByAd, makes onDraw reposition the page by line index once, on the first
	 * frame after setUpdateByAd(true).
	 */
	private boolean firstLoading = true;
	private boolean updateByAd=false;


public PageDrawer getPageDrawer() {
		return m_pageDrawer;
	}

	GestureListener m_gestureListener;

	@Override
	public boolean onSingleTap() {
		// Opens the menu only while no flip is drawn and the main activity exists; returns true
		// only in that case.
		if (m_drawState == DrawState.Static && LibraryApplication.getInstance().mainActivity != null) {
			LibraryApplication.getInstance().mainActivity.onMenu();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress() {
		if (m_drawState != DrawState.Static) {
			return;
		}
		if (LibraryApplication.getInstance().mainActivity == null) {
			return;
		}
		LibraryApplication.getInstance().mainActivity.onMenu();
	}


	/**
	 * Reuses the bitmap while its size matches; its width is the view width minus the side edge
	 * for the current reading position, so it is rebuilt when that edge narrows. Without text the
	 * bitmap keeps whatever it held.
	 */
	private void drawCurrentBitmap() {
		int currentPageWidth = getCurrentPageWidth();

		if ((m_bitmapCurrent == null)
			|| (m_bitmapCurrent.getWidth() != currentPageWidth)
			|| (m_bitmapCurrent.getHeight() != m_pageDrawer.m_rectPage.height())) {
			m_bitmapCurrent = Bitmap.createBitmap(currentPageWidth,
					m_pageDrawer.m_rectPage.height(), Bitmap.Config.RGB_565);
		}

		if (m_pageDrawer.hasText()) {
			if (m_currentCursor == null) {
				int pageIndex = SettingsManager.getInstance().getPageIndex();
				m_pageDrawer.drawPageByIndex(m_bitmapCurrent,pageIndex);
			}
			else {
				m_pageDrawer.drawPageByCursor(m_bitmapCurrent, m_currentCursor);
				m_currentCursor = null;
			}
		}
	}

	/**
	 * The front is the lifted page, so the back mirrors the next bitmap when Next is lifted.
	 */
	private void drawFlipBackBitmap() {
		Bitmap front = m_flippingPage==FlippingPage.Current
				? m_bitmapCurrent
				: m_bitmapNext;

		if (front != null) {
			if(m_bitmapFlipBack==null
					|| m_bitmapFlipBack.getWidth() != front.getWidth()
					|| m_bitmapFlipBack.getHeight() != front.getHeight())
				m_bitmapFlipBack = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.RGB_565);

			// Each colour channel is scaled by 0.55 and raised by 80, so white 255 becomes about
			// 220 and black becomes 80; alpha is scaled to 0.2, so the mirrored page shows faintly
			// over the back colour filled first.
			ColorMatrix grayscaleMatrix; {
				grayscaleMatrix = new ColorMatrix();
				float m[] = new float[20];
				m[ 0] = 0.55f; m[ 1] = 0.00f; m[ 2] = 0.00f; m[ 3] = 0.00f; m[ 4] = 80;  //R
				m[ 5] = 0.00f; m[ 6] = 0.55f; m[ 7] = 0.00f; m[ 8] = 0.00f; m[ 9] = 80;  //G
				m[10] = 0.00f; m[11] = 0.00f; m[12] = 0.55f; m[13] = 0.00f; m[14] = 80;  //B
				m[15] = 0.00f; m[16] = 0.00f; m[17] = 0.00f; m[18] = 0.2f;  m[19] = 0;  //A
				grayscaleMatrix.set(m);
			}
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(grayscaleMatrix);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColorFilter(colorFilter);
			// Mirror the page horizontally for its back side
			Matrix mirrorMatrix = new Matrix();
			mirrorMatrix.reset();
			// Scale -1 maps x to -x and the translate shifts it back into 0..width, so x = 0 lands
			// at the right edge.
			mirrorMatrix.setScale(-1, 1);
			mirrorMatrix.postTranslate(front.getWidth(), 0);
			Canvas canvas = new Canvas(m_bitmapFlipBack);
			canvas.drawColor(LibraryApplication.getInstance().getPageBackColor());
			canvas.drawBitmap(front, mirrorMatrix, paint);

		}
	}

	/**
	 * Width comes from the position after the step, so the next page's side edge can differ from
	 * the current one.
	 */
	private void drawNextBitmap(int step) {
		int currentPageWidth = getNextPageWidth(step);
		if (	(m_bitmapNext == null)
			|| (m_bitmapNext.getWidth() != currentPageWidth)
			|| (m_bitmapNext.getHeight() != m_pageDrawer.m_rectPage.height())) {
			m_bitmapNext = Bitmap.createBitmap(currentPageWidth,
					m_pageDrawer.m_rectPage.height(), Bitmap.Config.RGB_565);
		}

		m_pageDrawer.drawPageNext(m_bitmapNext, step);
	}

	private void drawLoading(Context context, Canvas canvas) {
		int textSize = DrawUtil.getPixels(TypedValue.COMPLEX_UNIT_SP, 28);
		PaintContext paintContext = new PaintContext(
				canvas, m_rect, m_rect, textSize, Color.WHITE, TypedValue.COMPLEX_UNIT_SP);
				paintContext.clear();
		drawCover(context, paintContext);
		DrawUtil.drawLoadingText(paintContext, m_rect.width(), m_rect.height());
	}

	private void drawCover(Context context, PaintContext paintContext) {
		try {
			Resources r = context.getResources();
			Bitmap original = BitmapFactory.decodeResource(r, R.drawable.cover);
			Rect rectSrc = new Rect(0, 0, m_rect.width(), m_rect.height());
			int width = rectSrc.width();
			int height = rectSrc.height();
			// Stretched to the view size with no regard to aspect ratio; a failure is logged and
			// the loading text is still drawn.
			Bitmap dst = Bitmap.createScaledBitmap(original, width, height, false);
			paintContext.drawBitmap(
					dst,
					new Rect(0, 0, width, height),
					new Rect(0, 0, width, height)
					);
		}
		catch(Exception e){
			Log.e(e.getMessage(), e.getMessage(), e);
		}
	}

	/**
	 * Finds the first page whose running line count reaches the stored line index. With pages of
	 * 30, 30 and 30 lines and index 45, the count after page 0 is 30 and after page 1 is 60 ≥ 45,
	 * giving page 1. A result of 0, or an index past the last page, leaves the stored page index
	 * unchanged.
	 */
	private void updateByLoadingAd(){
		int lastPageLineIndex = SettingsManager.getInstance().getLastPageLineIndex();
		try {
			Chapter currentChapter = getPageDrawer().getChapterCache().getCurrentChapter();
			int newPageIndex=0;
			for(int i=0,position=0;i<currentChapter.getPageCount();i++){
				position+=currentChapter.getPageText(i).getLineCount();
				if(position>=lastPageLineIndex){
					newPageIndex=i;
					break;
				}
			}
			if(newPageIndex>0)
				SettingsManager.getInstance().setPageIndex(newPageIndex);
		}catch(Exception e){
			Log.e(e.getMessage(),e.getMessage(),e);
		}
	}

	private void drawStatic(Canvas canvas) {
		if(m_bitmapCurrent == null)
			drawCurrentBitmap();
		try {
			drawSideEdge(canvas);

			// With the edge on the left the page is drawn beside it, not over it.
			Boolean bookEdgeRight = (Boolean)SettingsManager.getInstance().get(SettingsManager.BOOK_EDGE_RIGHT);
			canvas.drawBitmap(m_bitmapCurrent, bookEdgeRight ? 0 : getCurrentSideEdgeWidth(), 0, m_paint);
		}
		catch(Exception e){
			Log.e(e.getMessage(),e.getMessage(),e);
		}
	}

	/**
	 * FlipMath gets the lifted page, its back and the page beneath; when Next is lifted, current
	 * and next swap roles.
	 */
	private void drawFlipping(Canvas canvas) {
		drawSideEdge(canvas);
		if(m_flippingPage == FlippingPage.Current) {
			m_flipMath.draw(getContext(), canvas, m_paint, m_bitmapCurrent, m_bitmapFlipBack, m_bitmapNext);
		}
		else {
			m_flipMath.draw(getContext(), canvas, m_paint, m_bitmapNext, m_bitmapFlipBack, m_bitmapCurrent);
		}
	}

	/**
	 * The edge bitmap is split into four equal bands and stepsCount of them are stretched into a
	 * strip w wide. For a 400 px bitmap and 3 steps, a right edge shows source x 0..300 and a left
	 * edge shows 100..400.
	 */
	private void drawSideEdge(Canvas canvas) {
		Paint p = new Paint();
		int w = getCurrentSideEdgeWidth();
		int stepsCount = getCurrentSideEdgeStepCount();
		Bitmap bitmap = LibraryApplication.getInstance().getSideEdgeBitmap();
		if (bitmap == null)
			return;
		float step = bitmap.getWidth() / 4f;
		Rect src;
		Rect dst;
		Boolean bookEdgeRight = (Boolean)SettingsManager.getInstance().get(SettingsManager.BOOK_EDGE_RIGHT);
		if (bookEdgeRight) {
			src = new Rect(0, 0, (int) (step * stepsCount), bitmap.getHeight());
			dst = new Rect(m_rect.right - w, 0, m_rect.right, m_rect.bottom);
		} else {
			src = new Rect((int) (step * (4 - stepsCount)), 0, bitmap.getWidth(), bitmap.getHeight());
			dst = new Rect(0, 0, w, m_rect.bottom);
		}
		canvas.drawBitmap(bitmap, src, dst, p);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.widget_text_page, this);
		// A layout ViewGroup skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		m_pageDrawer = new PageDrawer(this);

		m_paint.setLinearText(false);
		m_paint.setAntiAlias(true);
		m_paint.setSubpixelText(false);
		m_gestureListener = new GestureListener(context, this);
	}

	/**
	 * The worker thread moves the flip point in straight steps: from (600, 400) to (-600, 400), dx
	 * is -120 per step, reaching the end point on step 10.
	 */
	public void autoFlip() {
		m_drawState = DrawState.AutoFlip;
		m_autoFlipStop = false;
		new Thread() {
			@Override
			public void run() {
				BookWidget widget = BookWidget.this;
				Point startPoint = m_flipMath.getFlipPoint();
				Point endPoint = m_flipMath.getFlipEndPoint();
				if (startPoint != null) {
					float x0 = startPoint.getX();
					float y0 = startPoint.getY();
					double dx = (endPoint.getX() - startPoint.getX()) / AUTO_FLIP_STEP_COUNT;
					double dy = (endPoint.getY() - startPoint.getY()) / AUTO_FLIP_STEP_COUNT;

					try {
						for (int step = 1; step <= AUTO_FLIP_STEP_COUNT && !widget.m_autoFlipStop; step += 1) {
							Thread.sleep(50);
							m_flipMath.setFlipPoint((float)(x0 + dx * step), (float)(y0 + dy * step));
							// postInvalidate, not invalidate, because this runs off the UI thread.
							widget.postInvalidate();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!widget.m_autoFlipStop) {
						// Only a flip that passed the turning threshold advances the page. The
						// already-rendered next bitmap becomes the current one, so no redraw of
						// the page content is needed.
						// Under the draw lock, so a frame never sees the page half moved.
						if (m_flipMath.isFlip()) {
							synchronized(BookWidget.class) {
								widget.m_pageDrawer.moveToNextPage(widget.m_pageStep);
								widget.m_bitmapCurrent = widget.m_bitmapNext;
							}
						}
						widget.postInvalidate();
					}
				}
				// Runs whether or not the page moved, even when no flip point existed, and returns
				// the widget to Static.
				endFlip();
			};
		}.start();
	}

	public void clear() {
		m_pageDrawer.clear();
	}

	public boolean hasText() {
		return m_pageDrawer.hasText();
	}


	private void recalculate(int width, int height) {
		// Must be set before initPageDrawer, which returns early while the rect is null.
		m_rect = new Rect(0, 0, width, height);
		initPageDrawer();
		m_flipMath = FlipMath.create(getContext(), 0, 0, m_rect.width(), m_rect.height());
	}

	private void initPageDrawer(){
		if (m_rect == null)
			return;
		// The page excludes the full edge width, so a 1080 px view with a 40 px edge gives a page
		// 1040 px wide; the content is inset by the padding and ends at the footer top.
		Rect page = new Rect(0, 0, m_rect.width() - getSideEdgeWidthFull(), m_rect.height());
		int footerTop = page.bottom - m_pageDrawer.getFooterHeight();
		Rect content = new Rect(
				page.left + getPaddingLeft(),
				page.top + getPaddingTop(),
				page.right - getPaddingRight(),
				footerTop
				);

		if(m_pageDrawer == null)
			return;
		m_pageDrawer.setArea(page, content);
	}

	public void moveToPage(int pageIndex){
		// Stores the index and drops both bitmaps, so the next frame draws this index from
		// settings and any flip in progress is cancelled.
		SettingsManager.getInstance().setPageIndex(pageIndex);
		m_drawState = DrawState.Static;
		m_flippingPage = FlippingPage.None;
		m_bitmapCurrent = null;
		m_bitmapNext = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(isInEditMode())
			return;

		// The same lock as the auto-flip commit and endFlip, so a frame never draws between the
		// page move and the bitmap swap.
		synchronized(BookWidget.class) {
			m_pageDrawer.fillPages(canvas);
			if(firstLoading && updateByAd){
				if(getPageDrawer().getChapterCache().getCurrentChapter()==null)
					m_pageDrawer.updateChapter();
				m_pageDrawer.fillPages(canvas);
				updateByLoadingAd();
				firstLoading = false;
			}

			if (m_drawState == DrawState.Static) {
				if(isReady()) {
					// Observers are notified on every ready static frame, not only the first.
					EndLoadingObservable.getInstance().onEndLoading();
					drawStatic(canvas);
				}
				else
					drawLoading(getContext(), canvas);
			}
			else {
				drawFlipping(canvas);
			}
		}
	}

	public void setUpdateByAd(boolean updateByAd) {
		this.updateByAd = updateByAd;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(!isInEditMode()) {
			Log.i("TextPageWidget", "onSizeChanged : " + String.valueOf(w) + "x" + String.valueOf(h));
			// Areas and FlipMath are rebuilt before the page drawer is cleared and the page is
			// redrawn at the new size.
			recalculate(w, h);
			updateCursor();
			clear();
			refresh();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void updateCursor() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture listener sees every event, and its result is returned; flip handling is
		// skipped while the menu is open, during an auto flip, or before the content is ready.
		boolean result = m_gestureListener.onTouch(this, event);

		if (LibraryApplication.getInstance().mainActivity == null)
			return result;
		if (LibraryApplication.getInstance().mainActivity.isMenuOpened())
			return result;
		if (m_drawState == DrawState.AutoFlip)
			return result;
		if (!isReady()) {
			return result;
		}

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			checkFlip(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Tracking needs a flip started on press and a point FlipMath accepts; the first
			// accepted move switches to Flip.
			if ((m_flippingPage != FlippingPage.None) && m_flipMath.trackFlip(x, y)) {
				m_drawState = DrawState.Flip;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release with no tracked move starts no animation and the state stays Static.
			if (m_drawState == DrawState.Flip)
				autoFlip();
			break;
		}
		return result;
	}

	private boolean checkFlip(float x, float y) {
		// Integer halving: in a 1080 px view x ≤ 540 flips back (-1) and x > 540 flips forward
		// (+1).
		if (x <= m_rect.width() / 2) {
			if (m_pageDrawer.canFlip(-1)) {
				m_flippingPage = m_flipMath.startFlip(x, y, getCurrentPageWidth(), m_rect.height());
				beginFlip(-1);
				return true;
			}
		}
		else {
			if (m_pageDrawer.canFlip(1)) {
				m_flippingPage = m_flipMath.startFlip(x, y, getCurrentPageWidth(), m_rect.height());
				beginFlip(1);
				return true;
			}
		}
		// No flip here: a flip that an earlier press started and never ran is dropped.
		m_flippingPage = FlippingPage.None;
		return false;
	}

	private void beginFlip(int step) {
		m_pageStep = step;
		// The next bitmap must exist first, since the back side mirrors it when Next is the lifted
		// page.
		drawNextBitmap(step);
		drawFlipBackBitmap();
	}

	private void endFlip() {
		// Under the draw lock, so a frame never sees Static state paired with stale flip bitmaps.
		synchronized(BookWidget.class) {
			m_drawState = DrawState.Static;
			m_flippingPage = FlippingPage.None;
			m_bitmapNext = null;
			m_bitmapFlipBack = null;
		}
	}

	public void redraw() {
		// Ignored during a flip; refresh, by contrast, always drops the bitmap and notifies the ad
		// listener.
		if (m_drawState == DrawState.Static) {
			m_bitmapCurrent = null;
			postInvalidate();
		}
	}

	public void refresh() {
		m_bitmapCurrent = null;
		if(bookWidgetAdListener!= null){
			bookWidgetAdListener.onRefresh();
		}
		postInvalidate();
	}

	public void setBookWidgetAdListener(BookWidgetAdListener bookWidgetAdListener) {
		this.bookWidgetAdListener = bookWidgetAdListener;
	}

	/**
	 * Optionally rebuilds the page areas, then reloads the chapter, clears the pages, cancels any
	 * flip and refreshes.
	 */
	public void update(boolean updateRect) {
		if(updateRect){
			try {
				initPageDrawer();
			}catch (Exception e){
				Log.e(e.getMessage(),e.getMessage(),e);
			}
		}
		m_pageDrawer.updateChapter();
		clear();
		m_drawState = DrawState.Static;
		m_flippingPage = FlippingPage.None;
		refresh();
	}

	private boolean isReady() {
		return LibraryApplication.getInstance().isReady() && m_pageDrawer.isReady();
	}

	private int getCurrentPageWidth() {
		return m_rect.width() - getSideEdgeWidth(m_pageDrawer.getCurrentPositionInPercents());
	}

	private int getNextPageWidth(int step) {
		return m_rect.width() - getSideEdgeWidth(m_pageDrawer.getNextPositionInPercents(step));
	}

	public BookWidget(Context context)
	{
		super(context);
		init(context);
	}
	public BookWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	public BookWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private BookWidgetAdListener bookWidgetAdListener;

	public int getCurrentSideEdgeWidth() {
		return getSideEdgeWidth(m_pageDrawer.getCurrentPositionInPercents());
	}

	public int getCurrentSideEdgeStepCount() {
		return getSideEdgeStepCount(m_pageDrawer.getCurrentPositionInPercents());
	}

	private int getSideEdgeStepCount(int percentPosition) {
		// ceil((100 - p) × 4 / 100): p = 0 gives 4, p = 30 gives ceil(2.8) = 3, p = 75 gives 1,
		// and p = 100 gives 0.
		return (int) Math.round(Math.ceil((100.0 - percentPosition) * 4.0 / 100.0));
	}

	private int getSideEdgeWidth(int percentPosition) {
		int stepCount =  getSideEdgeStepCount(percentPosition);
		// A quarter of the full edge width per step: a 40 px edge with 3 steps gives 30 px.
		return (int) (getSideEdgeWidthFull() * ((float) stepCount) / 4.0f);
	}
	public int getSideEdgeWidthFull() {
		return LibraryApplication.getInstance().getSideEdgeWidth();
	}
}
