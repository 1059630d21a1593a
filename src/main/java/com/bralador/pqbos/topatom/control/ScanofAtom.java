/*
 * Shows the image held by a Scan atom and lets the user replace it. Bytes, local files and http
 * URLs are decoded through Glide or BitmapFactory, then styled with a watermark, border, corner
 * radius, rotate/flip and an optional ripple. Taps open the image viewer activity or the link-type
 * menu. The loaded bytes live in m_arData and the source path in m_strPath; m_bisCleared lets a
 * delayed clear skip an image set in the meantime. Inside an ExtensionScrollAtom, new bytes are
 * written back to that atom's row values and the row is marked for an image update. Display type 4
 * swaps in a ViewTouchImage, type 5 resizes the atom to the image's aspect ratio, and input type 5
 * overlays a signature pad.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.topatom.control.signature.SignatureView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Handles image display and interaction for Scan atoms, including camera/gallery input.
 *
 * This view supports images loaded from different sources (raw bytes, local files or URLs),
 * applies styling such as borders, radius, flip/rotate, and scaling, and integrates
 * with scroll atoms or dialog-driven input flows.
 */
public class ScanofAtom extends FrameLayout implements TouchControl, ShapeControl, BoundsStatusControl {
	/** Central image area that shows the scanned content. */
	private ImageView m_wndImageView;

	/** Color button; opens the signature pen color picker. */
	private ImageButton m_buttonColor;

	/** Save icon button; commits the signature/bitmap to storage. */
	private ImageButton m_buttonSave;

	/** Deletion icon button; clears the current signature/content and resets placeholder. */
	private ImageButton m_buttonDelete;

	/** Raw image bytes currently rendered. */
	private byte[] m_arData;

	/**
	 * Style attributes of the atom. createImageView fills this from objAtom during construction
	 * and setLandStyle replaces it, so most methods dereference it without a null check.
	 */
	private ScanAttrib m_objAttr;

	/**
	 * Set only by setOwnerActivity. While non-null, setTouchControl shows no pressed drawable and
	 * resetFocusControl leaves the image view's background alone.
	 */
	private Context m_objActivity;
	/**
	 * Construction context. openImageView and the local-file path of setImage cast it to Activity,
	 * and the click handlers check it for MapModelActivity before showing the link menu.
	 */
	private Context m_objContext;

	/**
	 * Row of this view inside a scroll atom, -1 when none. It is sent to the viewer as SCROLL_POS
	 * and becomes the suffix of the temp image file name.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	/**
	 * Variable name given at construction, sent to the viewer as SCAN_VAR and used in
	 * updateScrollvalue's duplicate check.
	 */
	private String m_strVarName;
	private Scan objAtom;
	private TextWaveAnimationAttrib m_animationAttrib;
	public int m_checkRow = -1;

	/**
	 * Last path or URL loaded. getValue returns it, openImageView sends it as FILE_PATH when no
	 * bytes are held, and its extension picks PNG or JPEG when a read-only image is re-encoded.
	 */
	private String m_strPath = "";
	private boolean m_bIsScroll = false;

	private float mx = 0;
	private float my = 0;
	private boolean mode = false;
	private float mScaleFactor = 1.f;
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Sent to the image viewer as the INPUTROW_DIALOG extra; changed only through
	 * setIsInputRowDialog.
	 */
	private boolean m_bIsInputRowDialog = false;
	/**
	 * Re-entry guard for openImageView. It is set at the start of that method and reset at its
	 * end.
	 */
	private boolean m_nActionWait;
	/**
	 * True once clearEmptyImage runs and false after any load. The delayed half of clearEmptyImage
	 * checks it, so an image loaded within that second is not wiped.
	 */
	public boolean m_bisCleared = true;

	/** Read only image shown when label display type is 4. */
	private ViewTouchImage m_readOnlyImageView;

	/**
	 * Drawing surface for input type 5. createSignatureView creates it on first use and later
	 * calls only show it again.
	 */
	private SignatureView m_wndSignature;

	/**
	 * Watermark view built once by drawBorder from the attribute's image path. Each image load
	 * brings it to the front so the image does not cover it.
	 */
	ImageView waterMark;

	/** Constructs the scan atom view with context, variable name, and owning atom reference. */
	public ScanofAtom(Context context, String varName, Scan atom) {
		// Sets initial attributes, creates the image control, and wires listeners.
		super(context);

		// createImageView reads objAtom, so these fields must be assigned first. The listeners set
		// up afterwards dereference m_objAttr, which createImageView fills.
		m_objContext = context;
		m_strVarName = varName;
		objAtom = atom;

		createImageView(context);
		setEventListener();
	}

	/** Paints border drawables and the watermark based on style attributes. */
	public void drawBorder() {
		// Applies stroke, radius, and background styling according to ScanAttrib settings.
		if (m_objAttr == null) {
			// The attribute is read lazily here because drawBorder can run before setLandStyle has
			// supplied one.
			m_objAttr = (ScanAttrib) objAtom.getAttrib();
		}
		// The watermark is created only when the attribute names an image and none exists yet.
		// Later calls from resetFocusControl or clearEmptyImage therefore do not stack extra
		// views.
		if(m_objAttr != null && !m_objAttr.getImagePath().isEmpty() && waterMark == null) // watermark.
		{
			String imagePath = StringLib.removePQPath(m_objAttr.getImagePath());

			// The path is the project folder joined with the attribute path after
			// StringLib.removePQPath. If that is not a regular file, no watermark is added and the
			// next call tries again.
			String sourcePath = FileLib.getProjectPath(objAtom.getDocument().getProjectName())+"/"+ imagePath;
			File file = new File(sourcePath);
			if(file.isFile()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				waterMark = new ImageView(m_objContext);

				// The radius is scaled to pixels by GraphicLib.s_fScale; for example, radius 10 at
				// scale 2 gives 20-pixel corners cropped to the atom rect.
				if(m_objAttr.getBorderRadius() > 0)
				{
					float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

					bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
				}

				// With a click effect the watermark is wrapped in a ripple that uses a light grey
				// press color; otherwise the bitmap is set directly.
				if(m_objAttr.getClickEffect() > 0)
				{
					waterMark.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
				}
				else
				{
					waterMark.setImageBitmap(bitmap);
				}
				addView(waterMark);
			}

		}
		// Border style 0 means no border drawable is built, and any earlier background stays as it
		// is.
		if(m_objAttr != null && m_objAttr.getBorderStyle() != 0)
		{
			GradientDrawable border = new GradientDrawable();

			// A fully transparent back color gives the drawable color 0. Otherwise the alpha is
			// set on the drawable and the fill uses the RGB value.
			if(m_objAttr.getBackColor().getAlpha() == 0)
			{
				border.setColor(0);
			}
			else
			{
				border.setAlpha(m_objAttr.getBackColor().getAlpha());
				border.setColor(m_objAttr.getBackColor().getRGB());
			}
			// The stroke is 2 design units scaled to pixels; for example, scale 1.5 gives (int)3.0
			// = 3. The same k is used as padding in the non-ripple branch so the image stays
			// inside the stroke.
			int k = (int)(2 * GraphicLib.s_fScale);			// Outline
			if(m_objAttr.getColorBorder() != null )
				border.setStroke(k, m_objAttr.getColorBorder().getRGB());
			else
				border.setStroke(k, Color.DKGRAY);

			if(m_objAttr.getBorderRadius() > 0)
			{
				float nRadius = m_objAttr.getBorderRadius()* GraphicLib.s_fScale;			// 둥근 Border 설정
				// GradientDrawable expects eight values, an x and y radius for each of the four
				// corners, so one radius is repeated eight times.
				border.setCornerRadii(new float[] {nRadius, nRadius, nRadius, nRadius, nRadius, nRadius, nRadius, nRadius});
			}

			// With a click effect the border becomes the ripple's content. No padding is set in
			// that branch.
			if(m_objAttr.getClickEffect() > 0)
			{
				// The border goes on this FrameLayout, not on m_wndImageView. The image view check
				// only guards against running before createImageView.
				if (m_wndImageView != null){
					setBackground(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), border));
				}
			}
			else
			{
				if (m_wndImageView != null) {
					setBackground(border);
					setPadding(k, k, k, k);
				}
			}
		}
	}

	/** Clears any custom border drawable applied to the image view. */
	public void clearBorder() {
		// Removes the cached background drawable if present.
		if (m_wndImageView != null){
			// drawBorder puts the border on this layout. This call only removes a background set
			// on the inner image view, such as the pressed drawable from setTouchControl.
			m_wndImageView.setBackground(null);
		}
	}

	/** Instantiates the underlying ImageView and optional shadow layout wrapper. */
	public void createImageView(Context context) {
		// Initializes ImageView, optionally wrapping it in a shadow layout when enabled.
		LayoutParams lpSpace = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// A new ImageView is created on every call and becomes the target of all later
		// m_wndImageView calls.
		m_wndImageView = new ImageView(context);

		// Any read-only ViewTouchImage from display type 4 is dropped so only the fresh image view
		// remains.
		if (m_readOnlyImageView != null) {
			this.removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}
		if(m_objAttr == null)
			m_objAttr = (ScanAttrib) objAtom.getAttrib();

		// When shadowed, the image view is nested in a ShadowLayout that is rounded when the
		// attribute has a radius. Its distance comes from the atom width, and the atom records the
		// resulting full distance.
		if(m_objAttr.isShadow()){
			ShadowLayout shadowLayout;
			if(((ScanAttrib) objAtom.getAttrib()).getBorderRadius() > 0)
				shadowLayout = new ShadowLayout(context, true);
			else
				shadowLayout = new ShadowLayout(context);
			shadowLayout.setIsShadowed(true);
			shadowLayout.setShadowAngle(90);
			shadowLayout.setShadowRadius(5.f * GraphicLib.s_fScale);
			shadowLayout.setShadowDistance(GraphicLib.getShadowSize(objAtom.getRect().getWidth()));
			shadowLayout.setShadowColor(Color.DKGRAY);
			objAtom.setshadowedlength(shadowLayout.getfullDistance());
			shadowLayout.addView(m_wndImageView);
			// The image view's parent is then the ShadowLayout, not this view.
			addView(shadowLayout, lpSpace);
		}else {
			addView(m_wndImageView, lpSpace);
		}

	}

	/** Creates the signature overlay and optional toolbar when using signature capture. */
	public void createSignatureView() {
		// Adds a SignatureView overlay and optional toolbar buttons for color/save/delete.
		if (m_wndSignature == null) {

			// Only the first call builds the pad and toolbar. Later calls in the else branch just
			// make the existing pad visible.
			FrameLayout.LayoutParams lpSpace = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			Context context = m_wndImageView.getContext();
			m_wndSignature = new SignatureView(context);

			// The 2-unit margin equals the border stroke width used in drawBorder, so the pad sits
			// inside the border.
			int k = (int)(2 * GraphicLib.s_fScale);
			lpSpace.setMargins(k, k, k, k);
			addView(m_wndSignature, lpSpace);

			// Read-only atoms get no toolbar, so the button fields stay null and setVisibleToolBar
			// skips them.
			if(m_objAttr.getReadOnly() == false){
				createSignatureToolBar(context);
			}
		} else {
			m_wndSignature.setVisibility(View.VISIBLE);
		}

	}

	/** Applies the ImageView scale type for the configured label display type. */
	public void setScaleType(){
		// Display types map as follows: 0 and 4 use CENTER, 3 uses FIT_CENTER, and 1, 5 and every
		// other value (including tiled type 2) use FIT_XY.
		ImageView.ScaleType scaleType;
		switch(m_objAttr.getLabelDisplayType())
		{
			case 1: {
				scaleType = ImageView.ScaleType.FIT_XY;
				break;
			}
			case 0: {
				scaleType = ImageView.ScaleType.CENTER;
				break;
			}
			case 3: {
				scaleType = ImageView.ScaleType.FIT_CENTER;
				break;
			}
			case 4: {
				scaleType = ImageView.ScaleType.CENTER;
				break;
			}
			case 5: {
				scaleType = ImageView.ScaleType.FIT_XY;
				break;
			}
			default: {
				scaleType = ImageView.ScaleType.FIT_XY;
				break;
			}
		}
		m_wndImageView.setScaleType(scaleType);
	}

	/** Builds the toolbar with color, save, and delete buttons for signature input. */
	protected void createSignatureToolBar(Context context) {
		// Populates and styles toolbar buttons to manage signature capture interactions.
		LinearLayout layoutToolBar = new LinearLayout(context);
		// The toolbar is added without layout params, so FrameLayout's default params apply and
		// RIGHT gravity places the buttons at the right edge.
		layoutToolBar.setGravity(Gravity.RIGHT);
		addView(layoutToolBar);

		m_buttonColor = new ImageButton(context);
		m_buttonSave = new ImageButton(context);
		m_buttonDelete = new ImageButton(context);

		// The buttons must be added before their size is set below, because getLayoutParams only
		// returns params once the view has a parent.
		layoutToolBar.addView(m_buttonColor);
		layoutToolBar.addView(m_buttonSave);
		layoutToolBar.addView(m_buttonDelete);

		if( GraphicLib.isGalTab() || GraphicLib.isGalTab7()){
			m_buttonColor.setImageResource(R.drawable.mbiz_img_manager_icon_color_galtap);
			m_buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save_galtap);
			m_buttonDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete_galtap);
		}else{
			m_buttonColor.setImageResource(R.drawable.mbiz_img_manager_icon_color);
			m_buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save);
			m_buttonDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete);
		}

		// Button size comes from the standard color icon even when the tablet variants were chosen
		// above.
		Bitmap bitmap = BitmapFactory.decodeResource(m_objContext.getResources(),
				R.drawable.mbiz_img_manager_icon_color);

        // If a third of the atom height is no more than the icon height, the buttons keep the raw
        // icon size; otherwise they are scaled. For example, height 90 with a 40-pixel icon gives
        // 30 ≤ 40 and stays 40, while height 150 gives 50 > 40 and becomes 40 × s_fScale.
        if ((int) ((objAtom.getRect().getHeight())
                / 3) <= bitmap.getHeight()) {

			m_buttonColor.getLayoutParams().width = bitmap.getWidth();
			m_buttonColor.getLayoutParams().height = bitmap.getHeight();

			m_buttonSave.getLayoutParams().width = bitmap.getWidth();
			m_buttonSave.getLayoutParams().height = bitmap.getHeight();

			m_buttonDelete.getLayoutParams().width = bitmap.getWidth();
			m_buttonDelete.getLayoutParams().height = bitmap.getHeight();
		} else {
			m_buttonColor.getLayoutParams().width = (int) (bitmap
					.getWidth() * GraphicLib.s_fScale);
			m_buttonColor.getLayoutParams().height = (int) (bitmap
					.getHeight() * GraphicLib.s_fScale);

			m_buttonSave.getLayoutParams().width = (int) (bitmap
					.getWidth() * GraphicLib.s_fScale);
			m_buttonSave.getLayoutParams().height = (int) (bitmap
					.getHeight() * GraphicLib.s_fScale);

			m_buttonDelete.getLayoutParams().width = (int) (bitmap
					.getWidth() * GraphicLib.s_fScale);
			m_buttonDelete.getLayoutParams().height = (int) (bitmap
					.getHeight() * GraphicLib.s_fScale);
		}

		GraphicLib.setBackgroundDrawable(m_buttonColor,
				R.drawable.mbiz_button_gray_press, R.drawable.mbiz_button_gray);
		GraphicLib.setBackgroundDrawable(m_buttonSave,
				R.drawable.mbiz_button_gray_press, R.drawable.mbiz_button_gray);
		GraphicLib.setBackgroundDrawable(m_buttonDelete,
				R.drawable.mbiz_button_gray_press, R.drawable.mbiz_button_gray);

		// The padding is 3 raw pixels and is not scaled by s_fScale.
		m_buttonColor.setPadding(3, 3, 3, 3);
		m_buttonSave.setPadding(3, 3, 3, 3);
		m_buttonDelete.setPadding(3, 3, 3, 3);

		m_buttonColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_wndSignature.showColorPickerDialog();
			}
		});

		m_buttonSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving acts only when the pad holds a bitmap. The saved file is read back as
				// bytes and passed to setImage, which hides the pad and updates a scroll row if
				// there is one.
				if (m_wndSignature.m_Bitmap != null) {
					String tempfilename = m_wndSignature.saveBitmapToFile(m_objContext
							.getResources());
					
					if(!StringLib.isEmpty(tempfilename))
					{
						File file = new File(tempfilename);
						if(file.exists())
						{
							byte[] bicon = FileLib.getByteArray(file);
							setImage(bicon);
						}
					}
				}
			}
		});

		m_buttonDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With strokes present, delete wipes them, shows the pad again and clears the
				// image. With an empty pad it falls back to clearEmptyImage, which restores the
				// placeholder.
				if (m_wndSignature.m_Bitmap != null) {
					m_wndSignature.clear();
					setVisibleSignatureView(true);
					m_wndImageView.setImageDrawable(null);
					m_wndImageView.setImageBitmap(null);
					drawBorder();

				} else {
					clearEmptyImage();
				}
			}
		});
	}

	/** Returns the inner ImageView, honoring read-only mode toggles. */
	public ImageView getImageView() {
		// For display type 4 the read-only view is returned, and it stays null until an image has
		// been loaded. setImageAlignment catches the resulting failure.
		if (m_objAttr.getLabelDisplayType() == 4) {
			return m_readOnlyImageView;
		}
		return m_wndImageView;
	}

	/** Shows or hides the signature toolbar buttons. */
	public void setVisibleToolBar(boolean visible) {
		int visibleType = visible == true ? View.VISIBLE : View.GONE;
		// The buttons are touched only once a signature pad exists, and each is null-checked
		// because read-only atoms never create them.
		if (m_wndSignature != null) {
			if (m_buttonColor != null) {
				m_buttonColor.setVisibility(visibleType);
			}
			if (m_buttonSave != null) {
				m_buttonSave.setVisibility(visibleType);
			}
			if (m_buttonDelete != null) {
				m_buttonDelete.setVisibility(visibleType);
			}
		}
	}

	/** Toggles visibility of the signature drawing surface. */
	public void setVisibleSignatureView(boolean visible) {
		if (m_wndSignature != null) {
			int visibleType = visible == true ? View.VISIBLE : View.GONE;
			m_wndSignature.setVisibility(visibleType);
		}
	}

	/** Applies scan-specific styling including display modes and default visuals. */
	public void setLandStyle(Attrib objAttr) {
		// The given attribute replaces the cached one, so every later styling decision follows it.
		m_objAttr = (ScanAttrib) objAttr;
		// With a transparent back color, an existing background is faded out except inside an
		// ExtensionScrollAtom. If setAlpha throws, a transparent color is used instead.
		if (getBackground() != null && m_objAttr.getBackColor().getAlpha() == 0) {
			if (!(getAtom().getScrollAtom() instanceof ExtensionScrollAtom)) {
				try {
					getBackground().setAlpha(0);
				} catch (Exception e) {
					setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		// 기본 이미지 뷰 백그라운드 색상설정
		m_wndImageView.setBackgroundColor(m_objAttr.getBackColor().getRGB());

		// Border 설정
		drawBorder();

		// 기본 Touch Event
		if (m_objAttr.getReadOnly() == false) {
			// The placeholder icon is shown only for editable atoms.
			setDefaultActionView(m_objAttr);
		}
		// CENTER keeps the placeholder icon from stretching; setScaleType switches to the
		// display-type mode once an image loads.
		m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
		// Read-only is forced after the placeholder step, so a type 4 atom configured as editable
		// still shows the icon while the click handlers then skip it.
		if (m_objAttr.getLabelDisplayType() == 4) {
			m_objAttr.setReadOnly(true);
		}
		// 기본 입력타입에 따른 설정
		if (5 == m_objAttr.getDefaultInputType()) {
			// Input type 5 means signature capture, so the pad is built up front.
			createSignatureView();
		}
		if (m_objAttr.isDisable()) {
			setEnabledScan(false);
		}
	}

	/** Enables or disables scan controls, adjusting visual alpha accordingly. */
	public void setEnabledScan(boolean bool) {
		// Updates the enabled state of scan UI elements and draws disabled styling if needed.
		m_wndImageView.setEnabled(bool);
		// Disabled scans are drawn at half opacity. The click handlers check isDisable rather than
		// the enabled state.
		if (bool == false) {
			m_wndImageView.setAlpha(0.5f);
		} else {
			m_wndImageView.setAlpha(1.0f);
		}

		if (m_wndSignature != null) {
			m_wndSignature.setEnabled(bool);
		}
	}

	/** Detaches callbacks when the view is destroyed to avoid leaking drawables. */
	public void onDestroyProc() {
		// null로 초기화 해주게 되면서 사용중인 Drawable을 제거
		Drawable removalDrawable = m_wndImageView.getDrawable();
		// Removing the callback stops the current drawable from holding a reference back to the
		// image view.
		if (removalDrawable != null) {
			removalDrawable.setCallback(null);
		}
	}

	/** Caches grid position for scroll-bound scan atoms. */
	public void setScrollPosition(int objRow, int objCol) {
		m_nRowIndex = objRow;
		m_nColIndex = objCol;
	}

	/** Returns last known grid row for scroll usage. */
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	/** Returns last known grid column for scroll usage. */
	public int getScrollColPos() {
		return m_nColIndex;
	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;

	}


	/** Registers touch and long-press listeners for image interaction and scroll hooks. */
	private void setEventListener() {
		// Configures onClick, onLongClick, and onTouch behaviors to trigger view modes and selectors.
		// Touch Up
		setOnClickListener(new OnClickListener() {

			// A click does nothing when disabled and acts only while TouchStatus is TOUCH_WAIT. An
			// editable input type 1 atom with no bytes inside a MapModelActivity shows the
			// link-type menu; any other editable atom opens the viewer with its default input
			// type.
			public void onClick(View v) {
				if (m_objAttr.isDisable())
					return;
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setFocusControl();
					if (m_objAttr.getDefaultInputType() == 1 && m_objContext instanceof MapModelActivity
							&& (m_arData == null || m_arData.length == 0)){
						if (m_objAttr.getReadOnly() == false && !m_objAttr.isDisable()) {
							((MapModelActivity) m_objContext)
									.getControlBarManager().showLinkTypeMenu(objAtom.getVarName());
						}
					} else {
						if (m_objAttr.getReadOnly() == false && !m_objAttr.isDisable()) {
							openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());
						}
					}
				}

				// The scroll click script runs with this view's row position and variable name
				// whatever the touch status or read-only flag.
				if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
					mScrollAtom.scrollClickScript(mScrollAtom.getViewPosition(ScanofAtom.this), objAtom.getVarName());
				}
			}
		});

		// Touch long click
		setOnLongClickListener(new OnLongClickListener() {

			// A long press shows the same link menu. Otherwise it opens the viewer with type 1,
			// but only for editable atoms whose default input type is above 1.
			public boolean onLongClick(View v) {
				if (m_objAttr.isDisable())
					return false;
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setFocusControl();
					if (m_objAttr.getDefaultInputType() == 1 && m_objContext instanceof MapModelActivity
							&& (m_arData == null || m_arData.length == 0)){
						if (m_objAttr.getReadOnly() == false && !m_objAttr.isDisable()) {
							((MapModelActivity) m_objContext)
									.getControlBarManager().showLinkTypeMenu(objAtom.getVarName());
						}
					} else {
						if (m_objAttr.getReadOnly() == false && !m_objAttr.isDisable() && m_objAttr.getDefaultInputType() > 1) {
							openImageView(1, m_objAttr.getReadOnly());
						}
					}

				}

				// Returning false leaves the long press unconsumed, so Android still delivers
				// onClick when the finger lifts.
				return false;

			}
		});

		// Touch start & end
		setOnTouchListener(new OnTouchListener() {

			// On ACTION_DOWN, script action 53 runs on the atom's own script and the pressed look
			// is shown. Every other action restores the look. Returning false lets the click and
			// long-click listeners still receive the gesture.
			public boolean onTouch(View v, MotionEvent event) {
				if (m_objAttr.isDisable())
					return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					objAtom.getDocument().executeScriptAction(
							objAtom.getScriptIndex(),
							53, null, true);
					// groupAtomindex -1 means the atom is in no group. Otherwise the group's
					// script also gets action 53 with the arguments "2" and this atom's variable
					// name.
					if(objAtom.groupAtomindex != -1){
						String[] arg = new String[2];
						arg[0] = "2";
						arg[1] = objAtom.getVarName();
						objAtom.getDocument().executeScriptAction(
								objAtom.groupAtomindex,
								53, arg, false);
					}

					setTouchControl();

				} else {
					resetFocusControl();
				}
				return false;
			}
		});
	}

	/**
	 * Opens the viewer programmatically with the same read-only and disabled guards as a click,
	 * but without the touch-status check.
	 */
	public void openActionImageView() {
		if (m_objAttr.getReadOnly () == true)
			return;
		if (m_objAttr.isDisable())
			return;
		openImageView(m_objAttr.getDefaultInputType(),
				m_objAttr.getReadOnly());
	}

	/** Routes focus to the owning atom and delegates selection to its scrollable parent. */
	public void setFocusControl() {
		// The focus target is the attribute's target atom, and its document supplies the atom that
		// currently holds focus.
		Atom objFocusAtom = m_objAttr.getTargetAtom();

		LightJDoc curDoc = (LightJDoc) objFocusAtom.getDocument();
		Atom focusAtom = curDoc.getFocusAtom();

		// If a Land holds focus, its view is found and its pressed look reset, unless it is this
		// view. Inside a scroll atom that is the row view for the selected row or the scroll
		// atom's focus control; otherwise it is the Land's alter view.
		if (focusAtom instanceof Land) {
			Land focusLand = (Land) focusAtom;

			Scrollable scrollAtom = focusAtom.getScrollAtom();
			View focusView = null;
			if (scrollAtom != null) {
				int row = scrollAtom.getSelectedRow();
				focusView = scrollAtom.getAlterView(focusAtom, row);
				if (focusView == null) {
					focusView = scrollAtom
							.getFocusControl(focusAtom);
				}
			} else {
				focusView = focusLand.getAlterView();
			}

			if (focusView != null && this != focusView
					&& focusView instanceof AlterView) {
				((AlterView) focusView).resetFocusControl();
			}
		}

		// 스크롤 아톰 적용
		Scrollable scrollAtom = objFocusAtom.getScrollAtom();
		// An ExtensionScrollAtom reports this view's position, which overwrites m_nRowIndex. Other
		// scroll atoms select the row cached by setScrollPosition.
		if (scrollAtom != null) {

			if (scrollAtom instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom) scrollAtom;
				m_nRowIndex = extensionScrollAtom.getViewPosition(this);
			}

			scrollAtom.setSelectedRow(m_nRowIndex);
		}

		// Focus moves to the target atom only after the previous holder has been reset and the row
		// selected.
		curDoc.setFocusAtom(objFocusAtom);
	}

	protected void setTouchControl() {
		// Pressed background only when no owner activity is set.
		if (m_objActivity != null) {
			// With an owner activity set, no pressed drawable is applied.
			return;
		}

		if (m_objAttr != null) {
			if (m_objAttr.getReadOnly() == false) {

				// The pressed drawable is used only without a click effect, since the ripple
				// already shows the press.
				if (m_objAttr.getClickEffect() == 0) {
					m_wndImageView
							.setBackgroundResource(R.drawable.alterview_pressed);
				}
			}
		}
	}

	protected void resetFocusControl() {
		// With a click effect, nothing is reset and the border is not redrawn.
		if(m_objAttr.getClickEffect() != 0)
			return;
		if (m_objActivity == null) {
			// The pressed drawable and its padding are removed before drawBorder restores the
			// normal border.
			m_wndImageView.setBackgroundDrawable(null);
			m_wndImageView.setPadding(0, 0, 0, 0);
		}
		drawBorder();
	}

	/** Loads a byte array into the image view, updating the scroll atom when needed. */
	public void setImage(byte[] data) {
		// Only RuntimeExceptions are caught, and they are just printed, so a failed load leaves
		// the earlier state partly updated.
		try {
			// Null or empty data is treated as a clear and goes to clearEmptyImage.
			if (data != null && data.length > 0) {
				// The flag is lowered before any async work so a pending delayed clear from
				// clearEmptyImage will not wipe this image.
				m_bisCleared = false;
				m_objAttr.setHasdata(true);

				Scrollable scrollAtom = objAtom.getScrollAtom();
				// Inside an ExtensionScrollAtom nothing is decoded here; updateScrollvalue stores
				// the bytes in the scroll atom's row value instead.
				if (scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom){
					updateScrollvalue(data);
				} else {
					// hasdata was just set to true, so only the display type decides this branch.
					if (m_objAttr.getLabelDisplayType() == 4 && m_objAttr.getHasdata()) {

						if (m_readOnlyImageView != null) {
							this.removeView(m_readOnlyImageView);
							m_readOnlyImageView = null;
						}

						//이미지 회전 방식 개선
						m_readOnlyImageView = new ViewTouchImage(m_objContext);
						// Glide decodes the bytes asynchronously. The downsampling below decodes
						// m_arData, which this method sets to data further down.
						Glide.with(m_objContext).load(data).asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

								Bitmap bitmap = resource;

								// Downsampling is done only when the image exceeds the atom view
								// in either dimension and the view has a non-zero size.
								if ((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight()) && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

									BitmapFactory.Options options = new BitmapFactory.Options();
									try {
										options.inJustDecodeBounds = true;
										BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
										int width = options.outWidth;
										int height = options.outHeight;
										int inSampleSize = 1;

										// Both sides are halved while both are at least the
										// control's size. For example, 4000×3000 into 500×400 goes
										// to 2000×1500, 1000×750, then 500×375 and stops because
										// 375 < 400, giving inSampleSize 8.
										while (width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight()) {
											width /= 2;
											height /= 2;
											inSampleSize *= 2;
										}

										// One factor maps the sampled width onto the atom view
										// width and is applied to both axes, so the aspect ratio
										// is kept; 500 sampled into a 500-wide view gives 1.0.
										float resize_ratio = (float) objAtom.getAtomView().getWidth() / (float) width;

										options.inJustDecodeBounds = false;
										options.inDither = false;
										options.inSampleSize = inSampleSize;
										options.inScaled = false;
										options.inPreferredConfig = Bitmap.Config.ARGB_8888;
										// inScaled false stops density scaling, so the size is set
										// only by inSampleSize and the matrix.
										bitmap = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

										Matrix matrix = new Matrix();
										matrix.postScale(resize_ratio, resize_ratio);
										bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}


								if(m_objAttr.getBorderRadius() > 0)
								{
									float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

									bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
								}


								// Rotation and flip run after the radius crop, so the crop uses
								// the unrotated bitmap and the atom rect.
								bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
								bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

								if (m_objAttr.getClickEffect() > 0) {
									m_readOnlyImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
								} else {
									m_readOnlyImageView.setImageBitmap(bitmap);
								}

								//이미지 비교를 위해 data가 null일경우 bitmap을 다시 저장함.
								String imgFileExtension = MimeTypeMap.getFileExtensionFromUrl(m_strPath);
								// Bytes are re-encoded at quality 100 only when none are held,
								// which keeps an array available for later comparisons.
								if(m_arData == null){
									ByteArrayOutputStream imgBaos = new ByteArrayOutputStream();
									if (imgFileExtension.equalsIgnoreCase("PNG")) {
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, imgBaos);
									} else {
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgBaos);
									}
									m_arData = imgBaos.toByteArray();
									m_bisCleared = false;
								}
								//0.1초 후 전환
								new Handler().postDelayed(new Runnable() {
									public void run() {
										m_readOnlyImageView.setImagetop(m_readOnlyImageView);
									}
								}, 100);

								setImageAlignment();
							}

							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								clearEmptyImage();
							}
						});


						// The old read-only view was removed above, so only one ViewTouchImage
						// sits in this layout at a time.
						m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
						m_readOnlyImageView.setAtom(this);
						addView(m_readOnlyImageView);

					} else {
						// Every display type other than 4 renders into m_wndImageView.
						Glide.with(m_objContext).load(data).asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								// Type 5 hands the bitmap to setHorzScrollMatchImage, which
								// resizes the atom before showing it.
								if (m_objAttr.getLabelDisplayType() == 5) {
									setHorzScrollMatchImage(resource);
								} else if (m_objAttr.getLabelDisplayType() == 2) {
									// Type 2 tiles the bitmap in both directions. With a radius,
									// the tiled drawable is drawn to a bitmap, cropped and wrapped
									// in a new drawable.
									BitmapDrawable drawable = (BitmapDrawable) GraphicLib.bitmapToDrawable(resource, m_objContext);

									drawable.setTileModeX(Shader.TileMode.REPEAT);
									drawable.setTileModeY(Shader.TileMode.REPEAT);

									if(m_objAttr.getBorderRadius() > 0)
									{
										float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

										Bitmap bitmap = GraphicLib.drawableToBitmap(drawable);
										bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
										drawable = (BitmapDrawable) GraphicLib.bitmapToDrawable(bitmap, m_objContext);
									}
									m_wndImageView.setImageDrawable(drawable);

								} else {
									if(m_objAttr.getBorderRadius() > 0)
									{
										float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

										resource= GraphicLib.getRoundedCroppedBitmap(resource, objAtom.getRect(), nRadius);
									}
									// Rotation and flip come from the attribute and are applied
									// after the corner crop.
									resource = GraphicLib.updateRotateType(resource, m_objAttr.getRotateType());
									resource = GraphicLib.updateFlipType(resource, m_objAttr.getFlipType());


									m_bisCleared = false;
									if (m_objAttr.getClickEffect() > 0) {
										m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(resource, m_objContext)));
									} else {
										m_wndImageView.setImageBitmap(resource);
									}

									setImageAlignment();
								}
							}

							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								clearEmptyImage();
							}
						});
					}
				}

				// The watermark is raised so newly added views do not hide it.
				if(waterMark != null)
					waterMark.bringToFront();
				// The scale type follows the display type and replaces the CENTER mode used for
				// the placeholder.
				setScaleType();
				// These bytes are what getImage returns and what getReadImageFile writes for the
				// viewer.
				m_arData = data;
				// The signature pad is hidden so the loaded image is visible.
				setVisibleSignatureView(false);
				setScaleType();

				// The row is marked for an image update. A -1 position falls back to the cached
				// m_nRowIndex, and failures are only logged.
				scrollAtom = objAtom.getScrollAtom();
				if (scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
					try {
						int viewPosition = mScrollAtom.getViewPosition(this);
						if (viewPosition == -1) {
							viewPosition = m_nRowIndex;
						}
						mScrollAtom.addImgUpdateRow(viewPosition);
					} catch (Exception e){
						Log.e("ScanofAtom","Error in add img updateRow : "+e.getLocalizedMessage());
					}
				}
			} else {
				clearEmptyImage();
			}
		} catch(RuntimeException e){e.printStackTrace();}
	}

	/** Applies image byte data for scroll-driven views. */
	public void setScrollImage(byte[] data) {
		// Like setImage(byte[]) but it never calls updateScrollvalue or addImgUpdateRow, so
		// showing bytes here writes nothing back into a scroll atom.
		try {
			if (data != null && data.length > 0) {
				m_bisCleared = false;
				m_objAttr.setHasdata(true);

				// hasdata was just set, so display type 4 alone selects the read-only
				// ViewTouchImage path.
				if (m_objAttr.getLabelDisplayType() == 4 && m_objAttr.getHasdata()) {

					if (m_readOnlyImageView != null) {
						this.removeView(m_readOnlyImageView);
						m_readOnlyImageView = null;
					}

					//이미지 회전 방식 개선
					m_readOnlyImageView = new ViewTouchImage(m_objContext);
					Glide.with(m_objContext).load(data).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

							Bitmap bitmap = resource;

							// Downsampling runs only for images larger than a laid-out atom view
							// and decodes m_arData, which this method sets below.
							if ((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight()) && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

								BitmapFactory.Options options = new BitmapFactory.Options();
								try {
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
									int width = options.outWidth;
									int height = options.outHeight;
									int inSampleSize = 1;

									// Halving stops once either side falls below the control size;
									// each step doubles inSampleSize.
									while (width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight()) {
										width /= 2;
										height /= 2;
										inSampleSize *= 2;
									}

									float resize_ratio = (float) objAtom.getAtomView().getWidth() / (float) width;

									options.inJustDecodeBounds = false;
									options.inDither = false;
									options.inSampleSize = inSampleSize;
									options.inScaled = false;
									options.inPreferredConfig = Bitmap.Config.ARGB_8888;
									bitmap = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

									Matrix matrix = new Matrix();
									matrix.postScale(resize_ratio, resize_ratio);
									bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							if(m_objAttr.getBorderRadius() > 0)
							{
								float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

								bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
							}


							bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
							bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

							if (m_objAttr.getClickEffect() > 0) {
								m_readOnlyImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
							} else {
								m_readOnlyImageView.setImageBitmap(bitmap);
							}

							//0.1초 후 전환
							new Handler().postDelayed(new Runnable() {
								public void run() {
									m_readOnlyImageView.setImagetop(m_readOnlyImageView);
								}
							}, 100);

							setImageAlignment();
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							clearEmptyImage();
						}
					});


					m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
					m_readOnlyImageView.setAtom(this);
					addView(m_readOnlyImageView);

				} else {
					// Other display types render into m_wndImageView: type 5 resizes the atom,
					// type 2 tiles, and the rest are cropped, rotated and flipped.
					Glide.with(m_objContext).load(data).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							if (m_objAttr.getLabelDisplayType() == 5) {
								setHorzScrollMatchImage(resource);
							} else if (m_objAttr.getLabelDisplayType() == 2) {
								BitmapDrawable drawable = (BitmapDrawable) GraphicLib.bitmapToDrawable(resource, m_objContext);

								drawable.setTileModeX(Shader.TileMode.REPEAT);
								drawable.setTileModeY(Shader.TileMode.REPEAT);

								if(m_objAttr.getBorderRadius() > 0)
								{
									float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

									Bitmap bitmap = GraphicLib.drawableToBitmap(drawable);
									bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
									drawable = (BitmapDrawable) GraphicLib.bitmapToDrawable(bitmap, m_objContext);
								}
								m_wndImageView.setImageDrawable(drawable);

							} else {
								if(m_objAttr.getBorderRadius() > 0)
								{
									float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

									resource= GraphicLib.getRoundedCroppedBitmap(resource, objAtom.getRect(), nRadius);
								}
								resource = GraphicLib.updateRotateType(resource, m_objAttr.getRotateType());
								resource = GraphicLib.updateFlipType(resource, m_objAttr.getFlipType());

								if (m_objAttr.getClickEffect() > 0) {
									m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(resource, m_objContext)));
								} else {
									m_wndImageView.setImageBitmap(resource);
								}
							}
							// Unlike setImage(byte[]), alignment runs after every display-type
							// branch here.
							setImageAlignment();
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							clearEmptyImage();
						}
					});
				}

				if(waterMark != null)
					waterMark.bringToFront();
				// The scale type and stored bytes are updated at once, before Glide's callback has
				// rendered the image.
				setScaleType();
				m_arData = data;
				setVisibleSignatureView(false);
			} else {
				clearEmptyImage();
			}
		} catch(RuntimeException e){e.printStackTrace();}
	}

	/**
	 * Returns true whenever the atom has a scroll atom and false otherwise, storing the bytes and
	 * applying alignment in the true case.
	 */
	public boolean updateScrollvalue(byte[] data){
		setScaleType();
		Scrollable scrollAtom = objAtom.getScrollAtom();
		if (scrollAtom != null) {
			if (scrollAtom instanceof ExtensionScrollAtom){
				// An ExtensionScrollAtom's view is cast to ExtensionScrollofAtom so its row values
				// can be checked.
				ExtensionScrollofAtom mScrollofAtom = (ExtensionScrollofAtom) scrollAtom.getAtomView();
				ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) scrollAtom;
				int viewPosition = mScrollAtom.getViewPosition(this);
				// A row is written only when the position is valid and the row does not already
				// hold the same bytes for this variable, so repeat loads add no update.
				if (viewPosition >= 0 && !mScrollofAtom.getContainsByteValue(viewPosition, data, m_strVarName)){
					mScrollAtom.setValue(viewPosition, objAtom.getVarName(), data);
					mScrollAtom.addImgUpdateRow(viewPosition);
				}
			} else {
				// Other scroll atoms get no value write. If the next row would be past the last
				// control row, the atom moves on; for example, 5 rows with row 4 selected gives 5
				// ≥ 5.
				int maxRow = scrollAtom.getControl().getControlRowCount();

				int v = scrollAtom.getSelectedRow() + 1;
				if (v >= maxRow) {
					objAtom.moveNextAtom(getScrollRowPos());

				}
			}
			// The bytes are kept locally in both cases so getImage and the viewer see them.
			this.m_arData = data;
			m_bisCleared = false;
			setImageAlignment();

			return true;

		}
		return false;
	}

	/** Loads an image from a local path or remote URL, updating scroll atoms when needed. */
	public void setImage(String strFilePath, final int index) {
		try {
			// An empty path clears the image instead of loading one.
			if (StringLib.isEmpty(strFilePath)) {
				clearEmptyImage();
				return;
			}

			// URL 포멧 데이터인 경우 추가
			if (strFilePath.startsWith("http") || strFilePath.startsWith("HTTP")) {

				// Only strings starting with "http" or "HTTP" take this branch, which includes
				// https URLs.
				int showImageWidth = objAtom.getRect().getWidth();
				int showImageHeight = objAtom.getRect().getHeight();

				Uri imgUri = Uri.parse(strFilePath);
				m_strPath = strFilePath;
				// Display type 4 loads the URL through Glide into a new read-only view.
				if (m_objAttr.getLabelDisplayType() == 4) {

					if (m_readOnlyImageView != null) {
						this.removeView(m_readOnlyImageView);
						m_readOnlyImageView = null;
					}

					// The URL's extension decides whether the downloaded bitmap is re-encoded as
					// PNG or JPEG.
					String imgFileExtension = MimeTypeMap.getFileExtensionFromUrl(m_strPath);

					// Clearing the bytes makes the callback re-encode the bitmap into a fresh
					// array.
					m_arData = null;
					m_readOnlyImageView = new ViewTouchImage(m_objContext);
					Glide.with(m_objContext).load(imgUri).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

							Bitmap bitmap = resource;

							if ((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight()) && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

								BitmapFactory.Options options = new BitmapFactory.Options();
								try {
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
									int width = options.outWidth;
									int height = options.outHeight;
									int inSampleSize = 1;

									while (width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight()) {
										width /= 2;
										height /= 2;
										inSampleSize *= 2;
									}

									float resize_ratio = (float) objAtom.getAtomView().getWidth() / (float) width;

									options.inJustDecodeBounds = false;
									options.inDither = false;
									options.inSampleSize = inSampleSize;
									options.inScaled = false;
									options.inPreferredConfig = Bitmap.Config.ARGB_8888;
									bitmap = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

									Matrix matrix = new Matrix();
									matrix.postScale(resize_ratio, resize_ratio);
									bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							if(m_objAttr.getBorderRadius() > 0)
							{
								float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

								bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);

							}


							bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
							bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

							if (m_objAttr.getClickEffect() > 0) {
								m_readOnlyImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
							} else {
								m_readOnlyImageView.setImageBitmap(bitmap);
							}

							// m_arData was nulled before the load, and Arrays.equals of null and a
							// non-null array is false, so the new bytes are always pushed on.
							if(m_arData == null){
								ByteArrayOutputStream imgBaos = new ByteArrayOutputStream();
								if (imgFileExtension.equalsIgnoreCase("PNG")) {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, imgBaos);
								} else {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgBaos);
								}
								byte[] bicon = imgBaos.toByteArray();
								if(!Arrays.equals(m_arData, bicon)) {
									Scrollable scrollAtom = objAtom.getScrollAtom();
									if (scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom) {
										ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

										// Index -1, which setValue passes, means no row is known,
										// so nothing is written to the scroll atom.
										if (index != -1) {
											mScrollAtom.setValue(index, objAtom.getVarName(), bicon);
											mScrollAtom.addImgUpdateRow(index);
											// recyclerNotify refreshes the list so the updated row
											// value is shown.
											mScrollAtom.getControl().recyclerNotify();
										}
									} else {
										if (m_objAttr.getBorderRadius() > 0) {
											float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

											bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
										}
										bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
										bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

										if (m_objAttr.getClickEffect() > 0) {
											m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
										} else {
											m_wndImageView.setImageBitmap(bitmap);
										}
									}
								}

								m_arData = bicon;
								m_bisCleared = false;
							}

							//0.1초 후 전환
							new Handler().postDelayed(new Runnable() {
								public void run() {
									m_readOnlyImageView.setImagetop(m_readOnlyImageView);
								}
							}, 100);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							clearEmptyImage();
						}
					});
					m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
					m_readOnlyImageView.setAtom(this);
					addView(m_readOnlyImageView);

					// In type 4 the plain image view is removed, leaving the read-only view as the
					// shown image.
					this.removeView(m_wndImageView);
				} else {
					// Other display types download the URL on the calling thread through
					// FileService and do not decode it here.
					setScaleType();
					FileService fileService;
					fileService = new FileService(null);
					fileService.setType(0);

					ByteArrayOutputStream responseStreamOnBack = new ByteArrayOutputStream();

					InputStream is = fileService
							.executeHttpFileGetAction(strFilePath);

					int nRead;
					byte[] data = null;
					// The stream is copied in 1024-byte chunks until read returns -1. A null
					// stream or an IOException leaves data null or partial.
					byte[] buffer = new byte[1024];

					if (is != null) {
						try {
							while ((nRead = is.read(buffer, 0, buffer.length)) != -1) {
								responseStreamOnBack.write(buffer, 0, nRead);
							}
							data = responseStreamOnBack.toByteArray();
							responseStreamOnBack.close();
						} catch (IOException e) {

							e.printStackTrace();
						}
					}

					// Only bytes that differ from the current ones are passed on: to the given
					// scroll row when index is not -1, or to the atom's own setValue when there is
					// no ExtensionScrollAtom.
					if (!Arrays.equals(m_arData, data)) {
						Scrollable scrollAtom = objAtom.getScrollAtom();
						if (scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom) {
							ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

							if (index != -1) {
								mScrollAtom.setValue(index, objAtom.getVarName(), data);
								mScrollAtom.addImgUpdateRow(index);
								mScrollAtom.getControl().recyclerNotify();
							}
						} else {
							objAtom.setValue(data);
						}
					}

					// The downloaded bytes are stored even when null, and the atom is marked as
					// holding data.
					m_arData = data;
					m_bisCleared = false;
				}
				m_objAttr.setHasdata(true);
				return;
			}

			File imgFile = new File(strFilePath);
			// A missing path or a directory skips every step below, so the current image stays and
			// nothing is cleared.
			if (imgFile.exists() && imgFile.isFile()) {
				Uri imgUri = null;

				// Under scoped storage the file is addressed by a FileLib content URI; otherwise
				// its absolute path is parsed as a Uri.
				if (FileLib.isScopedStorage(m_objContext, new File(strFilePath))) {
					imgUri = FileLib.getFileUri(m_objContext, new File(strFilePath), true);
				}

				if(imgUri == null) {
					imgUri = Uri.parse(imgFile.getAbsolutePath());
				}

				// The old image is removed before the new one loads.
				m_wndImageView.setImageDrawable(null);
				m_wndImageView.setImageBitmap(null);

				m_objAttr.setHasdata(true);

				String imgFileExtension = MimeTypeMap.getFileExtensionFromUrl(strFilePath);
				if (m_objAttr.getLabelDisplayType() == 4 && m_objAttr.getHasdata()) {

					if (m_readOnlyImageView != null) {
						this.removeView(m_readOnlyImageView);
						m_readOnlyImageView = null;
					}
					m_readOnlyImageView = new ViewTouchImage(m_objContext);
					// Glide reads the content URI under scoped storage and the File otherwise.
					Glide.with(m_objContext).load(FileLib.isScopedStorage(m_objContext, imgFile) ? FileLib.getFileUri(m_objContext, imgFile, true) : imgFile).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

							Bitmap bitmap = resource;

							if ((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight()) && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								try {
									options.inJustDecodeBounds = true;

									// The bounds are read straight from the file, so this path
									// does not depend on m_arData.
									BitmapFactory.decodeFile(strFilePath, options);

									int width = options.outWidth;
									int height = options.outHeight;
									int inSampleSize = 1;

									// Halving also continues while either side is at least 8192.
									// For example, 9000×300 into a 500×400 control fails the first
									// test (300 < 400) but still halves once to 4500×150 with
									// inSampleSize 2.
									while ((width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight()) || width >=8192 || height >= 8192) {
										width /= 2;
										height /= 2;
										inSampleSize *= 2;
									}

									float resize_ratio = (float) objAtom.getAtomView().getWidth() / (float) width;

									options.inJustDecodeBounds = false;
									options.inDither = false;
									options.inSampleSize = inSampleSize;
									options.inScaled = false;
									options.inPreferredConfig = Bitmap.Config.ARGB_8888;
									bitmap = BitmapFactory.decodeFile(strFilePath, options);

									Matrix matrix = new Matrix();
									matrix.postScale(resize_ratio, resize_ratio);
									bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							if(m_objAttr.getBorderRadius() > 0)
							{
								float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

								bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);

							}


							bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
							bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

							if (m_objAttr.getClickEffect() > 0) {
								m_readOnlyImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
							} else {
								m_readOnlyImageView.setImageBitmap(bitmap);
							}

							//이미지 비교를 위해 data가 null일경우 bitmap을 다시 저장함.
							if(m_arData == null){
								ByteArrayOutputStream imgBaos = new ByteArrayOutputStream();
								if (imgFileExtension.equalsIgnoreCase("PNG")) {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, imgBaos);
								} else {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgBaos);
								}
								byte[] bicon = imgBaos.toByteArray();
								if(!Arrays.equals(m_arData, bicon)) {
									Scrollable scrollAtom = objAtom.getScrollAtom();
									if (scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom) {
										ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

										if (index != -1) {
											mScrollAtom.setValue(index, objAtom.getVarName(), bicon);
											mScrollAtom.addImgUpdateRow(index);
											mScrollAtom.getControl().recyclerNotify();
										}
									} else {
										if (m_objAttr.getBorderRadius() > 0) {
											float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

											bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
										}
										bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
										bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

										if (m_objAttr.getClickEffect() > 0) {
											m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
										} else {
											m_wndImageView.setImageBitmap(bitmap);
										}
									}
								}
								m_arData = bicon;
								m_bisCleared = false;
							}

							// The read-only view gets the atom's control, replacing this view,
							// which was passed to setAtom when the load started.
							m_readOnlyImageView.setAtom(objAtom.getControl());
							//0.1초 후 전환
							new Handler().postDelayed(new Runnable() {
								public void run() {
									m_readOnlyImageView.setImagetop(m_readOnlyImageView);
								}
							}, 100);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							clearEmptyImage();
						}
					});



					m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
					m_readOnlyImageView.setAtom(this);
					addView(m_readOnlyImageView);

					// As in the URL path, the plain image view is removed and the read-only view
					// is what remains visible.
					this.removeView(m_wndImageView);
				} else {

					// Other display types decode the whole file synchronously with default options
					// and show it at once, before EXIF correction.
					setScaleType();
					m_wndImageView.setImageURI(null);

					BitmapFactory.Options options = new BitmapFactory.Options();

					Bitmap bitmap = BitmapFactory.decodeFile(strFilePath, options);
					final Bitmap baseBitmap = bitmap;
					m_wndImageView.setImageBitmap(bitmap);

					final String fileExtension = imgFileExtension;
					m_strPath = strFilePath;
					m_wndImageView.invalidate();

					// runOnUiThread runs the block immediately when already on the UI thread; the
					// outer catch only logs, for example, a context that is not an Activity.
					try {
						((Activity) m_objContext).runOnUiThread(new Runnable() {
							public void run() {
								Bitmap bitmap = baseBitmap;
								ExifInterface ei = null;
								try {
									ei = new ExifInterface(strFilePath);
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Only the 90, 180 and 270 degree EXIF orientations are corrected;
								// every other value leaves the bitmap as decoded.
								int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

								switch (orientation) {
									case ExifInterface.ORIENTATION_ROTATE_90:
										bitmap = ImageViewActivity.rotate(bitmap, 90);
										break;
									case ExifInterface.ORIENTATION_ROTATE_180:
										bitmap = ImageViewActivity.rotate(bitmap, 180);
										break;
									case ExifInterface.ORIENTATION_ROTATE_270:
										bitmap = ImageViewActivity.rotate(bitmap, 270);
										break;
								}

								// The corrected bitmap is re-encoded at quality 100, as PNG only
								// for a png extension in any letter case.
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// MimeTypeMap keeps the file name's case, so "png" and "PNG" both
								// keep PNG encoding.
								if (fileExtension.equalsIgnoreCase("PNG")) {
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
								} else {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
								}

								byte[] bicon = baos.toByteArray();
								// Only bytes that differ from the current ones update anything:
								// the scroll row when index is given, otherwise the shown image by
								// display type.
								if (!Arrays.equals(m_arData, bicon)) {

									Scrollable scrollAtom = objAtom.getScrollAtom();
									if(scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom){
										ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

										if(index != -1){
											mScrollAtom.setValue(index, objAtom.getVarName(), bicon);
											mScrollAtom.addImgUpdateRow(index);
											mScrollAtom.getControl().recyclerNotify();
										}

									} else if (m_objAttr.getLabelDisplayType() == 5) {
										setHorzScrollMatchImage(bitmap);
									} else if (m_objAttr.getLabelDisplayType() == 2) {
										BitmapDrawable drawable = (BitmapDrawable) GraphicLib.bitmapToDrawable(bitmap, m_objContext);

										drawable.setTileModeX(Shader.TileMode.REPEAT);
										drawable.setTileModeY(Shader.TileMode.REPEAT);

										if(m_objAttr.getBorderRadius() > 0)
										{
											float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

											Bitmap btp = GraphicLib.drawableToBitmap(drawable);
											btp = GraphicLib.getRoundedCroppedBitmap(btp, objAtom.getRect(), nRadius);
											drawable = (BitmapDrawable) GraphicLib.bitmapToDrawable(btp, m_objContext);
										}
										m_wndImageView.setImageDrawable(drawable);
									} else {


										if(m_objAttr.getBorderRadius() > 0)
										{
											float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

											bitmap = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), nRadius);
										}
										bitmap = GraphicLib.updateRotateType(bitmap, m_objAttr.getRotateType());
										bitmap = GraphicLib.updateFlipType(bitmap, m_objAttr.getFlipType());

										if (m_objAttr.getClickEffect() > 0) {
											m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(bitmap, m_objContext)));
										} else {
											m_wndImageView.setImageBitmap(bitmap);
										}
									}
								}


								// The new bytes replace m_arData even when they matched, so later
								// comparisons use the EXIF-corrected encoding.
								m_arData = bicon;
								m_bisCleared = false;

								try {
									baos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}


							}
						});
					}catch (Exception e){
						Log.e("Scan","Error on File path uri data");
					}

				}

				// Both display branches then align the image, hide the signature pad and mark the
				// scroll row. A -1 position falls back to the caller's index.
				m_objAttr.setHasdata(true);
				setImageAlignment();
				setVisibleSignatureView(false);

				Scrollable scrollAtom = objAtom.getScrollAtom();
				if (scrollAtom != null && scrollAtom instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom mScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
					int viewPosition = mScrollAtom.getViewPosition(this);
					if (viewPosition == -1) {
						viewPosition = index;
					}
					mScrollAtom.addImgUpdateRow(viewPosition);

				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/** Clears the image now and again after a delay unless new data has been set meanwhile. */
	public void clearEmptyImage() {
		// The image is cleared at once and again one second later. The delayed pass does nothing
		// if a load has lowered the flag in between.
		m_bisCleared = true;

		new Handler().postDelayed(() -> {

			if (m_bisCleared == true) {

				m_arData = null;
				m_strPath = "";

				m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
				m_wndImageView.setImageDrawable(null);
				m_wndImageView.setImageBitmap(null);

				// The delayed pass also redraws the border and restores the placeholder icon for
				// editable atoms.
				drawBorder();

				if (m_objAttr.getReadOnly() == false) {
					setDefaultActionView(m_objAttr);
				}
			}
		}, 1000);
		// The immediate pass drops bytes and path. setImageAlignment then sees null data and
		// centers the view at full size.
		m_objAttr.setHasdata(false);
		m_arData = null;
		m_strPath = "";
		setImageAlignment();
		m_wndImageView.setImageDrawable(null);
		m_wndImageView.setImageBitmap(null);
		if (m_objAttr.getReadOnly() == false) {
			setDefaultActionView(m_objAttr);
		}
		m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
		m_wndImageView.invalidate();
		if (m_objAttr != null) {
			// In signature mode any strokes are wiped and the pad is shown again.
			if (5 == m_objAttr
					.getDefaultInputType()) {
				if (m_wndSignature != null) {
					if (m_wndSignature.m_Bitmap != null) {
						m_wndSignature.clear();
					}
				}
				createSignatureView();
			}
		}

		// The read-only view of display type 4 is removed.
		if (m_readOnlyImageView != null) {
			this.removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}
	}

	/** Sets the default icon and interaction mode depending on configured input type. */
	public void setDefaultActionView(ScanAttrib objAttr) {
		// 기본 작업에 따른 아이콘 설정
		int actionType = objAttr.getDefaultInputType();
		// Input types 2, 1 and any unlisted value show the camera icon, 3 the archive icon, 4 the
		// platform edit icon, 5 the app's edit icon and 6 the gallery icon.
		switch (actionType) {
			case 2:
				m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
				break;
			case 3:
				m_wndImageView
						.setImageResource(R.drawable.ic_menu_archive);
				break;
			case 4:
				m_wndImageView
						.setImageResource(android.R.drawable.ic_menu_edit);
				break;
			case 5:
				m_wndImageView.setImageResource(R.drawable.ic_menu_edit);
				break;
			case 6:
				m_wndImageView
						.setImageResource(R.drawable.ic_menu_gallery);
				break;
			default:
				m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
				break;
		}

		// The ripple check reads m_objAttr; every caller in this class passes m_objAttr itself, so
		// both agree.
		if(m_objAttr.getClickEffect() > 0)
		{
			m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), m_wndImageView.getDrawable()));
		}
	}

	/** Resets image data and reverts the view to default action icons. */
	public void setClearImg() {
		// Same reset as clearEmptyImage's immediate pass but without the delayed second pass or
		// the flag, and the read-only view is removed before the icon is set.
		m_objAttr.setHasdata(false);
		m_arData = null;
		m_strPath = "";
		setImageAlignment();
		m_wndImageView.setImageDrawable(null);
		m_wndImageView.setImageBitmap(null);

		if (m_readOnlyImageView != null) {
			this.removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}

		// 기본 작업에 따른 아이콘 설정
		if (m_objAttr.getReadOnly() == false) {
			setDefaultActionView(m_objAttr);
		}
		m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
		m_wndImageView.invalidate();
		if (m_objAttr != null) {
			if (5 == m_objAttr
					.getDefaultInputType()) {
				// Signature mode wipes strokes and shows the pad again, relying on the pad created
				// when setLandStyle saw input type 5.
				if (m_wndSignature.m_Bitmap != null) {
					m_wndSignature.clear();
				}
				createSignatureView();
			}
		}
	}

	/** Starts the image viewer activity for the given open type, delayed when a click effect is shown. */
	public void openImageView(int nType, boolean bReadOnly) {
		// A call arriving while this method is still running returns without opening a second
		// viewer.
		if (m_nActionWait == true)
			return;
		m_nActionWait = true;

		// File Open
		Intent intent = new Intent(m_objContext, ImageViewActivity.class);
		// The viewer opens in select and delete mode, not file-save mode, and is told which
		// variable it serves.
		intent.putExtra("FILE_SAVE_MODE", false);
		intent.putExtra("SELECT_MODE", true);
		intent.putExtra("DELETE_MODE", true);
		intent.putExtra("SCAN_VAR", m_strVarName);

		// 뷰 UI 사이즈 정보
		if (getWidth() == 0 || getHeight() == 0) {

			// An unlaid-out view is measured without limits. If that still gives zero, 1×1 is sent
			// so the viewer never receives a zero size.
			measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
				intent.putExtra("SCAN_WIDTH", 1);
				intent.putExtra("SCAN_HEIGHT", 1);
			} else {
				intent.putExtra("SCAN_WIDTH", getMeasuredWidth());
				intent.putExtra("SCAN_HEIGHT", getMeasuredHeight());
			}
		} else {
			intent.putExtra("SCAN_WIDTH", getWidth());
			intent.putExtra("SCAN_HEIGHT", getHeight());
		}

		intent.putExtra("OPEN_TYPE", nType);
		intent.putExtra("READ_TYPE", bReadOnly);
		intent.putExtra("SCROLL_POS", m_nRowIndex);
		intent.putExtra("INPUTROW_DIALOG", m_bIsInputRowDialog);

		// Scan 이미지 압축율
		if (m_objAttr != null) {
			// Compression comes from the cached attribute when present, otherwise from the atom's
			// own attribute.
			intent.putExtra("COMPRESS_MODE", m_objAttr.getImageCompress());
		} else {
			ScanAttrib objAtt = (ScanAttrib) objAtom.getAttrib();
			intent.putExtra("COMPRESS_MODE", objAtt.getImageCompress());
		}

		// Held bytes are written to temp files and their paths sent. Without bytes the last path
		// is sent, and with neither no FILE_PATH extra is added.
		if (m_arData != null) {
			String tempfilename =  getThumbnailImageFile();
			if (!StringLib.isEmpty(tempfilename)) {
				intent.putExtra("FILE_PATH", tempfilename);
			}
		} else {
			if (m_strPath.length() > 0)
				intent.putExtra("FILE_PATH", m_strPath);
		}

		// With a click effect, the start is delayed 150 ms so the ripple can play. Results return
		// to the activity under request code 14.
		if(m_objAttr.getClickEffect() > 0)
		{
			new Handler().postDelayed(() -> ((Activity) m_objContext).startActivityForResult(intent, 14), 150);
		}
		else
		{
			((Activity) m_objContext).startActivityForResult(intent, 14);
		}

		// The guard drops as soon as the start is issued or scheduled, not when the viewer closes.
		m_nActionWait = false;
	}

	public String getThumbnailImageFile(){
		String tempfilename = "";
		// Without a target atom an empty string is returned.
		Atom atom = m_objAttr.getTargetAtom();
		if(atom != null){
			Scrollable scrollAtom = atom.getScrollAtom();
			if (scrollAtom != null) {
				// For an ExtensionScrollAtom only the selected row's view writes its file;
				// tempfilename is still empty here, so that path is taken.
				if(scrollAtom instanceof ExtensionScrollAtom) {
					int selectedRow= scrollAtom.getSelectedRow();
					ScanofAtom scrollofAtomView = (ScanofAtom) ((ExtensionScrollAtom) scrollAtom).getAtomView(atom,selectedRow, true);
					String nameExt = scrollofAtomView.getReadImageFile();
					if (StringLib.isEmpty(tempfilename)) {
						tempfilename = nameExt;
					}
				}
				else {

					// For other scroll atoms every data row's view writes its file and the
					// non-empty paths are joined with "$". Rows with indexes 0 and 2 give
					// ".../scan_tempimage0.png$.../scan_tempimage2.png".
					int rowCount = scrollAtom.getDataRowCount();

					for (int i = 0; i < rowCount; i++) {
						ScanofAtom scrollofAtomView = (ScanofAtom) scrollAtom.getAtomView(atom,i);
						String nameExt = scrollofAtomView.getReadImageFile();
						if (!StringLib.isEmpty(nameExt)) {

							if (StringLib.isEmpty(tempfilename)) {
								tempfilename = nameExt;
							} else {
								tempfilename = tempfilename + "$" + nameExt;
							}
						}
					}
				}
			}else{
				// A standalone atom writes only its own file.
				tempfilename = getReadImageFile();
			}
		}

		return tempfilename;
	}

	/** Writes current image bytes to a temp file and returns its path (or empty string). */
	public String getReadImageFile() {
		// Index -1 gives "scan_tempimage.png" and row 3 gives "scan_tempimage3.png". The name
		// always ends in .png whatever the bytes encode.
		String rowIndex = m_nRowIndex == -1 ? "" : String.valueOf(m_nRowIndex);
		String tempfilename = FileLib.getTempPath()
				+ String.format("/scan_tempimage%s.png", rowIndex);
		if (m_arData == null) {

			// ExtensionScrollAtom에서 받은 이미지데이터를 콜.
			if (objAtom.getScrollAtom() != null) {
				// Inside a scroll atom, missing bytes are fetched from the atom for this row and
				// cached in m_arData.
				m_arData = objAtom.getImageValue(m_nRowIndex);
			}

			if (m_arData == null) {

				return "";
			}
		}

		File file = new File(tempfilename);

		// A directory with the temp name is deleted before the write.
		if (file.exists() && file.isDirectory()) {
			try {
				file.delete();
			} catch (Exception eOpt) {
				eOpt.printStackTrace();
			}
		}

		// Write failures are only printed, and the path is returned anyway.
		try {
			FileLib.writeFile(file, m_arData);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tempfilename;
	}

	/** Returns the raw image bytes or null when absent. */
	public byte[] getImage() {
		// The stored array itself is returned, so callers share it with this view.
		if (m_arData != null) {
			return m_arData;
		} else {
			return null;
		}
	}

	/** Returns cached image path/URL. */
	@Override
	public String getValue() {
		return m_strPath;
	}

	/** Sets the image path and triggers loading for the new value. */
	@Override
	public void setValue(String data) {
		// The path is stored before loading, and index -1 keeps setImage from writing into any
		// scroll row.
		m_strPath = data;
		setImage(data, -1);
	}

	/** Aligns the image view according to label alignment settings. */
	public void setImageAlignment() {
		FrameLayout.LayoutParams params;
		// A failed cast, or the null read-only view for type 4 before any load, is logged and
		// alignment is skipped.
		try {
			params = (FrameLayout.LayoutParams) getImageView()
					.getLayoutParams();
		} catch (Exception e) {
			Log.e("ScanofAtom", "Unable to Set Image Alignment");
			return;
		}

		// A view with no params yet cannot be aligned.
		if (params == null)
			return;

		// 이미지가 있는 경우하고 없는 경우를 구분
		if (m_arData != null) {
			// 이미지 자동 크기변환 모드
			if (m_objAttr.getLabelDisplayType() == 0) {
				// Type 0 sizes the view to its content and places it by align code: 1 top-left, 2
				// top, 4 top-right, 16 left, 64 right, 256 bottom-left, 512 bottom, 1024
				// bottom-right, anything else centered.
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;

				int alignType = ((ScanAttrib) objAtom.getAttrib())
						.getimageAlign();

				switch (alignType) {
					case 2:
						params.gravity = Gravity.TOP
								| Gravity.CENTER_HORIZONTAL;
						break;
					case 1:
						params.gravity = Gravity.START | Gravity.TOP;
						break;
					case 4:
						params.gravity = Gravity.END | Gravity.TOP;
						break;
					case 256:
						params.gravity = Gravity.START | Gravity.BOTTOM;
						break;
					case 1024:
						params.gravity = Gravity.END | Gravity.BOTTOM;
						break;
					case 512:
						params.gravity = Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL;
						break;
					case 16:
						params.gravity = Gravity.START
								| Gravity.CENTER_VERTICAL;
						break;
					case 64:
						params.gravity = Gravity.END
								| Gravity.CENTER_VERTICAL;
						break;
					default:
							params.gravity = Gravity.CENTER_VERTICAL
									| Gravity.CENTER_HORIZONTAL;
						break;
				}
			}
			// 이미지 채움 모드(화면에 맞게)
			else if (m_objAttr.getLabelDisplayType() == 3) {
				// Type 3 places the drawable with an image matrix instead of gravity. For example,
				// a 400-wide view with a 300-wide drawable and the default code gives translateX
				// (400 − 300) / 2 = 50.
				getImageView().setAdjustViewBounds(true);

				Drawable localDrawable = getImageView().getDrawable();
				// Without a drawable there are no bounds to measure, so nothing is moved.
				if (localDrawable == null)
					return;
				Matrix matrix = new Matrix();
				float translateX = 0;
				float translateY = 0;

				Rect rectDrawable = localDrawable.getBounds();
				translateX = (getImageView().getMeasuredWidth() - rectDrawable
						.width()) / 2f;
				translateY = (getImageView().getMeasuredHeight() - rectDrawable
						.height()) / 2f;

				int alignType = ((ScanAttrib) objAtom.getAttrib())
						.getimageAlign();

				switch (alignType) {
					case 2: // top
						translateX = (getImageView().getMeasuredWidth() - rectDrawable
								.width()) / 2f;
						translateY = 0;
						break;
					case 1: // top left
						translateX = 0;
						translateY = 0;
						break;
					case 4: // top right
						translateY = 0;
						translateX = getImageView().getMeasuredWidth()
								- rectDrawable.width();
						break;
					case 256: // bottom left
						translateX = 0;
						translateY = getImageView().getMeasuredHeight()
								- rectDrawable.height();
						break;
					case 1024: // bottom right
						translateX = getImageView().getMeasuredWidth()
								- rectDrawable.width();
						translateY = getImageView().getMeasuredHeight()
								- rectDrawable.height();
						break;
					case 512: // bottom
						translateX = (getImageView().getMeasuredWidth() - rectDrawable
								.width()) / 2f;
						translateY = getImageView().getMeasuredHeight()
								- rectDrawable.height();
						break;
					case 16: // left
						translateX = 0;
						translateY = (getImageView().getMeasuredHeight() - rectDrawable
								.height()) / 2f;
						break;
					case 64: // right
						translateX = getImageView().getMeasuredWidth()
								- rectDrawable.width();
						translateY = (getImageView().getMeasuredHeight() - rectDrawable
								.height()) / 2f;
						break;
					default:
						translateX = (getImageView().getMeasuredWidth() - rectDrawable
								.width()) / 2f;
						translateY = (getImageView().getMeasuredHeight() - rectDrawable
								.height()) / 2f;
						break;
				}

				matrix.postTranslate(translateX, translateY);

				getImageView().setImageMatrix(matrix);
			}
			// 기본 이미지 뷰상 가운데 맞춤 모드
			else {
				// Other display types fill the parent centered and request a layout so the new
				// params take effect.
				params.width = LayoutParams.MATCH_PARENT;
				params.height = LayoutParams.MATCH_PARENT;

				params.gravity = Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL;
				getImageView().invalidate();
				requestLayout();
			}

		} else {
			// 기본 이미지 뷰상 가운데 맞춤 모드
			params.width = LayoutParams.MATCH_PARENT;
			// With no image, the view fills the parent centered so the placeholder icon sits in
			// the middle.
			params.height = LayoutParams.MATCH_PARENT;

			params.gravity = Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL;
		}
	}

	public void setIsScroll(boolean bool) {
		m_bIsScroll = bool;
	}

	public ImageView getbackImage() {
		return m_wndImageView;
	}

	public String getVarName() {
		return m_strVarName;
	}

	public Scan getAtom() {
		return objAtom;
	}

	public boolean getIsInputRowDialog() {
		return m_bIsInputRowDialog;
	}

	/**
	 * Sets whether the image viewer is opened in input-row dialog mode.
	 *
	 * @param bool
	 *            passed to the viewer as INPUTROW_DIALOG, default : false
	 */
	public void setIsInputRowDialog(boolean bool) {
		m_bIsInputRowDialog = bool;
	}

	private OnAtomExcuteListenr mAtomExcuteListener;

	/** Handler for atom execute callbacks. */
	public interface OnAtomExcuteListenr {
		public void onAtomExcute();
	}

	/**
	 * Left empty because this view has no text input of its own.
	 */
	@Override
	public void hideSoftInputWindow() {

	}

	//동적 바운즈옵션 작업.

	/** Internal recalculation that adjusts layout and triggers animation for atoms. */
	private void calandAnimate(int diffHeight, int scriptindex){
		// Height changes add up per script index. A stored height of 30 plus a difference of 20
		// becomes 50; a new entry starts at the difference itself.
		Rectangle itemRect;
		if (objAtom.getBoundsRect().get(scriptindex) != null) {
			itemRect = (Rectangle) (objAtom.getBoundsRect().get(scriptindex));
			itemRect.setHeight(itemRect.getHeight() + diffHeight);
		} else {
			itemRect = new Rectangle();
			itemRect.setHeight(diffHeight);
		}

		// After the bounds are stored, the form height is adjusted and dependent atoms are
		// animated with the accumulated value.
		objAtom.addBoundsRect(scriptindex, itemRect, 0);
		calculateModelView(diffHeight);
		animateTheAtoms(scriptindex);
	}

	/** Applies calculated bounds and animates dependent atoms after a delay. */
	public void reCalandAnimate(int diffHeight, int scriptindex) {
		// 넘어오는 값 유효성 검사
		if (diffHeight == -1 || scriptindex == -1) {
			// -1 in either argument marks an unknown value, so nothing is scheduled.
			return;
		}
		Handler handler = new Handler();
		handler.postDelayed(() -> calandAnimate(diffHeight, scriptindex), 200);
	}

	/** Resizes the atom height to keep the image aspect ratio at the atom width (label display type 5). */
	public void setHorzScrollMatchImage(Bitmap img) {
		// Pixels are converted to design units by dividing by s_fScale, and the height follows the
		// width ratio. At scale 2, an 800×600 image is 400×300 units; a 200-unit atom gives ratio
		// 0.5 and height 150, and an old height of 100 gives a difference of 50.
		double orgWidth = img.getWidth() / GraphicLib.s_fScale;
		int orgHeight = Math.round(img.getHeight() / GraphicLib.s_fScale);

		double resize_ratio = objAtom.getRect().getWidth() / orgWidth;

		orgHeight = (int) Math.round(orgHeight * resize_ratio);

		int oldHeight = objAtom.getRect().getHeight();
		int scriptindex = -1;

		int diffHeight = orgHeight - oldHeight;

		// Only atoms outside a scroll atom pass their script index; atoms in a scroll list keep
		// -1.
		if (objAtom.getScrollAtom() == null) {
			scriptindex = objAtom.getScriptIndex();
		}

		// The atom rect stores design units, while the views get pixels, so 150 units at scale 2
		// become 300 pixels.
		objAtom.getRect().setHeight(orgHeight);
		orgHeight = Math.round(orgHeight * GraphicLib.s_fScale);
		objAtom.getAtomView().getLayoutParams().height = orgHeight;
		// Setting the bottom directly shows the new height before the requested layout pass runs.
		objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop() + orgHeight);
		ImageView imgView = m_wndImageView;
		imgView.getLayoutParams().height = orgHeight;

		if(m_objAttr.getBorderRadius() > 0)
		{
			float nRadius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;

			 // The crop uses the atom rect, which already has the new height.
			 img = GraphicLib.getRoundedCroppedBitmap(img, objAtom.getRect(), nRadius);
		}


		img = GraphicLib.updateRotateType(img, m_objAttr.getRotateType());
		img = GraphicLib.updateFlipType(img, m_objAttr.getFlipType());

		if (m_objAttr.getClickEffect() > 0) {
			m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"), GraphicLib.bitmapToDrawable(img, m_objContext)));
		} else {
			m_wndImageView.setImageBitmap(img);
		}

		int finalScriptind = scriptindex;
		objAtom.getAtomView().requestLayout();

		// Bounds and animation run 200 ms later, after the layout request above.
		Handler handler = new Handler();
		handler.postDelayed(() -> calandAnimate(diffHeight, finalScriptind), 200);

	}

	//모델 뷰 폼 높이 전달
	public void calculateModelView(int diffheight){
		// Only a MapModelActivity host is updated: the form height grows by the difference, is
		// flagged as a dynamic change, and the model view is re-laid out.
		LightJDoc parent = (LightJDoc) objAtom.getDocument();
		if(parent.getActivityCtx() instanceof MapModelActivity) {
			MapModelActivity modelAc;
			modelAc = (MapModelActivity) parent.getActivityCtx();
			int formheight = parent.getFrameAttrib().getFormHeight();
			formheight += Math.round(diffheight);
			parent.getFirstView().getViewAttrib().setFormSize(parent.getFirstView().getViewAttrib().getFormWidth(), formheight);
			parent.getFirstView().getViewAttrib().setDynamicFormChange(true);
			modelAc.getModelView().setInitLayout(parent.getActivityCtx());
			modelAc.getModelView().requestLayout();
		}

	}

	public void animateTheAtoms(int scriptindex){
		ScanAttrib objAttr = (ScanAttrib) objAtom.getAttrib();

		LightJDoc parent = (LightJDoc) objAtom.getDocument();
		// Each BoundsStatus in the attribute receives the accumulated height stored for this
		// script index, not just the latest difference; other entries are skipped.
		for (Object nextObj : objAttr.getBoundsStatus()) {
			if (nextObj instanceof BoundsStatus) {
				BoundsStatus bounds = (BoundsStatus) nextObj;
				int diffHeight = ((Rectangle) (objAtom.getBoundsRect().get(scriptindex))).getHeight();
				bounds.setBoundStatus(parent, objAtom, diffHeight, scriptindex);
			}
		}
	}

	/**
	 * The scale halves each time the destination's larger side is halved, until this view's
	 * matching side is at least that large. A 300-wide view with a 1000×800 destination goes 1000
	 * → 500 → 250 and returns 0.25.
	 */
	public float resize_bitmap(int dst_width, int dst_height){

		float scale_width = 1.0f;  // 기본적으로 1.0

		int src_width = getWidth();
		int src_height = getHeight ();

		// 창너비에 대한 픽셀단위
		int dw = dst_width;

		// 창높이에 대한 픽셀단위
		int dh = dst_height;

		if(dw > dh)
		{
			while(src_width < dw){
				dw /= 2;
				scale_width /= 2;
			}
		}
		else
		{
			while(src_height < dh){
				dh /= 2;
				scale_width /= 2;
			}
		}
		return scale_width;
	}

	/** Registers listener for excute callbacks. */
	public void setOnAtomExcuteListener(
			OnAtomExcuteListenr onAtomExcuteListenr) {
		mAtomExcuteListener = onAtomExcuteListenr;
	}

	/** Returns the registered listener. */
	public OnAtomExcuteListenr getExcuteListener() {
		return mAtomExcuteListener;
	}

	/**
	 * These interface callbacks are no-ops, so report drawing, background resets and scroll rect
	 * updates leave this view unchanged.
	 */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

	}

	@Override
	public void resetBackgroundResource(Rect rect) {

	}

	@Override
	public void setScrollRect(Rect r) {

	}

}
