package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * View of the e-book image atoms and the picture part of a multimedia cell: one picture (a bitmap
 * or a playing GIF), or a list of pictures shown either as the first one with a count of the
 * others or side by side.
 */
public class EBookImageofAtom extends FrameLayout
{
	private GifImageView m_wndImage;
	private LinearLayout m_wndStrip;
	private TextView m_wndMorePic;
	private ArrayList<String> m_alImageList = new ArrayList<String>();
	private ImageView.ScaleType m_objScaleType = ImageView.ScaleType.FIT_XY;

	public EBookImageofAtom(Context context)
	{
		super(context);
		// Children stack in the order added: the picture, the row of cells, and the count label on
		// top.
		m_wndImage = new GifImageView(context);
		addView(m_wndImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_wndStrip = new LinearLayout(context);
		addView(m_wndStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_wndMorePic = new TextView(context);
		m_wndMorePic.setTextColor(Color.WHITE);
		// Half-transparent black behind the white count.
		m_wndMorePic.setBackgroundColor(0x80000000);
		m_wndMorePic.setPadding(8, 4, 8, 4);
		m_wndMorePic.setVisibility(GONE);
		addView(m_wndMorePic, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
	}

	/** Fitting (0 centre, 1 stretch, 2 fit, 3 crop, 4 stretch) and mirroring from the attribute. */
	public void setImageAttrib(EBookImageAttrib objAttrib)
	{
		switch (objAttrib.getImageStretch()) {
			case 0:		m_objScaleType = ImageView.ScaleType.CENTER;		break;
			case 2:		m_objScaleType = ImageView.ScaleType.FIT_CENTER;	break;
			case 3:		m_objScaleType = ImageView.ScaleType.CENTER_CROP;	break;
			// Covers 1, 4 and any other value.
			default:	m_objScaleType = ImageView.ScaleType.FIT_XY;		break;
		}
		m_wndImage.setScaleType(m_objScaleType);
		// Mirrors the whole frame, the count label included.
		setScaleX(objAttrib.getImageFlip() == 1 ? -1 : 1);
	}

	/** Shows a picture of the document: a GIF plays, limited to nLoopCount plays when above 0. */
	public void setImage(ObjectImage objImage, int nLoopCount)
	{
		// Any earlier GIF is freed, even when the new picture is null.
		recycleGif();
		if (objImage == null) {
			m_wndImage.setImageDrawable(null);
		} else if (objImage.getByteImage() != null) {
			try {
				// The bytes are tried as a GIF first; bytes that are not a GIF throw and fall back
				// to the bitmap.
				GifDrawable objGif = new GifDrawable(objImage.getByteImage());
				// In the GIF library a loop count of 0 plays without end; negative counts become
				// 0.
				objGif.setLoopCount(Math.max(nLoopCount, 0));
				m_wndImage.setImageDrawable(objGif);
			} catch (IOException e) {
				m_wndImage.setImageBitmap(objImage.getImage());
			}
		} else {
			m_wndImage.setImageBitmap(objImage.getImage());
		}
	}

	public void startGif()
	{
		Drawable objDrawable = m_wndImage.getDrawable();
		if (objDrawable instanceof GifDrawable) {
			((GifDrawable) objDrawable).reset();
			((GifDrawable) objDrawable).start();
		}
	}

	/** Stops a playing GIF and frees its frames. */
	public void recycleGif()
	{
		Drawable objDrawable = m_wndImage.getDrawable();
		if (objDrawable instanceof GifDrawable) {
			// The drawable is detached before its frames are freed, so the view never draws freed
			// frames.
			m_wndImage.setImageDrawable(null);
			((GifDrawable) objDrawable).recycle();
		}
	}

	/** The pictures (file paths or addresses) of a multimedia cell. */
	public void setImageList(ArrayList<String> alImageList)
	{
		// A null list becomes empty; the list is kept by reference.
		m_alImageList = (alImageList == null) ? new ArrayList<String>() : alImageList;
	}

	/** Shows the first picture of the list and how many more there are. */
	public void createDefaultEBookMultiMediaImageView()
	{
		m_wndStrip.removeAllViews();
		if (m_alImageList.isEmpty()) {
			m_wndImage.setImageDrawable(null);
			m_wndMorePic.setVisibility(GONE);
			return;
		}
		// Glide loads the picture asynchronously.
		Glide.with(getContext()).load(m_alImageList.get(0)).into(m_wndImage);
		// Four pictures show "+3"; with one picture the label is hidden.
		m_wndMorePic.setText("+" + (m_alImageList.size() - 1));
		m_wndMorePic.setVisibility(m_alImageList.size() > 1 ? VISIBLE : GONE);
	}

	/** Puts picture nIndex beside the ones before it; index 0 starts the row. bCrop fills its cell. */
	public void setEBookMultiMediaImage(String strPath, int nIndex, boolean bCrop)
	{
		Glide.with(getContext()).load(strPath).into(addCell(nIndex, bCrop));
	}

	/** Shows the pictures side by side. */
	public void setImages(ArrayList<Bitmap> alBitmap)
	{
		// An empty list adds no cell, so the earlier row stays.
		for (int i = 0; i < alBitmap.size(); i++)
			addCell(i, false).setImageBitmap(alBitmap.get(i));
	}

	private ImageView addCell(int nIndex, boolean bCrop)
	{
		// Index 0 clears the row, the single picture and the count; other indexes append, so calls
		// must begin at 0.
		if (nIndex == 0) {
			m_wndStrip.removeAllViews();
			recycleGif();
			m_wndImage.setImageDrawable(null);
			m_wndMorePic.setVisibility(GONE);
		}
		ImageView wndCell = new ImageView(getContext());
		wndCell.setScaleType(bCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		// Width 0 with weight 1 splits the row evenly: three cells take a third each.
		m_wndStrip.addView(wndCell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		return wndCell;
	}

	public TextView getMorePicText()
	{
		return m_wndMorePic;
	}

	public void clearImage()
	{
		recycleGif();
		m_wndImage.setImageDrawable(null);
		m_wndStrip.removeAllViews();
		m_wndMorePic.setVisibility(GONE);
		m_alImageList = new ArrayList<String>();
	}
}
