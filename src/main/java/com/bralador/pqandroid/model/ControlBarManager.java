/*
 * Builds the options menu and popup dialogs for a form view, then runs the command the user picks.
 * prepareOptionsMenu fills the menu in a fixed order of sources: the link items for the focused
 * Input's link type, or that Input's caption list, or the document's action atoms; it then adds
 * MAIN and EXIT, or toggles the navigation bar when none of those sources added anything.
 * optionsItemSelected sends the chosen item through the context, button and application handlers.
 * The two showLinkTypeMenu overloads open the same commands as dialogs. Each one stores its target
 * atom in a field that onContextItemSelected or onContextScanItemSelected later reads, so a menu
 * or dialog call must set that field before either handler runs.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.phone.ContactManager;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the atoms that the last menu or dialog targeted, so a later selection acts on the same
 * field even if focus has moved.
 */
public class ControlBarManager {
	
	/**
	 * Ids of the two application items, both in group 2. menuItemContextSelected treats any id
	 * above MENU_EXIT as a link item, which keeps these two apart from link ids 11 to 51.
	 */
	private static final int	MENU_MAIN					= 1;
	private static final int	MENU_EXIT					= 2;
	
	private Activity			m_objActivity;
	private ModelView			m_objModelView;
	private LightJDoc			m_objDocument;
	private IntentManager		m_objIntent;
	private ContactManager		m_objManager;
	/**
	 * Holds the individual-info layout. setIndividualInfoValue inflates it and showIndividualInfo
	 * shows it, so the two must run in that order.
	 */
	private View 				m_entryView;
	/**
	 * Loaded on the first getIndividualInfo call and reused after that; slot n-1 holds info field
	 * n.
	 */
	private Input[]				m_alInfoInput				= null;
	/**
	 * Set by optionsItemSelected or showLinkTypeMenu(Input) and read by onContextItemSelected,
	 * which dereferences it without a check.
	 */
	private Input 				m_objMenuInput;
	/**
	 * Only one of m_objMenuScan and m_objMenuPicture is non-null after showLinkTypeMenu(String);
	 * onContextScanItemSelected picks its branch by testing the scan field.
	 */
	private Scan				m_objMenuScan;
	private PictureAtom			m_objMenuPicture;
	
	/**
	 * Static, so every instance shares this navigation bar. prepareOptionsMenu builds it once, and
	 * createApplicationMenu toggles it.
	 */
	public static View			LauncherBar;
	
	public ControlBarManager(Activity objActivity, IntentManager objIntent, ModelView objModelView, LightJDoc objDocument)
	{
		m_objActivity = objActivity;
		m_objModelView = objModelView;
		m_objDocument = objDocument;
		m_objIntent = objIntent;
		m_objManager = new ContactManager(objActivity);
		// Clearing the shared bar makes the next prepareOptionsMenu rebuild it for this manager's
		// activity.
		LauncherBar = null;
	}
	
	/**
	 * Sorts atoms by ascending getOrder; an atom of order 3 comes before one of order 5 because 3
	 * - 5 is negative.
	 */
	protected class AtomTabOrderComparator implements Comparator<Atom> {
		public int compare(Atom object1, Atom object2) {
			return object1.getOrder() -  object2.getOrder();
		}
	}
	
	protected boolean createButtonAtomMenu(Menu menu)
	{
		boolean bMenu = false;
		ArrayList<Atom>	lstAtom = m_objModelView.getLightJDoc().getActionAtomList();
		// Sorting puts the action atoms' items into the menu in tab order.
		Collections.sort(lstAtom, new AtomTabOrderComparator());
		for(Atom obj : lstAtom)
		{
			// A menu is reported when any action atom adds one; an empty list gives false.
			bMenu = ((Action)obj).createControlBarMenu(menu) || bMenu;
		}
		
		return bMenu;
	}
		
	/**
	 * Adds one item per caption in group 0, using the caption's index as the item id so
	 * menuItemContextSelected can find it again. The title is the text before the first '$':
	 * "Detail$CUSTNO$42" is shown as "Detail". A caption made only of '$' splits to an empty array
	 * and adds nothing.
	 */
	protected boolean createInputContextMenu(Menu menu, InputAttrib objAttrib)
	{
		boolean bMenu = false;
		CStringArray saMenus = objAttrib.getSaMenuList();
		if(saMenus.getCount() > 0)
		{
			for(int i=0; i<saMenus.getSize(); i++)
			{
				String caption = saMenus.getAt(i);
				String s[] = caption.split("[$]");
				if(s.length > 0)
				{
					menu.add(0, i, 0, s[0]).setIcon(android.R.drawable.ic_menu_info_details);
					bMenu = true;
				}
			}
		}
		
		return bMenu;
	}
		
	/**
	 * The group is the link type and each item id is the type times ten plus the item's position.
	 * These ids must match getLinkTypeItems and the branches in onContextItemSelected. The method
	 * returns true for any positive type, even one above 5 that adds nothing; prepareOptionsMenu
	 * calls it only for types 1 to 5.
	 */
	protected boolean createLinkeTypeMenu(Menu menu, InputAttrib objAttrib)
	{
		boolean bMenu = true;
		int iType = objAttrib.getLinkeType();
		if(iType > 0)
		{
			if(1 == iType)
			{
				menu.add(1, 11, 0, R.string.link_dial).setIcon(R.drawable.mbiz_link_phone);
				menu.add(1, 12, 0, R.string.link_sms).setIcon(R.drawable.mbiz_link_sms);
				menu.add(1, 13, 0, R.string.link_mail).setIcon(R.drawable.mbiz_link_mail);
				menu.add(1, 14, 0, R.string.individual_info).setIcon(R.drawable.mbiz_link_userinfo);				
			}
			else if(2 == iType)
			{
				menu.add(2, 21, 0, R.string.link_dial).setIcon(R.drawable.mbiz_link_phone);
				menu.add(2, 22, 0, R.string.link_sms).setIcon(R.drawable.mbiz_link_sms);
				menu.add(2, 23, 0, R.string.individual_info).setIcon(R.drawable.mbiz_link_userinfo);				
			}
			else if(3 == iType)
			{
				menu.add(3, 31, 0, R.string.link_mail).setIcon(R.drawable.mbiz_link_mail);
				menu.add(3, 32, 0, R.string.link_mail_attach).setIcon(R.drawable.mbiz_img_manager_icon_save);
				menu.add(3, 33, 0, R.string.individual_info).setIcon(R.drawable.mbiz_link_userinfo);				
			}
			else if(4 == iType)
			{
				menu.add(4, 41, 0, R.string.link_location).setIcon(R.drawable.mbiz_link_location);
				menu.add(4, 42, 0, R.string.link_distance).setIcon(R.drawable.mbiz_link_distance);
				menu.add(4, 43, 0, R.string.link_path).setIcon(R.drawable.mbiz_link_navigator);				
			}
			else if(5 == iType)
			{
				menu.add(5, 51, 0, R.string.link_web).setIcon(R.drawable.mbiz_link_url);
			}
		}
		else
			bMenu = false;
		
		return bMenu;
	}
	
	/**
	 * When bRet is true, MAIN and EXIT go in group 2. When it is false, no item is added and the
	 * menu key flips the navigation bar between visible and invisible instead.
	 */
	protected void createApplicationMenu(Menu menu, boolean bRet)
	{
		if(bRet)
		{
			menu.add(2, MENU_MAIN, 0, "MAIN").setIcon(R.drawable.mbiz_icon_mbizengine);
			menu.add(2, MENU_EXIT, 0, "EXIT").setIcon(android.R.drawable.ic_menu_close_clear_cancel);	
		}
		else
		{
			if(LauncherBar != null)
			{
				if(LauncherBar.getVisibility() == View.VISIBLE)
					LauncherBar.setVisibility(android.view.View.INVISIBLE);
				else
					LauncherBar.setVisibility(android.view.View.VISIBLE);
			}
		}
	}
	
	/**
	 * Always returns true, so the platform shows the menu even when it holds only the application
	 * items or none.
	 */
	public boolean prepareOptionsMenu(Menu menu)
	{
		Input objFocusInput = getFocusInput();
		boolean bRet = false;
		
		// The menu is rebuilt from scratch on each call because focus and the document can change
		// between presses.
		menu.clear();
		
		if(objFocusInput != null)
		{	
			InputAttrib objAttrib = (InputAttrib) objFocusInput.getAttrib();
			
			int iType = objAttrib.getLinkeType();
			// Types 1 to 5 always add link items; any other type falls back to the focused input's
			// captions, which may add none.
			if((iType >= 1) && (iType <= 5))
				bRet = createLinkeTypeMenu(menu, objAttrib);
			else
				bRet = createInputContextMenu(menu, objAttrib);
		}
		
		// Button atoms are used only when the focused field added nothing, so a focused link field
		// hides the buttons.
		if(menu.size() < 1)
			bRet = createButtonAtomMenu(menu);
		
		// The bar is built lazily on the first call and starts hidden. The first press that leaves
		// bRet false then makes it visible.
		if (LauncherBar == null) {
			NavigationManager objNavigation = new NavigationManager(m_objActivity);
			objNavigation.initNavigationBar(true);

			RelativeLayout rlNavigatorBar = (RelativeLayout)m_objActivity.findViewById(R.id.model_navibar);
			View v = objNavigation.getNavigationBar();
            rlNavigatorBar.addView(v);
            LauncherBar = rlNavigatorBar;
            LauncherBar.setVisibility(View.INVISIBLE);
        }
		
		createApplicationMenu(menu, bRet);
		
		return true;
	}
	
	/**
	 * Returns null when nothing has focus or the focused atom is not an Input.
	 */
	protected Input getFocusInput()
	{
		Input objFocusInput = null;
		
		Atom objAtom = m_objModelView.getLightJDoc().getFocusAtom();
		if((objAtom != null) && ((objAtom instanceof Input))) 
		{
			objFocusInput = (Input) objAtom;
		}
		
		return objFocusInput;
	}
	
	public boolean optionsItemSelected(MenuItem item)
	{
		Input objFocusInput = getFocusInput();
		boolean bRet = true;
		
		if(objFocusInput != null)
		{
			// Remembering the input lets onContextItemSelected read the same field.
			m_objMenuInput = objFocusInput;
			bRet = menuItemContextSelected(item);
		}
		else
			bRet = false;
		
		// Handlers are tried in order context, button (the buttons' items, group 0), application;
		// the first one returning true stops the chain. The application handler's result is not
		// returned, so MAIN and EXIT report false.
		if(!bRet && 0 == item.getGroupId())
			bRet = menuItemButtonSelected(item);
		
		if(!bRet)
			menuItemApplicationSelected(item);
		
		return bRet;
	}
	
	/**
	 * The item id is taken as an atom order. When no atom has that order, or the atom is not an
	 * Action, instanceof fails and the method returns false.
	 */
	protected boolean menuItemButtonSelected(MenuItem item)
	{
		boolean bRet = true;
		
		int iOrder = item.getItemId();
		Atom objAtom = m_objModelView.getAtomByOrder(iOrder);
		if(objAtom instanceof Action)
		{
			ButtonofAtom control = (ButtonofAtom) objAtom.getAtomView();
			((Action)objAtom).onClickAction(control.getButtonAtomView(), control);
			return bRet;			
		}
		
		bRet = false;
		
		return bRet;
	}
	
	/**
	 * Only ids 1 and 2 match. Link type 2 items share group 2, but their ids 21 to 23 fall through
	 * the switch.
	 */
	protected void menuItemApplicationSelected(MenuItem item)
	{
		if(2 == item.getGroupId())
		{
			switch(item.getItemId())
			{
				case MENU_MAIN :
					Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
		            m_objActivity.startActivity(intent);
					break;
				case MENU_EXIT :
					KillApplication.requestKillApplication(m_objActivity);
					break;
			}
		}		
	}
	
	protected boolean menuItemContextSelected(MenuItem item)
	{
		boolean bRet = true;
		int itemId = item.getItemId();
		
		CStringArray saMenuList = getInputContextMenu();	
		// A caption item (group 0) has its index in the caption list as id, as
		// createInputContextMenu added it. Link items (groups 1 to 5, ids 11 to 51) go to
		// onContextItemSelected instead; other items, MAIN and EXIT among them, go on.
		if((item.getGroupId() == 0) && (saMenuList != null) && (saMenuList.getCount() > 0) && (itemId < saMenuList.getCount())) 
		{
			String caption = saMenuList.getAt(itemId);
			String[] s = caption.split("[$]"); 
			// A caption is split on '$' as title$variable$value; with only a title nothing opens
			// and the item stops here, and with no value part an empty string is passed.
			if(1 < s.length)
			{
				String varName = s[1];
				String value = "";
				if(2 < s.length)
					value = s[2];
				m_objModelView.getLightJDoc().openChildForm(varName, value);
				return bRet;
			}
			return bRet;
		}
		else if((item.getGroupId() > 0) && (itemId > MENU_EXIT))
		{
			// A link item (groups 1 to 5, ids 11 to 51) ends here; button, MAIN and EXIT items go on.
			onContextItemSelected(itemId);
			return bRet;
		}
		
		bRet = false;
		
		return bRet;
	}
	
	/**
	 * Reads the captions of the input focused now, not of m_objMenuInput; the result is null when
	 * no Input has focus.
	 */
	protected CStringArray getInputContextMenu()
	{
		CStringArray saMenuList = null;
		Input objFocusInput = getFocusInput();
		
		if(objFocusInput != null)
		{
			InputAttrib objAttrib =  (InputAttrib) objFocusInput.getAttrib();
			saMenuList = objAttrib.getSaMenuList();
		}
		
		return saMenuList;
	}
	
	/**
	 * The dialog rows and the click handler both come from getLinkTypeItems, so the clicked row
	 * index selects the same command id the menu would use. A link type outside 1 to 5 gives an
	 * empty dialog.
	 */
	public void showLinkTypeMenu(Input objInput)
	{
		m_objMenuInput = objInput;
		final int nLinkType = ((InputAttrib) objInput.getAttrib()).getLinkeType();
        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		final String[] items = getLinkTypeStringItems(nLinkType);
		final int[] idrs = getLinkTypeIconItems(nLinkType);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_book);
		builder.setTitle(objInput.getVarName());
		builder.setItems(items, idrs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				ArrayList<ContextMenuItem> lstItems = getLinkTypeItems(nLinkType);
				int iCommandID = lstItems.get(item).getItemId();
				onContextItemSelected(iCommandID);
			}
		});
        builder.show();
	}
		
	/**
	 * A name that does not resolve to a Scan is cast to PictureAtom, and the other field is
	 * cleared so the scan handler takes the right branch.
	 */
	public void showLinkTypeMenu(String fieldName)
	{		
		if(m_objDocument.getAtomByVarName(fieldName) instanceof Scan )
		{
			m_objMenuScan = (Scan) m_objDocument.getAtomByVarName(fieldName);
			m_objMenuPicture = null;
		}
		else
		{
			m_objMenuPicture = (PictureAtom) m_objDocument.getAtomByVarName(fieldName);
			m_objMenuScan = null;
		}
		
		final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		final String[] items = getScanTypeStringItems();
		final int[] idrs = getScanTypeIconItems();
		builder.setIcon(R.drawable.mbiz_pop_title_icon_book);
		builder.setTitle(fieldName);
		builder.setItems(items, idrs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				ArrayList<ContextMenuItem> lstItems = getScanItems();
				int iCommandID = lstItems.get(item).getItemId();
				onContextScanItemSelected(iCommandID);
			}
		});
		
		// With a click effect, wait briefly before showing the dialog
		final Handler mHandler = new Handler();
		if (m_objMenuScan != null) {
			ScanAttrib objAttrib = (ScanAttrib) m_objMenuScan.getAttrib();
			if(objAttrib.getClickEffect()==0){
				builder.show();
			}else{
				// The 100 ms delay applies only when the attribute's click effect is non-zero;
				// otherwise the dialog shows at once.
				mHandler.postDelayed(builder::show, 100);	
			}
		}else{
			PictureAttrib objAttrib = (PictureAttrib) m_objMenuPicture.getAttrib();
			if(objAttrib.getClickEffect()==0){
				builder.show();
			}else{
				mHandler.postDelayed(builder::show, 100);	
			}
		}
	
	}
		
	/**
	 * Titles and icons are both built from the same ordered list, so index i of each array
	 * describes the same command.
	 */
	protected String[] getLinkTypeStringItems(int nLinkType)
	{
		ArrayList<ContextMenuItem> lstItems = getLinkTypeItems(nLinkType);
		String[] relItems = new String[lstItems.size()];
		
		for(int i=0; i<lstItems.size(); i++)
		{
			relItems[i] = lstItems.get(i).getTitle(m_objActivity);
		}
		
		return relItems;
	}
	
	protected int[] getLinkTypeIconItems(int nLinkType)
	{
		ArrayList<ContextMenuItem> lstItems = getLinkTypeItems(nLinkType);
		int[] relItems = new int[lstItems.size()];
		
		for(int i=0; i<lstItems.size(); i++)
		{
			relItems[i] = lstItems.get(i).getIconId();
		}
		
		return relItems;
	}
	
	/**
	 * All four items are in group 6. onContextScanItemSelected subtracts 60 from the id, so camera
	 * 62 becomes 2, gallery 66 becomes 6, archive 63 becomes 3 and edit 64 becomes 4.
	 */
	protected ArrayList<ContextMenuItem> getScanItems()
	{
		ArrayList<ContextMenuItem> lstItems = new ArrayList<ContextMenuItem>();
		
		lstItems.add(new ContextMenuItem(6, 62, 0, R.string.msg_imageviewactivity_2, R.drawable.ic_menu_camera));
		lstItems.add(new ContextMenuItem(6, 66, 0, R.string.msg_imageviewactivity_10, R.drawable.ic_menu_gallery));
		lstItems.add(new ContextMenuItem(6, 63, 0, R.string.msg_imageviewactivity_3, R.drawable.ic_menu_archive));
		lstItems.add(new ContextMenuItem(6, 64, 0, R.string.msg_imageviewactivity_4, R.drawable.ic_menu_edit));
		
		return lstItems;
	}
	
	protected String[] getScanTypeStringItems()
	{
		ArrayList<ContextMenuItem> lstItems = getScanItems();
		String[] relItems = new String[lstItems.size()];
		
		for(int i=0; i<lstItems.size(); i++)
		{
			relItems[i] = lstItems.get(i).getTitle(m_objActivity);
		}
		
		return relItems;
	}
	
	protected int[] getScanTypeIconItems()
	{
		ArrayList<ContextMenuItem> lstItems = getScanItems();
		int[] relItems = new int[lstItems.size()];
		
		for(int i=0; i<lstItems.size(); i++)
		{
			relItems[i] = lstItems.get(i).getIconId();
		}
		
		return relItems;
	}
	
	/**
	 * An unknown type returns an empty list, which makes the dialog empty.
	 */
	protected ArrayList<ContextMenuItem> getLinkTypeItems(int nLinkType)
	{
		ArrayList<ContextMenuItem> lstItems = new ArrayList<ContextMenuItem>();
		
		if(1 == nLinkType)
		{
			lstItems.add(new ContextMenuItem(1, 11, 0, R.string.link_dial, R.drawable.mbiz_link_phone));
			lstItems.add(new ContextMenuItem(1, 12, 0, R.string.link_sms, R.drawable.mbiz_link_sms));
			lstItems.add(new ContextMenuItem(1, 13, 0, R.string.link_mail, R.drawable.mbiz_link_mail));
			lstItems.add(new ContextMenuItem(1, 14, 0, R.string.individual_info, R.drawable.mbiz_link_userinfo));
		}
		else if(2 == nLinkType)
		{
			lstItems.add(new ContextMenuItem(2, 21, 0, R.string.link_dial, R.drawable.mbiz_link_phone));
			lstItems.add(new ContextMenuItem(2, 22, 0, R.string.link_sms, R.drawable.mbiz_link_sms));
			lstItems.add(new ContextMenuItem(2, 23, 0, R.string.individual_info, R.drawable.mbiz_link_userinfo));
		}
		else if(3 == nLinkType)
		{
			lstItems.add(new ContextMenuItem(3, 31, 0, R.string.link_mail, R.drawable.mbiz_link_mail));
			lstItems.add(new ContextMenuItem(3, 32, 0, R.string.link_mail_attach, R.drawable.mbiz_img_manager_icon_save));
			lstItems.add(new ContextMenuItem(3, 33, 0, R.string.individual_info, R.drawable.mbiz_link_userinfo));
		}
		else if(4 == nLinkType)
		{
			lstItems.add(new ContextMenuItem(4, 41, 0, R.string.link_location, R.drawable.mbiz_link_location));
			lstItems.add(new ContextMenuItem(4, 42, 0, R.string.link_distance, R.drawable.mbiz_link_distance));
			lstItems.add(new ContextMenuItem(4, 43, 0, R.string.link_path, R.drawable.mbiz_link_navigator));
		}
		else if(5 == nLinkType)
		{
			lstItems.add(new ContextMenuItem(5, 51, 0, R.string.link_web, R.drawable.mbiz_link_url));
		}
		
		return lstItems;
	}
	
	/**
	 * Inside a scrollable list the view of the selected row is used; otherwise the atom's own
	 * control is used. A read-only or disabled field opens nothing, so openImageView always
	 * receives false as its read-only flag.
	 */
	public void onContextScanItemSelected(int nItemId)
	{

		if (m_objMenuScan != null) {
			Scrollable objScroll = m_objMenuScan.getScrollAtom();
			ScanAttrib objAttrib = (ScanAttrib) m_objMenuScan.getAttrib();
			ScanofAtom control;
			if (null != objScroll)
				control = (ScanofAtom) objScroll.getAtomView(m_objMenuScan, objScroll.getSelectedRow());
			else
				control = (ScanofAtom) m_objMenuScan.getControl();

			// For example, id 66 gives 6 here.
			int i = nItemId - 60;
			if (!objAttrib.getReadOnly() && !objAttrib.isDisable()) {
				control.openImageView(i, objAttrib.getReadOnly());
			}
		}else{
			Scrollable objScroll = m_objMenuPicture.getScrollAtom();
			PictureAttrib objAttrib = (PictureAttrib) m_objMenuPicture.getAttrib();
			PictureofAtom control;
			if (null != objScroll)
				control = (PictureofAtom) objScroll.getAtomView(m_objMenuPicture, objScroll.getSelectedRow());
			else
				control = (PictureofAtom) m_objMenuPicture.getControl();

			int i = nItemId - 60;
			if (!objAttrib.getReadOnly() && !objAttrib.isDisable()) {
				control.openImageView(i, objAttrib.getReadOnly());
			}
		}
		
	}

	/**
	 * For type 1 fields, ids 11, 12 and 13 ignore the field's value and use info field 2 (for dial
	 * and SMS) or info field 3 (for mail). Types 2 and 3 use the field's own value. An empty value
	 * opens nothing.
	 */
	public void onContextItemSelected(int nItemId)
	{
		String strValue;

		// Inside a scrollable list, use the value of the touched row
		Scrollable objScroll = m_objMenuInput.getScrollAtom();
		if(null != objScroll) 
		{
			strValue = objScroll.getTouchValue(m_objMenuInput);
		}
		else
			strValue = m_objMenuInput.getValue();
		
		if(21 == nItemId || 11 == nItemId)
		{
			if(11 == nItemId)
				strValue = getIndividualInfo(2);
			
			if(!StringLib.isEmpty(strValue)) 
				m_objIntent.openDial(strValue);
		}
		else if(22 == nItemId || 12 == nItemId)
		{
			if(12 == nItemId)
				strValue = getIndividualInfo(2);
			
			if(!StringLib.isEmpty(strValue)) 
				m_objIntent.openSMS(strValue, "");
		}
		else if(31 == nItemId || 13 == nItemId)
		{
			if(13 == nItemId)
				strValue = getIndividualInfo(3);
			
			if(!StringLib.isEmpty(strValue))
				m_objIntent.openEmail(strValue, "", "", "", "");
		}
		else if(32 == nItemId)
		{
			// Id 32 writes a capture of the screen to a temp PNG named by the current
			// milliseconds. If the write fails, the path becomes empty, but the mail composer
			// still opens without the attachment. Nothing happens when the capture returns null.
			byte[] bBytes = m_objModelView.captureScreen(true);
			if(bBytes != null) 
			{
				String strPath = FileLib.getTempPath() + System.currentTimeMillis() + ".png";
				File file = new File(strPath);
				try
				{
					FileLib.writeFile(file, bBytes);
				}
				catch(IOException ioe)
				{
					strPath = "";
				}
				
				m_objIntent.openEmailAttach(strValue, "", "" ,"", "", strPath);				
			}
		}
		else if(41 == nItemId)
			m_objIntent.openMapString(strValue);
		else if(42 == nItemId)
			checkDistance(strValue);
		else if(43 == nItemId)
			m_objIntent.openMapPath(strValue);
		else if(51 == nItemId)
			m_objIntent.openWebString(strValue);
		else if(14 == nItemId || 23 == nItemId || 33 == nItemId)
		{	
			// All five info fields, from name (1) through URL (5), are read before the dialog
			// opens, because showIndividualInfo displays the view that setIndividualInfoValue
			// fills.
			setIndividualInfoValue(getIndividualInfo(1), getIndividualInfo(2)
					, getIndividualInfo(3), getIndividualInfo(4)
					, getIndividualInfo(5));
			
			showIndividualInfo();
		}		
	}
	
	/**
	 * The field's text is geocoded to a target. If that fails, no message is shown. If the global
	 * GPSADDR is empty or equals the literal "GPSADDR", strMsg1 is shown instead.
	 */
	private void checkDistance(String strValue)
	{
		Address objAddr = GeocoderLib.getAddressFromString(strValue);
		String strMsg1 = m_objActivity.getText(R.string.msg_controlbarmanager_2).toString();
		String strMsg2 = m_objActivity.getText(R.string.msg_controlbarmanager_3).toString();
		String strMsg3 = m_objActivity.getText(R.string.msg_controlbarmanager_4).toString();
		
		if(objAddr != null)
		{
			Location loc1 = GeocoderLib.getLocationFromAddr(objAddr);
			String strCurAddr = CScriptApp.lookupGlobalInfo("GPSADDR");
			
			if(!StringLib.isEmpty(strCurAddr))
			{
				if(strCurAddr.equals("GPSADDR"))				
					Toast.makeText(m_objActivity, strMsg1, Toast.LENGTH_SHORT).show();
				else
				{
					objAddr = GeocoderLib.getAddressFromString(strCurAddr);
					if(objAddr != null)
					{
						Location loc2 = GeocoderLib.getLocationFromAddr(objAddr);
						// Location.distanceTo returns metres, placed between strMsg2 and strMsg3.
						// A duration of 1 is Toast.LENGTH_LONG. If the current address fails to
						// geocode, nothing is shown.
						float distance = loc2.distanceTo(loc1);
						Toast.makeText(m_objActivity, strMsg2 + distance + strMsg3, 1).show();
					}					
				}
			}
			else
				Toast.makeText(m_objActivity, strMsg1, Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * nIndex is 1-based: 1 name, 2 tel, 3 mail, 4 addr and 5 URL, following the call in
	 * onContextItemSelected. Index 0, or one past the array's end, throws
	 * ArrayIndexOutOfBoundsException. An empty slot returns null.
	 */
	public String getIndividualInfo(int nIndex)
	{
		String strValue = null;		
		
		if(m_alInfoInput == null)
			m_alInfoInput = m_objDocument.getInfoInputAtoms();
		
		Input objInput = m_alInfoInput[nIndex-1];
		if(objInput != null)
		{
			Scrollable objScroll = objInput.getScrollAtom();
			// A field in a list reads the touched row's value, as onContextItemSelected does.
			if(null != objScroll)
			strValue = objScroll.getTouchValue(objInput);
			else
				strValue = objInput.getValue();
		}
		
		return strValue;
	}
	
	/**
	 * Needs m_entryView set by setIndividualInfoValue; each set call inflates a new view, so a
	 * shown dialog never reuses an attached one.
	 */
	private void showIndividualInfo()
	{
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);
		
		builder.setView(m_entryView);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_server);
		builder.setTitle(R.string.individual_info);
		
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Null values are shown as empty text so that no field displays "null".
	 */
	private void setIndividualInfoValue(String strName, String strTel, String strMail, String strAddr, String strURL)
	{
		LayoutInflater objInflater = LayoutInflater.from(m_objActivity);
		m_entryView = objInflater.inflate(R.layout.dialog_individual_info, null);
		
		TextView txtName = (TextView) m_entryView.findViewById(R.id.individual_name_value);
		txtName.setText(strName == null ? "" : strName);
		
		TextView txtTel = (TextView) m_entryView.findViewById(R.id.individual_tel_value);
		txtTel.setText(strTel == null ? "" : strTel);
		
		TextView txtMail = (TextView) m_entryView.findViewById(R.id.individual_mail_value);
		txtMail.setText(strMail == null ? "" : strMail);
		
		TextView txtAddr = (TextView) m_entryView.findViewById(R.id.individual_addr_value);
		txtAddr.setText(strAddr == null ? "" : strAddr);
		
		TextView txtUrl = (TextView) m_entryView.findViewById(R.id.individual_url_value);
		txtUrl.setText(strURL == null ? "" : strURL);
		
	}
}
