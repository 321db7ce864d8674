/*
 * Draws a coupon-shaped card: a filled rectangle with a semicircular notch cut into the middle of
 * each vertical side, with an optional dashed border. Each constructor reads the theme flag and
 * calls init, which reads XML attributes, sets up the paints and, through initElements, derives
 * the notch geometry and marks the outline dirty. The outline is rebuilt only when needed:
 * onSizeChanged and initElements set mDirty, and onDraw calls doLayout only while it is set. When
 * the shadow blur radius is positive, doLayout also renders a blurred alpha bitmap of the outline,
 * and onDraw paints it beneath the shape.
 */
package com.solvitec.workingdom.newHomeFragment.discountCustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;

public class DiscountCustomView extends View {

  int HORIZONTAL = 0;
  /**
   * DASH and CORNER_TYPE, both 1, are the fallback values init uses for the divider-type and
   * corner-type attributes.
   */
  int DASH = 1;
  int CORNER_TYPE = 1;
  private String TAG = DiscountCustomView.class.getName();
  /**
   * Derived in initElements as twice mScallopRadius, so the arc's bounding rectangle is a circle
   * of that radius.
   */
  private int mScallopHeight;
  private int mBackgroundColor;
  private float mScallopPositionPercent;
  private int mScallopRadius;
  private boolean mShowBorder;
  private int mBorderWidth;
  private int mBorderColor;
  private int mCornerType;
  private int mCornerRadius;
  private int mDividerType;
  private int mDividerColor;
  private int mDividerWidth;
  private int mDividerDashGap;
  private int mDividerDashLength;
  private int mDividerPadding;
  private Paint mBackgroundPaint = new Paint();
  private Paint mBorderPaint = new Paint();
  private Path mPath = new Path();
  /**
   * While true, the path must be rebuilt before it is drawn. It starts true, so the first onDraw
   * always builds the outline.
   */
  private boolean mDirty = true;
  private RectF mRect = new RectF();
  private float mScallopPosition;
  /**
   * An ALPHA_8 bitmap the size of the view. It is created on the first shadow render and is erased
   * and reused on later renders.
   */
  private Bitmap mShadow;
  private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Besides setting the blur strength, this value insets the outline: the left and right sides by
   * the full radius, the top by half of it, and the bottom by one and a half times it. That leaves
   * room for the blur, which is drawn shifted downward.
   */
  private float mShadowBlurRadius = 0;
  private PathEffect pathEffect = new PathEffect();
  public DiscountCustomView(Context context) {
    super(context);
    MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(context);
    boolean isLightTheme = appThemeInstance.isLightThemeEnabled();
    // With null attributes the whole attribute block in init is skipped, so colors, radii and the
    // position percent keep their Java zero defaults.
    init(null, isLightTheme);
  }
  public DiscountCustomView(Context context, AttributeSet attrs) {
    super(context, attrs);
    MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(context);
    boolean isLightTheme = appThemeInstance.isLightThemeEnabled();
    init(attrs, isLightTheme);
  }
  public DiscountCustomView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(context);
    boolean isLightTheme = appThemeInstance.isLightThemeEnabled();
    init(attrs, isLightTheme);
  }
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The path coordinates come from getWidth and getHeight, so any size change forces doLayout on
    // the next draw.
    mDirty = true;
  }
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mDirty) {
      doLayout();
    }
    // This test matches generateShadow, which builds no bitmap in edit mode or at zero radius, so
    // mShadow is only drawn when it exists.
    if (mShadowBlurRadius > 0 && !isInEditMode()) {
      canvas.drawBitmap(mShadow, 0, mShadowBlurRadius / 2, null);
    }
    // The fill is drawn first and the stroke is drawn over it along the same path, so the border
    // sits on top of the fill edge.
    canvas.drawPath(mPath, mBackgroundPaint);
    if (mShowBorder)
    canvas.drawPath(mPath, mBorderPaint);
  }
  /**
   * Setup the view's layout: the outline with a scallop cut into each side and a dashed border
   */
  private void doLayout() {
    // Worked example: with a blur radius of 8 on a 200x100 view with no padding, left is 8, right
    // is 192, top is 4 and bottom is 100 - 8 - 4 = 88.
    final float left = getPaddingLeft() + mShadowBlurRadius;
    final float right = getWidth() - getPaddingRight() - mShadowBlurRadius;
    final float top = getPaddingTop() + mShadowBlurRadius / 2;
    final float bottom = getHeight() - getPaddingBottom() - mShadowBlurRadius - mShadowBlurRadius / 2;
    mPath.reset();
    // The border is always a fixed dash of 24px on and 12px off, starting at phase 0.
    pathEffect = new DashPathEffect(new float[]{24, 12}, 0);
    mBorderPaint.setPathEffect(pathEffect);
    // mScallopPosition is 100 / percent. At the default 50% it is 2, so offset = (bottom - top) /
    // 2 - mScallopRadius.
    final float scallopOffset = (bottom - top) / mScallopPosition - mScallopRadius;
    mPath.moveTo(left, top);
    mPath.lineTo(right, top);
    // Calculate right scallop
    mRect.set(
            right - mScallopRadius,
            top + scallopOffset,
            right + mScallopRadius,
            top + scallopOffset + mScallopHeight
    );
    // The arc starts at 270 degrees (the top of the circle) and sweeps -180 through 180 degrees to
    // 90 degrees, so it bulges inward across the right edge. Because forceMoveTo is false, the
    // path joins the arc with a line from the top-right corner.
    mPath.arcTo(mRect, 270, -180, false);
    mPath.lineTo(right, bottom);
    mPath.lineTo(left, bottom);
    // Calculate left scallop
    mRect.set(
            left - mScallopRadius,
            top + scallopOffset,
            left + mScallopRadius,
            top + scallopOffset + mScallopHeight
    );
    // The path now travels upward. Starting at 90 degrees (the bottom) and sweeping -180 through 0
    // degrees bulges the notch inward from the left edge.
    mPath.arcTo(mRect, 90, -180, false);
    // Closing the path adds the final line from the top of the left notch back to the top-left
    // corner.
    mPath.close();
    // This must run after the outline is complete, because the shadow rasterises mPath.
    generateShadow();
    mDirty = false;
  }
  /**
   * Setup the attributes
   */
  private void init(AttributeSet attrs, boolean isLightTheme) {
    if (attrs != null) {
      final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DiscountCustomView);
      // The theme decides only the fallback fill color; an explicit cp_backgroundColor attribute
      // overrides it.
      final int bkgColor = isLightTheme ? R.color.colorWhite : R.color.backGroundCardColor;
      mBackgroundColor = typedArray.getColor(R.styleable.DiscountCustomView_cp_backgroundColor,
              getResources().getColor(bkgColor));
      mScallopRadius = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_scallopRadius,
              Utils.dpToPx(20, getContext()));
      // The default of 50 centres the notches vertically.
      mScallopPositionPercent = typedArray.getFloat(R.styleable.DiscountCustomView_cp_scallopPositionPercent,
              50);
      mShowBorder= typedArray.getBoolean(R.styleable.DiscountCustomView_cp_showBorder, false);
      mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_borderWidth,
              Utils.dpToPx(2, getContext()));
      mBorderColor = typedArray.getColor(R.styleable.DiscountCustomView_cp_borderColor,
              getResources().getColor(android.R.color.black));

      mDividerType = typedArray.getInt(R.styleable.DiscountCustomView_cp_dividerType,
              DASH);

      mDividerWidth = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_dividerWidth,
              Utils.dpToPx(2, getContext()));

      mDividerColor = typedArray.getColor(R.styleable.DiscountCustomView_cp_dividerColor,
              getResources().getColor(android.R.color.darker_gray));

      mDividerDashLength = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_dividerDashLength,
              Utils.dpToPx(8, getContext()));
      mDividerDashGap = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_dividerDashGap,
              Utils.dpToPx(4, getContext()));

      mCornerType = typedArray.getInt(R.styleable.DiscountCustomView_cp_cornerType,
              CORNER_TYPE);
      mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_cornerRadius,
              Utils.dpToPx(4, getContext()));

      // Calculate the padding between the vertical (or horizontal) sides and the start and end of the divider
      mDividerPadding = typedArray.getDimensionPixelSize(R.styleable.DiscountCustomView_cp_dividerPadding,
              Utils.dpToPx(10, getContext()));
      typedArray.recycle();
    }
    // SRC_IN with black turns every drawn pixel black while keeping the shape's coverage. The
    // alpha 255 / 5 is 51 through integer division, about 20% opacity.
    mShadowPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
    mShadowPaint.setAlpha(255 / 5);
    initElements();
    // The view is rendered into a software layer rather than drawn directly on the hardware
    // canvas.
    setLayerType(View.LAYER_TYPE_SOFTWARE,null);
  }

  private void initElements() {
    // Example: with a radius of 20px and a divider width of 30px, the width becomes 20px and a
    // warning is logged.
    if (mDividerWidth > mScallopRadius) {
      mDividerWidth = mScallopRadius;
      Log.w(TAG, "You cannot apply divider width greater than scallop radius. Applying divider width to scallop radius.");
    }
    mScallopPosition = (100f / mScallopPositionPercent);
    mScallopHeight = mScallopRadius * 2;
    setBackgroundPaint();
    setBorderPaint();

    // Update view
    mDirty = true;
    // This schedules onDraw, and because mDirty was just set, that draw rebuilds the outline and
    // the shadow.
    invalidate();
  }


  /**
   * Create the background paint attributes
   */
  private void setBackgroundPaint() {
    mBackgroundPaint.setAlpha(Color.TRANSPARENT);
    mBackgroundPaint.setAntiAlias(true);
    mBackgroundPaint.setColor(mBackgroundColor);
    mBackgroundPaint.setStyle(Paint.Style.FILL);
  }
  /**
   * Create the border paint attributes
   */
  private void setBorderPaint() {
    mBorderPaint.setAlpha(Color.TRANSPARENT);
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setColor(mBorderColor);
    // The stroke is centred on the path, so half of its width falls outside the filled outline.
    mBorderPaint.setStrokeWidth(mBorderWidth);
    mBorderPaint.setStyle(Paint.Style.STROKE);
  }
  /**
   * Get the background color used to render the ticket
   *
   * @return the background color
   */
  public int getBackgroundColor() {
    return mBackgroundColor;
  }
  /**
   * Set the background color used to render the ticket
   */
  @Override
  public void setBackgroundColor(int color) {
    // The View background drawable is not touched here. Only the fill color changes, and
    // initElements reapplies the paints, marks the outline dirty and redraws.
    mBackgroundColor = color;
    initElements();
  }
  // ------ Generate shadow -----//
  private void generateShadow() {
    if(!isInEditMode()) {
      if (mShadowBlurRadius == 0) {
        return;
      }
      // The bitmap takes the view size at the time it is first created. Later calls clear it to
      // transparent instead of allocating a new one.
      if (mShadow == null) {
        mShadow = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
      } else {
        mShadow.eraseColor(0);
      }
      Canvas c = new Canvas(mShadow);
      c.drawPath(mPath, mShadowPaint);
      if (mShowBorder) {
        c.drawPath(mPath, mShadowPaint);
      }
      Context context = getContext();
      // RenderScript pipeline: the bitmap is copied into an input allocation, blurred into an
      // output allocation of the same type, and copied back into mShadow. Element.U8 matches the
      // single channel of ALPHA_8. ScriptIntrinsicBlur accepts radii above 0 and up to 25.
      RenderScript r = RenderScript.create(context);
      ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(r, Element.U8(r));
      Allocation input = Allocation.createFromBitmap(r, mShadow);
      Allocation output = Allocation.createTyped(r, input.getType());
      blur.setRadius(mShadowBlurRadius);
      blur.setInput(input);
      blur.forEach(output);
      output.copyTo(mShadow);
      // Destroying the allocations and the script frees their native memory after each blur.
      input.destroy();
      output.destroy();
      blur.destroy();
    }
  }
}
