/*
 * Holds one tile of a view grid: its bounds, its latest image with a logo fallback, a title and a
 * timestamp, and draws them onto a Canvas. Callers place the tile with setX, setY, setWidth and
 * setHeight, feed frames with putImage or putImageTimeVal, then call doDraw. doDraw uses
 * getScaledImage to fit the image into the mDraw rectangle, then overlays OSD text and a border.
 * Dragging runs startMove, midMove and stopMove, during which doDraw draws at the moving position,
 * half transparent.
 */
package com.caldarel.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.caldarel.library.network.TimeVal;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class OneView {
	public int mX;
	public int mY;
	public int mWidth;
	public int mHeight;
	public boolean mIsHidden = false;
	public boolean mIsSelected = false;
	public String mTitle = new String();
	protected String mPrintOutTitle = new String();
	protected String mPrintOutTime = new String();
	protected Bitmap mLogoBitmap;
	protected TimeVal mTimeVal = null;
	protected Boolean mEnableOSD = true;
	protected Boolean mEnableWide = false;
	protected int mID = -1;
	protected Bitmap mImage = null;
	protected Boolean mStartMove = false;
	protected Boolean mShowBlank = false;
	public Boolean m16_9_Aspectratio = false;
	public boolean bRefresh = true;
	protected int mResX;	// Camera Resolution
	protected int mResY;    // Camera Resolution

	/**
	 * The rectangle the image is actually drawn in; the setters reset it to the tile bounds, and
	 * getScaledImage recomputes it on every draw.
	 */
	protected int mDrawX, mDrawY;
	protected int mDrawWidth, mDrawHeight;
	/**
	 * Drag state: mMoveX and mMoveY hold the moving top-left corner, and mDiffX and mDiffY hold
	 * the grab point's offset from the tile corner.
	 */
	protected int mMoveX, mMoveY;
	protected int mDiffX, mDiffY;

	public OneView(int _id) {
		mID = _id;
	}

	/**
	 * Copies the bounds, text, time and OSD flags and makes new bitmaps; when _view has no image,
	 * the copy gets a copy of the logo instead. The id, the selection, hidden and move state are
	 * not copied.
	 */
	public synchronized void copyView(OneView _view) {
		mX = _view.mX;
		mY = _view.mY;
		mWidth = _view.mWidth;
		mHeight = _view.mHeight;
		mTitle = new String(_view.mTitle);
		mPrintOutTitle = new String(_view.mPrintOutTitle);
		mPrintOutTime = new String(_view.mPrintOutTime);
		if (mTimeVal == null)
			mTimeVal = new TimeVal();
		mTimeVal.Copy(_view.mTimeVal);
		mEnableOSD = _view.mEnableOSD;
		mEnableWide = _view.mEnableWide;
		mLogoBitmap = Bitmap.createBitmap(_view.mLogoBitmap);
		if (_view.mImage == null)
			mImage = Bitmap.createBitmap(_view.mLogoBitmap);
		else
			mImage = Bitmap.createBitmap(_view.mImage);
	}

	int getID() {
		return mID;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * Also resets the draw width; getScaledImage overwrites it on the next draw.
	 */
	public synchronized void setWidth(int _width) {
		mWidth = _width;
		mDrawWidth = _width;
	}

	public synchronized void setHeight(int _height) {
		mHeight = _height;
		mDrawHeight = _height;
	}

	public synchronized void setTitle(String _title) {
		mTitle = _title;
	}

	public synchronized void setX(int _x) {
		mX = _x;
		mDrawX = _x;
	}

	public synchronized void setY(int _y) {
		mY = _y;
		mDrawY = _y;
	}

	/**
	 * Sets bRefresh and keeps the caller's bitmap by reference; a null image makes doDraw and
	 * getCurrentImage fall back to the logo.
	 */
	public synchronized void putImage(Bitmap _image) {
		bRefresh = true;
		if (_image == null)
			mImage = null;
		else
			mImage = _image;
	}

	/**
	 * Unlike putImage, this leaves bRefresh unchanged; the time is handed to Copy on this view's
	 * own TimeVal rather than stored by reference.
	 */
	public synchronized void putImageTimeVal(Bitmap _image, TimeVal _timeVal) {
		if (_image == null)
			mImage = null;
		else {
			mImage = null;
			mImage = _image;
		}

		if (mTimeVal == null)
			mTimeVal = new TimeVal();
		mTimeVal.Copy(_timeVal);
	}
	
	public synchronized void putImageRes(int _width, int _height) {
		mResX = _width;
		mResY = _height;
	}
	
	public synchronized void setLogo(Bitmap _logo) {
		mLogoBitmap = _logo;
	}

	/**
	 * Sets the draw rectangle, offset by the tile corner _x,_y, and returns a scaled copy of _img;
	 * it returns null when both scales are exactly 1 or when scaling throws, and the caller then
	 * draws the original.
	 */
	public synchronized Bitmap getScaledImage(Bitmap _img, int _x, int _y) {
		Bitmap image = _img;
		try {
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();

			// Fit a 4:3 area inside the view, centered along the longer side
			if (viewWidth > viewHeight) {
					mDrawY = _y;
					mDrawWidth = viewHeight * 4 / 3;
					mDrawHeight = viewHeight;
					mDrawX = (getWidth() - mDrawWidth) / 2 + _x;
			}
			else {
					mDrawX = _x;
					mDrawHeight = viewWidth * 3 / 4;
					mDrawWidth = viewWidth;
					mDrawY = (getHeight() - mDrawHeight) / 2 + _y;
			}
			
			float scaleWidth = ((float) mDrawWidth) / imageWidth;
			float scaleHeight = ((float) mDrawHeight) / imageHeight;
			
			// Wide mode skips the 4:3 fit and stretches to the whole tile; for example, a 320x240
			// image in an 800x480 tile gets scales of 2.5 and 2.0.
			if (mEnableWide) {
				scaleWidth = ((float) viewWidth) / imageWidth;
				scaleHeight = ((float) viewHeight) / imageHeight;
				mDrawY = _y;
				mDrawX = _x;
			}
			
			// Exact equality holds only when the target size equals the image size, such as a
			// 640x480 image in a 640x480 area.
			if (scaleWidth == 1 && scaleHeight == 1) {
				image = null;
			} else {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				image = Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight,
						matrix, true);
			}
		} catch (Exception e) {
			Log.e("ScreenMode", "getScaledImage exception" + e.getMessage());
			image = null;
		}
		return image;
	}

	/**
	 * Draws a black tile, then the image or logo, the OSD text and a border; a hidden tile draws
	 * nothing, and a blank tile draws only the black rectangle.
	 */
	public synchronized void doDraw(Canvas _canvas) {
		try {
			if (mIsHidden == true)
				return;

			int dx = mX;
			int dy = mY;

			Paint pnt = new Paint();
			pnt.setColor(Color.BLACK);
			pnt.setStyle(Paint.Style.FILL);

			// While dragging, the same half-alpha paint is also passed to drawBitmap, so the image
			// is drawn translucent as well.
			if (mStartMove) {
				dx = mMoveX;
				dy = mMoveY;

				pnt.setAlpha(128);
				_canvas.drawRect(dx, dy, dx + mWidth, dy + mHeight, pnt);
			} else
				_canvas.drawRect(dx, dy, dx + mWidth, dy + mHeight, pnt);

			if (mShowBlank == false) {
				Bitmap unscaled;
				if (mImage == null)
					unscaled = mLogoBitmap;
				else
					unscaled = mImage;

				Bitmap image = getScaledImage(unscaled, dx, dy);

				// Re-stretches the picture to 16:9 from its width in portrait tiles or its height
				// in landscape tiles, centered on the draw rectangle; for example, 640x480 becomes
				// 480/9*16 = 848x480, shifted left by (848-640)/2 = 104.
				if (m16_9_Aspectratio) {
					Bitmap resizedImage;
					// Without a scaled copy (1:1 scale or a failed scaling) the image itself is resized.
					Bitmap source = image != null ? image : unscaled;

					if (mWidth < mHeight) {
						resizedImage = Bitmap.createScaledBitmap(source, source.getWidth(), source.getWidth()/16*9, false);
						if (image != null) {
							_canvas.drawBitmap(resizedImage, mDrawX, mDrawY + (image.getHeight() - resizedImage.getHeight())/2, mStartMove?pnt:null);
							// Only the copy made by getScaledImage is recycled; mImage and the
							// logo stay with the view.
							image.recycle();
						}
						else {
							_canvas.drawBitmap(resizedImage, mDrawX, mDrawY + (source.getHeight() - resizedImage.getHeight())/2, mStartMove?pnt:null);
						}
					} else {
						resizedImage = Bitmap.createScaledBitmap(source, source.getHeight()/9*16, source.getHeight(), false);
						if (image != null) {
							_canvas.drawBitmap(resizedImage, mDrawX - (resizedImage.getWidth()-image.getWidth())/2, mDrawY, mStartMove?pnt:null);
							image.recycle();
						}
						else {
							_canvas.drawBitmap(resizedImage, mDrawX - (resizedImage.getWidth()-source.getWidth())/2, mDrawY, mStartMove?pnt:null);
						}
					}
				}
				else {
					// Without a scaled copy (1:1 scale or a failed scaling) the image is drawn as it is.
					_canvas.drawBitmap(image != null ? image : unscaled, mDrawX, mDrawY, mStartMove?pnt:null);

					if (image != null) {
						image.recycle();
					}
				}

				// The paint's default text size is the reference for fitting the OSD text, and it
				// is restored at the end.
				float fontSize = pnt.getTextSize();

				if (mEnableOSD == true) {
					pnt.setColor(Color.WHITE);

					mPrintOutTitle = mTitle;

					try {
						// The time text is refreshed only while a real image is shown, and with
						// the logo it keeps its last value; TimeVal months start at 1 and
						// GregorianCalendar months at 0, hence mMonth - 1.
						if (mTimeVal != null && mImage != null) {
							GregorianCalendar cal = new GregorianCalendar(
									mTimeVal.mYear, mTimeVal.mMonth - 1,
									mTimeVal.mDay, mTimeVal.mHour,
									mTimeVal.mMinute, mTimeVal.mSec);
							mPrintOutTime = SimpleDateFormat.getDateTimeInstance(
									SimpleDateFormat.SHORT,
									SimpleDateFormat.MEDIUM, Locale.getDefault())
									.format(cal.getTime()).toUpperCase();
						}
					} catch (Throwable e) {
						Log.e("ScreenMode",
								"doDraw exception 1 = " + e.getMessage());
					}

					int stringLen = (int) Math.ceil(pnt
							.measureText(mPrintOutTitle + mPrintOutTime));

					// Sizes the text so that title plus time fill about 85% of the tile width,
					// capped at 30; for example, 400 * 12 / 200 * 0.85 = 20. With both strings
					// empty, stringLen is 0, the float division gives infinity, and the cap yields
					// 30.
					int newSize = (int) (((float) mWidth) * fontSize
							/ stringLen * 0.85);

					if (newSize > 30)
						newSize = 30;

					pnt.setTextSize(newSize);
					pnt.setFlags(Paint.ANTI_ALIAS_FLAG);

					// The title sits at the top left and the time at the top right, with the
					// baseline one text height below the tile top.
					_canvas.drawText(mPrintOutTitle, dx + 4, dy
							+ pnt.getTextSize(), pnt);

					stringLen = (int) Math.ceil(pnt.measureText(mPrintOutTime));

					_canvas.drawText(mPrintOutTime, dx + mWidth - stringLen - 4,
							dy + pnt.getTextSize(), pnt);
					
					// The resolution from putImageRes is shown at the bottom right only while an
					// image is present.
					if (mImage!= null) {
						String resolution = mResX + "x" + mResY;
						stringLen = (int) Math.ceil(pnt.measureText(resolution));
						_canvas.drawText(resolution, dx + mWidth - stringLen - 4,
								dy + mHeight - pnt.getTextSize(), pnt);
					}
				}

				if (mIsSelected == true)
					pnt.setColor(Color.YELLOW);
				else
					pnt.setColor(Color.DKGRAY);

				pnt.setStyle(Paint.Style.STROKE);

				// The -1 keeps the stroke inside the tile's width and height.
				_canvas.drawRect(dx, dy, dx + mWidth - 1, dy + mHeight - 1, pnt);

				pnt.setTextSize(fontSize);
			}
		} catch (Throwable e) {
			Log.e("ScreenMode", "doDraw exception = " + e.getMessage());
		}
	}

	/**
	 * All edges are inclusive, so a point at mX + width still hits; the test uses the resting
	 * position, not the drag position.
	 */
	public synchronized Boolean hitTest(int _x, int _y) {
		Boolean bRet = false;

		if (mX <= _x && _x <= (mX + getWidth()) && mY <= _y
				&& _y <= (mY + getHeight()))
			bRet = true;

		return bRet;
	}

	public void enableOSD(Boolean _osd) {
		mEnableOSD = _osd;
	}

	public void setWide(Boolean _wide) {
		mEnableWide = _wide;
	}

	public Bitmap getCurrentImage() {
		return mImage == null ? mLogoBitmap : mImage;
	}

	/**
	 * Returns the title as of the last OSD draw, which can differ from a newer mTitle.
	 */
	public String getCurrentTitle() {
		return mPrintOutTitle;
	}

	/**
	 * Stores the grab offset so that midMove keeps the same point under the pointer; for example,
	 * grabbing (50,30) in a tile at (40,20) gives offsets of 10 and 10.
	 */
	public synchronized void startMove(int _x, int _y) {
		mStartMove = true;

		mMoveX = mX;
		mMoveY = mY;

		mDiffX = _x - mX;
		mDiffY = _y - mY;
	}

	/**
	 * Only clears the flag; mX and mY were never changed, so the tile is drawn at its old place
	 * unless setX and setY move it.
	 */
	public synchronized void stopMove() {
		mStartMove = false;
	}

	public synchronized void midMove(int _x, int _y) {
		mMoveX = _x - mDiffX;
		mMoveY = _y - mDiffY;
	}

	/**
	 * When true, doDraw paints only the black tile, with no image, text or border.
	 */
	public synchronized void setBlankDraw(Boolean _blank) {
		mShowBlank = _blank;
	}

}
