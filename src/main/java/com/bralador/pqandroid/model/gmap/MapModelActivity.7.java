package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.library.StringLib;

public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener, OrientationManager.OrientationChangeListener
{
	private LightJDoc m_objDocument;

	private ModelView m_objModelView;

	private EnvironmentInfo m_objEnvironmentInfo;

	/** 제스처 디텍터 */
	private GestureDetector m_objGestureDetector;

	private InputBarManager m_objInputBar;
	private ControlBarManager m_objControlBar;

	private boolean m_bModalAtivity;

	private int[] m_arFormAnimation;

	/************************************************************************************************************************
	 * 신호 관련 정의
	 */
	private void signalEventProc(String p_strEvent, String p_strAgentName)
	{
		// Nothing is added when either the event or the agent name is empty.
		if (!StringLib.isEmpty(p_strAgentName) && !StringLib.isEmpty(p_strEvent))
		{
			// The atom's variable name is the part of the agent name before the first '$'.
			String temp[] = p_strAgentName.split("[$]");

			String varName = temp[0];
			Atom objAtom = m_objDocument.getAtomByVarName(varName);

			if (objAtom != null)
			{
				((Signal) objAtom).addItem(p_strEvent, p_strAgentName);
			}
		}
	}

	protected void openDualView(MotionEvent ev)
	{
		if (m_objDocument != null && m_objDocument.isAtomHitTest())
		{
			Atom objHitAtom = m_objDocument.getFocusAtom();

			if (objHitAtom instanceof Input)
			{
				Input objInput = (Input) objHitAtom;

				AlterView objMT = null;
				Scrollable ObjScroll = objHitAtom.getScrollAtom();

				if (ObjScroll != null)
				{
					objMT = (AlterView)ObjScroll.getAlterView(objInput, ObjScroll.getSelectedRow());
				}
				else
				{
					objMT = (AlterView) objInput.getAlterView();
				}

				if (objMT != null)
				{
					// 스마트 입력까지 처리함.
					if (isUseSmartInput())
					{
						m_objInputBar.gotoFocusAtom(objInput);
					}
					else if (objInput.getIsPopup() && StringLib.isEmpty(objMT.getValue()))
					{// 더블탭을 사용하는데 현재 입력값이 없으면 창을 영역 창 인 경우 더블탭을 수행한다.
						// focusGainProc returning -1 means focus was refused, and then no dual
						// view opens.
						if (-1 != objInput.focusGainProc(objInput.getControl()))
						{
							m_objModelView.doubleTapInput(objInput);
						}
					}
					else
					{
						// Input mode already holds the focus, so the dual view opens without
						// asking for it again.
						if (DisplayMode.getDisplayMode() == DISPLAY_MODE.DISPLAY_INPUT)
						{
							m_objModelView.openDualView();
						}
						else
						{
							if (-1 != objInput.focusGainProc(objInput.getControl()))
							{
								m_objModelView.openDualView();
							}
						}
					}
				}
			}

			// The hit-test flag is cleared whether or not a dual view opened.
			m_objDocument.setAtomHitTest(false);
		}
	}

	// 표시 모드를 전환하고 모델 뷰에도 반영한다.
	@Override
	protected void toggleDisplayModeStatus()
	{
		super.toggleDisplayModeStatus();

		DISPLAY_MODE eDisplayMode = DisplayMode.getDisplayMode();
		m_objModelView.setDisplayMode(eDisplayMode);
	}

	public void prevFocusAtom()
	{
		Atom objPrevAtom = getPrevFocusAtom();

		if (objPrevAtom != null)
		{
			gotoFocusAtom(objPrevAtom);
		}
	}

	public void nextFocusAtom()
	{
		Atom objNextAtom = getNextFocusAtom();

		if (objNextAtom != null)
		{
			gotoFocusAtom(objNextAtom);
		}
	}

	protected Atom getPrevFocusAtom()
	{
		return m_objDocument.getDualAtom().getPrev(m_objDocument.getFocusAtom());
	}

	protected Atom getNextFocusAtom()
	{
		return m_objDocument.getDualAtom().getNext(m_objDocument.getFocusAtom());
	}

	public void gotoFocusAtom(Atom p_objAtom)
	{
		if (p_objAtom != null)
		{
			p_objAtom.setFocusAtom();
		}
	}

	protected void showBackPressedMessage()
	{
		// If it is 'x' control or finish, it say the message below.
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		builder.setTitle(getText(R.string.msg_alarm).toString());
		builder.setMessage(getText(R.string.msg_modelactivity_2).toString());

		final Activity objActivity = this;

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
				objActivity.finish();

				// Slots 3 and 2 of the form animation ids are the enter and exit transitions used
				// when the activity closes.
				if (m_arFormAnimation != null)
					objActivity.overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		builder.show();
	}

	protected void showProgressDialog()
	{
		try
		{
			EngineWaitDialog objWaitDialog = EngineWaitDialog.getInstance(m_objDocument.getActivityCtx());
			objWaitDialog.show();
			objWaitDialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean userClose = false;

	@Override
	public void onBackPressed()
	{
		userClose = true;
		if (isServiceRunning())
		{
			stopService(new Intent(getApplicationContext(), BaseService.class));
		}

		// A modal activity returns its own intent with isModal set, as RESULT_OK.
		if (m_bModalAtivity == true)
		{
			Intent intent = getIntent();
			intent.putExtra("isModal", true);

			setResult(Activity.RESULT_OK, intent);
		}

		// An open smart-input popup takes the back press. Only the popup closes.
		if (isUseSmartInput() && true == m_objInputBar.isVisiblePopup())
		{
			// false 상태로 만들어 줍니다.
			m_objInputBar.showVisiblePopup(false);
			return;
		}
		else
		{
			if (PROGRAM_STATUS.PROGRAM_CHAGNE == ProgramStatus.getProgramStatus())
			{
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
			}
			else
			{
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
			}
		}

		// Script event 35 may cancel closing by returning -1. In that case the activity stays
		// open.
		if (-1 != m_objDocument.executeScriptAction(-1, 35, null, true))
		{
			m_objDocument.executeScriptAfterAction(-1, 35, null);

			super.onBackPressed();

			if (m_arFormAnimation != null)
				overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
		}

		// After closing, the parent document receives script event 86 with this frame's title, if
		// the parent is a LightJDoc.
		if (m_objDocument.getParentDoc() instanceof com.bralador.pqbos.toplight.LightJDoc)
		{
			String[] ps = new String[1];

			ps[0] = m_objDocument.getFrameAttrib().getTitle();

			if (-1 != ((com.bralador.pqbos.toplight.LightJDoc)m_objDocument.getParentDoc()).executeScriptAction(-1, 86, ps, true))
			{
				((LightJDoc)m_objDocument.getParentDoc()).executeScriptAfterAction(-1,
						86, ps);
			}
		}
	}

	// 메뉴 버튼을 처음 누를 때 발생하는 이벤트
	@Override
	public boolean onPrepareOptionsMenu(Menu p_objMenu)
	{
		// A menu is offered only when the market option is on. Returning false shows no menu.
		if (m_objEnvironmentInfo.isShowMarket() == true) { return m_objControlBar.prepareOptionsMenu(p_objMenu); }

		return false;
	}

	// 메뉴 아이템 선택시 발생하는 이벤트 콜백 함수
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return m_objControlBar.optionsItemSelected(item);
	}

	// 엔진 종료 핸들러
	@Override
	public void forceEngineExit()
	{
		// 버젼을 구별하지 않고, 강재로 앱을 종료하도록 처리.
		setResult(99999);
		KillApplication.requestKillApplication(this);
	}

	private Point[] touchDown = new Point[2];
	private Point[] touchMove = new Point[2];

	private void initTouchEvent()
	{
		touchDown[0] = new Point(0, 0);
		touchDown[1] = new Point(0, 0);
		touchMove[0] = new Point(0, 0);
		touchMove[1] = new Point(0, 0);
	}

	private float mFirstTouchX = 0, mFirstTouchY = 0;
	private float mCurrentTouchX = 0, mCurrentTouchY = 0;
	private float mCurrentMoveX, mCurrentMoveY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		mCurrentTouchX = ev.getX();
		mCurrentTouchY = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mFirstTouchX = mCurrentTouchX;
			mFirstTouchY = mCurrentTouchY;
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			m_objDocument.executeAnimation(11);
		}

		// The form animation ids load on first touch. The flip check below reads slot 1.
		if (m_arFormAnimation == null)
			getFormAnimations();

		// Page flipping applies only while a flip view exists, the drag is wider than
		// FLIP_EVENT_RANGE, form animation slot 1 is 0 and the book does not have exactly one
		// page.
		if (mFlipView != null && isFlipEvent() && m_arFormAnimation[1] == 0 && EbookInfo.s_nAllPage != 1)
		{
			Atom objHitAtom = m_objModelView.getHitTestAtom(ev);

			// Touches on media, ebook images or draggable decor images never start a flip, so
			// those atoms keep their own drag handling.
			if (!(objHitAtom instanceof WebMedia || objHitAtom instanceof EBookMedia) && !(objHitAtom instanceof EBookImage) && !(objHitAtom instanceof DecorImage && ((DecorImage) objHitAtom).isDragenable()))
			{
				if (ev.getAction() != MotionEvent.ACTION_DOWN)
				{
					if (Math.abs(mFirstTouchX - mCurrentTouchX) > Math.abs(mFirstTouchY - mCurrentTouchY))
					{
						// The horizontal distance has to beat the vertical one by at least 10
						// scaled pixels. With s_fScale 1.5 that is 15 px, so a drag of 60 px
						// across and 50 px down does not flip.
						if (Math.abs(Math.abs(mFirstTouchX - mCurrentTouchX) - Math.abs(mFirstTouchY - mCurrentTouchY)) >= GraphicLib.s_fScale * 10)
						{

							try
							{
								flipEventProcess(ev);
							}
							catch (Exception e)
							{
								Log.e("MapModel", "북모델 화면 전환 오류");
							}
						}
					}
				}
			}
		}

		if (!m_objEnvironmentInfo.isEbook())
		{
			Atom objHitAtom = m_objModelView.getHitTestAtom(ev);

			if (null == objHitAtom)
			{
				m_objDocument.setFocusInputAtom(null);

				// 아무 컨트롤도 없는 영역의 터치는 스크립트 이벤트로 전달한다.
				if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
				{
					// Touches outside every control go to script event 44 as action code, x and y,
					// with the coordinates cut to int. Move events are sent as well.
					String[] ps = { ev.getAction() + "", ((int) ev.getX()) + "", ((int) ev.getY()) + "" };

					m_objDocument.executeScriptAction(-1, 44, ps, false);
				}
			}
			else
			{
				if (m_objDocument.getFocusAtom() != objHitAtom)
				{

					// A hit on a read-only input, or on anything that is not an enabled, visible
					// input, clears the input focus.
					if (objHitAtom instanceof Input && !objHitAtom.getAttrib().isDisable() && !objHitAtom.getAttrib().isHidden())
					{
						// 입력박스중 읽기 전용에 대하여 처리.
						if (objHitAtom.getAttrib() instanceof InputAttrib)
						{
							if (((InputAttrib) objHitAtom.getAttrib()).getIsReadOnly())
							{
								m_objDocument.setFocusInputAtom(null);
							}
						}
					}
					else
					{
						m_objDocument.setFocusInputAtom(null);
					}

				}

				Atom focusAtom = m_objDocument.getFocusAtom();

				if (focusAtom != null)
				{
					focusAtom.isClassOf(MapViewAtom.class);

					if (objHitAtom.getAlterView() != null && !objHitAtom.getAttrib().isDisable() && objHitAtom.getClass() == Input.class)
					{
						objHitAtom.getAlterView().performClick();
					}
					else if (m_objInputBar != null)
					{
						if (!objHitAtom.getAttrib().isDisable() && objHitAtom.getClass() == Input.class)
						{
							m_objInputBar.setClick(true);
							m_objInputBar.gotoFocusAtom(objHitAtom);
						}
					}
					if (focusAtom.getClass() == Input.class)
					{
						Input in = (Input) focusAtom;

						if (in.getControl() != null && in.getControl().isValueChanged())
						{
							// When a changed input's text has reached its maximum length and the
							// input is not inside a scroll atom, it is marked as clicked.
							if (in.getControl().getMaXLengsh() == in.getControl().getText().toString().length() && in.getScrollAtom() == null)
							{
								in.setInputClick(true);
							}
						}
					}

					// 현재 포커스가 차입 BOX 일 경우 선 HtmlEditor 에 접근시 접근 해제 해준다.
					if (focusAtom instanceof WebDHtmlEdit)
					{
						// Leaving a DHTML editor for an atom of another class ends editing there
						// and clears the document focus.
						if (null != objHitAtom)
						{
							if (!focusAtom.getClass().equals(objHitAtom.getClass()))
							{
								((WebDHtmlEditofAtom) focusAtom.getAtomView()).focusLostProc();
								m_objDocument.setFocusAtom(null);
							}
						}
					}
				}

				// 화면에 있는 스크립트 이벤트 처리(화면 클릭시)
				// 버튼이 아닌 다른 컨트롤 영역에 클릭되었을 때 처리
				// Action, Combo, Check, Radio은 각각의 핸들러에서 처리됨.
				if (!(objHitAtom instanceof Action || objHitAtom instanceof Combo || objHitAtom instanceof Check || objHitAtom instanceof Radio || objHitAtom instanceof DateAtom || objHitAtom instanceof WebMedia))
				{
					// Click scripts are skipped when any atom under the finger handles its own
					// events, even if that atom is not the top hit.
					boolean bDispatch = true;
					for (Atom objAtoms : m_objModelView.getHitTestAtoms(ev))
					{
						if ((objAtoms instanceof Action || objAtoms instanceof Combo || objAtoms instanceof Check || objAtoms instanceof Radio || objAtoms instanceof DateAtom || objAtoms instanceof WebMedia))
						{
							bDispatch = false;
							break;
						}
					}

					// 한번 클릭 되었을 때만 executeScript를 호출함.
					// 컨트롤이나 버튼에 event가 있으면 여기서는 불리면 안됨.
					if (bDispatch)
						if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
						{
							String[] ps = { ev.getAction() + "", ((int) ev.getX()) + "", ((int) ev.getY()) + "" };

							m_objDocument.executeScriptAction(-1, 44, ps, false);
						}
				}
			}
		}

		Atom objScrollAtom = m_objModelView.getHitScrollOfAtom(ev, false);

		if (objScrollAtom instanceof Scrollable)
		{
			if (ev.getAction() == MotionEvent.ACTION_MOVE)
			{
				// The move anchor holds -1,-1 between gestures. The first ACTION_MOVE takes its
				// position, and ACTION_UP below sets it back.
				if (mCurrentMoveX == -1.0f && mCurrentMoveY == -1.0f)
				{
					mCurrentMoveX = ev.getX();
					mCurrentMoveY = ev.getY();
				}

				// Touches on a multiline input inside a scroll atom go straight to its edit view
				// once the finger is more than 50 px from the anchor on either axis. Returning
				// true here skips the gesture detector and the base dispatch.
				if (Math.abs(mCurrentMoveX - mCurrentTouchX) > 50 || Math.abs(mCurrentMoveY - mCurrentTouchY) > 50)
				{
					Scrollable objsclAtom = (Scrollable) objScrollAtom;
					Atom objInputAtom = objsclAtom.getHitTestAtomRect((int) ev.getX(), (int) ev.getY());
					int nSelectRow = objsclAtom.getHitTestRow();

					if (objInputAtom != null && objInputAtom.getScrollAtom() != null && objInputAtom.isClassOf(Input.class) && ((InputAttrib) objInputAtom.getAttrib()).getIsMultiline())
					{
						if (objInputAtom.getScrollAtom() instanceof ExtensionScrollAtom)
						{
							EditofAtom objEditAtom = (EditofAtom) ((ExtensionScrollAtom) objScrollAtom).getAtomView(objInputAtom, nSelectRow, true);

							if (objEditAtom != null)
							{
								objEditAtom.onTouchEvent(ev);
							}
						}
						else
						{
							((EditofAtom) objsclAtom.getAtomView(objInputAtom, nSelectRow)).onTouchEvent(ev);
						}

						return true;
					}
				}
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			mCurrentMoveX = -1.0f;
			mCurrentMoveY = -1.0f;
		}

		m_objGestureDetector.onTouchEvent(ev);

		try
		{
			return super.dispatchTouchEvent(ev);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	// 역방향/순방향 넘기는 이벤트 범위
	private static int FLIP_EVENT_RANGE = 50;
	private static int FLIP_NEXT = 1;
	private static int FLIP_PREVIOUS = 2;

	// flip direction : flip event가 이전 방향/ 다음 페이지 방향 일 경우 체크해주는 flag
	private int mFlipDirection = NON_FLIP;

	// PageFlipView
	private PageFlipView mFlipView = null;

	// flip event 처리를 하기 위해 판단하는 flag
	private boolean mIsFlipEvent = false;

	private boolean isFlipDrawing;

	// flip 이벤트 발생 했을 때 처리
	private boolean isFlipEvent()
	{
		// mIsFlipEvent stays true once the drag passes 50 px and is cleared only by
		// reInitFlipView. Dragging right means the previous page, dragging left means the next.
		if (Math.abs(mFirstTouchX - mCurrentTouchX) > FLIP_EVENT_RANGE)
		{
			mIsFlipEvent = true;
			if (mFirstTouchX < mCurrentTouchX)
				mFlipDirection = FLIP_PREVIOUS;
			else
				mFlipDirection = FLIP_NEXT;
		}

		return mIsFlipEvent;
	}

	// flip event를 처리하는 함수
	private void flipEventProcess(MotionEvent ev)
	{
		// The first flip event shows the flip view and feeds it the touch. Later events keep
		// feeding it until ACTION_UP, which decides whether the page swaps.
		if (isFlipDrawing == false)
		{
			isFlipDrawing = true;

			showFlipView();

			mFlipView.onTouchEvent(ev);
		}
		else
		{
			mFlipView.onTouchEvent(ev);
			if( ev.getAction() == MotionEvent.ACTION_UP){
				doSwapPage();
			}
		}
	}

	private void doSwapPage(){
		// If doFlip returns false the flip is cancelled and the current page view comes back.
		// Otherwise the page one before or after s_nPage opens, depending on the flip direction.
		if(mFlipView.doFlip()){
			if (mFlipView.getFlipDirection() == FLIP_NEXT)
				openPageFromEbook(EbookInfo.s_nPage + 1);
			else if (mFlipView.getFlipDirection() == FLIP_PREVIOUS)
				openPageFromEbook(EbookInfo.s_nPage - 1);
		}
		else {
			reInitFlipView();
		}
	}


	// 페이지 플립 이벤트 수행
	private void openPageFromEbook(int nPage)
	{
		// Pages count from 1 to EbookInfo.s_nAllPage. A flip past either end opens nothing and
		// only resets the flip view, so the current page stays on screen.
		if ((nPage < 1 || nPage > EbookInfo.s_nAllPage))
		{
			if (mFlipView != null)
				reInitFlipView();

			return;
		}
		if (m_objDocument != null)
		{
			// Animations and media of the leaving page are stopped before the next page opens.
			m_objDocument.onAnimationDestroyProc();
			m_objDocument.stopAllMediaVoiceDestroy();
		}

		// If the document name differs from EbookInfo.key, it is replaced with the key plus
		// ".QEB". The path below is built from that name.
		if(!EbookInfo.key.equals(m_objEnvironmentInfo.getstrQPMname())){
			m_objEnvironmentInfo.setstrQPMname(EbookInfo.key + ".QEB");
		}

		// The page folder is s_strPagePath plus the document name without its QEB extension, then
		// the zip entry name that EBookZipHelper gives for nPage.
		final String strNewEbookPath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(nPage);
		EbookInfo.s_nPage = nPage;
		// The child model opens 50 ms later from the handler's queue. s_nPage is set before that,
		// so a flip arriving in between already counts from the new page.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openThreadChildModel(strNewEbookPath, "", "", null, m_objEnvironmentInfo, true);
			}
		}, 50);
		if (mFlipView != null)
			reInitFlipView();
	}

	// flipping 화면을 reset
	private void reInitFlipView()
	{
		m_objModelView.setVisibility(View.VISIBLE);

		isFlipDrawing = false;
		mIsFlipEvent = false;

		mFlipView.init();
		mFlipView.setVisibility(View.INVISIBLE);
	}
}
