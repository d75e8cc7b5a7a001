package com.cyrinix.book.math.v1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.Log;

import com.cyrinix.book.R;
import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.math.Line;
import com.cyrinix.book.math.MathPainter;
import com.cyrinix.book.math.Point;
import com.cyrinix.book.util.ShadowObject;

public class FlipMathV1 extends FlipMath {
   /**
    * Конструктор
    * @param context Контекст приложения
    * @param bleft Граница левой страницы книги
    * @param btop Граница верхней страницы книги
    * @param bright Граница правой страницы книги
    * @param bbottom  Граница нижней страницы книги
    */
   public FlipMathV1(Context context, int bleft, int btop, int bright,
         int bbottom) {
      super(context, bleft, btop, bright, bbottom);

      // All geometry starts as null and is built per gesture by init and the calculate steps;
      // draw, log and getFlipEndPoint need that to have happened first.
      m_cornerFlipMath = null;

      m_pointPageFlipCorner = null;
      m_pointPageFreeCorner = null;
      m_pointPageFreeDrawCorner = null;
      m_pointCrossVertical = null;
      m_pointCrossHorizontalFar = null;
      m_pointCrossHorizontalNear = null;
      m_pointDownCurveBorder = null;
      m_pointDownCurveCenter = null;
      m_pointDownCurveLine = null;
      m_pointDownVertexDown = null;
      m_pointDownVertexUp = null;
      m_pointUpCurveBorder = null;
      m_pointUpCurveCenter = null;
      m_pointUpCurveLine = null;

      m_stillPath = null;
      m_flipPath = null;

      m_lineLimitPerpendicular = null;
      m_lineCorner = null;
      m_linePerpendicular = null;
      m_lineParallel = null;
      m_pointIntersection = null;
      m_linePageEdge = null;
      m_lineCurveLinePoints = null;
   }

   /* ** no interface methods ******************************* */

   /**
    * Получить точку окончания перелистывания для указанной страницы
    * @return {@link Point} Точка окончания перелистывания
    */
   public Point getFlipEndPoint()
   {
      // Valid only after init has chosen a corner; before the first init m_cornerFlipMath is null.
      return m_cornerFlipMath.getFlipEndPoint();
   }

   /** {@inheritDoc} */
   protected void checkFlip(float x, float y)
   {
      // Delegates to the corner chosen in init, so the result depends on the quarter of the first
      // touch.
      m_flip = m_cornerFlipMath.isFlip(x, y);
   }

   /**
    * Отобразить листаемые страницы книги
    * @param context Контекст
    * @param canvas Канвас, на котором отображаются бумаги книги
    * @param paintPage Параметры отображения бумаг
    * @param flipPageSrc Рисунок перелистываемой страницы из кеша
    * @param backPageSrc Рисунок обратной стороны страницы
    * @param stillPageSrc Рисунок неподвижной страницы
    */
   public void draw(Context context, Canvas canvas, Paint paintPage,
         Bitmap flipPageSrc, Bitmap backPageSrc, Bitmap stillPageSrc)
   {
      // Order matters: the back side and its shadow go first inside the flip clip, then the still
      // page with its shadow, then the remaining front of the flip page. Every save has a matching
      // restore so clips and rotations do not leak between layers.
      canvas.save();
      
      // обрезаем канвас и рисуем часть pageFlip
      canvas.clipPath(m_flipPath, Region.Op.INTERSECT);

      // поворачиваем на необходимый угол
      canvas.rotate(m_cornerFlipMath.getBendRotation(), m_pointPageFlipCorner.getX(),
            m_pointPageFlipCorner.getY());

      // рисуем оборотную сторону; without a flip page there is no back side to colour
      if (flipPageSrc != null)
         this.drawFlipBack(canvas, flipPageSrc);

      // тень на flipPageFlip
      canvas.save();
      ShadowObject shadow = m_cornerFlipMath.getFlipPageBackShadowObject();
      canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
      shadow.drawable.draw(canvas);
      canvas.restore();

      canvas.restore();

      // рисуем пассивный слой
      canvas.save();

      // обрезаем канвас, рисуем часть pageStill
      canvas.clipPath(m_stillPath, Region.Op.INTERSECT);
      // A null still page leaves that area empty but its shadow is still drawn.
      if (stillPageSrc != null)
         canvas.drawBitmap(stillPageSrc, 0, 0, paintPage);  // рисуем pageStill
      
      // тень на pageStill
      canvas.save();
      shadow = m_cornerFlipMath.getStillPageShadowObject();
      canvas.rotate(shadow.angle, shadow.rotatePoint.getX(), shadow.rotatePoint.getY());
      shadow.drawable.draw(canvas);
      canvas.restore();

      canvas.restore();

      // рисуем пассивный слой
      if (flipPageSrc != null)
      {
         canvas.save();
         
         // обрезаем канвас, в противотоположной от flipPageFlip области
         canvas.clipPath(m_flipPath, Region.Op.XOR);
         canvas.drawBitmap(flipPageSrc, 0, 0, paintPage);
         
         canvas.restore();
      }
   }

   /**
    * Визуализировать оборотную сторону отгибаемого листа
    * @param canvas Канвас, на которой отображается рисунок
    * @param drawable Рисунок оборотной стороны
    */
   private void drawFlipBack(Canvas canvas, Bitmap drawable)
   {
      Paint paint = new Paint();
      // The back side is filled with one flat colour: the still-page pixel at (0,0) brightened by
      // adding 0x20 to each RGB channel, each one stopping at 0xFF.
      final int delta = 0x20;
      int color = drawable.getPixel(0, 0);
      paint.setColor(Color.rgb(Math.min(Color.red(color) + delta, 0xFF),
         Math.min(Color.green(color) + delta, 0xFF), Math.min(Color.blue(color) + delta, 0xFF)));
      // The rectangle starts one page size up and left of the flip corner and spans three page
      // sizes, so after the rotation about that corner the clipped flip area is still fully
      // covered.
      float x = m_pointPageFlipCorner.getX() - m_rectPage.right;
      float y = m_pointPageFlipCorner.getY() - m_rectPage.bottom;
      canvas.drawRect(x, y, x + m_rectPage.width() * 3,
         y + m_rectPage.height() * 3, paint);
   }

   /* ** other methods ************************************** */

   /**
    * Наглядное отображение математики перелистывания на основе полученных данных
    * @param context Контекст
    * @param canvas Канвас, на котором отображается математика
    */
   private void drawMath(Context context, Canvas canvas)
   {
      // отображает перелистывание (для отладки)
      MathPainter painter = new MathPainter(context, canvas);

      // Debug view only: draws every computed point, line and path in its own colour on top of the
      // page.
      drawFlipPage(painter);

      // Page-view mode is entered twice so lines and points are drawn before the paths, which then
      // overlay them.
      painter.enterPageView(m_rectPage);

      painter.drawLine(m_lineCorner, R.color.lineCorner);
      painter.drawLine(m_lineLimitPerpendicular, R.color.lineLimitPerpendicular);
      painter.drawLine(m_linePerpendicular, R.color.linePerpendicular);
      painter.drawPoint(m_pointCrossHorizontalNear, R.color.crossHorizontalNear);

      if (this.isSideEdgeLinear())
      {
         painter.drawPoint(m_pointCrossHorizontalFar, R.color.crossHorizontalFar);
         painter.drawLine(m_lineParallel, R.color.lineParallel);
         painter.drawPoint(m_pointIntersection, R.color.pointIntersection);
         painter.drawPoint(m_pointPageFreeCorner, R.color.pageFreeCorner);
         painter.drawLine(m_linePageEdge, R.color.linePageEdge);
         painter.drawPoint(m_pointPageFreeDrawCorner, R.color.pageFreeDrawCorner);
      }
      else
         painter.drawPoint(m_pointCrossHorizontalFar, R.color.crossHorizontalFar);

      painter.drawLine(m_lineCurveLinePoints, R.color.lineCurveLinePoints);
      painter.drawPoint(m_pointDownCurveLine, R.color.downCurveLinePoint);
      painter.drawPoint(m_pointUpCurveLine, R.color.upCurveLinePoint);
      painter.drawPoint(m_pointDownCurveBorder, R.color.downCurveBorderPoint);
      painter.drawPoint(m_pointDownCurveCenter, R.color.downCurveCenterPoint);
      painter.drawPoint(m_pointUpCurveBorder, R.color.upCurveBorderPoint);
      painter.drawPoint(m_pointUpCurveCenter, R.color.upCurveCenterPoint);

      painter.exitPageView();

      painter.enterPageView(m_rectPage);
      painter.drawPath(m_stillPath, R.color.stillPath);
      painter.drawPath(m_flipPath, R.color.flipPath);
      painter.exitPageView();

      this.drawStartTouchPoint(painter);
   }

   /**
    * Определить отображаемую страницу, положение точки нажатия на странице,
    * настройить математику на перелистывание
    * @param x Координата X начала перетаскивания
    * @param y Координата Y начала перетаскивания
    * @return Активированная для листания страница
    */
   protected FlippingPage init(float x, float y)
   {
      // The base init runs before the corner math is chosen, so it cannot depend on
      // m_cornerFlipMath for this gesture.
      super.init(x, y);

      // The touch quarter of the page picks which corner is bent; a point exactly on a midline
      // goes to the right or bottom half. Integer division truncates odd sizes, e.g. width 801
      // gives 400.
      if (x < (m_rectPage.width() / 2))
      {
         if (y < (m_rectPage.height() / 2))
            // левая верхняя четверть страницы
            m_cornerFlipMath = new TLFlipMathV1(this);
         else
            // левая нижняя четверть страницы
            m_cornerFlipMath = new BLFlipMathV1(this);
      }
      else
      {
         if (y < (m_rectPage.height() / 2))
            // правая верхняя четверть страницы
            m_cornerFlipMath = new TRFlipMathV1(this);
         else
            // правая нижняя четверть страницы
            m_cornerFlipMath = new BRFlipMathV1(this);
      }

      // Points from the previous flip are cleared so stale geometry is not reused; the corner math
      // fills them again during the calculate steps.
      m_pointPageFlipCorner = null;
      m_pointPageFreeCorner = null;
      m_pointPageFreeDrawCorner = null;
      m_pointCrossVertical = null;
      m_pointCrossHorizontalFar = null;
      m_pointCrossHorizontalNear = null;
      m_pointDownCurveBorder = null;
      m_pointDownCurveCenter = null;
      m_pointDownCurveLine = null;
      m_pointDownVertexDown = null;
      m_pointDownVertexUp = null;
      m_pointUpCurveBorder = null;
      m_pointUpCurveCenter = null;
      m_pointUpCurveLine = null;

      m_stillPath = null;
      m_flipPath = null;

      return FlippingPage.Current;
   }

   /** {@inheritDoc} */
   protected void resetDrawMath()
   {
      // Only the debug lines shown by drawMath are cleared here; the page points are reset in
      // init.
      m_lineLimitPerpendicular  = null;
      m_lineCorner              = null;
      m_linePerpendicular       = null;
      m_lineParallel            = null;
      m_pointIntersection       = null;
      m_linePageEdge            = null;
      m_lineCurveLinePoints     = null;
   }

   /** {@inheritDoc} */
   protected void calculateFlipPoint()
   {
      // The flip point follows the touch point exactly; a copy is taken so later changes to the
      // touch point do not move it.
      m_pointFlip = new Point(m_pointTouch);
   }

   /** {@inheritDoc} */
   protected void calculateFlipCornerPoint()
   {
      m_cornerFlipMath.calculatePageFlipCornerPoint();
   }

   /** {@inheritDoc} */
   protected void calculatePagePoints()
   {
      m_cornerFlipMath.calculatePagePoints();
   }

   /** {@inheritDoc} */
   protected void calculateBendPoints()
   {
      m_cornerFlipMath.calculateBendPoints();
   }

   /** {@inheritDoc} */
   protected void createPaths()
   {
      m_cornerFlipMath.createPaths();
   }

   /**
    * Проверить, является ли граница страницы линейной
    * @return - Истина, если граница страницы линейна
    */
   protected boolean isSideEdgeLinear()
   {
      // When the far horizontal crossing coincides with the drawn free corner the side edge is not
      // a straight segment, so the parallel line, intersection and edge line are not drawn by
      // drawMath.
      return !m_pointCrossHorizontalFar.equals(m_pointPageFreeDrawCorner);
   }

   /** {@inheritDoc} */
   public void log()
   {
      super.log();
      // Every value logged without a null check must already be computed; calling this before the
      // calculate steps throws on the null points.
      Log.i(null, "PageFlipCorner:" + Float.toString(m_pointPageFlipCorner.getX())
            + "," + Float.toString(m_pointPageFlipCorner.getY()));
      Log.i(null, "PageFreeCorner:" + Float.toString(m_pointPageFreeCorner.getX())
            + "," + Float.toString(m_pointPageFreeCorner.getY()));
      Log.i(null, "PageFreeDrawCorner:" + Float.toString(m_pointPageFreeDrawCorner.getX())
            + "," + Float.toString(m_pointPageFreeDrawCorner.getY()));

      Log.i(null, "CrossVertical:" + Float.toString(m_pointCrossVertical.getX())
            + "," + Float.toString(m_pointCrossVertical.getY()));
      Log.i(null, "CrossHorizontalNear:" + Float.toString(m_pointCrossHorizontalNear.getX())
            + "," + Float.toString(m_pointCrossHorizontalNear.getY()));
      Log.i(null, "CrossHorizontalFar:" + Float.toString(m_pointCrossHorizontalFar.getX())
            + "," + Float.toString(m_pointCrossHorizontalFar.getY()));

      // The vertex and curve points may stay null for some bend shapes, so they are logged only
      // when present.
      if (m_pointDownVertexUp != null)
         Log.i(null, "DownVertexUp:" + Float.toString(m_pointDownVertexUp.getX())
               + "," + Float.toString(m_pointDownVertexUp.getY()));
      if (m_pointDownVertexDown != null)
         Log.i(null, "DownVertexDown:" + Float.toString(m_pointDownVertexDown.getX())
               + "," + Float.toString(m_pointDownVertexDown.getY()));

      if (m_pointDownCurveBorder != null)
         Log.i(null, "DownCurveBorder:" + Float.toString(m_pointDownCurveBorder.getX())
               + "," + Float.toString(m_pointDownCurveBorder.getY()));
      if (m_pointDownCurveCenter != null)
         Log.i(null, "DownCurveCenter:" + Float.toString(m_pointDownCurveCenter.getX())
               + "," + Float.toString(m_pointDownCurveCenter.getY()));
      if (m_pointDownCurveLine != null)
         Log.i(null, "DownCurveLine:" + Float.toString(m_pointDownCurveLine.getX())
               + "," + Float.toString(m_pointDownCurveLine.getY()));

      if (m_pointUpCurveBorder != null)
         Log.i(null, "UpCurveBorder:" + Float.toString(m_pointUpCurveBorder.getX())
               + "," + Float.toString(m_pointUpCurveBorder.getY()));
      if (m_pointUpCurveCenter != null)
         Log.i(null, "UpCurveCenter:" + Float.toString(m_pointUpCurveCenter.getX())
               + "," + Float.toString(m_pointUpCurveCenter.getY()));
      if (m_pointUpCurveLine != null)
         Log.i(null, "UpCurveLine:" + Float.toString(m_pointUpCurveLine.getX())
               + "," + Float.toString(m_pointUpCurveLine.getY()));
   }

   /* ** data members *************************************** */

   private CornerFlipMathV1 m_cornerFlipMath;

   // все точки на визуальном пространстве (т.е. без разворота)
   protected Point m_pointPageFlipCorner;    // переднего плана
   protected Point m_pointPageFreeCorner;    // виртуальный фона
   protected Point m_pointPageFreeDrawCorner;// отрисовки фона

   protected Point m_pointCrossVertical;     // вертикальных сторон
   protected Point m_pointCrossHorizontalFar;// дальняя горизонтальных сторон
   protected Point m_pointCrossHorizontalNear;//ближняя горизонтальных сторон

   protected Point m_pointDownCurveBorder;   // начального загиба
   protected Point m_pointDownCurveCenter;   // начального загиба
   protected Point m_pointDownCurveLine;     // начального загиба
   protected Point m_pointDownVertexDown;    // загиба, на дальней стороне
   protected Point m_pointDownVertexUp;      // загиба, на ближней стороне

   protected Point m_pointUpCurveBorder;     // окончания загиба
   protected Point m_pointUpCurveCenter;     // окончания загиба
   protected Point m_pointUpCurveLine;       // окончания загиба

   protected Path m_stillPath;               // траектории отрисовок
   protected Path m_flipPath;

   protected Line m_lineLimitPerpendicular;  // перпендикуляров на границе наклона загиба
   protected Line m_lineCorner;              // угла загиба
   protected Line m_linePerpendicular;       // перпендикуляров из m_pointCrossHorizontalFar
   protected Line m_lineParallel;            // диаметра скручиваемой трубочки
   protected Point m_pointIntersection;      // m_pointCorner, m_linePerpendicular, m_lineParallel
   protected Line m_linePageEdge;            // границы отрисовки свободной стороны страницы
   protected Line m_lineCurveLinePoints;     // загиба шириной m_pointDownCurveLine & m_pointUpCurveLine
}
