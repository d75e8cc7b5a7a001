/*
 * Shows an alert dialog holding a custom picker view made of a hue ring, a filled center circle
 * showing the chosen color, and a strip below it shading from black through the current hue to
 * white. A touch that starts on the ring sets the hue from its angle and rebuilds the strip around
 * that hue. A touch that starts on the strip blends along it, and both kinds of touch write the
 * result into the center paint. The view gets no listener, so only the OK button passes the center
 * color to the dialog's listener.
 */
package com.cyrinix.book.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog  extends AlertDialog 
{
	public interface IColorChangedListener {
        public void onColorChanged(int color);
    }
	private Context context;
    private IColorChangedListener mListener;
    private int mInitialColor;
    private ColorPickerView colorPickView;

    private static class ColorPickerView extends View {
        private Paint mPaint;
        private Paint mCenterPaint;
        private Paint mHSVPaint;
        private final int[] mColors = new int[] {
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
            0xFFFFFF00, 0xFFFF0000
        };
        private Shader shaderStrip;
        private int[] mHSVColors;
        private RectF rectStrip;
        private IColorChangedListener mListener;
        private int m_width;
        private int m_height;
        private int m_ringCenterX;
        private int m_ringCenterY;
        private int m_ringOuterRadius;
        private int m_ringInnerRadius;
        private int m_stripTop;
        private int m_stripBottom;
        /**
         * Set on ACTION_DOWN according to where the touch began and cleared on ACTION_UP, so a
         * drag keeps updating from the same control even after the finger leaves it.
         */
        private boolean m_ringTracking = false;
        private boolean m_stripTracking = false;
        /**
         * Layout sizes in dp, scaled by screen density in the constructor.
         */
        private static final float VIEW_WIDTH = 200;
        private static final float VIEW_HEIGHT = 250;
        private static final float COLOR_RING_OUTER_RADIUS = 95;
        private static final float COLOR_RING_INNER_RADIUS = 35;
        private static final float COLOR_RING_CENTER_GAP = 5;
        private static final float COLOR_STRIP_TOP = 210;
        private static final float COLOR_STRIP_BOTTOM = 240;
        
        ColorPickerView(Context c, IColorChangedListener l, int color) {
            super(c);
            
           float d = getResources().getDisplayMetrics().density; //  density (.75/1/1.5/2)...
          // With density 2 the view is 400 by 500 px and the ring center sits at (200, 200). The
          // strip runs from 420-200=220 to 480-200=280, stored relative to the ring center because
          // onDraw translates the canvas there.
          m_width = Math.round(VIEW_WIDTH*d);
          m_height = Math.round(VIEW_HEIGHT*d);
          m_ringCenterX = m_width/2;
          m_ringCenterY = m_width/2;
          m_ringOuterRadius = Math.round(COLOR_RING_OUTER_RADIUS * d); // 95
          m_ringInnerRadius = Math.round(COLOR_RING_INNER_RADIUS * d); // 35
          m_stripTop = Math.round(COLOR_STRIP_TOP * d) - m_ringCenterY; //210
          m_stripBottom = Math.round(COLOR_STRIP_BOTTOM *d) - m_ringCenterY; //240
          
            mListener = l;
            
            // The sweep is centered at the origin of the translated canvas and starts along the
            // positive x axis, matching the atan2 angle used for touches.
            Shader s = new SweepGradient(0, 0, mColors, null);
            
            
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is drawn on a circle of the mid radius, so at density 1 the band is 60 px
            // wide around radius 65 and covers 35 to 95.
            mPaint.setStrokeWidth(m_ringOuterRadius - m_ringInnerRadius);
            
            
            
            
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setColor(color);
            // The center paint keeps its default fill style, so this width only sets the gap
            // subtracted from the inner radius when the center circle is drawn.
            mCenterPaint.setStrokeWidth(COLOR_RING_CENTER_GAP*d);
            mHSVColors = new int[] {Color.BLACK, color, Color.WHITE};
            mHSVPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mHSVPaint.setStrokeWidth(m_stripBottom - m_stripTop);
            
          // The strip spans the full view width, from -width/2 to width/2 around the ring center.
          rectStrip = new RectF(-m_width/2,m_stripTop, m_width/2, m_stripBottom);
          shaderStrip = new LinearGradient(rectStrip.left, 0, rectStrip.right, 0, mHSVColors, null, Shader.TileMode.CLAMP);
        }
        
        /**
         * Linear blend between two channel values, rounded: s=0, d=255, p=0.5 gives 128.
         */
        private int ave(int s, int d, float p) {
            return s + java.lang.Math.round(p * (d - s));
        }

        /**
         * Maps a position 0..1 around the ring to a color by blending the two neighbouring entries
         * of mColors, with out-of-range values clamped to the ends. For unit 0.25, p=1.5, so i=1
         * and the result lies halfway between mColors[1] and mColors[2].
         */
        private int interpColor(float unit) {
        	
        	
            if (unit <= 0) {
                return mColors[0];
            }
            if (unit >= 1) {
                return mColors[mColors.length - 1];
            }

            float p = unit * (mColors.length - 1);
            int i = (int)p;
            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = mColors[i];
            int c1 = mColors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        public int getColor() {
            return mCenterPaint.getColor();
        }

        @Override protected void onDraw(Canvas canvas) {
        	canvas.translate(m_ringCenterX, m_ringCenterY);
        	
        	float ovalHalf = (m_ringInnerRadius + m_ringOuterRadius)/2.0f;
        	canvas.drawOval(new RectF(-ovalHalf, -ovalHalf, ovalHalf, ovalHalf), mPaint);
            canvas.drawCircle(0, 0, m_ringInnerRadius - mCenterPaint.getStrokeWidth(), mCenterPaint);
            // The strip shader is set on each draw because touches on the ring replace shaderStrip
            // with a new gradient.
            mHSVPaint.setShader(shaderStrip);
            canvas.drawRect(rectStrip, mHSVPaint);
        }

        /**
         * Fixed size, regardless of the parent's measure specs.
         */
        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        	setMeasuredDimension(m_width, m_height);
            
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
        	
        	 boolean handled = false;
        	
            // Coordinates are made relative to the ring center, the same origin used for drawing
            // and for rectStrip.
            float x = event.getX() - m_ringCenterX;
            float y = event.getY() - m_ringCenterY;
                        
            boolean inRing = false;
            boolean inStrip = false;
            double d = 0;
            
            switch (event.getAction()) {
            // The ring hit test runs first. The strip test checks only the vertical range, since x
            // is clamped to the strip later.
            case MotionEvent.ACTION_DOWN:
            	
            	d = Math.sqrt(x*x + y*y);
                inRing =  d > m_ringInnerRadius && d < m_ringOuterRadius;
                if (inRing) {
                	m_ringTracking = true;
                	handled = true;
                }      
                else {
                	inStrip =  y >= rectStrip.top &&  y < rectStrip.bottom;
                    if (inStrip) {
                    	m_stripTracking = true;
                    	handled = true;
                    }    
                }
                
                break;
            // A move is not handled here, but if tracking began on DOWN the code below still
            // computes a new color from this position.
            case MotionEvent.ACTION_MOVE:               
                break;
            // Clearing the flags skips the color update below, while handled still causes a
            // redraw.
            case MotionEvent.ACTION_UP:                
            	m_ringTracking = false;
            	m_stripTracking = false;
            	handled = true;
                break;
            default:
                // other actions are ignored without redrawing
                return handled;
        }
        
            int color = 0;
            if (isTracking()) { //tracking.
            	if (m_ringTracking) {
            		// atan2 gives -PI..PI with y pointing down, so a touch straight below the
            		// center gives PI/2 and unit 0.25.
            		float angle = (float)java.lang.Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle/(2*(float)Math.PI);
                    if (unit < 0) {
                        unit += 1;
                    }
                    color = interpColor(unit);                    
                    // The chosen hue becomes the middle of the strip gradient, so later strip
                    // touches blend toward it.
                    mHSVColors[1] = color;
                    shaderStrip = new LinearGradient(rectStrip.left, 0, rectStrip.right, 0, mHSVColors, null, Shader.TileMode.CLAMP);
                    handled = true;
            	}
            	else if (m_stripTracking) {
                    float p;
                    int startColor;
                    int endColor;
                    // Each half of the strip maps to p in 0..1. With a 200 px strip, x=-50 gives
                    // p=2*50/200=0.5 between black and the hue, and x=50 gives 0.5 between the hue
                    // and white.
                    if (x < 0) {
                    	if (x < rectStrip.left) x = rectStrip.left;
                        startColor = mHSVColors[0];
                        endColor = mHSVColors[1];
                        p = 2*(x - rectStrip.left)/(rectStrip.right - rectStrip.left);
                    }
                    else {
                    	if (x > rectStrip.right) x = rectStrip.right;
                        startColor = mHSVColors[1];
                        endColor = mHSVColors[2];
                        p = 2*(x)/(rectStrip.right - rectStrip.left);
                    }
                    
                    color = Color.argb(ave(Color.alpha(startColor), Color.alpha(endColor), p), 
                    		ave(Color.red(startColor), Color.red(endColor), p), 
                    		ave(Color.green(startColor), Color.green(endColor), p), 
                    		ave(Color.blue(startColor), Color.blue(endColor), p));
                    handled = true;
                    
            	}
            	
                if (handled) {
                	mCenterPaint.setColor(color);

                    if (mListener != null) {
                        mListener.onColorChanged(color);
                    }
                } 
            } 
            
            if (handled) {
            	invalidate();
            }
            
            return handled;
        }
        
        private boolean isTracking() {
        	
        	if (m_ringTracking || m_stripTracking) return true;
        	else return false;
        }
        
    }
    
    
    
    
    // color string
    
    public ColorPickerDialog(Context context,
    		IColorChangedListener l,
    		String color) {
    	
        super(context);
        this.context = context;
         
        mListener = l;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // string fails here before the dialog is shown.
        mInitialColor = Color.parseColor(color); //"#FF00FF"   
    }
    
    // color int
    public ColorPickerDialog(Context context,
                            IColorChangedListener l,
                            int initialColor) {
        super(context);
        this.context = context;
        
        mListener = l;
        mInitialColor = initialColor;
    }
    
    
    /**
     * The view and buttons are set before super.onCreate, which builds the AlertDialog's content
     * from them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
    	
    	LinearLayout frm = new LinearLayout(context);    
        frm.setPadding(5, 5, 5, 5);
        frm.setOrientation(LinearLayout.VERTICAL);      
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
             
        // The view is given no listener, so per-touch changes stay inside it until OK reads
        // getColor.
        colorPickView = new ColorPickerView(context, null, mInitialColor);
        colorPickView.setLayoutParams(lp);
       
        frm.addView(colorPickView);        
        
        setView(frm);     
        
        setTitle("Select color:");
        setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	 // Reports the center color shown at the moment OK is pressed, while Cancel only
            	 // closes the dialog.
            	 mListener.onColorChanged(colorPickView.getColor());
            }
        });
        setButton2("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });          
        
        super.onCreate(savedInstanceState);
    
    }
    
}
