/*
 * An ImageView that loads a SmartImage in the background through SmartImageTask and can draw its
 * picture clipped to a circle. setImage shows loading or fallback resources and background colours
 * at once. On completion it either hands the bitmap to a DownLoadImgListener or displays the
 * bitmap itself. In circle mode the view keeps a separate bitmap in mSrc: onMeasure sizes the view
 * from it, and onDraw scales it to a square and masks it with createCircleImage instead of drawing
 * through ImageView. The setImageUrl and setImageContact overloads only build a SpotliveBitmap or
 * ContactImage and forward it to setImage.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

public class SpotliveImageView extends ImageView
  {

    /**
     * Stored and returned only; drawing and loading do not read it.
     */
    private Item item;

    /**
     * A downloaded bitmap is kept in mSrc only when both canShowCircle and circle are true; circle
     * alone decides how onDraw and onMeasure behave.
     */
    boolean canShowCircle = true;
    boolean circle = false;

    private boolean bgTransparent = false;

    /**
     * Source for circle drawing, set by setCircle(boolean, Bitmap) or by a completed load, and
     * replaced by its scaled copy on each draw.
     */
    Bitmap mSrc;

    /**
     * Written by onMeasure in circle mode and read by onDraw to choose the circle diameter.
     */
    private int mWidth;
    private int mHeight;

    DownLoadImgListener downLoadImgListener;

    public SpotliveImageView(Context context)
      {
        super(context);

      }

    public SpotliveImageView(Context context, AttributeSet attrs)
      {
        super(context, attrs);
      }

    public SpotliveImageView(Context context, AttributeSet attrs, int defStyle)
      {
        super(context, attrs, defStyle);
      }

    /**
     * Fills a circle of diameter min, then SRC_IN keeps only the source pixels where the circle is
     * opaque. For min 100 the circle is centred at (50,50) with radius 50, and the corners stay
     * transparent. The source is drawn unscaled at the origin, so it should already be min×min.
     */
    private Bitmap createCircleImage(Bitmap source, int min)
      {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
      }

    public Item getItem()
      {
        return item;
      }

    public boolean isCanShowCircle()
      {
        return canShowCircle;
      }

    @Override
    protected void onDraw(Canvas canvas)
      {
        try
          {
            // Without circle mode, or with no mSrc bitmap, ImageView draws normally.
            if (circle)
              {
                if (mSrc == null)
                  {
                    super.onDraw(canvas);
                  }
                else
                  {

                    // The diameter is the smaller measured side; for example 300×200 gives a
                    // 200-pixel circle at the top-left corner.
                    int min = Math.min(mWidth, mHeight);
                    mSrc = Bitmap.createScaledBitmap(mSrc, min, min, false);
                    Bitmap bitmap = createCircleImage(mSrc, min);

                    canvas.drawBitmap(bitmap, 0, 0, null);
                  }
              }
            else
              {
                super.onDraw(canvas);
              }
          } catch (Exception e)
          {
            // Any exception from drawing is swallowed and a message printed, so a bad bitmap
            // leaves the frame undrawn instead of crashing.
            System.out.println("trying to use a recycled bitmap");
          }
      }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
      {
        if (circle)
          {
            if (mSrc == null)
              {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
              }
            else
              {
                // Width outside EXACTLY mode comes from bitmap width plus horizontal padding. For
                // AT_MOST 300 with padding 10+10 and a 400-pixel-wide bitmap, the desired width is
                // 420 and mWidth is min(420, 300) = 300; UNSPECIFIED would give 420.
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);

                if (widthMode == MeasureSpec.EXACTLY)
                  {
                    mWidth = widthSize;

                  }
                else if (mSrc != null)
                  {
                    int desiredWidth = getPaddingLeft() + getPaddingRight()
                        + mSrc.getWidth();
                    if (widthMode == MeasureSpec.AT_MOST)
                      {
                        mWidth = Math.min(desiredWidth, widthSize);
                      }
                    else
                      {
                        mWidth = desiredWidth;
                      }
                  }

                // Measure Height
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                // Height follows the same rules: EXACTLY takes the spec size, AT_MOST caps bitmap
                // height plus vertical padding, and any other mode uses that sum.
                if (heightMode == MeasureSpec.EXACTLY)
                  {
                    mHeight = heightSize;

                  }
                else if (mSrc != null)
                  {
                    int desiredHeight = getPaddingTop() + getPaddingBottom()
                        + mSrc.getHeight();
                    if (heightMode == MeasureSpec.AT_MOST)
                      {
                        mHeight = Math.min(desiredHeight, heightSize);
                      }
                    else
                      {
                        mHeight = desiredHeight;
                      }
                  }
                // Finally call setMeasuredDimension
                setMeasuredDimension(mWidth, mHeight);

              }
          }
        else
          {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          }
      }

    /**
     * Must be set before setImage, because it decides whether the background is cleared and how
     * the fallback is applied.
     */
    public void setBgTransparent(boolean bgTransparent)
      {
        this.bgTransparent = bgTransparent;
      }

    public void setCanShowCircle(boolean canShowCircle)
      {
        this.canShowCircle = canShowCircle;
      }

    public void setCircle(boolean circle)
      {
        this.circle = circle;
      }

    /**
     * Sets the circle source directly; it takes effect at the next measure and draw, and a later
     * load with circle and canShowCircle both true replaces it.
     */
    public void setCircle(boolean circle, Bitmap src)
      {
        this.circle = circle;
        mSrc = src;
      }

    public void setDownLoadImgListener(DownLoadImgListener listener)
      {
        this.downLoadImgListener = listener;
      }

    public void setImage(final SmartImage image)
      {
        setImage(image, null, null, null);
      }

    public void setImage(final SmartImage image, final SmartImageTask.OnCompleteListener listener)
      {
        setImage(image, null, null, listener);
      }

    public void setImage(final SmartImage image, final Integer fallbackResource)
      {
        setImage(image, fallbackResource, fallbackResource, null);
      }

    public void setImage(final SmartImage image, final Integer fallbackResource, final SmartImageTask.OnCompleteListener listener)
      {
        setImage(image, fallbackResource, fallbackResource, listener);
      }

    public void setImage(final SmartImage image, final Integer fallbackResource, final Integer loadingResource)
      {
        setImage(image, fallbackResource, loadingResource, null);
      }

    /**
     * The loading image is set first, so a non-null fallback set just after replaces it on screen
     * before the load starts. With bgTransparent the background becomes colour 0. Otherwise, a
     * null fallback paints the colour looked up from the resource name behind the image.
     */
    @SuppressWarnings("deprecation")
    public void setImage(final SmartImage image, final Integer fallbackResource, final Integer loadingResource, final SmartImageTask.OnCompleteListener listener)
      {

        // Set Loading Image
        if (loadingResource != null)
        {
            setImageResource(loadingResource);
        }
        if (bgTransparent)
          {
            setBackgroundColor(0);
            if (fallbackResource != null)
              {
                setImageResource(fallbackResource);
              }
          }
        else
          {
            if (fallbackResource == null)
              {
                setBackgroundColor(getResources().getColor(ResourceLookup.getResourceId("R.color.app_all_bg_gary")));
              }
            else
              {
                setImageResource(fallbackResource);
              }
          }

        // Set New Image (in the background)
        SmartImageTask task = new SmartImageTask(getContext(), image);
        task.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler()
        {
            @Override
            public void onComplete(Bitmap bitmap)
              {
                // When a DownLoadImgListener is set it receives the bitmap and nothing else
                // happens: the view is not updated and listener is not called.
                if (downLoadImgListener != null)
                    downLoadImgListener.loadComplete(bitmap);
                else
                  {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (circle && canShowCircle)
                          {
                            mSrc = bitmap;
                            // mSrc becomes the bitmap passed through MousekeTools.getAyBitmap with
                            // its shorter side as both dimensions; for example 200×150 gives
                            // 150×150. setImageBitmap still receives the original bitmap.
                            int min = mSrc.getWidth();
                            int max = mSrc.getHeight();
                            min = (min > max ) ? max : min;
                            mSrc = MousekeTools.getAyBitmap(bitmap, min, min);
                          }
                        setImageBitmap(bitmap);

                        // After a successful load the background switches to the looked-up
                        // transparent colour, replacing any placeholder colour set in setImage.
                        setBackgroundColor(getResources().getColor(ResourceLookup.getResourceId("R.color.transparent")));
                      }
                    else if (fallbackResource != null)
                      {
                        setImageResource(fallbackResource);
                      }
                    // Runs after both success and failure, but only when no DownLoadImgListener is
                    // set.
                    if (listener != null)
                      {
                        listener.onComplete();
                      }
                  }
              }

        });

        task.loadImage();

      }

    public void setImageContact(long contactId)
      {
        setImage(new ContactImage(contactId));
      }

    public void setImageContact(long contactId, Integer fallbackResource)
      {
        setImage(new ContactImage(contactId), fallbackResource);
      }

    public void setImageContact(long contactId, Integer fallbacResource, Integer laodingResource)
      {
        setImage(new ContactImage(contactId), fallbacResource, fallbacResource);
      }

    /**
     * A plain SpotliveBitmap has no PostImageState, so it uses the plain download path and caches
     * the result with SD-card saving on.
     */
    public void setImageUrl(String url)
      {
        setImage(new SpotliveBitmap(url));
      }

    public void setImageUrl(String url, PostImageState state, BitmapDisplaySize size, boolean save)
      {
        setImage(new SpotliveBitmap(url, state, this, size, save));
      }

    public void setImageUrl(String url, PostImageState state, BitmapDisplaySize size, boolean save, Integer fallbackResource)
      {
        setImage(new SpotliveBitmap(url, state, this, size, save), fallbackResource);
      }

    public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener)
      {
        setImage(new SpotliveBitmap(url), listener);
      }

    public void setImageUrl(String url, Integer fallbackResource)
      {
        setImage(new SpotliveBitmap(url), fallbackResource);
      }

    public void setImageUrl(String url, Integer fallbackResource, SmartImageTask.OnCompleteListener listener)
      {
        setImage(new SpotliveBitmap(url), fallbackResource, listener);
      }

    public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource)
      {
        setImage(new SpotliveBitmap(url), fallbackResource, loadingResource);
      }

    public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource, SmartImageTask.OnCompleteListener listener)
      {
        setImage(new SpotliveBitmap(url), fallbackResource, loadingResource, listener);
      }

    /**
     * These flag overloads use the constructor that always saves to SD card, unlike the variants
     * that take a boolean save.
     */
    public void setImageUrl(String flag, String url, PostImageState state, BitmapDisplaySize size, Integer fallbackResource)
      {
        setImage(new SpotliveBitmap(url, state, this, size), fallbackResource);
      }

    public void setImageUrl(String flag, String url, PostImageState state, BitmapDisplaySize size, Integer fallbackResource,
                            Integer loadingResource)
      {
        setImage(new SpotliveBitmap(url, state, this, size), fallbackResource, loadingResource);
      }

    public void setImageUrl(String flag, String url, PostImageState state, BitmapDisplaySize size, Integer fallbackResource,
                            boolean defaultResource)
      {
        SpotliveBitmap bitmap = new SpotliveBitmap(url, state, this, size);
        // With defaultResource true, the fallback also goes to SpotliveBitmap. getBitmap then
        // returns that local bitmap on failure, and the view shows it as a loaded image rather
        // than through its own fallback branch.
        if (defaultResource)
          bitmap.setDefaultBitmapResId(fallbackResource);
        setImage(bitmap, fallbackResource);
      }

    public void setItem(Item item)
      {
        this.item = item;
      }

    /**
     * Separate from SpotliveBitmap.DownLoadImgListener: this one receives the bitmap and replaces
     * the view's own display step.
     */
    public static interface DownLoadImgListener {
        public void loadComplete(Bitmap bitmap);
      }
  }
