/*
 * Shows a dimmed overlay over the current page with a movable, resizable crop box, and hands the
 * cropped image to a callback when the pin button is tapped. loadPinterestView takes a snapshot
 * bitmap of the given layout and builds the overlay. The snapshot is shared by two touch
 * listeners: one moves the box and one resizes it from its corner. Each accepted gesture cuts a
 * new mCropImageBitmap from the snapshot, and the pin button passes that bitmap on.
 * onClosePinterest tears the overlay down and clears the global visibility flag that
 * loadPinterestView set.
 */
package com.brabedex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

@SuppressLint("InlinedApi")
public class PinterestManagerPhone
{
   private static final String TAG = PinterestManagerPhone.class.getSimpleName();
   
   private RelativeLayout               mainPinRelativeLayout;
   private RelativeLayout               mCropHolderChildRelativeLayout           = null;
   private Bitmap                       mCropImageBitmap                         = null;
   private ImageView                    cropImage                                = null;
   private ImageView                    frameImage                               = null;
   private Button                       transImage                               = null;
   private IPinterestCallBacks          mPinterestCallBack;

   /* device screen width and height used to bound the crop area */
   private int                          widthUsed, heightUsed;

   /**
    * Must be called before any touch handler runs, because the listeners read fields created here.
    * The global flag set at the start is only cleared again by onClosePinterest. The returned
    * layout is not attached to anything; the caller has to add it.
    */
   public RelativeLayout loadPinterestView(final Context context, final int width, final int height, IPinterestCallBacks callBack, RelativeLayout mainLayout)
   {
      CommonStateParams.isPinterestViewVisible = true;
      // Throws a NullPointerException if presentPage has no entry in mapPageViewPhone, because the
      // entry is dereferenced for this log line.
      LogHelper.handleLog(Log.DEBUG, TAG, "CommonStateParams.presentPage:" + CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getChildAt(0));
      mPinterestCallBack = callBack;
      
      LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

      // load pin interest parentRelativeLayout
      mainPinRelativeLayout = new RelativeLayout(context);
      mainPinRelativeLayout.setLayoutParams(rParams);

      widthUsed = ScreenDimensionCheckerPhone.getDeviceScreenWidth(false);
      heightUsed = ScreenDimensionCheckerPhone.getDeviceScreenHeight(false);

      // Black Mask Image
      ImageView maskImage = new ImageView(context);
      maskImage.setLayoutParams(rParams);
      // Alpha 200 of 255 gives a mostly opaque black layer, so the page stays faintly visible
      // under the crop box.
      maskImage.setBackgroundColor(Color.argb(200, 0, 0, 0));
      maskImage.setVisibility(View.VISIBLE);
      mainPinRelativeLayout.addView(maskImage);

      // A click listener makes the mask consume taps, so they do not reach the page views drawn
      // beneath the overlay.
      maskImage.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // To avoid clicks on issue page
         }
      });

      LayoutParams close_btn_Params;
      // The sizes are raw pixels, not density-scaled: 55 px when the screen matches the 720x1280
      // bucket, 35 px otherwise.
      if (STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize()))
      {
         close_btn_Params = new LayoutParams(55, 55);
      }
      else
      {
         close_btn_Params = new LayoutParams(35, 35);
      }

      // close Button
      Button closeBtn = new Button(context);
      close_btn_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      close_btn_Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      closeBtn.setLayoutParams(close_btn_Params);
      closeBtn.setBackgroundResource(R.drawable.pinterest_close_iphone);
      closeBtn.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onClosePinterest();
         }
      });

      // LOAD CHILD VIEWS
      loadPinInterestChildViews(mainLayout, context);

      // Order of addView sets the drawing order: the mask comes first, then the crop box, and the
      // close button last so it stays on top.
      mainPinRelativeLayout.addView(mCropHolderChildRelativeLayout);
      mainPinRelativeLayout.addView(closeBtn);

      return mainPinRelativeLayout;
   }
    
   /**
    * Each step is null-checked and fields are nulled, so a second call does nothing harmful and a
    * later load builds fresh views. The images are cleared before the bitmap is recycled, so no
    * ImageView is left pointing at a recycled bitmap. Any bitmap already handed to the callback is
    * this same object and becomes unusable after the call.
    */
   public void onClosePinterest()
   {
      CommonStateParams.isPinterestViewVisible = false;

      if (cropImage != null)
         cropImage.setImageBitmap(null);
      if (frameImage != null)
         frameImage.setImageBitmap(null);

      if (mCropHolderChildRelativeLayout != null)
      {
         mCropHolderChildRelativeLayout = null;
      }
      if (mainPinRelativeLayout != null)
      {
         mainPinRelativeLayout.setVisibility(View.INVISIBLE);
         mainPinRelativeLayout.removeAllViews();
         mainPinRelativeLayout = null;
      }
      if (mCropImageBitmap != null && !mCropImageBitmap.isRecycled())
      {
         mCropImageBitmap.recycle();
         mCropImageBitmap = null;
      }
   }

   /**
    * The snapshot is taken from relativeLayout, so that layout must already be laid out. If the
    * drawing cache is null and its width or height is 0, Bitmap.createBitmap throws.
    */
   private void loadPinInterestChildViews(RelativeLayout relativeLayout, final Context context)
   {
      int INITIAL_WIDTH, INITIAL_HEIGHT;
      // 140 dp converted to pixels, for example density 2.0 gives 280 px for both sides of the
      // initial square.
      INITIAL_WIDTH = (int) (140 * ScreenDimensionCheckerPhone.getDeviceScreenDensity());
      INITIAL_HEIGHT = (int) (140 * ScreenDimensionCheckerPhone.getDeviceScreenDensity());

      mCropHolderChildRelativeLayout = new RelativeLayout(context);
      LinearLayout.LayoutParams cropChildLayoutParams = new LinearLayout.LayoutParams(INITIAL_WIDTH, INITIAL_HEIGHT);
      mCropHolderChildRelativeLayout.setLayoutParams(cropChildLayoutParams);

      // Crop Frame Image
      frameImage = new ImageView(context);
      RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(INITIAL_WIDTH, INITIAL_HEIGHT);
      frameImage.setLayoutParams(frameLayoutParams);
      frameImage.setBackgroundResource(R.drawable.pinterestframe_iphone);
      mCropHolderChildRelativeLayout.addView(frameImage);
      Log.d("TAG", "LEFT:" + frameImage.getLeft() + "TOP:" + frameImage.getTop());

      // Cropped Image
      cropImage = new ImageView(context);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(INITIAL_WIDTH, INITIAL_HEIGHT);
      cropImage.setLayoutParams(layoutParams);
      relativeLayout.buildDrawingCache();
      Bitmap b1 = relativeLayout.getDrawingCache();
      if (b1 == null)
      {
         b1 = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
         relativeLayout.draw(new Canvas(b1));
      }

      LogHelper.handleLog(Log.DEBUG, "Pinterest", "bitmap:" + b1);

      // The copy keeps its own pixels, so it remains valid after destroyDrawingCache below
      // releases the cache that b1 may come from.
      Bitmap b = b1.copy(Bitmap.Config.ARGB_8888, false);
      // The first crop is the top-left INITIAL_WIDTH by INITIAL_HEIGHT square, which requires the
      // snapshot to be at least that large.
      mCropImageBitmap = Bitmap.createBitmap(b, 0, 0, INITIAL_WIDTH, INITIAL_HEIGHT);
      BitmapDrawable d1 = new BitmapDrawable(mCropImageBitmap);
      cropImage.setBackgroundDrawable(d1);
      relativeLayout.destroyDrawingCache();
      mCropHolderChildRelativeLayout.addView(cropImage);

      // Transperant image
      transImage = new Button(context);
      transImage.setLayoutParams(layoutParams);
      transImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
      // A transparent button sits above the crop image to receive the move gestures, and it shares
      // snapshot b with the resize handler.
      transImage.setOnTouchListener(new OnTouchCropImage(b));
      mCropHolderChildRelativeLayout.addView(transImage);

      // Pin Button
      LayoutParams pin_params;
      if(STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize()))
      {
         pin_params = new LayoutParams(55, 55);
      }
      else
      {
         pin_params = new LayoutParams(30, 30);
      }
      Button pinBtn = new Button(context);
      pin_params.addRule(RelativeLayout.CENTER_IN_PARENT);
      pinBtn.setLayoutParams(pin_params);
      pinBtn.setBackgroundResource(R.drawable.pinteresticon_iphone);
      pinBtn.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Sends whatever crop the last accepted move or resize produced, or the initial square
            // if there was none.
            mPinterestCallBack.onPinterestButtonClick(mCropImageBitmap);
         }
      });
      mCropHolderChildRelativeLayout.addView(pinBtn);

      // Dragging Corner
      LayoutParams drag_params;
      if(STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize()))
      {
         drag_params = new LayoutParams(55, 55);
      }
      else
      {
         drag_params = new LayoutParams(30, 30);
      }
      drag_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      drag_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      Button dragBtn = new Button(context);
      dragBtn.setLayoutParams(drag_params);
      dragBtn.setBackgroundResource(R.drawable.pinterest_corner_iphone);
      // The corner button resizes the box and cuts from the same snapshot b as the move handler.
      dragBtn.setOnTouchListener(new OnTouchDragButton(b));
      mCropHolderChildRelativeLayout.addView(dragBtn);
   }

   /**
    * Moves the crop box by setting its margins and re-cuts the crop from the snapshot at the new
    * position.
    */
   private class OnTouchCropImage implements OnTouchListener
   {
      Bitmap bitmap;

      public OnTouchCropImage(Bitmap b)
      {
         bitmap = b;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
         // These are locals, so prevX and prevY are 0 on every ACTION_MOVE, and disX is simply the
         // touch x inside the button.
         int prevX = 0, prevY = 0, curX = 0, curY = 0, disX = 0, disY = 0;
         switch (event.getAction())
         {
            case MotionEvent.ACTION_DOWN :
            {
               prevX = (int) event.getX();
               prevY = (int) event.getY();
               Log.d("TAG", "L:" + cropImage.getLeft() + "T:" + cropImage.getTop());
               break;
            }
            case MotionEvent.ACTION_MOVE :
            {
               curX = (int) event.getX();
               curY = (int) event.getY();
               disX = curX - prevX;
               disY = curY - prevY;
               int vLeft = mCropHolderChildRelativeLayout.getLeft() + disX;
               int vTop = mCropHolderChildRelativeLayout.getTop() + disY;
               RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mCropHolderChildRelativeLayout.getLayoutParams();
               params1.topMargin = vTop - cropImage.getHeight() / 2;
               // Subtracting half the crop size centers the box under the finger. With left 100
               // and width 140, a touch at x 100 gives leftMargin 100 + 100 - 70 = 130.
               params1.leftMargin = vLeft - cropImage.getWidth() / 2;
               // The move is applied only if the box stays on screen, is at least 50x50, and lies
               // inside the snapshot. The last two checks keep Bitmap.createBitmap from throwing
               // on an out-of-range rectangle.
               if (params1.leftMargin >= 0 && params1.leftMargin <= (widthUsed - params1.width) && params1.topMargin >= 0 && params1.topMargin <= (heightUsed - params1.height)
                     && params1.width >= 50 && params1.height >= 50 && (bitmap.getWidth() >= (params1.leftMargin + params1.width))
                     && (bitmap.getHeight() >= (params1.topMargin + params1.height)))
               {
                  mCropHolderChildRelativeLayout.setLayoutParams(params1);
                  mCropImageBitmap = Bitmap.createBitmap(bitmap, params1.leftMargin, params1.topMargin, params1.width, params1.height);
                  cropImage.setImageBitmap(mCropImageBitmap);
               }
               break;
            }
         }

         // Returning false leaves the event unconsumed, so the button's own touch handling still
         // runs.
         return false;
      }

   }

   /**
    * Resizes the crop box from its bottom-right corner. prevX and prevY are fields here, so the
    * ACTION_DOWN point carries over to the following moves.
    */
   private class OnTouchDragButton implements OnTouchListener
   {
      Bitmap bitmap;

      int prevX = 0, prevY = 0;

      public OnTouchDragButton(Bitmap b)
      {
         bitmap = b;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
         int curX = 0, curY = 0, dispX = 0, dispY = 0;

         switch (event.getAction())
         {
            case MotionEvent.ACTION_DOWN :
            {
               prevX = (int) event.getX();
               prevY = (int) event.getY();
               break;
            }
            case MotionEvent.ACTION_MOVE :
            {
               curX = (int) event.getX();
               curY = (int) event.getY();
               // calculate the displacement of current touch coordinates from
               // previous touch coordinates
               dispX = curX - prevX;
               dispY = curY - prevY;
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCropHolderChildRelativeLayout.getLayoutParams();
               LayoutParams params2 = (LayoutParams) cropImage.getLayoutParams();
               // The new size is the current size plus the finger's displacement since
               // ACTION_DOWN, measured in the drag button's coordinates.
               params.width = mCropHolderChildRelativeLayout.getWidth() + dispX;
               params.height = mCropHolderChildRelativeLayout.getHeight() + dispY;

               params2.width = cropImage.getWidth() + dispX;
               params2.height = cropImage.getHeight() + dispY;

               if (params.width >= widthUsed)
                  params.width = widthUsed;
               if (params.height >= heightUsed)
                  params.height = heightUsed;

               if (params.leftMargin < 0)
                  params.leftMargin = 0;
               if (params.topMargin < 0)
                  params.topMargin = 0;
               // Width is shrunk so the box ends at the snapshot edge. For example, leftMargin 300
               // and width 500 on a 720 px snapshot give diff 80 and a width of 420.
               if ((params.leftMargin + params.width) > bitmap.getWidth())
               {
                  int diff = params.leftMargin + params.width - bitmap.getWidth();
                  params.width = params.width - diff;
               }
               // With <=, equality gives diff 0, so only heights that overrun the snapshot
               // actually change.
               if (bitmap.getHeight() <= (params.topMargin + params.height))
               {
                  int diff = (params.topMargin + params.height - bitmap.getHeight());
                  params.height = params.height - diff;
               }

               // Below 50 px in either direction the resize is dropped and the previous crop
               // stays.
               if (params.width <= widthUsed && params.height <= heightUsed && params.leftMargin >= 0 && params.topMargin >= 0 && params.width >= 50 && params.height >= 50)
               {
                  mCropHolderChildRelativeLayout.setLayoutParams(params);
                  // The same params2 object is assigned to the crop, frame and transparent views,
                  // so all three keep the same size.
                  cropImage.setLayoutParams(params2);
                  frameImage.setLayoutParams(params2);
                  transImage.setLayoutParams(params2);
                  mCropImageBitmap = Bitmap.createBitmap(bitmap, params.leftMargin, params.topMargin, params.width, params.height);
                  cropImage.setImageBitmap(mCropImageBitmap);
               }
               break;
            }
         }
         // Returning true consumes the gesture, so the corner button never fires a click.
         return true;
      }
   }

   /**
    * The receiving side gets the live crop bitmap, which onClosePinterest later recycles.
    */
   public static interface IPinterestCallBacks
   {
      public abstract void onPinterestButtonClick(final Bitmap bitmap);
   }

}
