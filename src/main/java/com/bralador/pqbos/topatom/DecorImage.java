/*
 * Shows an image atom by building DecorImageofAtom views and filling them with a bitmap decoded
 * from a project-relative file path, or with a keyed ObjectImage held in its DecorImgAttrib, after
 * applying rotation and flip. It binds drop, click, touch and long-click handlers that run script
 * actions. Scripts read and change the atom through getProperty, setProperty and action, which map
 * short ids onto their long aliases and then onto get_ImageProperty or set_ImageProperty. Inside a
 * scroll atom each row has its own view, picked by position, and setters record that view as
 * changed. The decode and draw paths share m_objCurstomBitmap, m_strpath, m_nDisplayType and
 * dragenable.
 */
package com.bralador.pqbos.topatom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DecorImage extends Look {
	/**
	 * Path of the JPEG written by saveBitmaptoJpeg when the display type is 100. A click passes it
	 * to expandImage, makeBitmapImage falls back to it when the resolved path is empty, and
	 * onDestroyProc deletes its parent directory.
	 */
	private String m_strpath;
	/**
	 * Main view made by createControl(Context); the draw methods target it whenever their wndImage
	 * argument is null.
	 */
	protected DecorImageofAtom m_wndImage = null;
	/**
	 * Last bitmap decoded by makeBitmapImage when it is not set straight onto the view of an
	 * ExtensionScrollAtom. It is copied into the attrib so drawItem can reuse it, and cleared on
	 * OutOfMemoryError and in onDestroyProc.
	 */
	private Bitmap m_objCurstomBitmap = null;
	/**
	 * Display type captured when a keyed image is shown, and passed to expandImage on click.
	 */
	private int m_nDisplayType;
	/**
	 * Set by script property 19/841; while true, a long click starts a drag.
	 */
	private boolean dragenable=false;

	@Override
	public void serialize(CArchiveX obj) throws PQSerializeException {
		super.serialize(obj);
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
	}

	@Override
	protected View createControl(Context context) {
		// m_wndImage must be assigned before drawView(null, -1), because a null target makes
		// drawView draw into m_wndImage. The view takes the document's activity context, not the
		// context argument.
		m_wndImage = new DecorImageofAtom(m_objDoc.getActivityCtx(),this);
		m_wndImage.setLandStyle(getAttrib(), 1);
		drawView(null, -1);
		setEventListener(m_wndImage);
		return m_wndImage;
	}

	@Override
	protected View createControl(Context context, int position, int subPosition) {
		// Row variant for scroll atoms: each call builds a new view that is not kept in
		// m_wndImage. The position is passed to drawView so makeBitmapImage can find the changed
		// view for that row.
		DecorImageofAtom wndImage = new DecorImageofAtom(context, this);
		wndImage.setLandStyle(getAttrib(), 1);
		wndImage.setScrollPosition(position, subPosition);
		drawView(wndImage, position);
		setEventListener(wndImage);
		wndImage.invalidate();
		return wndImage;
	}

	@Override
	public void resetLayout(boolean haschanged) {
		super.resetLayout(haschanged);
		if (m_wndImage != null)	{
			// Layout params of the main view are reset only when the frame is in horizontal view.
			if(m_objDoc.getFrameAttrib().isHorizontalView())
			{
				m_wndImage.resetLayoutParams();
			}
		}
	}

	@Override
	public void moveControl(View wndMove, Rectangle rt) {
		super.moveControl(wndMove, rt);
		setRect(m_rc);
	}

	/**
	 * The drop listener is bound only outside a scroll atom. The tag is set to the var name
	 * because a long-click drag uses the tag as its clip item text. A drop runs script action 46
	 * with two arguments: the clip label, which is the dragged atom's proper var, and this atom's
	 * proper var. The listener returns true for every drag event so the view keeps receiving the
	 * drag.
	 */
	protected void setEventListener(final DecorImageofAtom wndImage) {
		if (getScrollAtom() == null) {
			wndImage.setTag(getVarName());
			wndImage.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View v, DragEvent event) {
					if(event.getAction() == DragEvent.ACTION_DROP)
					{
						Log.d("DragClickListener", "ACTION_DROP");
						String[] arg = {event.getClipData().getDescription().getLabel().toString(),getAttrib().getProperVar()};
						m_objDoc.executeScriptAction(-1, 46, arg, false);
					}
					return true;
				}
			});
		}
		
		// The click plays animation 100 and runs script 53; the after-action runs only when the
		// first call returns something other than -1. A group atom is then told with arguments "2"
		// and the var name. An ExtensionScrollAtom gets the row of this view, or its selected row
		// when getViewPosition gives -1. Last, the image is expanded with the stored display type
		// and JPEG path.
		wndImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlayAnimation(100);
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}
				if(groupAtomindex != -1)
				{
					String[] arg = {"2",getVarName()};
					m_objDoc.executeScriptAction(groupAtomindex, 53, arg, false);
				}
				if (getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom)
				{
					ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
					int rowpos = scrollAtom.getViewPosition(getAtomView());
					scrollAtom.scrollClickScript((rowpos == -1 ? getScrollAtom().getSelectedRow() : rowpos), getVarName());
				}
				m_wndImage.expandImage(m_nDisplayType, m_strpath);
			}
		});
		wndImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The gesture detector sees every event first. Returning true for down, up and
				// move consumes those events; any other action falls through with false.
				wndImage.getGestureDetector().onTouchEvent(event);
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					return true;
				default:
					break;
				}
				return false;
			}
		});
		wndImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PlayAnimation(101);
				// The clip label is the dragged atom's proper var and the item is the view tag
				// (its var name), which is what the drop listener reads. The device vibrates for
				// 100 ms, and the view itself is passed as the drag's local state.
				if(dragenable)
				{
					final ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
					String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
		
					ClipData data = new ClipData(((DecorImageofAtom) v).getDecoImageAtom().getAttrib().getProperVar(), mimeTypes, item);
					View.DragShadowBuilder dragshadow = new View.DragShadowBuilder(v);
					final Vibrator vb = (Vibrator) m_objDoc.getActivityCtx().getSystemService(Context.VIBRATOR_SERVICE);
					vb.vibrate(100);
					v.startDrag(data, dragshadow, v, 0);
				}
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
				}
				// Returning false reports the long click as not consumed, even after a drag starts
				// or script 50 runs.
				return false;
			}
		});
	}

	/**
	 * Picks the image source in this order: an existing file at the resolved path, then the keyed
	 * image. GIF files are handed to setGifImage by path and are not decoded. The target is
	 * wndImage when given, otherwise m_wndImage.
	 */
	public void drawView(DecorImageofAtom wndImage, int nPos) {
		DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
		String expnadpath = FileLib.getRealFilepath(attrib.getImagePath(), m_objDoc.getProjectName());
		// An empty resolved path with no keyed image draws nothing here.
		if(StringLib.isEmpty(expnadpath) && attrib.getImageKey() < 0)
			return;
		if (!StringLib.isEmpty(expnadpath) && new File(expnadpath).exists()) {
			// makeBitmapImage also has side effects. For an ExtensionScrollAtom it sets the image
			// on m_wndImage itself; otherwise it fills m_objCurstomBitmap. It returns null for a
			// local .gif path.
			Bitmap b = makeBitmapImage(attrib.getImagePath(), nPos);
			if (expnadpath.toLowerCase(Locale.ROOT).endsWith("gif")) {
				if(wndImage == null) m_wndImage.setGifImage(expnadpath);
				else wndImage.setGifImage(expnadpath);
			}
			else {
				if(getScrollAtom() instanceof ExtensionScrollAtom && m_wndImage != null) {
					if(wndImage == null) m_wndImage.setImage(b);
					else wndImage.setImage(b);
				}
				else {
					// Outside an ExtensionScrollAtom the bitmap left in m_objCurstomBitmap is
					// stored in the attrib, so drawItem can reuse it without decoding again.
					attrib.setBitmapImage(m_objCurstomBitmap);
					if (m_objCurstomBitmap != null) {
						if(wndImage == null) m_wndImage.setImage(m_objCurstomBitmap);
						else wndImage.setImage(m_objCurstomBitmap);
					}
				}
			}
		} else {
			// The keyed image is used when the resolved path is empty or no file exists there.
			int key = attrib.getImageKey();
			if (-1 < key) {
				ObjectImage objImage = attrib.getImage(key);
				if (objImage != null) {
					// A keyed GIF is first tried as animated bytes. If there are no bytes, or
					// setGifImage throws, the static bitmap is shown instead. Rotation and flip
					// apply only to non-GIF keyed images.
					if(objImage.getImagePath().endsWith(".gif") ) {
						byte[] mgifdat = objImage.getByteImage();
						if(mgifdat != null) {
							try {
								if(wndImage == null) m_wndImage.setGifImage(mgifdat);
								else wndImage.setGifImage(mgifdat);
							}catch(Exception e) {
								Bitmap b = objImage.getImage();
								if(b != null) {
									m_nDisplayType = attrib.getDisplayType();
									// Display type 100 writes the bitmap to a JPEG named after the
									// var name, and the click handler later expands it from
									// m_strpath.
									if(attrib.getDisplayType() == 100) m_strpath = saveBitmaptoJpeg(b, this.getVarName());
									if(wndImage == null) m_wndImage.setImage(b);
									else wndImage.setImage(b);
								}
							}
						}
						else {
							Bitmap b = objImage.getImage();
							if(b != null) {
								m_nDisplayType = attrib.getDisplayType();
								if(attrib.getDisplayType() == 100) m_strpath = saveBitmaptoJpeg(b, this.getVarName());
								if(wndImage == null) m_wndImage.setImage(b);
								else wndImage.setImage(b);
							}
						}
					}
					else {
						Bitmap b = objImage.getImage();
						if(b != null) {
							m_nDisplayType = attrib.getDisplayType();
							if(attrib.getDisplayType() == 100) m_strpath = saveBitmaptoJpeg(b, this.getVarName());
							Bitmap rotate = updateRotateType(b, attrib.getRotateType());
							Bitmap flip = updateFlipType(rotate, attrib.getFlipType());
							if(wndImage == null) m_wndImage.setImage(flip);
							else wndImage.setImage(flip);
						}
					}
				}
			}
		}
	}

	/**
	 * Same keyed-image branch as drawView, but with no file-path check. set_ImageProperty calls it
	 * after property 264 changes the image key.
	 */
	public void drawViewImageKey(DecorImageofAtom wndImage) {
		DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
		int key = attrib.getImageKey();
		if (-1 < key) {
			ObjectImage objImage = attrib.getImage(key);
			if(objImage != null) {
				if(objImage.getImagePath().endsWith(".gif") ) {
					byte[] mgifdat = objImage.getByteImage();
					if(mgifdat != null) {
						try {
							if(wndImage == null) m_wndImage.setGifImage(mgifdat);
							else wndImage.setGifImage(mgifdat);
						}catch(Exception e) {
							Bitmap b = objImage.getImage();
							if(b != null) {
								m_nDisplayType = attrib.getDisplayType();
								if(attrib.getDisplayType() == 100) m_strpath = saveBitmaptoJpeg(b, this.getVarName());
								if(wndImage == null) m_wndImage.setImage(b);
								else wndImage.setImage(b);
							}
						}
					}
					else {
						Bitmap b = objImage.getImage();
						if(b != null) {
							m_nDisplayType = attrib.getDisplayType();
							if(attrib.getDisplayType() == 100) m_strpath = saveBitmaptoJpeg(b, this.getVarName());
							if(wndImage == null) m_wndImage.setImage(b);
							else wndImage.setImage(b);
						}
					}
				}
				else {
					Bitmap b = objImage.getImage();
					if(b != null) {
						m_nDisplayType = attrib.getDisplayType();
						if(attrib.getDisplayType() == 100) m_strpath = saveBitmaptoJpeg(b, this.getVarName());
						Bitmap rotate = updateRotateType(b, attrib.getRotateType());
						Bitmap flip = updateFlipType(rotate, attrib.getFlipType());
						if(wndImage == null) m_wndImage.setImage(flip);
						else wndImage.setImage(flip);
					}
				}
			}
		}
	}

	// nRotateType 1, 2, 3 rotate by 90, 180, 270 degrees; anything else keeps the bitmap
	public Bitmap updateRotateType(Bitmap b, int nRotateType){
		Bitmap retVal = b;
		Bitmap b270 = null; 
		switch(nRotateType) {
		case 1 :
			b270 = GraphicLib.getRotateBitmap(b, 90);
			retVal = b270; 
			break;
		case 2 :
			b270 = GraphicLib.getRotateBitmap(b, 180);
			retVal = b270;
			break;
		case 3 :
			b270 = GraphicLib.getRotateBitmap(b, 270);
			retVal = b270;
			break;
		default : break;
		}
		return retVal;
	}

	// nFlipType 1, 2, 3 are passed on to GraphicLib; anything else keeps the bitmap
	public Bitmap updateFlipType(Bitmap b, int nFlipType){
		Bitmap retVal = b;
		Bitmap b2 = null;
		switch(nFlipType) {
		case 1:
			b2 = GraphicLib.getFlipBitmap(b, 1);
			retVal = b2;
			break;
		case 2 :
			b2 = GraphicLib.getFlipBitmap(b, 2);
			retVal = b2;
			break;
		case 3 :
			b2 = GraphicLib.getFlipBitmap(b, 3);
			retVal = b2;
			break;
		default : break;
		}
		return retVal;
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_objCurstomBitmap != null) {
			m_objCurstomBitmap = null;
		}
		try {
			if(!StringLib.isEmpty(m_strpath) && m_strpath.lastIndexOf("/") != -1) {
				String filepath = m_strpath.substring(0, m_strpath.lastIndexOf("/"));
				deleteTempFiles(filepath);
			}
		} catch (Exception e) {
			Log.e("DecorImage", "Error on Deleting Temp Files");
		}
	}

	@Override
	public void drawItem(Paint pDC, Canvas canvas, Rect canvarRect) {
		DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
		m_objCurstomBitmap = attrib.getBitmapImage();
		if (m_objCurstomBitmap == null) {
			makeBitmapImage(attrib.getImagePath(), -1);
			attrib.setBitmapImage(m_objCurstomBitmap);
		}
		if (attrib.isPenFill())	{
			GraphicLib.setPenStyle(pDC, attrib.getPen(attrib.getPenKey()));
			canvas.drawRect(canvarRect, pDC);
		}
		if (m_objCurstomBitmap != null)
			GraphicLib.drawImageRect(pDC, canvas, m_objCurstomBitmap, canvarRect);
		else {
			int key = attrib.getImageKey();
			if (-1 < key) {
				ObjectImage imgObj = attrib.getImage(key);
				if (imgObj != null) {
					Bitmap objImage = imgObj.getImage();
					if (objImage != null)
						GraphicLib.drawImageRect(pDC, canvas, objImage, canvarRect);
				}
			}
		}
		invalidate();
	}


	/**
	 * Keeps three copies of the path in step: the base value, the attrib image path and the view's
	 * value for the position.
	 */
	public void setValue(String value, int position) {
		super.setValue(value);
		((DecorImgAttrib) getAttrib()).setImagePath(value);
		m_wndImage.setValue(value, position);
	}

	/**
	 * Local .gif paths return null because GIFs are shown through setGifImage; a path containing
	 * "http" skips that early return. The file is looked up first relative to the project
	 * directory, then as the path itself. Scoped storage is read through a stream. The bitmap is
	 * rotated, then flipped, before it is placed.
	 */
	private Bitmap makeBitmapImage(String filepath, int position) {
		Bitmap retVal = null;
		
		if(!StringLib.isEmpty(filepath)) {
			String realFilepath = FileLib.getRealFilepath(filepath, getProjectName());
			if(!realFilepath.contains("http")){
				if(realFilepath.endsWith(".gif")){
					return null;
				}
			}
			if(m_strpath == null && (realFilepath == null || realFilepath.isEmpty())){
				return null;
			}
			// An empty resolved path falls back to the JPEG saved earlier in m_strpath.
			if(realFilepath.isEmpty()){
				if(m_strpath != null){
					realFilepath = m_strpath;
				}
			}
			String projectName = m_objDoc.getEnvironmentInfo().getProjectName();
			if (!StringLib.isEmpty(projectName)) {
				String path = FileLib.getProjectPath(projectName);
				File file = new File(path, realFilepath);
				if (!file.exists()) {
					file = new File(realFilepath); 
				}
				
				if (file.exists()) {
					try {
						DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
						if(FileLib.isScopedStorage(m_objDoc.getContext(), file)) retVal = BitmapFactory.decodeStream(FileLib.openInputStream(m_objDoc.getContext(),file));
						else retVal = BitmapFactory.decodeFile(file.getAbsolutePath());
						retVal = updateRotateType(retVal, attrib.getRotateType());
						retVal = updateFlipType(retVal, attrib.getFlipType());
						if(getScrollAtom() instanceof ExtensionScrollAtom && m_wndImage != null) m_wndImage.setImage(retVal);
						else m_objCurstomBitmap = retVal;
						if(m_wndImage != null)	m_wndImage.updateDisplayType(attrib.getDisplayType());
						
						// For a row inside an ExtensionScrollAtom, the changed view is looked up
						// under the key "position:varName", for example "3:Image1". It gets the
						// path and bitmap, and the recycler is notified.
						if(getScrollAtom() instanceof ExtensionScrollAtom && position != -1) {
							ExtensionScrollAtom pScroll = (ExtensionScrollAtom)getScrollAtom();	
							DecorImageofAtom imageofAtom = (DecorImageofAtom)(pScroll.getChangedPropertyView().get(position + ":" + getVarName()));
							if(imageofAtom != null)	{
								imageofAtom.setDecorImagerPath(realFilepath);
								imageofAtom.setImage(retVal);
								pScroll.getControl().recyclerNotify();
							}
						}else{
							m_wndImage.setDecorImagerPath(realFilepath);
						}
					} catch (OutOfMemoryError e) {
						// On OutOfMemoryError the cached bitmap is cleared so drawItem and
						// drawView do not use it.
						m_objCurstomBitmap = null;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return retVal;
	}

	// Property ids 0-5 are aliases of the image properties 265, 281, 282, 266, 283 and 284
	@Override
	public int getProperty(int nProp, CVariantX[] arg, CVariantX value, int position) throws PQScriptException {
		// Ids 20 and 264 both read the image key. Any id not listed falls through to the
		// positionless getProperty, which ignores the position.
		switch(nProp) {
		case 0 : return get_ImageProperty(265,arg,value,position);
		case 1 : return get_ImageProperty(281,arg,value,position);
		case 2 : return get_ImageProperty(282,arg,value,position);
		case 3 : return get_ImageProperty(266,arg,value,position);
		case 4 : return get_ImageProperty(283,arg,value,position);
		case 5 : return get_ImageProperty(284,arg,value,position);
		case 20 : return get_ImageProperty(264,arg,value,position);
		case 264 : return get_ImageProperty(264,arg,value,position);
		case 265 : return get_ImageProperty(265,arg,value,position);
		case 266 : return get_ImageProperty(266,arg,value,position);
		case 281 : return get_ImageProperty(281,arg,value,position);
		case 282 : return get_ImageProperty(282,arg,value,position);
		case 283 : return get_ImageProperty(283,arg,value,position);
		case 284 : return get_ImageProperty(284,arg,value,position);
		}
		return getProperty(nProp, arg, value);
	}
	
	@Override
	public int getProperty(int nProp, CVariantX[] arg, CVariantX value) {
		// Each case pairs a short id with its long alias. The result is 0 when handled and 3 for
		// an id not listed. Id 19/841 reports the drag flag directly.
		switch (nProp) {
		case 0:
		case 265:
			return get_ImageProperty(265, arg, value, -1);
		case 1:
		case 281:
			return get_ImageProperty(281, arg, value, -1);
		case 2:
		case 282:
			return get_ImageProperty(282, arg, value, -1);
		case 3:
		case 266:
			return get_ImageProperty(266, arg, value, -1);
		case 4:
		case 283:
			return get_ImageProperty(283, arg, value, -1);
		case 5:
		case 284:
			return get_ImageProperty(284, arg, value, -1);
		case 20:
		case 264:
			return get_ImageProperty(264, arg, value, -1);
		case 18:
		case 286:
			return get_GdiProperty(286, arg, value);
		case 14:
		case 251:
			return get_AtomProperty(251, arg, value);
		case 15:
		case 300:
			return get_AtomProperty(300, arg, value);
		case 16:
		case 301:
			return get_AtomProperty(301, arg, value);
		case 11:
		case 302:
			return get_RefProperty(302, arg, value);
		case 12:
		case 303:
			return get_RefProperty(303, arg, value);
		case 13:
		case 304:
			return get_RefProperty(304, arg, value);
		case 19:
		case 841:
			value.setValue(dragenable);
			return 0;
		}
		return 3;
	}

	@Override
	public int setProperty(int nProp, CVariantX[] Args, CVariantX value, int Position) throws PQScriptException {
		Scrollable scroll = getScrollAtom();
		if (scroll != null) {
			if (scroll instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom extentionScroll = (ExtensionScrollAtom) scroll;
				View view = extentionScroll.getAtomView(this, Position, false);
				extentionScroll.addChangedPropertyView(Position, getVarName(), view);
			}
			else {
				Attrib attrib = scroll.getLookAtomAttrib(this, Position);
				if (attrib != null)
					setAttrib(attrib);
			}
			switch (nProp) {
			case 0: 
			case 265: 
				return set_ImageProperty(265, Args, value, Position);
			case 18:
			case 286: 
				return set_ImageProperty(286, Args, value, Position);
			}
			return 3;
		}
		return 0;
	}

	@Override
	public int setProperty(int nProp, CVariantX[] arg, CVariantX value) {
		switch (nProp) {
		case 0:
		case 265: return set_ImageProperty(265, arg, value);
		case 1:
		case 281: return set_ImageProperty(281, arg, value);
		case 2:
		case 282: return set_ImageProperty(282, arg, value);
		case 3:
		case 266: return set_ImageProperty(266, arg, value);
		case 4:
		case 283: return set_ImageProperty(283, arg, value);
		case 5:
		case 284: return set_ImageProperty(284, arg, value);
		case 20:
		case 264: return set_ImageProperty(264, arg, value);
		case 18:
		case 286: return set_GdiProperty(286, arg, value);
		case 14:
		case 251: return set_AtomProperty(251, arg, value);
		case 15:
		case 300: return set_AtomProperty(300, arg, value);
		case 16:
		case 301: return set_AtomProperty(301, arg, value);
		case 11:
		case 302: return set_NULL_EX(302, arg, value);
		case 12:
		case 303: return set_RefProperty(303, arg, value);
		case 13:
		case 304: return set_RefProperty(304, arg, value);
		case 19:
		case 841:
			// Listeners are bound again on the main view after the flag changes.
			dragenable=value.toBoolean();
			setEventListener(m_wndImage);
			return 0;
		}     
		return 3;
	}

	@Override
	public int action(int nProp, CVariantX[] arg, CVariantX value) {
		switch(nProp) {
		case 17:
		case 306 : return set_ImageProperty(306, arg, value);
		}
		return getProperty(nProp, arg, value);
	}

	/**
	 * Reads from the main view, or from the row's view inside a scroll atom, and takes the attrib
	 * from that view's owning atom. It returns 7 when the attrib is null. The path (265) comes
	 * from the view, not the attrib.
	 */
	public int get_ImageProperty(Integer nProp, CVariantX[] arg, CVariantX value, int position) {
		Scrollable scrollatom = getScrollAtom();
		DecorImageofAtom imageOfAtom =  m_wndImage;
		if(scrollatom != null) {
			if(scrollatom instanceof ExtensionScrollAtom) imageOfAtom = (DecorImageofAtom) ((ExtensionScrollAtom)scrollatom).getAtomView(this, position,false);
			else imageOfAtom = (DecorImageofAtom) scrollatom.getAtomView(this,position);
		}
		DecorImgAttrib attrib = (DecorImgAttrib) imageOfAtom.getDecoImageAtom().getAttrib();
		if (attrib == null)
			return 7;
		switch(nProp) {
		case 264: 
			value.setValue(attrib.getImageKey()); 
			break;
		case 265: 
			value.setValue(imageOfAtom.getDecorImagePath());
			break;
		case 266: 
			// Script values are offsets: display type 3 reads as 1100, and rotate type 1 reads as
			// 1138 below.
			value.setValue(attrib.getDisplayType()+1097);
			break;
		case 281: 
			value.setValue(attrib.isCheckWeb());
			break;
		case 282:
			// Align values 1, 2, 4, 16, 32, 64, 256, 512 and 1024 map to 1110 through 1118. Any
			// other align leaves value unchanged and still returns 0.
			switch(attrib.getImageAlign()) {
			case 1:
				value.setValue(1110);
				break;
			case 2:
				value.setValue(1111);
				break;
			case 4:
				value.setValue(1112);
				break;
			case 16:
				value.setValue(1113);
				break;
			case 32:
				value.setValue(1114);
				break;
			case 64:
				value.setValue(1115);
				break;
			case 256:
				value.setValue(1116);
				break;
			case 512:
				value.setValue(1117);
				break;
			case 1024:
				value.setValue(1118);
				break;
			}
			break;
		case 283: 
			value.setValue(attrib.getRotateType()+1137);
			break;
		// Flip type is not read back; id 284 leaves value unchanged and returns 0.
		case 284: break;
		default: return 3;
		}
		return 0;
	}

	/**
	 * Write side of the script offsets. For example, 1100 - 1097 gives display type 3, 1138 - 1137
	 * gives rotate type 1 (90 degrees), and 1120 - 1119 gives flip type 1. Rotate and flip work on
	 * the bitmap the view currently returns from getImage, not on a fresh decode.
	 */
	public int set_ImageProperty(Integer key, CVariantX[] arg, CVariantX value) {
		DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
		switch (key) {
		case 264: 
			// Stores the new key under GDI slot 3, then redraws from the keyed image.
			attrib.setGDIKey(3, value.toInt());
			drawViewImageKey(this.m_wndImage);
			break;
		case 265: {
			String filepath = value.toStringX();
			// Path, attrib value and view value are updated before decoding. The decoded bitmap is
			// then cached in the attrib, and set on the view only when decoding succeeded.
			setValue(filepath, -1);
			makeBitmapImage(filepath,-1);
			((DecorImgAttrib) getAttrib()).setBitmapImage(m_objCurstomBitmap);
			m_wndImage.setDecorImagerPath(filepath);
			if(m_objCurstomBitmap != null) m_wndImage.setImage(m_objCurstomBitmap);
			fireModelViewInvalidate();
			}
			break;
		case 266: {
			int displayType = value.toInt()-1097;
			m_wndImage.updateDisplayType(displayType);
			}
			break;
		case 283: {
			int rotateType = value.toInt()-1137;
			Bitmap drawBitmap = updateRotateType(this.m_wndImage.getImage(), rotateType);
			m_wndImage.setImage(drawBitmap);
			}
			break;
		case 284: {
			int flipType = value.toInt()-1119;
			Bitmap drawBitmap = updateFlipType(this.m_wndImage.getImage(), flipType);
			m_wndImage.setImage(drawBitmap);
			}
			break;
		case 286: {
			boolean hidden = value.toBoolean();
			// The hidden flag lives on the attrib; invalidate then turns it into GONE or VISIBLE.
			m_pAttrib.setHidden(hidden);
			fireModelViewInvalidate();
			invalidate();
			}
			break;
		case 306 : 
			raw_MoveAtom(arg, value); 
			break;
		default: return 3;
		}
		return 0;
	}

	/**
	 * Row variant of the setter. For an ExtensionScrollAtom, the row's view is recorded as changed
	 * under its tag before it is updated. On that path the new path is only given to the view and
	 * the cached bitmap, with no decode. Other scroll atoms decode the file for the position.
	 */
	public int set_ImageProperty(Integer key, CVariantX[] arg, CVariantX value, int position) {
		DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
		Scrollable pScroll = getScrollAtom();
		boolean isExtension = pScroll instanceof ExtensionScrollAtom;
		DecorImageofAtom imageofAtom;
		
		if(isExtension){
			ExtensionScrollAtom extentionScroll = (ExtensionScrollAtom) pScroll;
			imageofAtom =  ((DecorImageofAtom)extentionScroll.getAtomView(this, position, false));
			extentionScroll.addChangedPropertyView(position, (String)imageofAtom.getTag(), imageofAtom);
		}else {
			imageofAtom = ((DecorImageofAtom)pScroll.getAtomView(this,position));
		}
		
		switch (key) {
		case 265: {
			if(isExtension)
			{
				String filepath = value.toStringX();
				imageofAtom.setValue(filepath, position);
				imageofAtom.setDecorImagerPath(filepath);
				if(m_objCurstomBitmap != null) imageofAtom.setImage(m_objCurstomBitmap);
				fireModelViewInvalidate();
			}else{
				String filepath = value.toStringX();
				setValue(filepath, position);
				Bitmap bitmap = makeBitmapImage(filepath,position);
				imageofAtom.setDecorImagerPath(filepath);
				if(isExtension){
					imageofAtom.setImage(bitmap);
				}else{
					((DecorImgAttrib) getAttrib()).setBitmapImage(m_objCurstomBitmap);
				}
				if(m_objCurstomBitmap != null) imageofAtom.setImage(m_objCurstomBitmap);
				fireModelViewInvalidate();
			}
		}
		break;
		case 286: {	
				boolean hidden =value.toBoolean();
				imageofAtom.setHidden(hidden);
				fireModelViewInvalidate();
				invalidate();
			}
			break;
		default: return 3;
		}
		return 0;
	}

	@Override
	public void startAnimation(Animation objAnimation) {
		m_wndImage.startAnimation(objAnimation);
	}

	/**
	 * Builds the output path from the document path: the text from the last "/page" up to the last
	 * ".QEBP" becomes the page folder. For example, a document at ".../page2.QEBP" and name "Img"
	 * give the deploy path plus "/.imagetemp/page2//Img.jpg". The JPEG is written at quality 100.
	 * The path is returned even when the file could not be opened.
	 */
	public String saveBitmaptoJpeg(Bitmap bm, String savefilename) {
		String pageStr = "";
		for(int i = 0 ; i < 1 ; i++) {
			String path = m_objDoc.getFilePath();
			int start = path.lastIndexOf("/page");
			int end = path.lastIndexOf(".QEBP");
			String page = path.substring(start, end);
			pageStr = page + "/";
		}
		
		String slash = "/";
		String jpeg = savefilename + ".jpg";
	    String deployPath = FileLib.getDeployPath() +"/.imagetemp" + pageStr + slash;
		try {
			File storeFile = new File(deployPath + jpeg);
			FileLib.createFile(storeFile);
			FileOutputStream fos;
			if(FileLib.isScopedStorage(mContext, storeFile)) fos = (FileOutputStream) FileLib.openOutputStream(mContext, storeFile);
			else fos = new FileOutputStream(storeFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
		}
		return deployPath + jpeg;
	}

	@Override
	public void invalidate() {
		DecorImgAttrib attrib = (DecorImgAttrib)getAttrib();
		if (attrib.isHidden()) {
			m_wndImage.setVisibility(View.GONE);
		}
		else {
			m_wndImage.setVisibility(View.VISIBLE);
		}
		m_wndImage.invalidate();
	}

	public DecorImageofAtom getControl() {
		return m_wndImage;
	}
	
	@Override
	public void setVisibility(int value){
		// Any value other than VISIBLE, such as INVISIBLE or GONE, marks the view hidden.
		if(value == View.VISIBLE){
			m_wndImage.setHidden(false);
		}else{
			m_wndImage.setHidden(true);
		}
	}
	public boolean isDragenable() {
		return dragenable;
	}

}
