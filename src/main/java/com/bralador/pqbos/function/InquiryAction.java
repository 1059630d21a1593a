/*
 * Loads a document's records and key numbers into its screen atoms. init groups each view's
 * DB-bound load-field atoms into ordered key groups by table or scroll, and builds a MAX query for
 * every auto-loading key field. load then walks those groups. For each group, prepareDBIO works
 * out the key's last number and chooses new entry, lookup or skip. loadRecord fills the key's
 * fields with one row through touchLoadRecord and then fills the related scroll atoms through
 * scrollData. loadEnding fills image, recorder, attachment and text atoms. When the enterprise
 * service is enabled, results come from the QueryHelper that load stores, not from direct
 * DataService queries.
 */
package com.bralador.pqbos.function;

import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.MaxQuery;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.ModuleKeyManager;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * m_objDoc, m_objSQLModel, m_objContext, m_alDefaultKeyGroup and the ending-atom members are not
 * declared here, so they come from DefaultAction. init must fill the key groups and max queries
 * before load, getLastNumber or loadEnding can do anything.
 */
public class InquiryAction extends DefaultAction
{
	/**
	 * Sorts key groups by ascending order value. For orders 3 and 1, compare returns 2, so the
	 * group with order 1 comes first. Collections.sort is stable, so groups with equal order keep
	 * view order, with query groups ahead of scroll groups.
	 */
	protected class KeyGroupComparator implements Comparator<DefaultKeyGroup> {
		@Override
		public int compare(DefaultKeyGroup arg0, DefaultKeyGroup arg1) {
			return arg0.getOrder() - arg1.getOrder();
		}
	}

	/**
	 * Set only by load when the enterprise service is in use. loadLastNumb, touchLoadRecord and
	 * scrollData read it under the same service check, so a service-mode load must run before any
	 * of them.
	 */
	protected QueryHelper m_queryHelper;

	/**
	 * Document와 DB Model을 받아서 처리한다.
	 *
	 * @param doc 		Document
	 * @param sqlModel	DB Model
	 */
	public InquiryAction(LightJDoc doc, SQLModel sqlModel) {
		super(doc, sqlModel);
	}

	/**
	 * 초기 설정을 한다. dbIndex 설정
	 */
	public void init() {
		// dbindex 설정
		m_alDefaultKeyGroup = getDefaultKeyInfoManager();
		m_alMaxQuery = initMaxQuery();

		// If ModuleKeyManager reports a changed module key, that key is reused. Otherwise the
		// document's key is applied and also published to ModuleKeyManager, so later documents see
		// it as the current key.
		if (ModuleKeyManager.isChangeModuleKey()) {
			m_objSQLModel.setModulekeys(ModuleKeyManager.getModuleKey());
		} else {
			m_objSQLModel.setModulekeys(m_objDoc.getModuleKeyInfo());
			ModuleKeyManager.setModuleKey(m_objDoc.getModuleKeyInfo());
		}
	}


	/**
	 * Combo Behavior 실행
	 */
	public void initAction() {
		// combolist가 있으면 콤보 생성
		if (m_objDoc.getComboVarList().size() > 0) {
			// Fills combo atoms from the document's combo variable list. Nothing runs when that
			// list is empty.
			new ComboAction(m_objDoc, m_objDoc.getComboVarList()).executeSearch();
		}
	}


	/**
	 * maxquery 목록을 다시 생성한다.
	 */
	public void initreMaxQuery() {
		// Rebuilds only the max-query list. The key groups built by init stay as they were.
		m_alMaxQuery = initMaxQuery();
    }

    /**
     * @return the m_alDefaultKeyGroup
     */
    public ArrayList<DefaultKeyGroup> getDefaultKeyGroups() {
        // Returns the live list, so callers that sort or edit it change what load and loadEnding
        // iterate.
        return m_alDefaultKeyGroup;
    }

	/**
	 * 각 뷰의 로딩 필드 아톰들을 테이블/스크롤 별 키 그룹으로 묶어서 order 순으로 정렬해 리턴한다.
	 */
	private ArrayList<DefaultKeyGroup> getDefaultKeyInfoManager() {
		// Each view produces two lists. queryList holds plain DB-bound atoms. totalAtomList holds
		// scroll-bound atoms, scroll atoms and scroll relation targets. Both lists are grouped
		// with the view's index, so the first view gets an empty tab ID.
		CObArray views								= m_objDoc.getViewList();
		ArrayList<DefaultKeyGroup>  alKeyGroup		= new ArrayList<DefaultKeyGroup>();
		ArrayList<Atom> queryList;
		ArrayList<Atom> totalAtomList;
		Class<?>		classType;
		ArrayList<DefaultKeyGroup> queryGroups;
		ArrayList<DefaultKeyGroup> keyGroups;

		for (int i = 0; i < views.getCount(); i++) {
			ArrayList<Atom> loadfieldAtomList = ((LightDMTView) views.get(i)).getLoadFieldAtomList();
			totalAtomList = new ArrayList<Atom>();
			queryList 	  = new ArrayList<Atom>();

			for (Iterator<Atom> iterator = loadfieldAtomList.iterator(); iterator.hasNext();) {
				Atom atom = iterator.next();

				classType = atom.getClass();
				// The class comparisons are exact, so only these three classes take the scroll
				// branch. Other atoms count only when their DB index is 0 or more. Scroll bind
				// type 1 sends an atom to the scroll-side list and every other bind type to
				// queryList.
				if(Scrollable.class	!= classType && MatrixScrollAtom.class		!= classType && ExtensionScrollAtom.class  != atom.getClass()) {
					int nDBIndex =  atom.getDBIndex();
					if (nDBIndex > -1)  {
						if (1 == atom.getScrollBindType()) {
							totalAtomList.add(atom);
							continue;
						} else {
							queryList.add(atom);
						}
					}
				}
				else {
					// A scroll atom joins the list only when it has both an SQL index and a DB
					// index. Its relation fields are resolved to the document's atoms by variable
					// name, and each resolved atom with a DB index is added.
					CObArray relationfieldAtomList = ((Scrollable) atom).getRelationFieldAtomList();
					Atom targetAtom = null;
					if (atom.getSQLIndex() > -1 && atom.getDBIndex() > -1) {
						totalAtomList.add(atom);
					}
					for(int j = 0; j < 	relationfieldAtomList.getCount(); j++) {
						String varName 	= ((Atom)relationfieldAtomList.get(j)).getVarName();
						targetAtom 		= m_objDoc.getAtomByVarName(varName);
						if (targetAtom != null && targetAtom.getDBIndex() > -1) {
							totalAtomList.add(targetAtom);
						}
					}
				}
			}
			// makeDefaultKeyGroup returns null for an empty list, which is why both results are
			// null-checked before adding.
			queryGroups = makeDefaultKeyGroup(queryList, i);
			keyGroups = makeDefaultKeyGroup(totalAtomList, i);

			if (queryGroups != null) alKeyGroup.addAll(queryGroups);
			if (keyGroups != null) alKeyGroup.addAll(keyGroups);
		}

		// order 순대로 정렬
		Collections.sort(alKeyGroup, new KeyGroupComparator());

		return alKeyGroup;
	}

	/**
	 * ArrayList에 담긴 Atom를 같은 key 끼리 묶어서 keygroup 형태로 만든후 return한다.
	 *
	 * @param alList
	 * @param tabIndex
	 * @return
	 */
	private ArrayList<DefaultKeyGroup> makeDefaultKeyGroup(ArrayList<Atom> alList, int tabIndex) {
		// Greedy grouping. Each atom joins the first existing group that holds any atom
		// isSameGroup accepts; otherwise it starts a new group. For A(table t1), B(T2), C(T1), all
		// without scrolls, the result is [A,C] and [B], because table names compare
		// case-insensitively.
		ArrayList<ArrayList<Atom>> alGroups 	= new ArrayList<ArrayList<Atom>>();
		ArrayList<DefaultKeyGroup> alKeyGroups 	= new ArrayList<DefaultKeyGroup>();
		boolean 	equalFlag, isSameGroup;

		// A null or empty input gives null, not an empty list.
		if(alList == null || alList.size() == 0) {
			return null;
		}

		for (int i = 0; i < alList.size(); i++) {
			equalFlag		= false;
			Atom atom1		= alList.get(i);
			for (ArrayList<Atom> groupList : alGroups) {
				isSameGroup = false;
				for(Atom atom2 : groupList) {
					isSameGroup = isSameGroup(atom1, atom2);
					if (! isSameGroup) continue;
					groupList.add(atom1);	// 같은 그룹이면 해당 groupList에 추가
					equalFlag = true;
					break;
				}
				if(equalFlag) break; // 추가 한 경우는 브레이크
			}
			if(! equalFlag) {
				// groupList에 해당하지 않을 경우
				ArrayList<Atom> newList = new ArrayList<Atom>();
				newList.add(atom1);
				alGroups.add(newList);
			}
		}
		alGroups.size();

		for(ArrayList<Atom> groupList : alGroups) {
			// Table name, scroll name and order come from the group's first atom only. The SQL
			// index starts at -1.
			DefaultKeyGroup defaultkey	= new DefaultKeyGroup();
			Atom firstAtom 			= groupList.get(0);
			String groupTableName	= firstAtom.getAttrib().getTableName();
			String scollVarName		= firstAtom.getScrollName();
			String tabID			= getTabID(tabIndex);
			int order				= firstAtom.getOrder();

			defaultkey.setTabID(tabID);
			defaultkey.setTableName(groupTableName);		// 테이블명	설정
			defaultkey.setScrollName(scollVarName);			// 스크롤명 설정
			defaultkey.setDefaultKeyAtom(groupList);		// 아톰명
			defaultkey.setSQLIndex(-1);
			defaultkey.setOrder(order);
			alKeyGroups.add(defaultkey);
		}

		return alKeyGroups;
	}

	/**
	 * 두 아톰이 같은 그룹에 있는지 여부를 리턴한다.
	 *
	 * @param atom1
	 * @param atom2
	 * @return
	 */
	private boolean isSameGroup(Atom atom1, Atom atom2) {
		// Table names are upper-cased first, so "orders" and "ORDERS" match.
		String atom1TableName 	= atom1.getAttrib().getTableName().toUpperCase();
		String atom2TableName   = atom2.getAttrib().getTableName().toUpperCase();

		String atom1ScrollName  = atom1.getScrollName();
		String atom2ScrollName  = atom2.getScrollName();

		boolean atom1ScrollIsNull = StringLib.isEmpty(atom1ScrollName);
		boolean atom2ScrollIsNull = StringLib.isEmpty(atom2ScrollName);

		// Two atoms without scroll names group by table alone. Otherwise their scroll names must
		// be equal.
		if(atom1ScrollIsNull && atom2ScrollIsNull) {
			if (!atom1TableName.equals(atom2TableName)) {
				return false;
			}
		} else {
			if (!atom1ScrollName.equals(atom2ScrollName)) {
				return false;
			}
			// With equal scroll names, differing tables still match when they agree up to an
			// "_OWNER_" found past the first character. "ORD_OWNER_A" and "ORD_OWNER_B" both cut
			// to "ORD" and group together.
			if (!atom1TableName.equals(atom2TableName)) {
				int tableIdx1 = atom1TableName.indexOf("_OWNER_", 1);
				if (tableIdx1 > 0) {
					atom1TableName = atom1TableName.substring(0, tableIdx1);
				}
				int tableIdx2 = atom2TableName.indexOf("_OWNER_", 1);
				if (tableIdx2 > 0) {
					atom2TableName = atom2TableName.substring(0, tableIdx2);
				}
				if (!atom1TableName.equals(atom2TableName)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * tabID를 리턴한다.
	 *
	 * @param nTabIndex
	 * @return
	 */
	private String getTabID(int nTabIndex) {
		// Tab 0 gets "", tab 1 gets "TabID0", tab 3 gets "TabID2".
		String strTabID = "";

		if(nTabIndex > 0) strTabID = "TabID" + (nTabIndex - 1);

		return strTabID;
	}

	/**
	 * 각 뷰의 로딩 필드에 대해 키 필드의 최대값을 구하는 쿼리 목록을 만든다.
	 */
	private ArrayList<MaxQuery> initMaxQuery() {
		// Null views are skipped. Views that produce no queries add nothing, so the list may be
		// empty but is never null.
		CObArray views 					= m_objDoc.getViewList();
		ArrayList<MaxQuery> curmaxquery = new ArrayList<MaxQuery>();
		ArrayList<MaxQuery> views_max;
		LightDMTView 		views_tab;

		int size = views.getCount();
		for (int i = 0; i < size; i++) {
			views_tab = (LightDMTView) views.get(i);
			if (views_tab != null) {
				views_max =
					getMaxQuery(views_tab .getLoadFieldAtomList());

				if (views_max != null && views_max.size() != 0)
						curmaxquery.addAll(views_max);
			}
		}

		return curmaxquery;
	}

	/**
	 * Set by the caller before load. prepareDBIO sends it through a ConnectionModel once, on
	 * entering new-entry mode, and then clears it.
	 */
	private String m_strRefVarInfo = "";

	public void setRefVarInfo( String refVarInfo)
	{
		m_strRefVarInfo = refVarInfo;
	}

	/**
	 * 키 그룹 별로 조회를 수행한다.
	 *
	 * @param isChangeTab
	 * @param saveType
	 * @param scope 조회할 키 아톰 변수명 목록(쉼표 구분), 비어 있으면 전체
	 * @return 마지막 조회 결과
	 */
	public int load(boolean isChangeTab, int saveType, String scope) {
		// result keeps the return value of the last loadRecord that ran. It stays -1 when no group
		// reaches loadRecord.
		int		 result	= -1;
		int nSaveType = saveType;
		ServiceParameter param  = null;
		EnterpriseService			service	= null;

		// Cleared here so the check after the loop can skip full recalculation when isScrollSearch
		// reports true afterwards.
		if (m_objDoc != null) m_objDoc.setScrollSearch(false);
		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);

		// Outside a tab change, save types 4 and 5 become 0 for loadRecord and the script
		// parameters. prepareDBIO and the service call still get the original saveType.
		if (!isChangeTab && (4 == saveType || 5 == saveType)) {
			nSaveType = 0;
		}

		// The service runs once, up front, for the whole document. Its QueryHelper then answers
		// every max-number, row and table read in this load.
		if (EnterpriseEnvironment.getUseService()) {
			param  = (ServiceParameter)m_objDoc.MakeServiceParameter();
			service = (EnterpriseService)m_objDoc.GetEnterpriseService();
			service.ExecuteService(param, isChangeTab, saveType);
			m_queryHelper = service.getQueryHelper();
		}

		// Maps a table name to 0 once a group of that table loaded no row. Later scroll groups of
		// that table, and extension-scroll groups tied to an atom of that table, are then skipped.
		HashMap<String, Integer> hmap = new HashMap<String, Integer>();

		// 조회 범위가 지정되지 않으면 모든 키 그룹을 조회한다.
		if (StringLib.isEmpty(scope)) {
			if (m_alDefaultKeyGroup != null) {
				result = -1;
				int i	 = 0;
				int nPrepare;

				DefaultKeyGroup defaultGroup;
				for (Iterator<DefaultKeyGroup> iterator = m_alDefaultKeyGroup.iterator();
					iterator.hasNext();)
				{
					defaultGroup = iterator.next();

					// prepareDBIO returns 0 for new entry, where only the ending images load, 1
					// for lookup, and -1 for no key value. A -1 group does nothing, but it still
					// advances i.
					nPrepare = prepareDBIO(saveType, defaultGroup);
					if(0 == nPrepare) {
						if (isChangeTab)
							this.loadEnding("");
					} else if (1 == nPrepare) {
						// 조회로 결정한 경우 기타 필요한 정보를 세팅하고
						if (isChangeTab) {
							// The skip checks apply only after some group has already loaded and
							// only to groups with a scroll name. A skipped group leaves i
							// unchanged, so the next group gets the same loadCount.
							if(hmap.size() > 0 && !StringLib.isEmpty(defaultGroup.getScrollName())) {
								if(hmap.containsKey(defaultGroup.getTableName())) {
									if(defaultGroup.getTableName() != null  && hmap.get(defaultGroup.getTableName()) != null && hmap.get(defaultGroup.getTableName()) == 0) {
										continue;
									}
								} else {
									// Finds the first relation field of the extension scroll whose
									// name has the relation prefix. With the prefix stripped, that
									// name identifies the parent atom. The group is skipped if the
									// parent atom's table previously loaded nothing.
									if(defaultGroup.getScrollName() != null  && m_objDoc.getAtomByVarName(defaultGroup.getScrollName()) instanceof ExtensionScrollAtom) {
										ExtensionScrollAtom extnScrollAtom = (ExtensionScrollAtom)m_objDoc.getAtomByVarName(defaultGroup.getScrollName());
										if(extnScrollAtom.getRelationFieldAtomList() != null  && extnScrollAtom.getRelationFieldAtomList().size() > 0) {
											String splitStr = "";
											for (Iterator<?> iter = extnScrollAtom.getRelationFieldAtomList().iterator(); iter.hasNext();) {
												Object obj = iter.next();
												if(obj instanceof Atom) {
													splitStr 	 	= ((Atom)obj).getVarName();
													if(splitStr.contains("스크롤관계설정_")) {
														splitStr = splitStr.replace("스크롤관계설정_", "");
														break;
													}
												}
											}
											if(m_objDoc.getAtomByVarName(splitStr) != null &&  hmap.get(m_objDoc.getAtomByVarName(splitStr).getAttrib().getTableName()) != null && hmap.get(m_objDoc.getAtomByVarName(splitStr).getAttrib().getTableName()) == 0) {
												continue;
											}
										}
									}
								}
							}
							// i is passed as loadCount. loadRecord clears the document's atoms
							// only when it is 0, and touchLoadRecord clears stale select atoms
							// only when it is positive.
							result = loadRecord(nSaveType, defaultGroup, i);
							if (result == 0) {
								hmap.put(defaultGroup.getTableName(), result);
							}
							this.loadEnding("");
						}
					}
					i++;
				}
			}
		} else {
			if (m_alDefaultKeyGroup != null) {
				// scope lists atom variable names separated by commas. A group is chosen when its
				// first key atom is the atom named by one of the entries, so two entries can
				// select the same group twice.
				String[] 		splitCode 				= scope.split(",");

				int 			i 						= 0;
				result 									= -1;
				for (Iterator<DefaultKeyGroup> iterator = m_alDefaultKeyGroup.iterator(); iterator.hasNext();) {
					DefaultKeyGroup defaultGroup = iterator.next();

					for (String code : splitCode) {
						Atom billAcceptDetailAtom = m_objDoc.getAtomByVarName(code);
						ArrayList<Atom> atomList = defaultGroup.getDefaultKeyAtom();
						if (atomList.get(0).equals(billAcceptDetailAtom)) {
							if(0 == prepareDBIO(saveType, defaultGroup)) {
								if (isChangeTab)
									this.loadEnding("");
							} else if (isChangeTab) {
								if(hmap.size() > 0 && !StringLib.isEmpty(defaultGroup.getScrollName())) {
									if(hmap.containsKey(defaultGroup.getTableName()) && defaultGroup.getTableName() != null  && hmap.get(defaultGroup.getTableName()) != null && hmap.get(defaultGroup.getTableName()) == 0) {
										// This continue moves on to the next scope entry, not the
										// next group.
										continue;
									}
								} else if(defaultGroup.getScrollName() != null  && m_objDoc.getAtomByVarName(defaultGroup.getScrollName()) instanceof ExtensionScrollAtom) {
									ExtensionScrollAtom extnScrollAtom = (ExtensionScrollAtom)m_objDoc.getAtomByVarName(defaultGroup.getScrollName());
									if(extnScrollAtom.getRelationFieldAtomList() != null  && extnScrollAtom.getRelationFieldAtomList().size() > 0) {
										String splitStr = "";
										for (Iterator<?> iter = extnScrollAtom.getRelationFieldAtomList().iterator(); iter.hasNext();) {
											Object obj = iter.next();
											if(obj instanceof Atom) {
												splitStr 	 	= ((Atom)obj).getVarName();
												if(splitStr.contains("스크롤관계설정_")) {
													splitStr = splitStr.replace("스크롤관계설정_", "");
													break;
												}
											}
										}
										if(m_objDoc.getAtomByVarName(splitStr) != null &&  hmap.get(m_objDoc.getAtomByVarName(splitStr).getAttrib().getTableName()) != null && hmap.get(m_objDoc.getAtomByVarName(splitStr).getAttrib().getTableName()) == 0) {
											continue;
										}
									}
								}
								result = loadRecord(nSaveType, defaultGroup, i);
								if (result == 0) {
									hmap.put(defaultGroup.getTableName(), result);
								}
								this.loadEnding("");
							}
						}
					}

					i++;
				}
			}
		}

		// A tab change with no key groups skips the full recalculation below.
		if (isChangeTab && m_alDefaultKeyGroup.size() == 0) isChangeTab = false;
		// 스크롤 조회 이후에는 전체 계산을 하지 않는다.
		if(m_objDoc != null && !m_objDoc.isScrollSearch()) {
			if(isChangeTab) m_objDoc.calculateAllOperation();
		}

		//script action - 동작별 스크립트 명령 수행
		int nActionType = 42;
		String lastNumber = String.valueOf(result);
		int nLoadType = 3;
		String prevNumber = String.valueOf(0);
		String[] strParamList = {String.valueOf(nLoadType), String.valueOf(nSaveType), lastNumber, prevNumber};

		m_objDoc.executeScriptAction(-1, nActionType, strParamList, true);

		// DB닫기
		if (DataService.getLocalService() != null) {
			DataService.getLocalService().localDBClose();
		}
		return result;
	}

	public boolean changeTitle() {
	    int nSaveType;

	    // Caches the group count in m_nGroupSize. The button is found by using the localized save
	    // label as the action atom's variable name.
	    m_nGroupSize = m_alDefaultKeyGroup.size();
	    String strSaveTitle	    = ContextApplication.getInstance().getResources().getString(com.bralador.pqandroid.R.string.lay_save);
	    String strOldTitle      = new String(strSaveTitle);
	    Action actionSaveTitle      = (Action)m_objDoc.getAtomByVarName(strOldTitle);
	    if (actionSaveTitle == null) return false;

	    if(! (actionSaveTitle instanceof Action)) return false;
	    ActionAttrib attrib     = (ActionAttrib)actionSaveTitle.getAttrib();
	    ButtonofAtom ctrlButton = actionSaveTitle.getWndButton();

	    if(attrib == null || ctrlButton == null) return false;

	    String  strModifyTitle  = ContextApplication.getInstance().getResources().getString(com.bralador.pqandroid.R.string.lay_modify);

	    // The button text is set once per group, so only the last group's save type decides what
	    // shows. With group save types [0,1], the button ends on the modify label.
	    for(int i = 0; i < m_nGroupSize; i++) {
	        nSaveType = m_alDefaultKeyGroup.get(i).getSaveType();
	        if(nSaveType == 0) {
	        	ctrlButton.setText(strSaveTitle);
	        }
	        else {
	            ctrlButton.setText(strModifyTitle);
	        }
	    }

	    return true;
	}

	public void setTitleInit()
	{
		// Puts the save label back on the same button that changeTitle looks up. Nothing happens
		// if the document has no such action.
		String strSaveTitle	    = ContextApplication.getInstance().getResources().getString(com.bralador.pqandroid.R.string.lay_save);
	    Action actionSaveTitle      = (Action)m_objDoc.getAtomByVarName(strSaveTitle);
	    if (actionSaveTitle != null) {
	    	actionSaveTitle.getWndButton().setText(ContextApplication.getInstance().getResources().getString(com.bralador.pqandroid.R.string.lay_save));
	    }
	}

	/**
	 * @return 신규 채번 상태이면 true
	 */
	public boolean getAutoInc(int saveType) {
		// Recomputes last numbers over all groups in auto-search mode, so atom values are not
		// written. m_nRemainSearchData and ism_bRemainSearchData are reset only by prepareDBIO, so
		// a true flag from earlier persists here.
		getLastNumber(true, saveType);

		return this.m_nRemainSearchData == 0 || ism_bRemainSearchData;
	}

	/**
	 * Atom의 현재 최대값(하나)을 구한다.
	 *
	 * @param atom
	 * @return
	 */
	public String getAtomLastNumber(Atom atom) {
		// loadLastNumb runs first and writes the atom's next value. Its result is returned only if
		// the direct query below throws.
		String 	strLastPart = "";

		strLastPart = loadLastNumb(atom, true, false, false, 0);

		// An empty condition list makes a query with only the prefix condition, if any. No other
		// key narrows the result.
		MaxQuery maxQuery = getLastNumber(atom, new ArrayList<Atom>());
		String query = maxQuery == null ? "" : maxQuery.getMaxQuery();

		if (StringLib.isEmpty(query)) {
			return "";
		}

		query = SqlQueryLib.replaceAtomVarName(
				m_objSQLModel.convertQuery(query, atom.getDBIndex()), m_objDoc, false);

		try {
			int dbIndex = atom.getDBIndex();
			// Returns the raw maximum as the database gives it. Unlike loadLastNumb, no prefix is
			// stripped and nothing is incremented or padded.
			strLastPart = DataService.executeOpenScalarX(query, "11", dbIndex, m_objSQLModel.getModuleKey(dbIndex), m_objSQLModel.isLocalDB(dbIndex));
        } catch (PQRemoteException e) {
			Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
        } catch (PQDataServiceException e) {
			Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}

		return strLastPart;
	}

	/**
	 * Set true only when an auto-increment key has an empty value. getAutoInc reports it.
	 */
	private boolean ism_bRemainSearchData;
	/**
	 * prepareDBIO starts this at 1. It becomes -1 when an auto-load key had no usable displayed
	 * value, and 0 when that key was also empty and auto-increment, which means a new number is
	 * being issued.
	 */
	private int m_nRemainSearchData;

	/**
	 * int nresult를 초기화 하고 defaultGroup에 저장돼 있는 key의 관한 정보를 저장한다.
	 *
	 * @param mode
	 * @param defaultGroup
	 * @return
	 */
	private int prepareDBIO(int mode, DefaultKeyGroup defaultGroup) {
		// Returns 1 for a lookup, 0 for new-entry mode and -1 when no key value exists. It resets
		// both remain flags before getLastNumber sets them again.
		int result;
		// 가져온 번호를, 화면에 표시 한다
		ArrayList<Atom> 	atomList;
		int i;

		result						= 1;
		m_nRemainSearchData			= 1;
		ism_bRemainSearchData		= false;

		// bAutoSearch is false here, so key atoms get their formatted or newly numbered values
		// while the last number is collected.
		String lastNum = getLastNumber(false, mode, defaultGroup.getDefaultKeyAtom());

		// An empty key gives -1, except when the group holds an extension scroll with relation
		// fields. Then it returns 1, so that scroll's bound default columns still load.
		if (StringLib.isEmpty(lastNum)) {
			// ExtensionScroll 조회바인딩  default 컬럼에 결과가 나올수 있도록...
			boolean alwayFlag = false;
			loop1:
			for (Atom atom : defaultGroup.getDefaultKeyAtom()) {
				if(atom instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom extScrollAtom = (ExtensionScrollAtom) atom;
					if(extScrollAtom.getRelationFieldAtomList().size() > 0) {
						alwayFlag = true;
						break loop1;
					}
				}
			}
			if(!alwayFlag) {
				result = -1;
			}
			return result;
		} else {
			// A 0 here means an empty auto-increment key was just given a new number, so the form
			// switches to input instead of looking anything up.
			if ((m_nRemainSearchData == 0)) {
				// Save types -1 and 7 keep the current screen values. Every other mode clears the
				// atom list with the fixed flag set.
				if (-1 != mode && mode != 7)
					m_objDoc.emptyAtomList(-1, 4113, true);

				i = 0;

				atomList = defaultGroup.getDefaultKeyAtom();
				for (i = 0; i < atomList.size(); i++) {
					Atom keyAtom = atomList.get(i);
					if (!StringLib.isEmpty(keyAtom.getVarName())){
						//setValue Default 값이 들어갔을때 초기 설정 조회모드로 들어갈 수 있도록
						if (keyAtom instanceof Input || keyAtom instanceof DateAtom || keyAtom instanceof Combo ) {
							// Reruns the operations of Input, Date and Combo keys, so default
							// values placed by setValue take effect in the new-entry screen.
							m_objDoc.executeAtomOperation(keyAtom);
						}
					}
				}
				defaultGroup.setSaveType(0);
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT);
				if (!StringLib.isEmpty(m_strRefVarInfo)) {
					ConnectionModel objConnModel = new ConnectionModel();

					objConnModel.setSendDataInfo(m_strRefVarInfo, m_objDoc);
					m_strRefVarInfo = "";
				}
				result = 0;
				return result;
			} else if ((-1 != m_nRemainSearchData) && (
					(1 != mode) && (2 != mode)) && (mode != 0) && mode != 7 ) {
				atomList = defaultGroup.getDefaultKeyAtom();

				boolean hasBindPopup = false;
				for(i = 0; i < atomList.size(); i++) {
					Atom atom = atomList.get(i);
					if(atom instanceof BindPopup) {
						hasBindPopup = true;
					}
				}
				// Groups containing a BindPopup key keep the screen contents.
				if(!hasBindPopup) {
					if (m_objDoc.getFrameAttrib().isNotClear()) {
						m_objDoc.emptyAtomList(-1, 0x1001, false);
					} else {
						m_objDoc.emptyAtomList(-1, 0x1011, true);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 그룹에 속해있는 키 Atom들을 생성된 키 조합정보(@link DefaultKeyGroup)
	 * 만큼 강제로 DB 조회
	 */
	private String getLastNumber(boolean bAutoSearch, int saveType, ArrayList<Atom> atomList) {
		// Builds one string from the values of the group's InputScndAttrib keys. Scroll-bound keys
		// count only if they auto-load. A non-empty displayed value is normalized by
		// formatLoadField. An empty or rejected auto-load key is numbered from the database by
		// loadLastNumb and sets the remain flags.
		int 		i;
		Atom 		keyAtom;
		String 		strCode 		= "";
		String 		strLoadFldValue	= "";
		String 		strLastPart  	= "";
		InputScndAttrib 	atr;


		boolean bloaded = false;

		for (i = 0; i < atomList.size(); i++) {
			keyAtom = (Atom) atomList.get(i);
			if (keyAtom.getAttrib().isKindOf(InputScndAttrib.class)) {
				if(keyAtom.getScrollAtom() != null && !((InputScndAttrib)keyAtom.getAttrib()).getIsAutoLoad()) continue;
				strCode	= keyAtom.getDisplayValue();
				if (strCode == null) strCode = "";
				strLoadFldValue = strCode;

				atr	= (InputScndAttrib) keyAtom.getAttrib();
				if (strCode.length() > 0) {

					// The increment flag is false here, so an auto-increase key keeps its number
					// with padding. A displayed value that parses to 0 returns false and falls
					// through to loading from the database.
					bloaded	= formatLoadField(keyAtom, atr, strCode,
							false, bAutoSearch, saveType);
				} else bloaded = false;

				if (bloaded) {
					strLoadFldValue = keyAtom.getValue();
				} else {
					if (! bloaded && atr.getIsAutoLoad()) {
						boolean bAutoInc = atr.getAutoIncrease();

					    m_nRemainSearchData = -1;
						if (strCode.length() == 0 && bAutoInc) {
						    m_nRemainSearchData = 0;
						    ism_bRemainSearchData = true;

						}

						strLoadFldValue	= loadLastNumb(keyAtom,
								true, bAutoInc, bAutoSearch, saveType);
					}
				}

				// Appends a value only if it is not already a substring. Values "12" then "2" give
				// "12", and an empty value never changes the result.
				if (!strLastPart.contains(strLoadFldValue))
					strLastPart += strLoadFldValue;
			}
		}

		StringLib.isEmpty(strLastPart);

		return strLastPart;
	}
	/**
	 * Set only by changeTitle.
	 */
	private int m_nGroupSize;

	/**
	 * 그룹에 속해있는 키 Atom들을 생성된 키 조합정보(@link DefaultKeyGroup)
	 * 전체를 기준으로 강제로 DB 조회
	 */
	private String getLastNumber(boolean bAutoSearch, int saveType) {
		Atom 		keyAtom;
		int 		i;
		String 		strLoadFldValue;
		String 		strLastPart = "";
		String 		strCode 	= "";
		InputScndAttrib 	atr;
		boolean		blnLoaded;
		ArrayList<Atom> alList;

		if(m_alDefaultKeyGroup == null) return strLastPart;

		for (DefaultKeyGroup keyGroup : m_alDefaultKeyGroup) {
			alList 				= keyGroup.getDefaultKeyAtom();

			int nCount	= alList.size();
			for (i = 0; i < nCount; i++) {
				keyAtom 	= alList.get(i);
				if (keyAtom.getAttrib().isKindOf(InputScndAttrib.class)) {
					if(keyAtom.getScrollAtom() != null) continue;
					strCode = keyAtom.getDisplayValue();
					if (strCode == null) strCode = "";
					strLoadFldValue = strCode;
					atr = (InputScndAttrib) keyAtom.getAttrib();

					if (strCode.length() > 0) {

						blnLoaded = formatLoadField(keyAtom,
								atr, strCode, false, bAutoSearch, saveType);
					} else blnLoaded = false;

					if (blnLoaded) {
						strLoadFldValue = keyAtom.getValue();
					} else {
						if (!blnLoaded && atr.getIsAutoLoad()) {
							boolean bAutoInc = atr.getAutoIncrease();
							m_nRemainSearchData = -1;
						if (strCode.length() == 0 && bAutoInc) {
							m_nRemainSearchData = 0;
							ism_bRemainSearchData = true;
						}

						strLoadFldValue = loadLastNumb(keyAtom,
								true, bAutoInc, bAutoSearch, saveType);
						}
					}

					if (!strLastPart.contains(strLoadFldValue))
						strLastPart += strLoadFldValue;
				}
			}
		}
		return strLastPart;
	}

	/**
	 *  Atom의 최대값 쿼리문으로 부터 InputScndAtom에서 파라미터로 받은 캡션값을 기준으로 자동계산을 한다.
	 *
	 * @param keyAtom
	 * @param atr
	 * @param strCode
	 * @param bAutoInc
	 * @param bAutoSearch
	 * @param saveType
	 * @return
	 */
	private boolean formatLoadField(Atom keyAtom, InputScndAttrib atr,
			String strCode, boolean bAutoInc, boolean bAutoSearch,
			int saveType) {
		// Non-numeric codes parse as 0. For example, "0041" parses to 41.
		int		intCode	= 0;
		boolean	bResult	= false;

		if(strCode.length() > 0 && StringLib.isNumber(strCode) ) intCode =  TypeX.toInt(strCode);

		boolean bAutoInc1 = atr.getAutoIncrease();

		// The field's own auto-increase setting and the caller's flag must both be set. A yyyyMMdd
		// text date advances one calendar day through Calendar, with month and year rollover. Any
		// other value adds 1, so 41 becomes 42.
		if (bAutoInc1 && bAutoInc) {
			if (keyAtom instanceof DateAtom && 8 == strCode.length()) {
				// 문자 날짜 정보는 하루를 더한다.
				if (((DateAttrib)keyAtom.getAttrib()).isDateAtom() == 0) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
					try {
						Date oldDate = dateFormat.parse(strCode);
						Calendar cal = Calendar.getInstance();
						cal.setTime(oldDate);
						cal.add(Calendar.DATE, 1);

						strCode = dateFormat.format(cal.getTime());
						intCode = Integer.parseInt(strCode);
					} catch ( Exception e) {
						Log.e("InquiryAction", "날짜 아톰 채번실패");
					}
				}
			}
			else
				intCode	+= 1;
		}

		// In save type 2, a caller-requested increment on a non-auto-increase field steps back by
		// one instead and is then padded like an auto-increase value.
		if (bAutoInc && 
			2 == saveType &&
			bAutoInc1 == false) {
			// 자동증가가 아닌 필드는 삭제 모드에서 값을 하나 줄여 자동증가처럼 처리한다.
			intCode--;
			bAutoInc1 = true;
		} 
		
		int   	max_key_length;
		String 	key = "";
		int     temp;

		max_key_length = atr.getFieldLength();

		if (bAutoInc1) {
			// A numeric result of 0 leaves the atom unchanged and reports false, which callers
			// treat as not loaded.
			if (intCode == 0) return bResult;

			temp = intCode;
			key = temp + "";							//정수이면 문자열로 변환

			// Character fields are left-padded with zeros up to the field length. 42 in a length-4
			// field becomes "0042". Values already that long stay as they are.
			if (atr.isCharField()) {
				temp =  key.length();
				if (temp < max_key_length) {
					int len = max_key_length - temp;
					String pad = "";
					for (int i = 0; i < len; i++) pad = pad + "0";
					key = pad + key;
				}
			}
		} else {
				key	= strCode;
		}

		// In auto-search mode the value is computed but never written, so callers only read the
		// atom's current value.
		if (!bAutoSearch) {
			keyAtom.setValue(key);
		}

		bResult	= true;

		return bResult;
	}

	/**
	 * 자동채번 필드에 대한 최대값 구하는 쿼리문을 실행하여 값을 구한다.
	 * 
	 * @param keyAtom
	 * @param bAutoLoad InputScndAtom의 자동로딩 부분
	 * @param bAutoInc InputScndAtom의 자동증가 부분
	 * @param bAutoSearch
	 * @param saveType 조회에서 상태 (new, modify, ...)
	 * @return
	 */
	private String loadLastNumb(Atom keyAtom, boolean bAutoLoad,
			boolean bAutoInc, boolean bAutoSearch, int saveType) {
		// Gets the stored maximum for an auto-numbered key and writes the next value into the
		// atom. The result is whatever the atom holds afterwards.
		InputScndAttrib		atr;

		String 				strLoadedKeyValue    = "";

		if (keyAtom == null) return  strLoadedKeyValue;

		// The query is built even in service mode, where the answer comes from the QueryHelper
		// instead.
		String strQuery = getMaxQuery(keyAtom);
		if (EnterpriseEnvironment.getUseService()) {
			strLoadedKeyValue = m_queryHelper.getResult();
		}else if (StringLib.isEmpty(strQuery)) {
			strLoadedKeyValue = "";
		} else if (bAutoSearch) {
			strLoadedKeyValue = "";
		} else {
			try {
				int dbIndex = keyAtom.getDBIndex();
				strLoadedKeyValue = DataService.executeOpenScalarX(strQuery, "11", dbIndex, m_objSQLModel.getModuleKey(dbIndex), m_objSQLModel.isLocalDB(dbIndex));
			} catch (PQRemoteException e){
				Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
				strLoadedKeyValue = "";
            } catch (PQDataServiceException e){
            	Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
				strLoadedKeyValue = "";
			} catch (PQLocalDBException e) {
				DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
				strLoadedKeyValue = "";
			} catch (PQSessionTimeOutException e) {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
				strLoadedKeyValue = "";
			}
		}

		// An empty maximum on an auto-increment key becomes "0". The increment below then turns it
		// into 1, padded for character fields.
		if (StringLib.isEmpty(strLoadedKeyValue)) {
			strLoadedKeyValue = "";
			if (bAutoInc) {
				strLoadedKeyValue	= "0";
			}
		} else {
			if (keyAtom instanceof Input) {
				Input keyInpAtom = (Input)keyAtom;

				InputAttrib		keyInpAttrib;
				String			strPrefix;

				keyInpAttrib	= (InputAttrib)keyInpAtom.getAttrib();
				strPrefix		= keyInpAttrib.getPrefix();
				strPrefix		= StringLib.getPrefix(strPrefix);

				if (CScriptApp.containsGlobalInfo(strPrefix))
                    strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);

				// Removes the Input's prefix, which may be a global script value, before any
				// numeric handling. With prefix "AB", the result "AB0041" becomes "0041".
				strLoadedKeyValue = strLoadedKeyValue.substring(strPrefix.length());
			}
		}

		if (!bAutoSearch) keyAtom.setValue(strLoadedKeyValue);

		atr	= (InputScndAttrib)keyAtom.getAttrib();
		// bAutoInc is true here, so an auto-increase key moves past the stored maximum. "0041"
		// becomes "0042" in a length-4 character field.
		formatLoadField(keyAtom, atr,
				strLoadedKeyValue, true, bAutoSearch, saveType);

		return keyAtom.getValue();
	}

	/**
	 * keyAtom의 정보를 이용해서 쿼리문 생성한다.
	 *
	 * @param keyAtom
	 * @return
	 */
	private String getMaxQuery(Atom keyAtom) {
		// Gets the cached query text for the atom and adapts it to the atom's database.
		// convertQuery runs first, then replaceAtomVarName fills the #name placeholders from
		// current document values. An empty string means no maximum can be looked up.
		String 		strMaxQuery 	= "";
		MaxQuery    maxQuery        = findMaxQuery(keyAtom.getVarName());

		if(maxQuery == null) return strMaxQuery;
		// SQL 생성
		strMaxQuery = maxQuery.getMaxQuery();

		if (StringLib.isEmpty(strMaxQuery)) {
			return "";
		}

		strMaxQuery	= SqlQueryLib.replaceAtomVarName(
				m_objSQLModel.convertQuery(strMaxQuery, keyAtom.getDBIndex()), m_objDoc, false);

		return strMaxQuery;
	}

	/**
	 * 얻어 놓은 maxquery들 중에 mainVarName이 일치하는 maxquery 하나를 리턴한다.
	 *
	 * @param mainVarName
	 * @return
	 */
	private MaxQuery findMaxQuery(String mainVarName) {

		// Linear search by variable name. The first match wins, and null means the atom has no max
		// query.
		if (null == m_alMaxQuery)
			return null;

		MaxQuery maxQuery;
		int size = m_alMaxQuery.size();

		for (int i = 0; i < size; i++) {
			maxQuery = m_alMaxQuery.get(i);
			if (maxQuery.getVarName().equals(mainVarName)) {
				return maxQuery;
			}
		}

		return null;
	}

	private ArrayList<MaxQuery> m_alMaxQuery;

	/**
	 * 해당 Atom들에 대해 maxquery를 생성한다.
	 *
	 * @param atomList
	 * @return
	 */
	public ArrayList<MaxQuery> getMaxQuery(ArrayList<Atom> atomList) {
		// List order matters. Each auto-loading key's query is limited by the earlier atoms in the
		// list that share its table. For keys YEAR then SEQ in one table, the SEQ query gets
		// "WHERE <YEAR field> = '#<YEAR var>'" and the YEAR query gets no key condition.
		ArrayList<Atom> filteredAtomList = new ArrayList<Atom>();
		ArrayList<MaxQuery> generatedQueries = new ArrayList<MaxQuery>();
		Atom atom;

		Attrib attr;
		int size = atomList.size();

		for (int i = 0; i < size; i++) {
			atom = atomList.get(i);
			// 연결된 스크롤이 있으면 자동로딩인 경우에만 sql을 만든다.
			if(atom.getScrollAtom() != null && !((InputScndAttrib)atom.getAttrib()).getIsAutoLoad()) continue;

			attr = atom.getAttrib();
			// Only InputScndAttrib atoms can auto-load, so other atoms neither get a query nor
			// serve as conditions.
			if (attr == null || attr.isKindOf(InputScndAttrib.class) == false) continue;

			boolean isAutoLoad = ((InputScndAttrib)attr).getIsAutoLoad();
			if (isAutoLoad) {
				MaxQuery strQuery = getLastNumber(atom, filteredAtomList);
				if (strQuery != null) {
					generatedQueries.add(strQuery);
				}
			}

			// 확장 스크롤에 속한 아톰은 조건 대상에서 제외한다.
			if (! (atom.getScrollAtom() instanceof ExtensionScrollAtom)) {
				filteredAtomList.add(atom);
			}
		}

		return generatedQueries;
	}

	/**
	 * Atom들이 동일테이블에 속할 경우에 모두 이용해서 하나의 maxquery를 생성한다.
	 *
	 * @param atom
	 * @param sameTableAtoms
	 * @return
	 */
	private MaxQuery getLastNumber(Atom atom, ArrayList<Atom> sameTableAtoms) {
		// Builds "SELECT Max(field) AS var FROM _OWNER_(dbIndex)table" with a WHERE part. Missing
		// field or table info gives null, and getMaxQuery then skips the atom.
		Atom 		keyAtom;
		String 		strFlds;
		String 		strTables;
		String 		strSql            = "";
		String 		strCondition      = "";
		Attrib  	attr;
		String      _tableName;

		if (atom == null) return null;

		strFlds = atom.getDBInfo(22, false); // 테이블에서 저장된 실제필드명
		_tableName = atom.getDBInfo(7, false);

		if (strFlds.length() == 0 || _tableName.length() == 0) {
			return null;
		}

		ArrayList<Atom> filteredAtomLists = new ArrayList<Atom>();

		// Only earlier atoms whose table info matches this atom's exactly become conditions.
		for (int i = 0; i < sameTableAtoms.size(); i++) {
			keyAtom = sameTableAtoms.get(i);

			if (keyAtom.getDBInfo(7, false).equals(_tableName)) {
				filteredAtomLists.add(keyAtom);
			}
		}
		strTables = "_OWNER_(" + atom.getDBIndex() + ")" + _tableName;

		String Prefix     = atom.getDBInfo(26, false);

		if(!StringLib.isEmpty(Prefix)) {
			// A prefix wrapped in double quotes is unwrapped. Any prefix adds a LIKE condition on
			// the key field, so only numbers with that prefix count toward the maximum.
			if (Prefix.matches("^\"(.*)\"$") == true) {
				Prefix  = Prefix.replaceAll("^\"(.*)\"$", "$1");
			}
			strCondition += " " + strFlds + " LIKE '" + Prefix + "%%' ";
		}

      for (int i = 0; i < filteredAtomLists.size(); i++) {
            keyAtom     = filteredAtomLists.get(i);
            if (keyAtom == null) continue;

            String      _fieldName    = keyAtom.getDBInfo(22, false);

            if (StringLib.isEmpty(_fieldName)) continue;

            if (strCondition.length() > 0) {
                strCondition = strCondition + " AND ";
            }

            // int, float and double fields are compared unquoted and all other types in quotes.
            // Each value is left as a #var placeholder for replaceAtomVarName to fill when the
            // query runs.
            if(keyAtom.getAttrib().getFieldTypeString().equals("int") || keyAtom.getAttrib().getFieldTypeString().equals("float") || keyAtom.getAttrib().getFieldTypeString().equals("double")) {
                strCondition += _fieldName + " = #" + keyAtom.getAttrib().getProperVar();
            }
            else {
                strCondition += _fieldName + " = '#" + keyAtom.getAttrib().getProperVar() + "'";
            }
        }

		attr = atom.getAttrib();
		if (attr != null) {
			strSql = "SELECT Max(" + strFlds + ") AS " + attr.getProperVar() + " FROM " + strTables + " ";
		}

		if (strCondition.length() > 0) {
    		 strSql += " WHERE " + strCondition;
		}

		filteredAtomLists.add(atom);
		return new MaxQuery(strSql, atom.getVarName());
	}

	/**
	 * 해당 view의 Atom을 loadRecord의 옵션값 saveType, KeyGroup, loadCount에
	 * 해당하는 쿼리문을 넘겨 touchLoadRecord 함수를 실행하도록 한다.
	 *
	 * @param saveType
	 * @param keyGroup
	 * @param loadCount
	 */
	private int loadRecord(int saveType, DefaultKeyGroup keyGroup, int loadCount) {
		// Loads one key group. The first non-scroll key atom with an SQL index reads its row. Then
		// the scroll atoms tied to the group's keys each run their query once. The result is 1
		// when the row is found or assumed, 0 when it is missing, and -100 for save type 6.
		int 		i;
		ArrayList<Atom> keyAtomList ;
		Atom 		keyAtom ;
		int			nCursorType;
		String		varName			= "";
		ArrayList<Atom> scrollList 		= null;
		int			nResult			= 1;
		Integer one = 1;

		HashMap<String, Integer> hmap = new HashMap<String, Integer>();

		// The document's atoms are cleared only for the first group loaded, and only outside save
		// types 1, 2, 6 and 7.
		if (1 != saveType &&
				2 != saveType &&
				6 != saveType &&
				7 != saveType &&
				loadCount == 0) {
			m_objDoc.emptyAtomList(-1, 4097, true);
		}

		keyAtomList = keyGroup.getDefaultKeyAtom();

		for (i = 0; i < keyAtomList.size(); i++) {
			keyAtom = keyAtomList.get(i);

			if (keyAtom instanceof Scrollable) continue;

			varName = keyAtom.getVarName();

			// Only the first key atom with an SQL index runs a record query; the break ends the
			// search after it.
			if (-1 != keyAtom.getSQLIndex()) {
				nResult = touchLoadRecord(keyAtom, saveType, loadCount);
				hmap.put(varName,one);

				InputScndAttrib attr = (InputScndAttrib) keyAtom.getAttrib();

				// In save types 1 and 2, a missing row stops the group at once with 0, and its
				// scrolls stay unloaded.
				if (6 != saveType && (1 == saveType ||
						2 == saveType) && 0 == nResult) {
					return 0;
				}
				// In save type 2, a key that is not auto-increase counts as found even without a
				// row, so the group stays in modify mode.
				if (2 == saveType && !attr.getAutoIncrease()) {
					nResult	= 1;
				}
				if (nResult > 0) {
					keyGroup.setSaveType(1);
				} else {
					keyGroup.setSaveType(0);
				}

				// Touch keys copy the group's save type, so both stay in step.
				if (keyAtom instanceof Touch) {
					Touch touchAtom = (Touch) keyAtom;
					touchAtom.setSaveType(keyGroup.getSaveType());
				}
				break;
			}
		}

		// Save types 1 and 2 read scrolls with cursor type -1, save type 6 passes 6 through, and
		// all others use 0.
		if (6 != saveType) {
			if (1 != saveType && 2 != saveType)
				nCursorType = 0;
			else
				nCursorType = -1;
		} else {
			nResult = -100;
			nCursorType = saveType;
		}

		for (i = 0; i < keyAtomList.size(); i++) {
			Atom scrollAtom;

			scrollList = new ArrayList<Atom>();
			keyAtom = keyAtomList.get(i);
			scrollAtom  = keyAtom.getScrollAtom();
			// A key's own scroll is read only if the key is a load field or the scroll does DB
			// I/O. A key that is itself Scrollable is read as its own scroll, except under cursor
			// type 6.
			if(scrollAtom != null) {
				if (!keyAtom.isLoadField() && !scrollAtom.isDBIO()) continue;
			} else if(6 != nCursorType && keyAtom.isClassOf(Scrollable.class)) {
				scrollAtom = keyAtom;
			}
			if(scrollAtom != null)scrollList.add(scrollAtom);

			// Keys with no scroll can still pull in extension scrolls. An extension-scroll key
			// takes the first extension scroll whose prefixed relation field names an existing
			// atom. Any other key takes every extension scroll bound to a default key of the
			// group's table.
			if (scrollAtom == null && m_objDoc.getExtensionScrollAtomList().size() > 0 ) {
				boolean bExFlag = false;
				for (Iterator<ExtensionScrollAtom> iterator = m_objDoc.getExtensionScrollAtomList().iterator(); iterator.hasNext();) 
				{
					ExtensionScrollAtom extScrollAtom = (ExtensionScrollAtom) iterator.next();
					if(keyAtom instanceof ExtensionScrollAtom && extScrollAtom.getRelationFieldAtomList() != null  && extScrollAtom.getRelationFieldAtomList().size() > 0 ) {
						String splitStr = "";
						for (Iterator<?> iter = extScrollAtom.getRelationFieldAtomList().iterator(); iter.hasNext();) 
						{
							Object obj = iter.next();
							if(obj instanceof Atom) {
								splitStr 	 	= ((Atom)obj).getVarName();
								if(splitStr.contains("스크롤관계설정_")) {
									
									splitStr = splitStr.replace("스크롤관계설정_", "");
									if(m_objDoc.getAtomByVarName(splitStr) != null) {
										scrollList.add(extScrollAtom);
										bExFlag = true;
										break;
									}
								}
							}
						}
						if(bExFlag) break;
					}
					
					else if(!(keyAtom instanceof ExtensionScrollAtom) && extScrollAtom.getBindedDefaultKeyList().size() != 0 ) {
						for (Iterator<?> iter = extScrollAtom.getBindedDefaultKeyList().iterator(); iter.hasNext();) 
						{
							Atom atom = (Atom)iter.next();
							if(atom.getAttrib().getTableName() != null && atom.getAttrib().getTableName().equals(keyGroup.getTableName())) {
								scrollList.add(extScrollAtom);
							}
						}
					}
				}
			}

			if (scrollList.size() != 0) {
				for (Atom lScrollAtom : scrollList) {
					varName = lScrollAtom.getVarName();

					// hmap holds the variable names already queried in this call, so a scroll
					// added more than once is read once.
					if (-1 != lScrollAtom.getSQLIndex() && hmap.get(varName) == null) {
						if (6 != nCursorType) {
							if (1 != saveType && 2 != saveType)
								nCursorType = 0;
							else
								nCursorType = -1;
						}

						Scrollable scrollable = (Scrollable) lScrollAtom;
						scrollData(scrollable, nCursorType, scrollable.getFilterWhere());
						hmap.put(varName,one);
					}
				}
			}
		}


		return nResult;
	}
    
    /**
     * 실제 동작되는 touchLoadRecord 명령
     *
     * @param keyAtom 선택된 아톰
     * @param saveType 조회모드
     * @param loadCount 
     * @return 조회 결과 (1: 조회됨, 0: 없음, -1: DBMaster 없음)
     */
    private int touchLoadRecord(Atom keyAtom, int saveType, int loadCount) {
		// Returns 1 when a row was mapped onto the select atoms, 0 when no query or row was
		// available, and -1 when the key has no DBMaster.
		int 			i;

		Object 			objText;
		Combo 			comboAtom ;
		String 			strText			= "";
		String 			strQuery		= "";
		Object[] 		lsText 			= null;

		int				nDBIndex;
		String 			strModuleKey;
		int 			sqlIdx 			= keyAtom.getSQLIndex();

		DBMaster  		dbMaster 		= keyAtom.getDBMaster();

		if(dbMaster == null) return -1;

		int nCount = 0;

		String strAtomName;

		// Save type -1 builds its query as save type 0.
		if (-1 == saveType) {
			saveType = 0;
		}

		DocQueryMgr querymgr = dbMaster.getAtSQLManager(3, sqlIdx);

		if (querymgr == null) return 0;

		CObArray fld_idx_list = querymgr.getFieldIndexList();

		if (fld_idx_list == null || fld_idx_list.size() <= 0) return 0;

		nDBIndex = keyAtom.getDBIndex();
		// The query manager gets the database kind of the key's data source before toQuery builds
		// the SQL text.
		if (this.m_objSQLModel.getStateManager(nDBIndex) != null) {
			querymgr.setDBKind(this.m_objSQLModel.getStateManager(nDBIndex).getDataSourceInfo(nDBIndex).getDBKind());
		}
		strQuery = querymgr.toQuery(dbMaster, saveType, false, false);

		strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);

		try {
			
			if (EnterpriseEnvironment.getUseService()) {
				lsText = m_queryHelper.GetDataRow(sqlIdx);
			} else {
				if (!StringLib.isEmpty(strQuery)) {

					// convertQuery runs first, then the DBMS-specific rewrite, then the #var
					// placeholders are filled with current atom values.
					String strLastNumb	= SqlQueryLib.replaceAtomVarName(
							SqlQueryLib.getDBMSQuery(m_objSQLModel.convertQuery(strQuery, nDBIndex), m_objSQLModel, nDBIndex), m_objDoc, false);

					if (!m_objDoc.getEnvironmentInfo().isDebuggingMode()) {
						DebugTime.produceDebugQuery("Touchload", strLastNumb);
					}
					lsText	= DataService.executeOpenRowX(strLastNumb, "12", nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
				}
			}

			String[] strSelectAtoms = querymgr.getSelectAtomList();
			// Row values map to select atoms by position, and only when the counts match. A length
			// mismatch loads nothing and leaves the count at 0.
			if (strSelectAtoms != null && lsText != null && lsText.length == strSelectAtoms.length) {
				int length = lsText.length;

				for (i = 0; i < length; i++) {
					strAtomName = strSelectAtoms[i];
					Atom temp = m_objDoc.getAtomByVarName(strAtomName);
					if (temp == null) continue;

					objText = lsText[i];
					if (objText == null) {
						objText = "";
					} else
						objText = StringLib.trimEnd((String) objText);
					strText = objText.toString();
					if(StringLib.isEmpty(strText) && temp.isClassOf(Input.class)) {
						// Input의 경우 디폴트값이 셋팅되어 있으므로
						InputAttrib attr= ((InputAttrib)temp.getAttrib());
						String strDeV = attr.getDefaultValue().toUpperCase();

						// 기본값이 '파라미터로 가져오기'일때 데이터가 없으면 빈 값으로 둔다.
						if(strDeV.equals("PS_CODE")) {
						}
						if(strDeV.equals("USER_NAME")) {
						}
						if(strDeV.equals("PS_NAME")) {
						}
					    if(strDeV.equals("PS_CLASS")) {
						}
					}

	                // Fields with a save field tie hold a packed map, which loadFieldTie spreads
	                // across several atoms instead of setting one value.
	                if (null != temp && temp.getAttrib() instanceof InputScndAttrib == true && ((InputScndAttrib)temp.getAttrib()).is_SaveFieldTie()) {
	                	loadFieldTie(temp, strText);
	                } else {
	                    temp.setValue(strText);
	                }

					// After a value is set, an Input whose patched atom is a BindPopup reruns that
					// popup's lookup, and a Combo refreshes its list, so dependent display text
					// matches the loaded code.
					if (temp.isClassOf(Input.class)) {
						Atom atom = temp.getAtomPatchOccur();
						if (atom != null && atom.isClassOf(BindPopup.class)) {
							((BindPopup)atom).executeTouchMemoryPopup(temp);
						}
					} else if (temp.isClassOf(Combo.class)) {
						comboAtom = (Combo) temp;
						comboAtom.refreshComboData();
					}
				}

				nCount = 1; // count가 0이어도 보여줘야 된다.
			}
		} catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}

		// When nothing was mapped for a group after the first, and the key is not scroll-bound,
		// the select atoms are blanked. This keeps values from an earlier group off the screen.
		if (nCount <= 0 && querymgr.getSelectAtomList() != null && loadCount > 0 && keyAtom.getScrollAtom() == null) {
			//조회 결과가 없으면 관련 필드들 지워야 한다.

			for (i = 0; i < querymgr.getSelectAtomList().length; i++) {
				strAtomName = querymgr.getSelectAtomList()[i];
				Atom atm    = m_objDoc.getAtomByVarName(strAtomName);
				if (atm != null) {
					atm.setValue("");
				}
			}
		}

		return nCount;
	}

	/**
	 * 공통으로 사용하는 load ending 부분(이미지 저장 위해서는 무조건 save일때도 들어와야함)
	 */
	public void loadEnding(String scrollvarname) {
		// Loads image-type Scan, Recorder and SmartAttach atoms, and text-type atoms, after a load
		// or save. An empty scrollvarname means no particular scroll. The ending atom list is
		// built lazily on first use.
		if(m_alDefaultKeyGroup.size() == 0) return;
		Scrollable			scrollAtm;

		if(!m_bInitEndingAtom)initEndingAtomList();
		if(m_alEndingAtomList.size() > 0) {
			String imageType = "image";
			for (Iterator<?> iterator = m_alEndingAtomList.iterator(); iterator.hasNext();) {
				Atom atom = (Atom) iterator.next();
				// 관계 설정 된 스크롤 모두를 줄수 있어서 의도한 테이블의 아톰만 받도록 처리
				if((atom.isKindOf(Scan.class) && atom.getAttrib().getFieldTypeString().equals(imageType)) || atom.isKindOf(Recorder.class) || atom.isKindOf(SmartAttach.class)) {
					// A Scan inside an extension scroll is skipped when no scroll name is given.
					// An atom whose table fails checkTableName is skipped too, so only the
					// intended table's attachments load.
					if((atom instanceof Scan && atom.getScrollAtom() instanceof ExtensionScrollAtom && scrollvarname.isEmpty()) || (atom.getAttrib() != null && !checkTableName(atom.getAttrib().getTableName(), scrollvarname, atom))) continue;
					if(atom.getScrollAtom() != null && atom.isKindOf(Scan.class)) {
						scrollAtm = atom.getScrollAtom();
						if(scrollAtm instanceof ExtensionScrollAtom) { // 확장스크롤
							ExtensionScrollAttrib attrib = (ExtensionScrollAttrib) scrollAtm.getAttrib();
							int pCursorSize = attrib.getCursorSize();

							// For scroll type 2 the row count grows to fit what the scroll holds.
							// With a cursor size of 10 and 25 adapter items, 25 rows are loaded.
							if(attrib.getScrollType() == 2) { //무한 스크롤인 경우
								if(pCursorSize < ((ExtensionScrollofAtom)scrollAtm.getAtomView()).getAdapterItemCount()) {
									pCursorSize = ((ExtensionScrollofAtom)scrollAtm.getAtomView()).getAdapterItemCount();
								} else {
									if(pCursorSize < ((ExtensionScrollAtom)scrollAtm).getAlDataRow().size()) {
										pCursorSize = ((ExtensionScrollAtom)scrollAtm).getAlDataRow().size();
									}
								}
							}
							((ExtensionScrollofAtom)scrollAtm.getAtomView()).setIsLoading(true);

							int nReColIdx = ((ExtensionScrollAtom)scrollAtm).getDataRowColIndex(scrollAtm.getVarName());
							// When the scroll has relation fields and a column of its own name,
							// each data row's image is loaded with its row index and the integer
							// relation key from that column. Otherwise rows from the cursor start
							// are used.
							if(nReColIdx != -1 && scrollAtm.getRelationFieldAtomList().size() != 0) {
								ArrayList<DataRow> list = ((ExtensionScrollAtom)scrollAtm).getAlDataRow();
								for(int i = 0; i < list.size(); i++) {
									int nRowReKey = TypeX.toInt(list.get(i).getColValue(nReColIdx));
									loadSaveExtensionEndingImage(atom, false, new Integer[]{i, nRowReKey});
								}

							} else {
								for(int i = ((ExtensionScrollAtom)scrollAtm).getCursorStartRow(); i < ((ExtensionScrollAtom)scrollAtm).getCursorStartRow() + pCursorSize; i++) {
									loadSaveEndingImage(atom, false, i);
								}
							}

							// Editable extension scrolls get blank image slots up to the maximum
							// row count. With a maximum of 5 and 3 items, 2 blanks are added.
							if(((ExtensionScrollAttrib)scrollAtm.getAttrib()).isReadOnly() != true
									&& ((ExtensionScrollofAtom)scrollAtm.getAtomView()).getAdapterItemCount() < scrollAtm.getMaxRowSize() ) {
								int adapterItemCount = scrollAtm.getMaxRowSize() - ((ExtensionScrollofAtom)scrollAtm.getAtomView()).getAdapterItemCount();
								((ExtensionScrollofAtom)scrollAtm.getAtomView()).addBlankImage(adapterItemCount);
							}
							((ExtensionScrollofAtom)scrollAtm.getAtomView()).setIsLoading(false);
						}
						else {
							// Ordinary scrolls load one image per input row, with the count taken
							// from getCountSureInputRow.
							int inpRows = scrollAtm.getCountSureInputRow(true);
							for(int i=0; i < inpRows; i++) {
							    loadSaveEndingImage(atom, false, i);
							}
						}
					} else {
						loadSaveEndingImage(atom, false);
					}
				} else if(atom.getAttrib().getFieldTypeString().equals("text")) {
					loadSaveEndingImage(atom, false);
				}
			}
		}
	}

	public ArrayList<Atom> getEndingAtomList () {
		return this.m_alEndingAtomList;
	}

	/**
	 * 파라미터로 입력되는 ScrollAtom의 값을 채울 수 있도록 쿼리문 생성 & 실행
	 *
	 * @param dmScrollAtom
	 * @param saveType
	 * @param strFilterWhere
	 * @return
	 */
	private int scrollData(Scrollable dmScrollAtom, int saveType, String strFilterWhere) {
		// Clears the scroll, optionally adds the filter condition, and runs the scroll's query. It
		// returns 1 when a table was bound, and -1 when there is no DBMaster, no query, the
		// extension-scroll handoff, a null table or an error.
		DBMaster dbMaster = null;
		DocQueryMgr querymgr = null;
		int nSQLIdx, nDBIndex;
		String 	strModuleKey;
		int 	nReturn		= -1;

		m_objDoc.setScrollSearch(false);

		dbMaster = dmScrollAtom.getDBMaster();
		if (dbMaster == null)  return -1;

		dmScrollAtom.clearContent(false, true, false);

		nSQLIdx    = dmScrollAtom.getSQLIndex();

		querymgr = dbMaster.getAtSQLManager(3, nSQLIdx);

		// A non-empty filter replaces query part 1 before the SQL text is built.
		if (strFilterWhere.length() != 0) {
			querymgr.setModifyPartSQL(1, false, strFilterWhere);
		}

		String strQuery = querymgr.toQuery(dbMaster, 0, false, false);

		nDBIndex = dmScrollAtom.getDBIndex();
		// Falls back to the attribute's DB index when the atom has none of its own.
		if (nDBIndex < 0) nDBIndex = dmScrollAtom.getAttrib().getDBIndex();

		strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		JBinDataTable dt = null;
		try {
			if (EnterpriseEnvironment.getUseService()) {
				if(m_queryHelper.GetDataTable(nSQLIdx) != null) {
					dt = m_queryHelper.GetDataTable(nSQLIdx).TABLE;
				} else {
					dt = null;
				}
			} else {
				String strTargetDBQuery	= SqlQueryLib.getDBMSQuery(m_objSQLModel.convertQuery(strQuery, nDBIndex), m_objSQLModel, nDBIndex);
				strTargetDBQuery	= SqlQueryLib.replaceAtomVarName(strTargetDBQuery, m_objDoc, false);

				if (StringLib.isEmpty(strTargetDBQuery)) {
					Log.e("InquiryAction", "작업을 수행할 질의문이 없습니다." + nSQLIdx);
					return -1;
				}

				Log.e("Inquiry", strTargetDBQuery);

                // Extension scrolls hand their query to the action manager and return -1 here
                // without binding a table.
                if (m_objDoc.isExtensionScrollAtomExist() == true && dmScrollAtom instanceof ExtensionScrollAtom) {
                    ExtensionScrollActionParam param = new ExtensionScrollActionParam();
                    
                    param.setQuery(strTargetDBQuery);
                    ((ExtensionScrollAtom)dmScrollAtom).setQuery(strTargetDBQuery);
                    
                    param.setCursor(false);
                    m_objDoc.getActionManager().executeExtensionScrollAction((ExtensionScrollAtom) dmScrollAtom, param);
                    return -1;
                }
				dt = DataService.executeOpenX(strTargetDBQuery, "11", nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
			}
			if (dt != null) {
				// Once the table is bound, memory popups and scroll operations run, so display
				// text and computed columns match the new rows.
				dmScrollAtom.setDataTable(dt, querymgr.getSelectAtomList());
				dmScrollAtom.executeMemoryPopup(querymgr.getSelectAtomList());
				if(dmScrollAtom.hasScrollOperation()) m_objDoc.executeScrollOperation(dmScrollAtom);
				nReturn =1;
            }
		} catch (PQRemoteException e) {
			Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			if(e.getMessage() != null) Log.e("InquiryAction", e.getMessage());
        } catch (PQDataServiceException e) {
			Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			if(e.getMessage() != null) Log.e("InquiryAction", e.getMessage());
		} catch (PQLocalDBException e) {
			DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
			if(e.getMessage() != null) Log.e("InquiryAction", e.getMessage());
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}

		return  nReturn;
	}

	/**
	 * 그룹으로 str을 entry로 나눠서 필드아톰에 저장한다.
	 *
	 * @param temp
	 * @param str
	 */
	private void loadFieldTie(Atom temp, String str) {
		Atom tie			= null;
		Iterator<String> iters = null;


		// Each key is tried first as a variable name and then as a field name. Keys that match no
		// atom are ignored.
		HashMap<String, String> hmap = convertToHashMap(str);

		iters = hmap.keySet().iterator();
		while (iters.hasNext()) {
			String key_str = (String)iters.next();
			tie = m_objDoc.getAtomByVarName(key_str);
			if (tie == null)
				tie	= m_objDoc.getAtomByFieldName(key_str);
			if (tie != null) {
				tie.setValue(hmap.get(key_str));
			}
		}
	}

	/**
	 * 로딩된 필드를 hash로 전환한다.
	 *
	 * @param str
	 * @return
	 */
	private HashMap<String, String> convertToHashMap(String str) {
		// Parses text shaped like {"k":"v","k2":"v2"} by removing braces, splitting on "," between
		// quotes and dropping all quotes. Each entry splits at its first colon, so "t:12:30" gives
		// key t and value "12:30".
		HashMap<String, String> hmap = new HashMap<String, String>();

		try {
            String s1 = str;
            // Protects a value that is a lone comma before splitting. {"a":",","b":"x"} gives
            // a="," and b="x".
            if (str.contains("\",\",\"")) {
            	s1 = str.replaceAll("\",\",\"","\"^^^\",\"");
            }
            s1 = s1.replace("{", "");
            s1 = s1.replace("}", "");

            String[] strArr = s1.split("\",\"");
            String entryStr = "";
            for (String session : strArr) {
            	entryStr = session.replace("\"", "");
            	if (entryStr.length() == entryStr.indexOf(":")) {
    				String key = entryStr.substring(0, entryStr.indexOf(":"));
    				String value = "";
    				hmap.put(key, value);
            	} else {
    				String key = entryStr.substring(0, entryStr.indexOf(":"));
    				String value = entryStr.substring(entryStr.indexOf(":")+1);
    				if (value.contains("^^^")) value = value.replace("^^^", ",");
    				hmap.put(key, value);
            	}
			}
        } catch (Exception e) {
            // An entry without a colon makes substring throw. The error is logged, and the entries
            // parsed so far are returned.
            Log.e("InquiryAction", "Error Occured in converting HashMap");
        }

		return hmap;
	}

	/**
	 * 아톰의 테이블이 해당 필드아톰의 테이블인지 체크한다. <br/>
	 * groupingColumn로 묶여있을 때 달라서 만들었다.
	 */
	private boolean checkTableName(String tableName, String varName, Atom atom) {
		// A null or empty table name fails, and so does a null group list. An empty group list
		// accepts every table.
		if(this.m_alDefaultKeyGroup != null && tableName != null && !tableName.equals("")) {
			if(this.m_alDefaultKeyGroup.size() == 0) return true;
			// With no scroll name, a table matches if any group's table name equals it ignoring
			// case, or if it is one of the tables in a group key's query. Any exception during
			// that search gives false.
			if(varName.isEmpty()) {
				for (DefaultKeyGroup defKey : this.m_alDefaultKeyGroup) {
					if(defKey.getTableName().equalsIgnoreCase(tableName)) return true;
					try {
						for (Iterator<?> iterator = defKey.getDefaultKeyAtom().iterator(); iterator.hasNext();) {
							Atom key = (Atom) iterator.next();
							DBMaster dbMaster = key.getDBMaster();
							if(dbMaster == null) continue;

							DBMgrNode dbmgr = dbMaster.getAtSQLManager(3, key.getSQLIndex());

							if(dbmgr == null) continue;

							ISQLNode[] nodes = dbmgr.getTables();
							for(ISQLNode node : nodes) {
								if(node.getText().equals(tableName)) return true;
							}
						}
					} catch(Exception e) {
						Log.e("InquiryAction", "Error On Finding Left Join");
						return false;
					} 
				}
			} else {
				// With a scroll name, the atom matches only when that name is an extension scroll
				// that binds this atom.
				Atom atom2 = m_objDoc.getAtomByVarName(varName);
				if(atom2 instanceof ExtensionScrollAtom) return ((ExtensionScrollAtom)atom2).getBindedAtoms().contains(atom);
			}
		}
		return false;
	}
}
