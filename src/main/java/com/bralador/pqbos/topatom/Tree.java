package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tree of the rows its query finds: column 0 is a node's key, column 1 its parent's key and
 * column 2 its text. The nodes are listed under their parents, indented; choosing one makes its
 * key the value.
 */
public class Tree extends Land
{
	private ListView				m_wndTree;
	private ArrayAdapter<String>	m_objAdapter;
	private ArrayList<String>		m_alKey = new ArrayList<String>();		// keys in the order shown

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndTree = new ListView(ctx);
		m_objAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>());
		m_wndTree.setAdapter(m_objAdapter);
		m_wndTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int nPosition, long lId) {
				// nPosition indexes m_alKey, because addNodes fills it and the adapter in the same
				// order.
				m_strValue = m_alKey.get(nPosition);
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
			}
		});
		return m_wndTree;
	}

	/** Reads the nodes with the tree's query narrowed by strWhere and shows them. */
	public void executeSearch(TreeActionParam objParam, String strWhere)
	{
		// A null parameter means the default tree action, narrowed only by strWhere.
		if (objParam == null)
			objParam = new TreeActionParam();
		objParam.setFilterWhere(strWhere);
		m_objDoc.getActionManager().exectueTreeAction(this, objParam);
		setTreeData(objParam.getResultTable());
	}

	private void setTreeData(JBinDataTable objTable)
	{
		// Clears first, so old nodes and the value go even when the query gives no table.
		clearContent(false, true, false);
		if (objTable == null)
			return;

		HashMap<String, ArrayList<Object[]>> hmChildren = new HashMap<String, ArrayList<Object[]>>();
		ArrayList<String> alKeys = new ArrayList<String>();
		// All keys are collected before grouping, so a parent listed after its child is still
		// found.
		for (int i = 0; i < objTable.rowCount; i++)
			alKeys.add(TypeX.toString(objTable.rowData[i][0]));
		for (int i = 0; i < objTable.rowCount; i++)
		{
			Object[] arRow = objTable.rowData[i];
			// A row with fewer than two columns has no parent and becomes a root.
			String strParent = 1 < arRow.length ? TypeX.toString(arRow[1]) : "";
			// Example: with keys A and B, row (B, A) goes under A and row (C, X) becomes a root.
			if (!alKeys.contains(strParent))
				strParent = "";			// a node whose parent is not listed is a root
			if (!hmChildren.containsKey(strParent))
				hmChildren.put(strParent, new ArrayList<Object[]>());
			hmChildren.get(strParent).add(arRow);
		}
		addNodes(hmChildren, "", 0);
		m_objAdapter.notifyDataSetChanged();
	}

	private void addNodes(HashMap<String, ArrayList<Object[]>> hmChildren, String strParent, int nDepth)
	{
		// Removing each parent's list adds its children only once. Rows whose keys loop with no
		// root are never reached and not shown.
		ArrayList<Object[]> alNodes = hmChildren.remove(strParent);
		if (alNodes == null)
			return;
		StringBuilder sbIndent = new StringBuilder();
		// Four spaces per level: depth 2 gets eight.
		for (int i = 0; i < nDepth; i++)
			sbIndent.append("    ");
		for (Object[] arRow : alNodes)
		{
			String strKey = TypeX.toString(arRow[0]);
			m_alKey.add(strKey);
			// Without a text column, the key is shown.
			m_objAdapter.add(sbIndent + (2 < arRow.length ? TypeX.toString(arRow[2]) : strKey));
			addNodes(hmChildren, strKey, nDepth + 1);
		}
	}

	@Override
	public boolean clearContent(boolean bLoadScr, boolean bLoadDB, boolean bGoFirstProc)
	{
		// The flags are ignored: keys, list and value are always cleared.
		m_alKey.clear();
		if (m_objAdapter != null)
			m_objAdapter.clear();
		m_strValue = "";
		return true;
	}
}
