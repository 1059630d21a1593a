package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageCurlView;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ExternDocumentViewer;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;

public class MapModelActivity extends MapBaseActivity 
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,	SensorEventListener, OrientationManager.OrientationChangeListener
{

	private LightJDoc	m_objDocument;
	private ModelView	m_objModelView;
	private ControlBarManager m_objControlBar;

	////////////////////////////////////////////
	// Multi-Touch Manager
	private float	m_fStartScale;
	private Point[] touchDown = new Point[2];
	private Point[] touchMove = new Point[2];
	private boolean[] touched = new boolean[2];

	private static int FLIP_NEXT				= 1;
	private static int FLIP_PREVIOUS			= 2;

	private float mFirstTouchX;
	private float mFirstTouchY;

	private int mFlipDirection					= NON_FLIP;
	
	private PageFlipView	mFlipView			= null;
	
	private PageCurlView	mPageCurlView	= null;

	protected boolean onMultiTouchEvent(MotionEvent event) 
	{
		// 액션 구함.
		int action = event.getAction();
		int pointerId = event.getPointerId(0);
		// With several pointers, the index packed into the action bits names the pointer that
		// changed. It is used below only to clear its touched flag.
		if (event.getPointerCount() > 1) pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		int iAction = action & MotionEvent.ACTION_MASK;
		// 보조 포인터의 DOWN/UP을 DOWN/UP으로 변환
		if (iAction <= MotionEvent.ACTION_POINTER_UP && iAction >= MotionEvent.ACTION_POINTER_DOWN)
		{
			// Subtracting the first secondary pointer's down code maps ACTION_POINTER_DOWN (5) to
			// ACTION_DOWN (0) and ACTION_POINTER_UP (6) to ACTION_UP (1). A second finger is then
			// handled by the same branches as the first one.
			iAction -= MotionEvent.ACTION_POINTER_1_DOWN;
		}

		if (iAction == MotionEvent.ACTION_DOWN)
		{
			for (int i = 0; i < event.getPointerCount() && i < 2; i++)
			{
				float x = event.getX(i);
				float y = event.getY(i);
				int id = event.getPointerId(i);
				if (id < 2)
				{
					// touchDown and touchMove hold two Point slots indexed by pointer id. Only ids
					// 0 and 1 are recorded, so a third finger never moves the pinch.
					touchDown[id].x = (int)x;
					touchDown[id].y = (int)y;
				}
			}

			// The scale at touch-down is the base that every MOVE multiplies, so a pinch always
			// measures from where it started.
			m_fStartScale	= GraphicLib.s_fScale;

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}
		if (iAction == MotionEvent.ACTION_MOVE)
		{
			for (int i = 0; i < event.getPointerCount() && i < 2; i++)
			{
				float x = event.getX(i);
				float y = event.getY(i);
				int id = event.getPointerId(i);
				if (id < 2)
				{
					touchMove[id].x = (int)x;
					touchMove[id].y = (int)y;
				}
			}

			// Both spans use the pointer positions saved for ids 0 and 1, so this ratio is only
			// meaningful while exactly those two ids are down. If both fingers landed on the same
			// pixel, fD0 is 0 and fScale becomes infinite or NaN.
			float fD0 = (float)Math.sqrt(Math.pow((touchDown[0].x - touchDown[1].x), 2) + Math.pow((touchDown[0].y - touchDown[1].y), 2));

			float fD1 = (float)Math.sqrt(Math.pow((touchMove[0].x - touchMove[1].x), 2) + Math.pow((touchMove[0].y - touchMove[1].y), 2));

			// Zoom scales with finger spread relative to the scale when the gesture began.
			// Example: start scale 1.0, fingers 200 px apart at down and 300 px apart now gives
			// 1.0 * 300 / 200 = 1.5.
			float fScale = m_fStartScale * fD1 / fD0;

			m_objModelView.setMultiTouchZoom(fScale);

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}
		if (iAction == MotionEvent.ACTION_UP)
		{
			if (pointerId < 2)
			{
				touched[pointerId] = false;
				// When only one pointer remains in the event, every flag is cleared, not just the
				// one that changed.
				if (event.getPointerCount() == 1)	for (int i = 0; i < touched.length; i++)	touched[i] = false;

				// A pinch that ends below scale 1 is snapped back to fit, so the view is never
				// left smaller than its fitted size.
				if (GraphicLib.s_fScale < 1)
				{
					m_objModelView.setScaleZoomFit(true, false);
				}
				
				changeScrollMode(GraphicLib.s_fScale);

				View objView = m_objModelView.getFocusedChild();
				if (objView != null)	objView.clearFocus();

				TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
			}
		}
		if (iAction == MotionEvent.ACTION_CANCEL)
		{
			if (pointerId < 2)
			{
				touched[pointerId] = false;
				if (event.getPointerCount() == 1)	for (int i = 0; i < touched.length; i++)	touched[i] = false;
				
				// A cancelled gesture restores the fitted scale like UP does, but it leaves the
				// scroll mode and focus as they were.
				if (GraphicLib.s_fScale < 1)	m_objModelView.setScaleZoomFit(true, false);
				
				TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
			}
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		float fVX = Math.abs(velocityX);
		if (e1 == null || e2 == null || e1 == null || e2 == null)	return false;
		float fdX = Math.abs(e1.getX() - e2.getX());	

		// The swipe must cover more than 30 raw pixels to count. Leftward travel gives direction 1
		// and rightward travel gives -1 for every target below.
		if (30 < e1.getRawX() - e2.getRawX())
		{
			// Tabs are hit-tested at the end point through the scrolling container. The document
			// viewer and calendar are hit-tested at the start point.
			Atom objAtom = m_objModelView.getHitScrollOfAtom(e2, true);
			if (objAtom != null && objAtom instanceof TabView && fVX > 2000) 
			{				
				// A long, fast swipe (over 300 px and over 2000 px/s) first opens a collapsed
				// sliding panel to anchored, then the tab slides.
				if (  fdX > 300 )
				{
					if ( objAtom.getAtomView() instanceof SlidingViewofAtomLR && ((SlidingViewofAtomLR)objAtom.getAtomView()).getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED )
					{
						((SlidingViewofAtomLR)objAtom.getAtomView()).setState(SlidingViewofAtomLR.PanelLRState.ANCHORED);
					}
				}
				((TabView)objAtom).setSlidingTab(1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom.isClassOf(ExternDocumentViewer.class))
			{
				((ExternDocumentViewer)objAtom).setSliding(1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom instanceof CalendarAtom && fVX > 2000)
			{
				((CalendarAtom)objAtom).setSliding(1);
			}
		}
		else if (30 < e2.getRawX() - e1.getRawX())
		{
			Atom objAtom = m_objModelView.getHitScrollOfAtom(e2, true);
			if (objAtom != null && objAtom instanceof TabView && fVX > 2000)
			{
				if (  fdX > 300 )
				{
					if ( objAtom.getAtomView() instanceof SlidingViewofAtomLR && ((SlidingViewofAtomLR)objAtom.getAtomView()).getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED )
					{
						((SlidingViewofAtomLR)objAtom.getAtomView()).setState(SlidingViewofAtomLR.PanelLRState.ANCHORED);
					}
				}
				((TabView)objAtom).setSlidingTab(-1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom.isClassOf(ExternDocumentViewer.class))
			{
				((ExternDocumentViewer)objAtom).setSliding(-1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom instanceof CalendarAtom && fVX > 2000)
			{
				((CalendarAtom)objAtom).setSliding(-1);
			}
		}		
		// Returning false leaves the fling unconsumed for the rest of the gesture handling.
		return false;
	}
	public void showFlipView1()
	{
		mFlipView.setInitPosition(mFirstTouchX, mFirstTouchY, mFlipDirection );
		boolean isolatedAdd = false; 
		// On the first page a backward flip, or on the last page a forward flip, takes the flip
		// view out of its parent. The view is then re-added below instead of being made visible.
		if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == 1) )
		{
			if( mFlipDirection == FLIP_PREVIOUS )
			{
				FrameLayout previousLayout = (FrameLayout)mFlipView.getParent();
				previousLayout.removeView( mPageCurlView );
			}
			else
			{
				isolatedAdd = true;
			}
		}
		else if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == EbookInfo.s_nAllPage ) && mFlipDirection == FLIP_NEXT )
		{
			FrameLayout lastLayout = (FrameLayout)mFlipView.getParent();
			lastLayout.removeView( mPageCurlView);
		}
		else
		{
			isolatedAdd = true;
		}

		// A flip view that is already attached and hidden is reused by swapping visibility with
		// the model view. Otherwise it is added to the content again.
		if( (mFlipView.getVisibility() == View.INVISIBLE) && (isolatedAdd == true) )
		{	
			mFlipView.setVisibility( View.VISIBLE );
			m_objModelView.setVisibility( View.INVISIBLE );			
		}
		else
		{
			addContentView( mFlipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));											
		}
	}

	public void showFlipView()
	{
		mFlipView.setInitPosition( mFirstTouchX, mFirstTouchY, mFlipDirection );
		boolean isolatedAdd = false; 
		if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == 1) )
		{
			if( mFlipDirection == FLIP_PREVIOUS )
			{
				FrameLayout previousLayout = (FrameLayout)mFlipView.getParent();
				previousLayout.removeView( mFlipView );
			}
			else
			{
				isolatedAdd = true;
			}
		}
		else if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == EbookInfo.s_nAllPage ) && mFlipDirection == FLIP_NEXT )
		{
			FrameLayout lastLayout = (FrameLayout)mFlipView.getParent();
			lastLayout.removeView( mFlipView );
		}
		else
		{
			isolatedAdd = true;
		}

		if( (mFlipView.getVisibility() == View.INVISIBLE) && (isolatedAdd == true) )
		{	
			mFlipView.setVisibility( View.VISIBLE );
			m_objModelView.setVisibility( View.INVISIBLE );			
		}
		else
		{
			int width = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
			int height = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
		
			getResources().getConfiguration();
	
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)ContextApplication.getInstance().getActivityContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
		
			RelativeLayout.LayoutParams param = null;
			
			// In landscape the form's width and height swap roles, each scaled by the other axis
			// factor. The view is centred only on an axis where it fits the screen.
			if (m_objDocument.getFrameAttrib().isHorizontalView()) //Landscape
			{
				//가로 모드에서는 폼의 가로 세로가 바뀐다.
				int forCenter = (int)(width * GraphicLib.s_fScaleY);
				width = (int)(height * GraphicLib.s_fScale);
				height = forCenter;
				param = new RelativeLayout.LayoutParams(width, height);
				// A view larger than the screen keeps margin 0 on that axis rather than getting a
				// negative offset.
				if(heightPixels >= height)	param.topMargin = (heightPixels - height) / 2;
				if(widthPixels >= width)	param.leftMargin = (widthPixels - width) / 2;
			}
			else//portrait
			{
				width = (int)(width * GraphicLib.s_fScale);
				height = (int)(height * GraphicLib.s_fScaleY);
				param = new RelativeLayout.LayoutParams(width, height);
				if(heightPixels >= height) param.topMargin = (heightPixels - height) / 2;
				if(widthPixels >= width)	param.leftMargin = (widthPixels - width) / 2;
			}
			addContentView(mFlipView, param);
		}
	}

	public boolean onDown(MotionEvent e)
	{		
		if( mPageCurlView != null )
		{
			mPageCurlView.onFingerDown(e.getX(), e.getY());
		}
		return true;
	}

	public void onLongPress(MotionEvent e)
	{
		// The long-press action runs only when the touch status allows it, but the status is reset
		// to waiting either way.
		if ( TouchStatus.isEnableLongPress() )
		{
			if (m_objModelView != null)
			{
				Atom objTouch = m_objModelView.getHitTestAtom(e);			
				if (objTouch != null && objTouch.isClassOf(ChartAtom.class) )
				{
					((ChartAtom)objTouch).onClickProc();
				}
			}
		}
		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
	}

	public void showLinkAction(String strVariableName)
	{
		Atom objAtom = m_objDocument.getAtomByVarName(strVariableName);
		// An unknown variable name returns null and is ignored. Only an Input with a link action
		// opens the link-type menu.
		if (objAtom != null)	//NULL CHECK해야 함.
		{
			if (objAtom instanceof Input)
			{
				Input objInput = (Input)objAtom;
				if (objInput.isLinkAction())
				{
					m_objControlBar.showLinkTypeMenu(objInput);
				}
			}
		}
	}
}
