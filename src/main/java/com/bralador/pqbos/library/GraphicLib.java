package com.bralador.pqbos.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;

/**
 * The screen-scale state of the form being shown (form units to pixels) and the drawing helpers
 * the atom views share: scaled rects, fonts, pens, alignment, bitmaps and background states.
 */
public class GraphicLib {

	// Font style bits of the forms.
	private static final int	FONT_BOLD		= 1;
	/**
	 * The bits combine: 3 is bold italic, and 12 is underline with strike-out.
	 */
	private static final int	FONT_ITALIC		= 2;
	private static final int	FONT_UNDERLINE	= 4;
	private static final int	FONT_STRIKEOUT	= 8;

	/**
	 * The scales are static, so every view of the form being laid out shares them.
	 */
	public static float			s_fScale			= 1.0f;		// form units to pixels, across
	public static float			s_fScaleY			= 1.0f;		// form units to pixels, down
	public static float			s_fScaleOld			= 1.0f;
	public static float			s_fScaleEditable	= 1.0f;
	public static float			s_fParentsScale		= 1.0f;		// scale of the form that opened a modal one
	public static float			s_fParentsScaleY	= 1.0f;
	public static int			s_nEditableHeight	= 20;		// atoms lower than this use an alter view
	public static int			s_nSmartInputHeight	= 48;		// pixels taken by the smart input bar
	public static boolean		s_bHorzOrientation	= false;
	public static boolean		s_bTabViewStatus	= false;	// atoms of tab pages are being laid out
	public static Point			s_ptBaseOffset		= new Point();	// where the form starts on screen
	public static Point			s_ptFrameOffset		= new Point();	// border of the picture frame (none: a form fills the screen)
	public static Point			s_ptFrameSize		= new Point();
	public static Point			s_ptTranslate		= new Point();
	public static Context		mapModelcontext		= null;

	private static DisplayMetrics	s_objMetrics	= null;

	/** Reads the display of the device; the smart input bar follows its density. */
	public static void initMetrics(Activity objActivity) {
		s_objMetrics = objActivity.getResources().getDisplayMetrics();
		// 48 dp in pixels: 96 at density 2.0. Before initMetrics, it stays 48.
		s_nSmartInputHeight = (int) (48 * s_objMetrics.density);
	}

	/** Clears the offsets and the editable scale before a form is laid out again. */
	public static void resetValue() {
		// Scales and frame values are kept; only the offsets, the editable scale and the tab flag
		// return to their start values.
		s_ptBaseOffset.set(0, 0);
		s_ptTranslate.set(0, 0);
		s_fScaleEditable = 1.0f;
		s_bTabViewStatus = false;
	}

	/** A tablet: the short side of the screen is at least 600 dp. */
	public static boolean isGalTab() {
		// Before initMetrics the width reads 0, so this is false.
		return getSmallestWidthDp() >= 600;
	}

	/** A 7-inch tablet: the short side is 600 to 719 dp. */
	public static boolean isGalTab7() {
		int nWidth = getSmallestWidthDp();
		return nWidth >= 600 && nWidth < 720;
	}

	private static int getSmallestWidthDp() {
		if (s_objMetrics == null)
			return 0;
		// A 1200 x 1920 px screen at density 2.0 is 600 dp: a tablet and a 7-inch one.
		return (int) (Math.min(s_objMetrics.widthPixels, s_objMetrics.heightPixels) / s_objMetrics.density);
	}

	public static int getStatusBarHeight(Activity objActivity) {
		// The platform dimension is looked up by name; 0 when it is not found.
		int nId = objActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return nId > 0 ? objActivity.getResources().getDimensionPixelSize(nId) : 0;
	}

	//==============================================================================================
	// Rects
	//==============================================================================================
	public static Rect getRect(Rectangle rc) {
		// Rect takes right and bottom, while Rectangle takes width and height.
		return new Rect(rc.getX(), rc.getY(), rc.getRight(), rc.getBottom());
	}

	public static Rectangle getRectangle(Rect rc) {
		return new Rectangle(rc.left, rc.top, rc.width(), rc.height());
	}

	/**
	 * The rect on screen: scaled and moved by the base offset. Atoms of tab pages are placed
	 * inside their page, so they get no offset.
	 */
	public static Rect getScaleRect(Rectangle rc) {
		return scale(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
	}

	private static Rect scale(int nX, int nY, int nWidth, int nHeight) {
		// Each part is rounded on its own. With x 10, width 15 and scale 1.5: left 15, width 23
		// (from 22.5), right 38.
		int nLeft = Math.round(nX * s_fScale);
		int nTop = Math.round(nY * s_fScaleY);
		// Atoms of tab pages skip the base offset because they are placed inside their page.
		if (!s_bTabViewStatus) {
			nLeft += s_ptBaseOffset.x;
			nTop += s_ptBaseOffset.y;
		}
		return new Rect(nLeft, nTop, nLeft + Math.round(nWidth * s_fScale), nTop + Math.round(nHeight * s_fScaleY));
	}

	/** Shadow distance for an atom of this width: a fortieth of it, kept between 2 and 8, scaled. */
	public static float getShadowSize(int nWidth) {
		// Width 200 gives 5, width 40 gives 2, and width 400 gives 8 (10 is capped); the result is
		// then scaled.
		return Math.max(2f, Math.min(8f, nWidth / 40f)) * s_fScale;
	}

	//==============================================================================================
	// Fonts and pens
	//==============================================================================================
	private static Typeface getTypeface(Font objFont) {
		int nStyle = Typeface.NORMAL;
		if ((objFont.getStyle() & FONT_BOLD) != 0)		nStyle |= Typeface.BOLD;
		if ((objFont.getStyle() & FONT_ITALIC) != 0)	nStyle |= Typeface.ITALIC;
		// Underline and strike-out are not typeface styles; getPaintFlags sets them.
		return Typeface.create(objFont.getName(), nStyle);
	}

	private static int getPaintFlags(int nFlags, Font objFont) {
		// Both flags are cleared first, so flags left by an earlier font go away.
		nFlags &= ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		if ((objFont.getStyle() & FONT_UNDERLINE) != 0)	nFlags |= Paint.UNDERLINE_TEXT_FLAG;
		if ((objFont.getStyle() & FONT_STRIKEOUT) != 0)	nFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
		return nFlags;
	}

	public static void setFontStyle(Paint objPaint, ObjectFont objFont) {
		if (objFont == null)
			return;
		Font font = objFont.getFont();
		objPaint.setTypeface(getTypeface(font));
		// The size in form units is scaled across to pixels.
		objPaint.setTextSize(font.getSize() * s_fScale);
		objPaint.setFlags(getPaintFlags(objPaint.getFlags(), font));
		objPaint.setColor(objFont.getColor().getARGB());
		objPaint.setStyle(Paint.Style.FILL);
	}

	public static void setFontStyle(TextView objView, ObjectFont objFont) {
		setFontStyle(objView, objFont, false);
	}

	/** A disabled view shows its text at half strength. */
	public static void setFontStyle(TextView objView, ObjectFont objFont, boolean bDisable) {
		if (objFont == null)
			return;
		setFontStyle(objView, objFont.getFont());
		int nColor = objFont.getColor().getARGB();
		// This halves the alpha and keeps the colour: 0xFF123456 becomes 0x7F123456.
		if (bDisable)
			nColor = (nColor & 0x00FFFFFF) | ((nColor >>> 25) << 24);
		objView.setTextColor(nColor);
	}

	public static void setFontStyle(TextView objView, Font objFont) {
		setSMFontStyle(objView, objFont);
		setFontSize(objView, objFont.getSize());
	}

	/** Face and style only; the view keeps its text size. */
	public static void setSMFontStyle(TextView objView, Font objFont) {
		objView.setTypeface(getTypeface(objFont));
		objView.setPaintFlags(getPaintFlags(objView.getPaintFlags(), objFont));
	}

	public static void setFontSize(TextView objView, int nSize) {
		// Pixel units avoid the user's font-size setting, so the scale is the only conversion.
		objView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nSize * s_fScale);
	}

	public static void setPenStyle(Paint objPaint, ObjectPen objPen) {
		objPaint.setStyle(Paint.Style.STROKE);
		if (objPen == null)
			return;
		objPaint.setColor(objPen.getColor().getARGB());
		// Unlike font sizes, the pen width is not scaled.
		objPaint.setStrokeWidth(objPen.getWidth());
	}

	public static void setBrushStyle(Paint objPaint, ObjectBrush objBrush) {
		objPaint.setStyle(Paint.Style.FILL);
		objPaint.setStrokeWidth(0);
		// A null brush keeps the paint's current colour.
		if (objBrush != null)
			objPaint.setColor(objBrush.getColor().getARGB());
	}

	//==============================================================================================
	// Alignment. Attrib codes across are 0 left, 1 right, 2 center; down 0 top, 1 center, 2 bottom.
	//==============================================================================================
	private static int getHorzGravity(int nHorz) {
		// START and END follow layout direction, so right-to-left layouts mirror them.
		switch (nHorz) {
			case 1:		return Gravity.END;
			case 2:		return Gravity.CENTER_HORIZONTAL;
			default:	return Gravity.START;
		}
	}

	private static int getVertGravity(int nVert) {
		switch (nVert) {
			case 0:		return Gravity.TOP;
			case 2:		return Gravity.BOTTOM;
			// Code 1 and any unknown value center vertically.
			default:	return Gravity.CENTER_VERTICAL;
		}
	}

	public static void setTextAlign(TextView objView, int nHorz) {
		// Single-line text is always centred vertically.
		objView.setGravity(getHorzGravity(nHorz) | Gravity.CENTER_VERTICAL);
	}

	public static void setMultiLineTextAlign(TextView objView, int nHorz) {
		objView.setGravity(getHorzGravity(nHorz) | Gravity.TOP);
	}

	public static void setTextContenAlign(TextView objView, int nHorz, int nVert) {
		objView.setGravity(getHorzGravity(nHorz) | getVertGravity(nVert));
	}

	/**
	 * Nine-position codes: 1 top-left, 2 top, 4 top-right, 16 left, 32 center, 64 right,
	 * 256 bottom-left, 512 bottom, 1024 bottom-right. Others center.
	 */
	public static void setContentAlign(TextView objView, int nAlign) {
		int nGravity;
		switch (nAlign) {
			case 1:		nGravity = Gravity.TOP | Gravity.START;					break;
			case 2:		nGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;		break;
			case 4:		nGravity = Gravity.TOP | Gravity.END;					break;
			case 16:	nGravity = Gravity.CENTER_VERTICAL | Gravity.START;		break;
			case 64:	nGravity = Gravity.CENTER_VERTICAL | Gravity.END;		break;
			case 256:	nGravity = Gravity.BOTTOM | Gravity.START;				break;
			case 512:	nGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;	break;
			case 1024:	nGravity = Gravity.BOTTOM | Gravity.END;				break;
			default:	nGravity = Gravity.CENTER;								break;
		}
		objView.setGravity(nGravity);
	}

	public static void setPadding(View objView, int nLeft, int nTop, int nRight, int nBottom) {
		// The scaled values are truncated, not rounded: 3 at scale 1.5 gives 4.
		objView.setPadding((int) (nLeft * s_fScale), (int) (nTop * s_fScaleY), (int) (nRight * s_fScale), (int) (nBottom * s_fScaleY));
	}

	//==============================================================================================
	// Text drawing. Codes here are those of report drawing: across 0 left, 1 center, 2 right;
	// down 0 top, 1 center, 2 bottom.
	//==============================================================================================
	public static void drawTextRect(Paint objPaint, Canvas objCanvas, String strText, Rect rc, int nHorz, int nVert) {
		ArrayList<String> alLines = new ArrayList<String>();
		// A null text still draws one empty line.
		alLines.add(strText == null ? "" : strText);
		drawLines(objPaint, objCanvas, alLines, rc, nHorz, nVert);
	}

	/** Breaks at line feeds only. */
	public static void drawMultiLineText(Paint objPaint, Canvas objCanvas, String strText, Rect rc, int nHorz, int nVert) {
		ArrayList<String> alLines = new ArrayList<String>();
		// A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the empty one
		// still takes height.
		for (String strLine : (strText == null ? "" : strText).split("\n", -1))
			alLines.add(strLine);
		drawLines(objPaint, objCanvas, alLines, rc, nHorz, nVert);
	}

	/** Breaks at line feeds and wraps each line to the width of the rect. */
	public static void drawMultiLineInputText(Paint objPaint, Canvas objCanvas, String strText, Rect rc, int nHorz, int nVert) {
		ArrayList<String> alLines = new ArrayList<String>();
		for (String strLine : (strText == null ? "" : strText).split("\n", -1)) {
			// An empty line is added here because the loop below adds nothing for it.
			if (strLine.isEmpty())
				alLines.add(strLine);
			while (strLine.length() > 0) {
				// At least one character goes on each row, so a rect narrower than one character
				// cannot loop forever.
				int nCount = Math.max(1, objPaint.breakText(strLine, true, rc.width(), null));
				alLines.add(strLine.substring(0, nCount));
				strLine = strLine.substring(nCount);
			}
		}
		drawLines(objPaint, objCanvas, alLines, rc, nHorz, nVert);
	}

	private static void drawLines(Paint objPaint, Canvas objCanvas, ArrayList<String> alLines, Rect rc, int nHorz, int nVert) {
		Paint.FontMetrics fm = objPaint.getFontMetrics();
		// Ascent is negative, so this is the full line height, without extra leading.
		float fLineHeight = fm.descent - fm.ascent;
		float fTextHeight = fLineHeight * alLines.size();
		float fTop;
		// Text taller than the rect starts above its top (bottom or centre alignment); the clip
		// cuts what falls outside.
		if (nVert == 0)			fTop = rc.top;
		else if (nVert == 2)	fTop = rc.bottom - fTextHeight;
		else					fTop = rc.top + (rc.height() - fTextHeight) / 2;

		// save and restore keep the clip from staying on the canvas.
		objCanvas.save();
		objCanvas.clipRect(rc);
		for (int i = 0; i < alLines.size(); i++) {
			String strLine = alLines.get(i);
			float fWidth = objPaint.measureText(strLine);
			float fX;
			if (nHorz == 1)			fX = rc.left + (rc.width() - fWidth) / 2;
			else if (nHorz == 2)	fX = rc.right - fWidth;
			else					fX = rc.left;
			// drawText takes the baseline; subtracting ascent moves from the line's top down to
			// it.
			objCanvas.drawText(strLine, fX, fTop + fLineHeight * i - fm.ascent, objPaint);
		}
		objCanvas.restore();
	}

	//==============================================================================================
	// Bitmaps and drawables
	//==============================================================================================
	public static void drawImageRect(Paint objPaint, Canvas objCanvas, Bitmap objBitmap, Rect rc) {
		objCanvas.drawBitmap(objBitmap, null, rc, objPaint);
	}

	public static Drawable bitmapToDrawable(Bitmap objBitmap, Context objContext) {
		return new BitmapDrawable(objContext.getResources(), objBitmap);
	}

	/** A drawable without its own size (a colour) gives a 1x1 bitmap. */
	public static Bitmap drawableToBitmap(Drawable objDrawable) {
		if (objDrawable instanceof BitmapDrawable && ((BitmapDrawable) objDrawable).getBitmap() != null)
			return ((BitmapDrawable) objDrawable).getBitmap();
		// A colour drawable reports -1 for its size, which becomes 1.
		int nWidth = Math.max(1, objDrawable.getIntrinsicWidth());
		int nHeight = Math.max(1, objDrawable.getIntrinsicHeight());
		Bitmap objBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas objCanvas = new Canvas(objBitmap);
		objDrawable.setBounds(0, 0, nWidth, nHeight);
		objDrawable.draw(objCanvas);
		return objBitmap;
	}

	/** Shows a nine-patch bitmap stretched by its patches, any other bitmap whole. */
	public static Drawable getNinePatchDrawable(Bitmap objBitmap) {
		byte[] arChunk = objBitmap.getNinePatchChunk();
		// Only a bitmap carrying a valid nine-patch chunk gets stretchable patches.
		if (arChunk != null && NinePatch.isNinePatchChunk(arChunk))
			return new NinePatchDrawable(null, objBitmap, arChunk, new Rect(), null);
		return new BitmapDrawable(null, objBitmap);
	}

	public static Drawable getResizeDrawable(Drawable objDrawable, float fZoom) {
		Bitmap objBitmap = drawableToBitmap(objDrawable);
		// A side never drops below 1 px: 3 px at zoom 0.2 gives 1.
		int nWidth = Math.max(1, (int) (objBitmap.getWidth() * fZoom));
		int nHeight = Math.max(1, (int) (objBitmap.getHeight() * fZoom));
		return new BitmapDrawable(null, Bitmap.createScaledBitmap(objBitmap, nWidth, nHeight, true));
	}

	/** The content with a ripple of the given colour while pressed. */
	public static Drawable getPressedColorRippleDrawable(int nPressedColor, Drawable objContent) {
		// With a null mask, the ripple is bounded by the content; with null content it is
		// unbounded.
		return new RippleDrawable(ColorStateList.valueOf(nPressedColor), objContent, null);
	}

	/** The bitmap stretched to the atom's scaled size, with all corners rounded by fRadius. */
	public static Bitmap getRoundedCroppedBitmap(Bitmap objBitmap, Rectangle rc, float fRadius) {
		return cropRounded(objBitmap, rc, fRadius, true, true);
	}

	/** As getRoundedCroppedBitmap, but only the corners of one side: the right one when bRight. */
	public static Bitmap getHalfRoundedCroppedBitmap(Bitmap objBitmap, Rectangle rc, float fRadius, boolean bRight) {
		return cropRounded(objBitmap, rc, fRadius, !bRight, bRight);
	}

	private static Bitmap cropRounded(Bitmap objBitmap, Rectangle rc, float fRadius, boolean bLeft, boolean bRight) {
		int nWidth = Math.max(1, Math.round(rc.getWidth() * s_fScale));
		int nHeight = Math.max(1, Math.round(rc.getHeight() * s_fScaleY));
		// The bitmap is stretched to the scaled size, so its aspect ratio is not kept.
		Bitmap objScaled = Bitmap.createScaledBitmap(objBitmap, nWidth, nHeight, true);
		Bitmap objOutput = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas objCanvas = new Canvas(objOutput);
		Paint objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		objPaint.setShader(new BitmapShader(objScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF rcOut = new RectF(0, 0, nWidth, nHeight);
		// fRadius is in pixels of the output and is not scaled.
		objCanvas.drawRoundRect(rcOut, fRadius, fRadius, objPaint);
		// square again the corners of the side that stays straight
		float fHalf = nWidth / 2f;
		// Repainting a half with the same shader brings back the corners the rounding cut away.
		if (!bLeft)
			objCanvas.drawRect(0, 0, fHalf, nHeight, objPaint);
		if (!bRight)
			objCanvas.drawRect(fHalf, 0, nWidth, nHeight, objPaint);
		return objOutput;
	}

	public static Bitmap getRotateBitmap(Bitmap objBitmap, int nDegrees) {
		Matrix objMatrix = new Matrix();
		objMatrix.postRotate(nDegrees);
		// The new bitmap fits the rotated bounds, so 90 and 270 degrees swap width and height.
		return Bitmap.createBitmap(objBitmap, 0, 0, objBitmap.getWidth(), objBitmap.getHeight(), objMatrix, true);
	}

	/** nType 1 mirrors left to right, 2 top to bottom, 3 both. */
	public static Bitmap getFlipBitmap(Bitmap objBitmap, int nType) {
		Matrix objMatrix = new Matrix();
		// A scale of -1 mirrors an axis, and createBitmap moves the result back into view: type 1
		// scales by (-1, 1).
		objMatrix.preScale(nType == 2 ? 1 : -1, nType == 1 ? 1 : -1);
		return Bitmap.createBitmap(objBitmap, 0, 0, objBitmap.getWidth(), objBitmap.getHeight(), objMatrix, true);
	}

	/** Rotate type 1, 2, 3 turns by 90, 180, 270 degrees; others keep the bitmap. */
	public static Bitmap updateRotateType(Bitmap objBitmap, int nRotateType) {
		if (objBitmap == null || nRotateType < 1 || nRotateType > 3)
			return objBitmap;
		return getRotateBitmap(objBitmap, nRotateType * 90);
	}

	/** Flip type 1, 2, 3 as getFlipBitmap; others keep the bitmap. */
	public static Bitmap updateFlipType(Bitmap objBitmap, int nFlipType) {
		if (objBitmap == null || nFlipType < 1 || nFlipType > 3)
			return objBitmap;
		return getFlipBitmap(objBitmap, nFlipType);
	}

	//==============================================================================================
	// Backgrounds by state
	//==============================================================================================
	/** On while pressed, enable while disabled, off otherwise; a missing drawable leaves its state out. */
	public static void setBackgroundDrawable(View objView, Drawable objOn, Drawable objOff, Drawable objEnable) {
		StateListDrawable objStates = new StateListDrawable();
		// The first matching state wins, so pressed is added before disabled, and the empty
		// default state must come last.
		if (objOn != null)
			objStates.addState(new int[] { android.R.attr.state_pressed }, objOn);
		if (objEnable != null)
			objStates.addState(new int[] { -android.R.attr.state_enabled }, objEnable);
		if (objOff != null)
			objStates.addState(new int[0], objOff);
		objView.setBackground(objStates);
	}

	/** Over while pressed, back otherwise. */
	public static void setBackgroundDrawable(View objView, Drawable objOver, Drawable objBack) {
		StateListDrawable objStates = new StateListDrawable();
		if (objOver != null)
			objStates.addState(new int[] { android.R.attr.state_pressed }, objOver);
		if (objBack != null)
			objStates.addState(new int[0], objBack);
		objView.setBackground(objStates);
	}

	public static void setBackgroundDrawable(View objView, int nOverRes, int nBackRes) {
		Context ctx = objView.getContext();
		setBackgroundDrawable(objView, ContextCompat.getDrawable(ctx, nOverRes), ContextCompat.getDrawable(ctx, nBackRes));
	}

	public static void setBackgroundDrawable(View objView, int nOnRes, int nOffRes, int nEnableRes) {
		Context ctx = objView.getContext();
		setBackgroundDrawable(objView, ContextCompat.getDrawable(ctx, nOnRes), ContextCompat.getDrawable(ctx, nOffRes),
				ContextCompat.getDrawable(ctx, nEnableRes));
	}
}
