/*
 * Builds a tabbed container: each tab page item gets a page layout, shown through a ViewPager2 and
 * its fragments, and a TextView label placed around that pager. setLandStyle must run before
 * createTabViewControl, because the build reads the item array, page style, alignment and sliding
 * style it stores. Per-page colours, images and scale types come from document-wide lists, reached
 * by adding this control's offset m_nCorrectIndex to the page index. resizeTabPageItem sizes the
 * pages and wraps the labels into rows according to the alignment. A selection changes either by a
 * label click through setCurrentTab or by a swipe through the pager callback. Both paths re-tint
 * the old and new labels, call tabChangeScript and update m_nCurrentTab, and isTabPageButtonEvent
 * stops the pager callback from repeating a change that setCurrentTab started.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.extra.CoverFlowTransformer;
import com.bralador.pqbos.topatom.extra.CubePagerTransformer;
import com.bralador.pqbos.topatom.extra.FaidInPagerTransformer;
import com.bralador.pqbos.topatom.extra.FlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqbos.topatom.extra.VerticalFlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.util.ArrayList;

public class TabViewofAtom extends RelativeLayout {
	
	/**
	 * Selected tab index, or -1 before the first selection; at -1 setCurrentTab neither moves the
	 * pager nor resets a previous label.
	 */
	protected int 		m_nCurrentTab = -1;
	
	//각 탭 페이지의 내용 뷰 블록
    protected RelativeLayout[] 	m_alViewLayout;
    //탭 들(상태값에 따라 Select, UnSelect 로 Background 설정하여 사용)
    private TextView[] 	m_alViewSelect;

    /**
     * One background ImageView per page, created only when an image is applied; a rebuild keeps
     * this array so it reuses these views instead of adding them to the page again.
     */
    protected ImageView[] 	imageViewforTabBack;
    
	/**
	 * Items taken from the TabViewAttrib in setLandStyle; their count fixes the number of pages,
	 * labels and fragments.
	 */
	protected CObArray m_oaTabPageItems;
	
	private TabView m_objTabView;

	private ViewPager2 m_objViewPager;

    /**
     * Chooses the pager behaviour in createTabViewControl (0 to 7); styles 6 and 7 also enlarge
     * this view in resizeTabPageItem.
     */
    private int m_nSlidingStyle;

	/**
	 * Tint for labels that are not selected, and the marker that setTabBackgroundImage uses to
	 * tell the unselected colour from a tab's own colour.
	 */
	private int m_nLabelColor;

	/**
	 * Space taken by the tab rows, set by resizeTabPageItem: positive when tabs sit at the top or
	 * left, negative for bottom or right (alignments 1 and 3).
	 */
	private int m_nTabLeftMost = 0;
	private int m_nTabTopMost = 0;
	
	/**
	 * 0 places tabs on top, 1 at the bottom, 2 on the left and 3 on the right, as laid out by
	 * resizeTabPageItem.
	 */
	private int m_nTabAlignment = 0;
	/**
	 * 0 gives named labels on the basic tab drawables, 1 gives circle markers without text, and
	 * other values give 1-based numbers; 2 also auto-sizes the text and 3 keeps the labels off
	 * screen.
	 */
	private int m_nPageStyle = 0;

	/**
	 * Number of pages that belong to tab views listed before this one in the document, so that
	 * page i reads entry m_nCorrectIndex + i of the shared lists.
	 */
	private int m_nCorrectIndex = 0;
	private boolean indexChecked = false;
    private Context context;

    /**
     * Set while a click or setCurrentTab moves the pager, so onPageSelected returns early instead
     * of re-tinting the labels and running the tab script a second time.
     */
    private boolean isTabPageButtonEvent = false;

    public TabViewofAtom(Context context, TabView a_objTabView) {
		super(context);
		m_objTabView = a_objTabView;
        this.context = context;
	}
	
	/**
	 * Clears the callbacks of the label backgrounds so the drawables no longer point back at their
	 * views; this is skipped for page style 2.
	 */
	public void onDestroyProc() {

		if ( m_nPageStyle != 2 && m_alViewSelect != null )
		{
			for (int i = 0; i < m_alViewSelect.length; i++ )
			{
				if (m_alViewSelect[i] != null)
				{
					if ( m_alViewSelect[i].getBackground() != null  )
					{
						m_alViewSelect[i].getBackground().setCallback(null);
					}
				}
			}
		}
		
	}
	
	/**
	 * The Attrib must be a TabViewAttrib, or the casts throw; the label colour is fixed to opaque
	 * light grey (238, 238, 238).
	 */
	public void setLandStyle(Attrib a_objAttrib) {
		
		m_nSlidingStyle = ((TabViewAttrib)a_objAttrib).getSlidingStyle();
		m_oaTabPageItems = ((TabViewAttrib)a_objAttrib).getTabPageItemArray();
		
		m_nLabelColor = Color.argb(255, 238, 238, 238);
		m_nTabAlignment = ((TabViewAttrib)a_objAttrib).getTabAlignment();
		
		m_nPageStyle = ((TabViewAttrib)a_objAttrib).getPageStyle();
		
	}
    /***************************************************************************************/
 	// TabView의 UI 를 구성
 	/***************************************************************************************/
	public void createTabViewControl(Context a_fmContext, TabViewAttrib a_objTabViewAttrib, Rect a_rFrame) {

        // nTabStart is the unscaled value and is used below as the image padding;
        // resizeTabPageItem applies the scale to its own copy.
        int nViewCount = m_oaTabPageItems.getCount();
        int nTabStart = a_objTabViewAttrib.getTabStart();
        
        // A rebuild (a tab renamed by the script) keeps the pages, with the atoms on them.
        RelativeLayout[] alPages = m_alViewLayout;
        // Detaches the old pager and labels; the existing page layouts survive in alPages and are
        // placed into the new pager.
        removeAllViews();
        m_alViewSelect = new TextView[nViewCount];
        m_alViewLayout = new RelativeLayout[nViewCount];
        // A first build creates an empty array, while a rebuild keeps the old one, whose entries
        // are already children of the kept pages.
        imageViewforTabBack = alPages != null ? imageViewforTabBack : new ImageView[nViewCount];

        for ( int iIndex = 0; iIndex < m_oaTabPageItems.getCount(); iIndex++ )
        {
			//탭 내용을 포함하는 뷰 생성(RelativeLayout)
        	RelativeLayout a_objPage = alPages != null ? alPages[iIndex] : new RelativeLayout(a_fmContext);
			//탭 셀렉트, 언셀렉트 뷰 생성(TextView)
        	TextView a_objTag = new TextView(a_fmContext);
            // The click listener reads this tag to learn which page to select.
            a_objTag.setTag(iIndex);

            setStyleTabPageItem((TabPageItem)m_oaTabPageItems.get(iIndex), a_objTag, iIndex);
        	
        	m_alViewLayout[iIndex] = a_objPage;
            m_alViewSelect[iIndex] = a_objTag;

            // Runs only on the first build, because getCorrectIndex sets indexChecked; a true
            // offset of 0 would otherwise be recomputed for every page.
            if (m_nCorrectIndex == 0 && !indexChecked) {
                m_nCorrectIndex = getCorrectIndex();
            }
            
            // Any exception while styling a page falls back to the land's back colour for that
            // page.
            try {
                int m_nTabViewBorderStyle = a_objTabViewAttrib.getBorderStyle();
            	if ( m_nTabViewBorderStyle > 0 )
            	{
					GradientDrawable a_objGradientDrawable = new GradientDrawable();
					// Border style above 0 draws a stroke one scale unit wide in the pen colour,
					// filled with the page colour; the 2-pixel padding keeps content inside that
					// stroke.
					a_objGradientDrawable.setStroke((int)GraphicLib.s_fScale, a_objTabViewAttrib.getPen(a_objTabViewAttrib.getPenKey()).getColor().getARGB());
					// For example, with 3 pages in earlier tab views, m_nCorrectIndex is 3, so
					// page 1 of this view reads colour entry 4.
					a_objGradientDrawable.setColor(m_objTabView.getDocument().getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex + iIndex));
					m_alViewLayout[iIndex].setBackground(a_objGradientDrawable);
					m_alViewLayout[iIndex].setPadding(2, 2, 2, 2);
            	}
            	else
            	{
	        		m_alViewLayout[iIndex].setBackgroundColor(m_objTabView.getDocument().getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex + iIndex));
            	}
            	
        		//Image 가 등록되어 있다면
          		if ( m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageKey() != null && m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageKey().size() > 0 )
        		{
        			// Whenever the image key list is non-empty, this branch wins and the file
        			// background branch below is not tried, even if no image is found for this
        			// page.
        			ObjectImage a_objImage = a_objTabViewAttrib.getImage((m_objTabView.getDocument().get_TabViewImageKey().get(m_nCorrectIndex + iIndex)));
        			if ( a_objImage != null )
        			{
						Drawable a_objDrawTarget = new BitmapDrawable(getResources(), a_objImage.getImage());
						ImageView a_objView;
						if ( imageViewforTabBack[iIndex] == null )
						{
							a_objView = new ImageView(a_fmContext);
							imageViewforTabBack[iIndex] = a_objView;
        					//이미지 뷰를 백크라운드로 처리해야 한다.
							m_alViewLayout[iIndex].addView(a_objView);
							// -1 by -1 is MATCH_PARENT on both axes, so the image fills the page
							// behind its other children.
							a_objView.setLayoutParams(new LayoutParams(-1, -1));

						} else {
							a_objView = imageViewforTabBack[iIndex];
							a_objView.setLayoutParams(new LayoutParams(-1, -1));
						}
						ImageView.ScaleType a_scaleType = null;
						// Scale code 1 stretches with FIT_XY, 2 uses FIT_CENTER and repeats the
						// bitmap horizontally, and any other value crops to fill with CENTER_CROP.
						switch (m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + iIndex)) {
							case 1:
								a_scaleType = ImageView.ScaleType.FIT_XY;
								break;
							case 2:
								a_scaleType = ImageView.ScaleType.FIT_CENTER;
								((BitmapDrawable)a_objDrawTarget).setTileModeX(Shader.TileMode.REPEAT);
								break;
							default:
								a_scaleType = ImageView.ScaleType.CENTER_CROP;
								break;
						}
						a_objView.setScaleType(a_scaleType);
						// Shifts the image right by the unscaled tab start.
						a_objView.setPadding(nTabStart, 0, 0, 0);
						a_objView.setImageDrawable(a_objDrawTarget);
        			}
        		}
          		else if ( m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground() != null && m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground().size() > 0)
          		{
          			//정의에 정의된 TabView 의 Image 설정 부분
          			//##### Local 에서 읽어옴(정의에서 읽어옴) #####////
					String a_strBackgroundName = m_objTabView.getDocument().getFirstView().getDocument().get_TabViewBackground().get(m_nCorrectIndex + iIndex);
          			if ( a_strBackgroundName != null )
          			{
          				// An empty name skips the rest of this page's styling; the page and its
          				// label are already stored, so the page keeps only the colour set above.
          				if ( a_strBackgroundName.equals("") )
          					continue;
          				
						// Background Image 의 Path 변경
						///////////////////////////////////////////////////////////////////////////////////////////
	          			a_strBackgroundName = StringLib.removePQPath(a_strBackgroundName);
	          			
	          			// Names that contain backslashes are converted by StringLib.getPathString
	          			// before they are joined to the project directory.
	          			if (a_strBackgroundName.contains("\\"))
	          			{
	          				a_strBackgroundName = StringLib.getPathString(a_strBackgroundName);
	          			}
	          			String a_strPathName = FileLib.getProjectPath( m_objTabView.getDocument().getProjectName() ) + "/" + a_strBackgroundName;
						///////////////////////////////////////////////////////////////////////////////////////////
	          			
	          			//파일이 존재 할 경우만 사용
	      				File a_objFile = new File(a_strPathName);
	      				// If the file is missing, the page keeps only its background colour.
	      				if ( a_objFile.exists() )
	         			{
		      				Drawable objBitmapDrawable = Drawable.createFromPath(a_strPathName);
							ImageView a_objView;
		      				if ( imageViewforTabBack[iIndex] == null )
		      				{
								a_objView = new ImageView(a_fmContext);
								imageViewforTabBack[iIndex] = a_objView;
		      					//이미지 뷰를 백크라운드로 처리해야 한다.
								m_alViewLayout[iIndex].addView(a_objView);
								a_objView.setLayoutParams(new LayoutParams(-1, -1));
		      					
		      				} else {
		      					a_objView = imageViewforTabBack[iIndex];
								a_objView.setLayoutParams(new LayoutParams(-1, -1));
		      				}

	      					// Uses the same scale codes as the image branch above.
	      					int m_nImageScaleType = m_objTabView.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + iIndex);
							ImageView.ScaleType a_scaleType = null;
	                        switch ( m_nImageScaleType )
	                        {
	    						case 1:
									a_scaleType = ImageView.ScaleType.FIT_XY;
	                                break;
	    						case 2:
									a_scaleType = ImageView.ScaleType.FIT_CENTER;
									((BitmapDrawable)objBitmapDrawable).setTileModeX(Shader.TileMode.REPEAT);
	                                break;
	    						default:
	    							a_scaleType = ImageView.ScaleType.CENTER_CROP;
	                                break;
	                        }
							a_objView.setScaleType(a_scaleType);
							a_objView.setImageDrawable(objBitmapDrawable);
	      				}
	          		}
          		}
                
            }
            catch (Exception e)
            {
	    		// Fallback colour for a page whose styling failed.
	    		m_alViewLayout[iIndex].setBackgroundColor(((LandAttrib)m_objTabView.getAttrib()).getBackColor().getRGB());	
            }
        }

		
    	// The pager is built after the loop because the adapter's constructor reads the filled
    	// m_alViewLayout.
    	m_objViewPager = new ViewPager2(a_fmContext);
		// The fragment manager comes from the target atom's activity and the lifecycle from the
		// document's activity, which must be a FragmentActivity and a MapModelActivity.
		FragmentManager fragmentManager = ((FragmentActivity)a_objTabViewAttrib.getTargetAtom().getDocument().getActivityCtx()).getSupportFragmentManager();
		adapter = new TabviewPagerAdapter(fragmentManager, ((MapModelActivity)m_objTabView.getDocument().getActivityCtx()).getLifecycle());
		m_objViewPager.setAdapter(adapter);
		// Only a rebuild restores the selected page, without animation; on a first build
		// m_nCurrentTab is still -1.
		if (alPages != null)
			m_objViewPager.setCurrentItem(m_nCurrentTab, false);	// a rebuild stays on its page
                
        m_objViewPager.setId(hashCode());
        // The offscreen limit equals the page count, so every page's fragment stays created and
        // pages that are not shown remain attached.
        m_objViewPager.setOffscreenPageLimit(m_alViewLayout.length);
        m_objViewPager.setClipChildren(false);
        m_objViewPager.setClipToPadding(false);

        // Styles 0 and 3 turn off swiping so that only the tabs change the page, 1 turns swiping
        // on, 2, 4 and 5 add a page transformer, 6 adds a flat carousel and 7 a vertical carousel
        // with a vertical pager.
        switch (m_nSlidingStyle)
        {
	        case 0://Page Tab
	        {
                //Disable 일 경우 Down 을 막음
                m_objViewPager.setUserInputEnabled(false);
	        }break;

	        case 1://전환 Swiping - Horizontal
            {
                m_objViewPager.setUserInputEnabled(true);
            }break;

            case 2:
            {
                m_objViewPager.setPageTransformer(new CubePagerTransformer(this));
            }break;

            case 3:
            {
                //Disable 일 경우 Down 을 막음
                m_objViewPager.setUserInputEnabled(false);
            }break;
            case 4:
            {
                //Page In/Out
                m_objViewPager.setPageTransformer(new FaidInPagerTransformer());
            }break;
	        case 5:
	        {
                //Cover Flow Scroll
                m_objViewPager.setPageTransformer(new CoverFlowTransformer());
            }break;
            case 6:
            case 7:{

	        	if ( m_nSlidingStyle == 6 )
	        		m_objViewPager.setPageTransformer(new FlatMerryGoRoundViewpagerTransformer (m_objTabView));
	        	else
	        	{
	        		m_objViewPager.setPageTransformer(new VerticalFlatMerryGoRoundViewpagerTransformer(m_objTabView));

	        		m_objViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
				}
	        }
        }
        
        addView(m_objViewPager);
        
        // In page style 3 the labels still exist, get listeners and get layout params, but they
        // are never added to this view.
        if ( m_nPageStyle != 3 )
        {
        	for ( int iIndex = 0; iIndex < m_alViewSelect.length; iIndex++ )
        	{
        		addView(m_alViewSelect[iIndex]);
        	}
        }

		//탭 전환 이벤트 Listener 등록
       	setEventListner();
        //Tab 의 Layout 재배치
        resizeTabPageItem(a_objTabViewAttrib, a_rFrame);
	}

    /**
     * Label text depends on the page style: style 0 shows the item's name, style 1 shows nothing,
     * and any other style shows index + 1, so tab 0 reads "1".
     */
    protected void setStyleTabPageItem(TabPageItem a_objTag, TextView a_objTextView, int iIndex)
    {
        switch (m_nPageStyle) {
            case 1:
                break;
            case 0:
                a_objTextView.setText(a_objTag.getTabName());
                a_objTextView.setBackgroundColor(m_nLabelColor);
                break;
            default:
                a_objTextView.setText(TypeX.toString(iIndex + 1));
                break;
        }

        // Circle style (1) has no text, so it gets no colour or font.
        if ( m_nPageStyle != 1 )
        {
            a_objTextView.setTextColor((a_objTag.getForeColor().getRGB()));
            GraphicLib.setFontStyle(a_objTextView, a_objTag.getSelectFont());
            GraphicLib.setFontSize(a_objTextView, a_objTag.getSelectFont().getSize());
        }

        // Every label starts unselected with the light-grey tint; the alpha of the item's back
        // colour picks which branch setTabBackgroundImage takes.
        setTabBackgroundImage(a_objTextView, m_nLabelColor, false, a_objTag.getBackColor().getAlpha());

        if ( m_nPageStyle != 1 )
        {
            switch ( m_nPageStyle )
            {
                case 2:
                {
                    // Style 2 auto-sizes the text uniformly from 1 up to the font size in steps of
                    // 1, using the platform call on Android O and newer and TextViewCompat before
                    // that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        a_objTextView.setAutoSizeTextTypeUniformWithConfiguration(1, a_objTag.getSelectFont().getSize(), 1, 1);
                    else
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(a_objTextView, 1, a_objTag.getSelectFont().getSize(),1,1);
                }break;

                default:
                {
                    GraphicLib.setFontSize(a_objTextView, a_objTag.getSelectFont().getSize());
                    GraphicLib.setFontStyle(a_objTextView, a_objTag.getSelectFont());
                }break;
            }

            GraphicLib.setFontStyle(a_objTextView, a_objTag.getSelectFont());

            GraphicLib.setTextAlign(a_objTextView, 2);
        }
    }

	/**
	 * Tab 의 정렬, Style 등에 따라 Layout 재 설정
	 *
	 */
	protected void resizeTabPageItem(TabViewAttrib a_objTabViewAttrib, Rect a_rFrame) {

		// Tab width, height and start are design units scaled to pixels by GraphicLib.s_fScale.
		int nLandWidth = (int) (a_objTabViewAttrib.getTabWidth() * GraphicLib.s_fScale);
		int nLandHeight = (int) (a_objTabViewAttrib.getTabHeight() * GraphicLib.s_fScale);
		int nTabStart = (int) (a_objTabViewAttrib.getTabStart() * GraphicLib.s_fScale);

		int nRow = 1;//line 이 변경된 횟수
		int nWidthPos = nTabStart;//위치 Layout
		int nHeightPos = nTabStart;//위치 Layout
		int nPostion = 0;

		// The first pass only counts rows for top or bottom tabs; for example, a frame 300 wide,
		// tabs 100 wide, a start of 10 and 4 tabs reach 310 at the third tab, which wraps it, so
		// nRow becomes 2.
		if ( a_objTabViewAttrib.getTabAlignment() == 0 || a_objTabViewAttrib.getTabAlignment() == 1 )
		{
			//탭의 크기(Width, Height) 에 따라 전체 W/H 를 넘어가는 경우 line 을 생성 해야 한다
			if ( (m_oaTabPageItems.getCount() * nLandWidth) > a_rFrame.width()-1 )
			{
                for (int i = 0; i < m_oaTabPageItems.getCount(); i++)
                {
                    nWidthPos = nWidthPos + nLandWidth;

                    if (nWidthPos > a_rFrame.width() - 1)
                    {
                        nWidthPos = nTabStart;
                        nRow++;
                    }
                }
            }
		}
		else if ( a_objTabViewAttrib.getTabAlignment() == 2 || a_objTabViewAttrib.getTabAlignment() == 3 )
		{
			// Left and right tabs lie along the height, so their width is compared against the
			// frame height.
			if ( (m_oaTabPageItems.getCount() * nLandWidth) > a_rFrame.height()-1 )
			{
				for ( int i = 0; i < m_oaTabPageItems.getCount(); i++ )
				{
					nHeightPos = nHeightPos + nLandWidth;
	
					if ( nHeightPos > a_rFrame.height()-1 )
					{
						nHeightPos = nTabStart;
						nRow++;
					}
				}
			}
		}

		// Resets the positions because the second pass reuses them as the offset of each wrapped
		// row.
		nWidthPos = 0;
		nHeightPos = 0;

		//탭(TextView) 의 크기, 좌/우 정렬일 경우 가로 세로가 바뀐다
		int nLandTabWidth = nLandWidth;
		int nLandTabHeight = nLandHeight;

		// For each page, the page is sized to the frame minus the tab rows, and its label is
		// positioned.
		for ( int i = 0; i < m_oaTabPageItems.getCount(); i++ )
		{
                int nW = a_rFrame.width()-1;
                int nH = a_rFrame.height()-1;
                int nMarginL = 0;
                int nMarginR = 0;
                int nMarginT = 0;
                int nMarginB = 0;

                //탭(TextView) 의 위치
                int nTabX = 0;
                int nTabY = 0;
			switch ( a_objTabViewAttrib.getTabAlignment() )
			{
				// Top tabs: a label that would pass the right edge starts a new row one tab height
				// lower, and the page gets a top margin of height × rows; with the example above,
				// tab 2 moves to x=10, y=height+1.
				case 0:
				{
						nTabX = nPostion * nLandTabWidth + nTabStart;
						if ( nTabX + nLandTabWidth > nW )
						{
							nTabX = nTabStart;
							nHeightPos = nHeightPos + nLandTabHeight;
							nPostion = 0;
                        }

                        nTabY = nHeightPos + 1;

                        nMarginT = nLandTabHeight * nRow;
                        m_nTabTopMost = nMarginT;

                        nH = nH - nMarginT;

                        nPostion++;
				}break;

				// Bottom tabs: the page loses height × rows, and the labels start just below the
				// page.
				case 1:
				{
						nTabX = nPostion * nLandTabWidth + nTabStart;
						if ( nTabX + nLandTabWidth > nW )
						{
							nTabX = nTabStart;
							nHeightPos = nHeightPos + nLandTabHeight;
							nPostion = 0;
                        }

                        nH = nH - (nLandTabHeight * nRow);

                        nTabY = nH - 1 + nHeightPos;

                        m_nTabTopMost = -nLandTabHeight * nRow;

                        nPostion++;
				}break;

				// Left tabs run down the side and wrap into a new column one tab width to the
				// right; the page gets a left margin of nLandHeight × rows.
				case 2:
				{
						nTabY = nPostion * nLandWidth + nTabStart;
						if ( nLandTabHeight + nTabY > nH )
						{
							nTabY = nTabStart;
							nWidthPos = nWidthPos + nLandTabWidth;
							nPostion = 0;
                        }

                        nTabX = nWidthPos + 1;
                        nMarginL = nLandHeight * nRow;
                        m_nTabLeftMost = nMarginL;

                        nW = nW - nMarginL;

                    nPostion++;

                        //////////////////////////////////////////////////////////////////////////
                        nLandTabHeight = nLandWidth;
                        nLandTabWidth = nLandHeight;
				}break;

				// Right tabs: the page loses width, and the labels start just right of the page,
				// moving further right for each extra column.
				case 3:
				{
						nTabY = nPostion * nLandWidth + nTabStart;
						if ( nLandTabHeight + nTabY > nH )
						{
							nTabY = nTabStart;
							nWidthPos = nWidthPos + nLandTabWidth;
							nPostion = 0;
                        }

                        nW = nW - (nLandHeight * nRow);

                        nTabX = nW - 1 + nWidthPos;
                        m_nTabLeftMost = nLandHeight * (-1 * nRow);

                    nPostion++;

                        //////////////////////////////////////////////////////////////////////////
                        nLandTabHeight = nLandWidth;
                        nLandTabWidth = nLandHeight;
				}break;

				default:
				{

				}
			}

            // The page fills what the tab rows leave free; the margins move it past the rows at
            // the top or left.
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nW, nH));
			params.setMargins(nMarginL, nMarginT, nMarginR, nMarginB);
			m_alViewLayout[i].setLayoutParams(params);

			//Text 탭이 아닌 경우 짧은 변 크기의 정사각형으로 설정
			int nSelectWidth;
			int nSelectHeight;
			// Non-text styles use a square of the shorter side; a 120×40 tab gives a 40×40 label.
			if ( m_nPageStyle != 0 )
			{
				nSelectWidth = nSelectHeight = nLandTabWidth > nLandTabHeight ? nLandTabHeight : nLandTabWidth;
			}
			else
			{
				nSelectWidth = nLandTabWidth;
				nSelectHeight = nLandTabHeight;
			}

			RelativeLayout.LayoutParams a_objParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nSelectWidth, nSelectHeight));
            // Every label is shifted a further 25 pixels right.
            a_objParams.setMargins(nTabX + 25, nTabY, 0, 0);
			m_alViewSelect[i].setLayoutParams(a_objParams);

			// This runs once per tab, so with 3 tabs the view grows by 3/12 of the frame width and
			// moves left by 3/24; each label moves right by 1/6 of the frame width.
			if ( m_nSlidingStyle == 6 )
			{
				if (m_objViewPager.getLayoutParams() != null && getLayoutParams() != null)
				{
					getLayoutParams().width = getLayoutParams().width+a_rFrame.width() / 12;
					((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin-a_rFrame.width() / 24;
					a_objParams.setMargins(nTabX + (a_rFrame.width() / 6), nTabY, 0, 0);
					m_alViewSelect[i].setLayoutParams(a_objParams);

				}
			}
			else if ( m_nSlidingStyle == 7 )
			{
				// This is the vertical form of the adjustment above, using heights and top
				// margins.
				if (m_objViewPager.getLayoutParams() != null && getLayoutParams() != null)
				{
					getLayoutParams().height = getLayoutParams().height + a_rFrame.height() / 12;
					((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin - a_rFrame.height() / 24;
					a_objParams.setMargins(nTabX, nTabY + (a_rFrame.height() / 6), 0, 0);
					m_alViewSelect[i].setLayoutParams(a_objParams);
				}
			}
		}
	}
	
	/**
	 * Returns null when the index is past the last page.
	 */
	public RelativeLayout getTabLayout(int a_iTabIndex)
	{
		if ( a_iTabIndex < m_alViewLayout.length )
			return m_alViewLayout[a_iTabIndex];		

		return null;
	}
	
	/**
	 * The alpha of a tab's back colour selects the branch; style 0 picks a pressed/normal drawable
	 * pair by alignment and tints it, and style 1 uses the circle drawables.
	 */
	private void setTabBackgroundImage(TextView a_objSelected, int a_nBarColor,	boolean a_bSelect, int a_nAlpah) {
		
		int m_nTabStart = ((TabViewAttrib)m_objTabView.getAttrib()).getTabStart();

		float fScale = GraphicLib.s_fScale;

		if ( a_nAlpah != 0  )
		{
			switch ( m_nPageStyle )
			{
				case 0:
				{
                    switch (m_nTabAlignment) {
						case 0:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_top_press, R.drawable.tab_basic_top);
						}break;
						case 1:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_press, R.drawable.tab_basic);
						}break;
						case 2:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_left_press, R.drawable.tab_basic_left);

						}break;
						case 3:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_right_press, R.drawable.tab_basic_right);
						}break;
					}

					// MULTIPLY scales the drawable's pixels by the bar colour, so light areas take
					// the colour: grey when the tab is unselected, the item's back colour when it
					// is selected.
					a_objSelected.getBackground().setColorFilter(a_nBarColor, PorterDuff.Mode.MULTIPLY);

					a_objSelected.setPadding(0, 0, 0, 2);
	            }break;

                case 1:
                {
                    Drawable objDrawable;

                    if ( a_bSelect )
                    {
                        objDrawable = getResources().getDrawable(R.drawable.tab_circle_02);
                    }
                    else
                    {
                        objDrawable = getResources().getDrawable(R.drawable.tab_circle_01);
                    }
                    a_objSelected.setGravity(Gravity.CENTER);
                    a_objSelected.setBackgroundDrawable(objDrawable);
                }break;//circle
			}

		}
		else
		{
			switch ( m_nPageStyle )
			{
				case 0:
				{
					switch (m_nTabAlignment) {
						case 0:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_top_press, R.drawable.tab_basic_top);

						}break;
						case 1:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_press, R.drawable.tab_basic);
						}break;
						case 2:
						{
							GraphicLib.setBackgroundDrawable(a_objSelected, R.drawable.tab_basic_left_press, R.drawable.tab_basic_left);
						}break;

                		case 3:
                		{
							GraphicLib.setBackgroundDrawable(a_objSelected,  R.drawable.tab_basic_right_press, R.drawable.tab_basic_right);
						}break;
					}

					// The unselected grey passes through unchanged; any other colour is rebuilt
					// from its channels with alpha 50.
					if ( a_nBarColor != m_nLabelColor )
					{
						com.bralador.pqcore.library.lightGdi.Color objColor = new com.bralador.pqcore.library.lightGdi.Color(a_nBarColor);
						a_nBarColor = new com.bralador.pqcore.library.lightGdi.Color(objColor.getRed(), objColor.getBlue(), objColor.getGreen(), 50).getARGB();
					}

					a_objSelected.getBackground().setColorFilter(a_nBarColor, PorterDuff.Mode.MULTIPLY);

					a_objSelected.setPadding(0, 0, 0, 2);
	            }break;

	            case 1:
	            {
					a_objSelected.setBackgroundColor(0);
                    a_objSelected.setBackgroundDrawable(a_bSelect ? getResources().getDrawable(R.drawable.tab_circle_01) :
							getResources().getDrawable(R.drawable.tab_circle_02));
	            }break;
			}

		}

	}

	/**
	 * 탭 선택 변경
	 *
	 * @param a_nSelect
	 */
	public void setCurrentTab(final int a_nSelect) {
		int nTabStart = ((TabViewAttrib)m_objTabView.getAttrib()).getTabStart();
		com.bralador.pqcore.library.lightGdi.Color a_objColor;

        // Ignores negative indexes and the tab already selected, so a repeated event does not
        // reset the selection; indexes past the item count are ignored below.
        if ( a_nSelect < 0 || m_nCurrentTab == a_nSelect )//이벤트 중복 발생시 Default 의 Select 값으로 다시 설정되는 경우 방지
			return;

		if ( a_nSelect >= m_oaTabPageItems.size() )
		{
			return;
		}

		// The pager moves only once a tab has been selected, and the flag is on so that
		// onPageSelected skips the change; restoring the previous value keeps it true when this
		// was called from a click.
		if ( m_nCurrentTab >= 0 )
		{
			boolean bPrevButtonEvent = isTabPageButtonEvent;
			isTabPageButtonEvent = true;
			// Styles 0 and 3 have swiping off, so they jump without animation; every other style
			// scrolls smoothly.
			if (m_nSlidingStyle == 3 || m_nSlidingStyle == 0)//Tab-Notuse and Pagetabview
				m_objViewPager.setCurrentItem(a_nSelect, false);
			else
				m_objViewPager.setCurrentItem(a_nSelect, true);
			isTabPageButtonEvent = bPrevButtonEvent;


			// Returns the previous label to the unselected grey.
			a_objColor = ((TabPageItem)m_oaTabPageItems.get(m_nCurrentTab)).getBackColor();

			setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nLabelColor, false, a_objColor.getAlpha());

        }

		a_objColor = ((TabPageItem)m_oaTabPageItems.get(a_nSelect)).getBackColor();

		// Tints the new label with its own back colour.
		setTabBackgroundImage(m_alViewSelect[a_nSelect], a_objColor.getRGB(), true, a_objColor.getAlpha());

		int nPreviousCurrentTabIndex = m_nCurrentTab;
        // The script receives the previous index (-1 on the first selection) and the new one,
        // after m_nCurrentTab already holds the new index.
        m_nCurrentTab = a_nSelect;//변경 전 Set 부터 함
        m_objTabView.tabChangeScript(nPreviousCurrentTabIndex, m_nCurrentTab);
		invalidate();
	}

	/**
	 * Reads the pager's position rather than m_nCurrentTab.
	 */
	public int getCurrentTab() {

		return m_objViewPager.getCurrentItem();
	}

    public int getCurrentTabId() {
        return m_nCurrentTab;
    }

    /**
     * Changes only the stored index, without re-tinting labels or moving the pager; a later
     * setCurrentTab with this same index returns early.
     */
    public void setCurrentTabId(int a_nTab) {
        m_nCurrentTab = a_nTab;
    }
	private TabviewPagerAdapter adapter;

	/***************************************************************************************/
    // Control Event : OnClick
    /***************************************************************************************/
	protected void setEventListner() {
		
		// A click on the tab already selected does nothing; any other click goes through
		// setCurrentTab with the flag set.
		for ( int i = 0; i < m_alViewSelect.length; i++ )
		{
			m_alViewSelect[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( m_nCurrentTab != (int)v.getTag() ) {
						isTabPageButtonEvent = true;
						setCurrentTab((int)v.getTag());
						isTabPageButtonEvent = false;
					}
				}
			});
		}

		// Handles swipes: it resets the current label, highlights the new one, runs the tab script
		// with the old and new indexes, then stores the new index.
		m_objViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(final int a_nSelect) {
                if (isTabPageButtonEvent) return;

				com.bralador.pqcore.library.lightGdi.Color a_objColor = ((TabPageItem) m_oaTabPageItems.get(m_nCurrentTab)).getBackColor();
				setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nLabelColor, false, a_objColor.getAlpha());

				a_objColor = ((TabPageItem) m_oaTabPageItems.get(a_nSelect)).getBackColor();
				setTabBackgroundImage(m_alViewSelect[a_nSelect], a_objColor.getRGB(), true, a_objColor.getAlpha());

				m_objTabView.tabChangeScript(m_nCurrentTab, a_nSelect);

				m_nCurrentTab = a_nSelect;
			}
		});
	}

    /**
     * Re-runs the layout for a new frame and re-applies each label's font size.
     */
    public void resetLayout(TabViewAttrib a_objTabViewAttrib, Rect a_rFrame) {
        resizeTabPageItem(a_objTabViewAttrib, a_rFrame);

        for ( int i = 0; i < m_alViewSelect.length; i++ )
        {
            int nSize = ((TabPageItem)m_oaTabPageItems.get(i)).getSelectFont().getSize();
            GraphicLib.setFontSize(m_alViewSelect[i], nSize);

        }
    }
	
	/**
	 * One fragment per page is created up front, so createFragment returns the same instance for a
	 * position, and the item count is read from the live page array.
	 */
	public class TabviewPagerAdapter extends FragmentStateAdapter {
		private ArrayList<Fragment> alFragList = new ArrayList<>();
		public TabviewPagerAdapter(FragmentManager a_objManager, Lifecycle a_objLifeCycle) {
			super(a_objManager, a_objLifeCycle);
			for (int i=0; i<m_alViewLayout.length; i++) {
				alFragList.add(new TabviewFragment(m_alViewLayout[i]));
			}
		}

		@NonNull
		@Override
		public Fragment createFragment(int position) {
			return alFragList.get(position);
		}


		@Override
		public int getItemCount() {
			return m_alViewLayout.length;
		}
	}

	/**
	 * Each time its view is created, the fragment wraps the shared page layout in a new
	 * RelativeLayout; any old parent, which must be a RelativeLayout, is emptied first because a
	 * view can have only one parent.
	 */
	public static class TabviewFragment extends Fragment{
		RelativeLayout objView;
		public TabviewFragment(RelativeLayout view) {
			this.objView = view;
		}

		@Nullable
		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			RelativeLayout relView = new RelativeLayout(getContext());

			if ( objView.getParent() != null )
			{
				((RelativeLayout)objView.getParent()).removeAllViews();
			}

			relView.addView(objView);
            // -2 by -2 is WRAP_CONTENT on both axes.
            relView.setLayoutParams(new LayoutParams(-2,-2));

			return relView;
		}
	}

	/**
	 * Left offset of the tab area set by resizeTabPageItem, negative for right-side tabs.
	 */
	public int getTabLeftMost() {

		return m_nTabLeftMost;
	}
	/**
	 * Top offset of the tab area set by resizeTabPageItem, negative for bottom tabs.
	 */
	public int getTabTopMost() {

		return m_nTabTopMost;
	}

    public int getSlidingStyle() {
        return m_nSlidingStyle;
    }

    /**
     * Adds up the page counts of the tab views listed before this one; for a list [A with 3 pages,
     * B with 2, this view] it returns 5, and if this view is not listed it returns the total.
     */
    public int getCorrectIndex() {
		indexChecked = true;
        int nCorrectIndex = 0;
        if ( m_objTabView.getDocument().getFirstView().getDocument() != null )
        {
            if ( m_objTabView.getDocument().getFirstView().getDocument().getTabViewList() != null )
            {
                for (TabView tabView : m_objTabView.getDocument().getFirstView().getDocument().getTabViewList()) {
                	if ( tabView.equals(m_objTabView) )
                	{
                		return nCorrectIndex;
					}

					nCorrectIndex += ((TabViewAttrib)tabView.getAttrib()).getTabPageCount();
                }
            }
        }

        return nCorrectIndex;
    }
}
