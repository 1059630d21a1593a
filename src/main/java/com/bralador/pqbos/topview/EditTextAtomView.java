/*
 * An EditText whose onDraw overload, which takes an extra atom argument, saves the canvas clip
 * bounds as both an integer and a float rectangle. When the atom has a clipping mask, it then
 * narrows the canvas clip to that mask, placed relative to the bounds' top-left corner.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.EditText;

import com.bralador.pqbos.topatom.Atom;

public class EditTextAtomView extends EditText
{
    //==============================================================================================
	// Attributes
	//==============================================================================================
	protected Rect m_objBoundsRect = null;

	protected RectF m_objBoundsRectF = null;

	//==============================================================================================
	// Constructors / Destructor
	//==============================================================================================
	public EditTextAtomView(Context context)
	{
        super(context);
	}

    //==============================================================================================
    // Operations
    //==============================================================================================
	protected void onDraw(Canvas canvas, Atom objSourceAtom) 
	{
		m_objBoundsRect = canvas.getClipBounds();
		m_objBoundsRectF = new RectF(m_objBoundsRect.left, m_objBoundsRect.top, m_objBoundsRect.right,m_objBoundsRect.bottom);
		// The bounds are saved before this check, so a null atom still refreshes both fields.
		if(objSourceAtom == null)
		{
			return;
		}
		
		//----------------------------------------------------------------------------------------
		// Set clipping area
		//----------------------------------------------------------------------------------------
		if(objSourceAtom.getClippingMaskRect() != null)
		{
			Rect objRect;
			
			objRect = objSourceAtom.getClippingMaskRect();
			// The mask is relative to the bounds origin: with bounds left 10 and top 20, a mask of
			// (0,0,50,30) gives a clip of (10,20,60,50).
			RectF objRectF = new RectF(
							m_objBoundsRect.left + objRect.left, 
							m_objBoundsRect.top + objRect.top, 
							m_objBoundsRect.left + objRect.right, 
							m_objBoundsRect.top + objRect.bottom);
			// clipRect intersects with the current clip, so the drawable area can only shrink.
			canvas.clipRect(objRectF);
		}
	}

}
