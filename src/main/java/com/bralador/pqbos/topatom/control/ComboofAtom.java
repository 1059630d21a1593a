package com.bralador.pqbos.topatom.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.kakaolink.util.helper.Utility;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ComboofAtom extends AlertSpinner implements TouchControl, ShapeControl {
    private Combo m_objAtom = null;
    private ComboAttrib m_objAttrib = null;
    private int m_nIndex;
    private boolean m_bValueChange = false;
    protected View m_objFocusView;

    private ArrayList<String[]> m_alOptionList; /* first is default */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    private int m_nSelectIndex = 0;

    private ComboAdapter objAdapter;
    protected Drawable m_objOrgDrawble = null;

    private ArrayList<Integer> arSkipList = new ArrayList<>();

    public ComboofAtom(Context ctx, Combo p_objAtom) {
        super(ctx, (Activity) MessageDialog.s_objModelContext);

        m_objAtom = p_objAtom;

        m_objOrgDrawble = getBackground();
    }

    public ComboAttrib getAttrib() {
        return m_objAttrib;
    }

    public Combo getAtom() {
        return m_objAtom;
    }

    public void setLandStyle(Attrib p_objAttrib) {
        m_objAttrib = (ComboAttrib) p_objAttrib;

        setBtnImage();

        setPrompt(p_objAttrib.getProperVar());
    }

    private Drawable btn_Ondropdown = null;
    private Drawable btn_Offdropdown = null;
    private Drawable btn_Enabledropdown = null;

    @Override
    public void resetBackgroundResource(Rect rect)
    {
        GraphicLib.setBackgroundDrawable(this, btn_Ondropdown, btn_Offdropdown, btn_Enabledropdown);
    }

    public void setBtnImage() {
        Rectangle rectT = m_objAtom.getOriginRect();
        int nHeight = (int) (rectT.getHeight() * GraphicLib.s_fScale);
        int nWidth = (int) (rectT.getWidth() * GraphicLib.s_fScale);

        Bitmap bitmapon = null;
        Bitmap bitmapoff = null;

        if (m_objAttrib.getBorderRadius() <= 0) {
            bitmapon = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
            bitmapoff = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);

            final Paint pRect = new Paint(Paint.ANTI_ALIAS_FLAG);

            int nX = nWidth / 20 * 19;
            int nY = nHeight / 2;

            Point x1 = new Point();
            x1.x = nX - 10;
            x1.y = nY - 10 + 5;

            Point x2 = new Point();
            x2.x = nX + 10;
            x2.y = nY - 10 + 5;

            Point x3 = new Point();
            x3.x = nX;
            x3.y = nY + 3;

            Rect rRect = new Rect(2, 2, nWidth - 2, nHeight - 2);

            Canvas cvOn = new Canvas(bitmapon);

            Path pathup = new Path();
            pathup.moveTo(x1.x, x3.y); // Start
            pathup.lineTo(x3.x, x1.y); // Top
            pathup.lineTo(x2.x, x3.y); // Right

            pRect.setStrokeWidth(2);
            pRect.setStyle(Paint.Style.FILL);
            pRect.setColor(m_objAttrib.getBackColor().getRGB());
            cvOn.drawRect(rRect, pRect);

            pRect.setStyle(Paint.Style.STROKE);
            pRect.setColor(Color.LTGRAY);
            cvOn.drawRect(rRect, pRect);

            pRect.setStrokeWidth(4);

            cvOn.drawPath(pathup, pRect);

            Canvas cvOff = new Canvas(bitmapoff);

            Path pathdown = new Path();
            pathdown.moveTo(x1.x, x1.y); // Start
            pathdown.lineTo(x3.x, x3.y); // Down
            pathdown.lineTo(x2.x, x2.y); // End

            pRect.setStrokeWidth(2);
            pRect.setStyle(Paint.Style.FILL);
            pRect.setColor(m_objAttrib.getBackColor().getRGB());
            cvOff.drawRect(rRect, pRect);

            pRect.setStyle(Paint.Style.STROKE);
            pRect.setColor(Color.LTGRAY);
            cvOff.drawRect(rRect, pRect);

            pRect.setStrokeWidth(4);

            cvOff.drawPath(pathdown, pRect);

            btn_Ondropdown = GraphicLib.bitmapToDrawable(bitmapon, m_objAtom.getDocument().getActivityCtx());
            btn_Offdropdown = GraphicLib.bitmapToDrawable(bitmapoff, m_objAtom.getDocument().getActivityCtx());
            btn_Enabledropdown = GraphicLib.bitmapToDrawable(bitmapoff, m_objAtom.getDocument().getActivityCtx());
        }
        else {
            float endX = (m_objAttrib.getBorderRadius() * GraphicLib.s_fScale) * 2;
            float endY = m_objAttrib.getBorderRadius() * 2 < rectT.getHeight() ? (m_objAttrib.getBorderRadius() * GraphicLib.s_fScale) * 2
                    : (int) (rectT.getHeight() * GraphicLib.s_fScale);

            bitmapon = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
            bitmapoff = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);

            final Paint pRect = new Paint(Paint.ANTI_ALIAS_FLAG);

            int nX = nWidth / 20 * 19;
            int nY = nHeight / 2;

            Point x1 = new Point();
            x1.x = nX - 10;
            x1.y = nY - 10 + 5;

            Point x2 = new Point();
            x2.x = nX + 10;
            x2.y = nY - 10 + 5;

            Point x3 = new Point();
            x3.x = nX;
            x3.y = nY + 5;

            Path path = new Path();
            path.moveTo(2, endY / 2);
            path.cubicTo(2, endY / 2, 2, 2, endX / 2, 2);
            path.lineTo(nWidth - endX / 2, 2);
            path.cubicTo(nWidth - endX / 2, 2, nWidth - 2, 2, nWidth - 2, endY / 2);
            path.lineTo(nWidth - 2, nHeight - endY / 2);
            path.cubicTo(nWidth - 2, nHeight - endY / 2, nWidth - 2, nHeight - 2, nWidth - endX / 2, nHeight - 2);
            path.lineTo(endX / 2, nHeight - 2);
            path.cubicTo(endX / 2, nHeight - 2, 2, nHeight - 2, 2, nHeight - endY / 2);
            path.close();

            Canvas cvOn = new Canvas(bitmapon);

            Path pathup = new Path();
            pathup.moveTo(x1.x, x3.y); // Start
            pathup.lineTo(x3.x, x1.y); // Top
            pathup.lineTo(x2.x, x3.y); // Right

            pRect.setStrokeWidth(2);
            pRect.setStyle(Paint.Style.FILL);
            pRect.setColor(m_objAttrib.getBackColor().getRGB());

            cvOn.drawPath(path, pRect);

            pRect.setStyle(Paint.Style.STROKE);
            pRect.setColor(m_objAttrib.getColorBorder().getRGB());
            cvOn.drawPath(path, pRect);

            pRect.setStrokeWidth(4);

            cvOn.drawPath(pathup, pRect);

            Canvas cvOff = new Canvas(bitmapoff);

            Path pathdown = new Path();
            pathdown.moveTo(x1.x, x1.y); // Start
            pathdown.lineTo(x3.x, x3.y); // Down
            pathdown.lineTo(x2.x, x2.y); // End

            pRect.setStrokeWidth(2);
            pRect.setStyle(Paint.Style.FILL);
            pRect.setColor(m_objAttrib.getBackColor().getRGB());

            cvOff.drawPath(path, pRect);

            pRect.setStyle(Paint.Style.STROKE);
            pRect.setColor(m_objAttrib.getColorBorder().getRGB());

            cvOff.drawPath(path, pRect);

            pRect.setStrokeWidth(4);

            cvOff.drawPath(pathdown, pRect);

            btn_Ondropdown = GraphicLib.bitmapToDrawable(bitmapon, m_objAtom.getDocument().getActivityCtx());
            btn_Offdropdown = GraphicLib.bitmapToDrawable(bitmapoff, m_objAtom.getDocument().getActivityCtx());
            btn_Enabledropdown = GraphicLib.bitmapToDrawable(bitmapoff, m_objAtom.getDocument().getActivityCtx());

        }
    }

    public ArrayList<String[]> getalOptionList() {
        return m_alOptionList;
    }

    public void setFocusView(View p_objFocusView) {
        m_objFocusView = p_objFocusView;
    }

    public void setOwnerActivity(Activity p_objContext) {
        m_objTempContext = p_objContext;
    }

    public void onDestroyProc() {
        getBackground().setCallback(null);
    }

    public void resetDualViewLayout(ComboAttrib p_objAttrib) {
        if (null == m_objFocusView) {
            return;
        }

        setBackgroundDrawable(m_objOrgDrawble);

        GraphicLib.setPadding(this, 5, 0, 5, 0);

        TextView txtField = (TextView) m_objFocusView;
        txtField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
    }

    public void setOptionList(String[] p_szList, ArrayList<Integer> skipIndexList) {
        ArrayList<String> alString = new ArrayList<String>();
        String szRealValue = "";
        String[] szValue;
        int nSize = p_szList.length;
        m_alOptionList = new ArrayList<String[]>();

        if (m_objAttrib.getIsDefaultValue()) {
            alString.add(m_objAttrib.getDefaultValue());
            szValue = new String[]{""};
            m_alOptionList.add(szValue);
        }

        for (int i = 0; i < nSize; i++) {
            szValue = p_szList[i].split("§");
            m_alOptionList.add(szValue);

            szRealValue = "";
            for (int k = 0; k < szValue.length; k++) {
                String szSplitData = szValue[k];

                if(m_objAttrib.getMemory().contains("\u000b")){
                    szRealValue = getNewMethod(szRealValue, szSplitData, skipIndexList);
                }
                else{
                    szRealValue = getOldMethod(szRealValue, szSplitData, k);
                }

            }
            alString.add(szRealValue);
        }

        if (m_objAttrib.isSorted()) {
            sortItem();
        }

        setArrayAdapter(alString, this);
    }

    public void setOptionList(JBinDataTable p_objDataTable) {
        setOptionList(p_objDataTable, this);
    }

    public void setOptionList(JBinDataTable p_objDataTable, ComboofAtom p_objSpinner)
    {
        m_alOptionList = new ArrayList<String[]>();

        ArrayList<String> alString = new ArrayList<String>();

        String[] szValue;
        String szRealValue = "";
        String szData;
        if (m_objAttrib.getIsDefaultValue()) {
            szData = m_objAttrib.getDefaultValue();
            alString.add(szData);
            szValue = new String[]{""};
            m_alOptionList.add(szValue);
        }

        for (int i = 0; i < p_objDataTable.rowCount; i++) {
            szValue = new String[p_objDataTable.colCount];
            szRealValue = "";

            for (int j = 0; j < p_objDataTable.colCount; j++) {
                szData = (String) p_objDataTable.rowData[i][j];

                szValue[j] = szData;

                if (1 != m_objAttrib.getItemDisplayInfoAt(j)) {
                    szData = ConvertDataType(szData, j);

                    if (j > 0 && szRealValue.length() > 0) {
                        szRealValue += "\t" + szData;
                    } else {
                        szRealValue += szData;
                    }
                }
            }

            alString.add(szRealValue);
            m_alOptionList.add(szValue);
        }

        if (m_objAttrib.isSorted()) {
            sortItem();
        }

        setArrayAdapter(alString, p_objSpinner);
    }

    private String ConvertDataType(String p_szValue, int nIndex) {
        String szFormat = m_objAttrib.getItemDisplayType(nIndex);
        String szDataType = "";
        if (StringLib.isEmpty(szFormat)) {
            szDataType = p_szValue;
            return szDataType;
        }

        String[] szTemp = szFormat.split("\\$");
        if (szTemp.length > 2)
            szDataType = szTemp[2];

        if (szDataType.equals("int")) {
            String szValue = p_szValue;

            if (!szValue.isEmpty()) {
                if (szValue.contains(".")) {
                    szValue = szValue.substring(0, szValue.indexOf("."));
                }
                szValue = Integer.toString(Integer.parseInt(szValue));
            }
            return szValue;
        }
        return p_szValue;
    }

    private void setArrayAdapter(ArrayList<String> p_alString, ComboofAtom p_objSpinner) {
        objAdapter = new ComboAdapter(getContext(), p_alString, m_objAttrib);
        if (m_objAttrib.isSorted()) {

            if (m_objAttrib.getIsDefaultValue()) {
                ArrayList<String> alSortItem = new ArrayList<String>();
                for (int i = 1; i < p_alString.size(); i++) {
                    alSortItem.add(p_alString.get(i));
                }
                Collections.sort(alSortItem);

                for (int i = 0; i < alSortItem.size(); i++) {
                    p_alString.set(i + 1, alSortItem.get(i));
                }
            } else {
                Collections.sort(p_alString);
            }
        }

        p_objSpinner.setAdapter(objAdapter);
    }

    @Override
    public void setValue(String p_szValue) {
        if (m_alOptionList != null) {
            boolean bResult = false;

            for (int i = 0; i < m_alOptionList.size(); i++) {
                if (false == bResult && !getEqualString(p_szValue, i)) {
                    bResult = false;
                } else {
                    bResult = true;
                }
            }

            if (bResult == false && !m_objAttrib.getIsDefaultValue()) {
                setSelection(0);
            }
        }
    }

    public void setDataValue(String p_szValue) {
        if (null == m_alOptionList) {                    // Option List Has not Initialized
            Combo objAtom = (Combo) m_objAttrib.getTargetAtom();
            if (true == objAtom.isChangedItem()) {
                m_alOptionList = new ArrayList<String[]>();
                String[] szValue = p_szValue.split(",");

                m_alOptionList.add(0, szValue);
                setCurrentAdapter_rawAction();
            }
        } else if (m_alOptionList != null) {
            for (String[] DataItem : m_alOptionList) {
                if (1 < DataItem.length) {
                    List<String> szValue = Arrays.asList(DataItem);

                    if (szValue.indexOf(p_szValue) != -1) {
                        return;
                    }

                    List<String> val = szValue;
                    for (String value : val) {
                        String[] szTemp = value.split("=");

                        if (2 == szTemp.length && (szTemp[0].equals(p_szValue) || szTemp[1].equals(p_szValue))) {
                            return;
                        }
                    }
                } else {
                    if (p_szValue.equals(DataItem[0])) {
                        return;
                    }

                    if (DataItem[0].contains("=")) {
                        String[] val = DataItem[0].split("=");
                        if (2 == val.length && (val[0].equals(p_szValue) || val[1].equals(p_szValue))) {
                            return;
                        }
                    }
                }
            }

            Combo objAtom = (Combo) m_objAttrib.getTargetAtom();
            if (true == objAtom.isChangedItem()) {
                m_alOptionList.clear();

                if (m_objAttrib.getIsDefaultValue()) {
                    m_alOptionList.add(new String[]{""});
                }
            }

            String[] szValue = p_szValue.split(",");

            m_alOptionList.add(szValue);
            setCurrentAdapter_rawAction();
        }
    }

    private boolean getEqualString(String p_szValue, int nIndex) {
        boolean bResult = false;
        String szOrgValue = p_szValue;

        for (int i = 0; i < m_alOptionList.get(nIndex).length; i++) {
            String szValue = m_alOptionList.get(nIndex)[i];
            String szItem = szValue;
            double dbCompare = 0;

            if (m_objAttrib.getFieldType() == 1) {
                szValue = String.valueOf(TypeX.toInt(szValue));
            } else if (m_objAttrib.getFieldType() == 3) {
                double dPoint = Math.round(TypeX.toDouble(szValue) * 100d) / 100d;
                dbCompare = Math.round(TypeX.toDouble(p_szValue) * 100d) / 100d;

                szValue = String.valueOf(dPoint);
                p_szValue = String.valueOf(dbCompare);
            }

            if (szValue.equals(p_szValue)) {
                setSelection(nIndex);
                bResult = true;
                break;
            }
            if (-1 < szItem.indexOf("=")) {
                String[] szComboItem = szItem.substring(0, szItem.indexOf("=")).split("=");

                if (szComboItem[0].equals(szOrgValue)) {

                    setSelection(nIndex);
                    bResult = true;
                    break;
                }
            }
        }

        return bResult;
    }

    @Override
    public String getValue() {
        int nIndex = getSelectedItemPosition();
        String szValue = getItemValue(nIndex, 0);
        int nIdx = szValue.indexOf('\t');
        if (0 <= nIdx) {
            szValue = szValue.substring(0, nIdx);
        }

        if (null != m_objAtom) {
            return m_objAtom.setTrimeEnd(szValue);
        }

        return StringLib.trimEnd(szValue);
    }

    public boolean isValueChanged() {
        return m_bValueChange;
    }

    @Override
    public void setScrollPosition(int p_nRow, int p_nCol) {
        m_nRowIndex = p_nRow;
        m_nColIndex = p_nCol;
    }

    @Override
    public void setScrollRect(Rect rect){

    }

    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    public int getOptionSize(){
        return m_alOptionList.size();
    }

    public String getInnerAction_GetItem(int nPos){
        if(nPos <0 || getAdapter() == null) {
            return "";
        }

        if(nPos < getAdapter().getCount()) {
            if (m_objAttrib.getIsDefaultValue() && nPos == 0)
                return "";

            return (String) getAdapter().getItem(nPos);
        }
        else
            return "";
    }

    public String getItemValue(int nPos, int nCol) {
        int i, j;
        String[] szListItem;
        String szValue = "";
        boolean objValue = false;
        int startIdx = -1;

        if (m_alOptionList == null)
            return szValue;
        if (-1 >= nPos || nPos >= m_alOptionList.size())
            return szValue;
        if (-1 >= nCol)
            return szValue;

        szListItem = m_alOptionList.get(nPos);

        if(szListItem[0] != null && StringLib.isEmpty(szListItem[0]))
            return szValue;

        if (m_objAttrib.isSorted()) {
            if (1 == m_objAttrib.getKind()) {
                String[] szItem = m_alOptionList.get(nPos);
                String szComboItem = szItem[0];

                if (m_objAttrib.getMemory().contains("\u000b")) {
                    szComboItem = getNewMethod("", szComboItem, arSkipList);

                    if (arSkipList.size() > 0) {
                        String[] szTemp = szItem[0].split("=");

                        startIdx = 0;
                        for (int k = 0; k < szTemp.length; k++) {
                            if (szTemp[k].equals(szComboItem)) {
                                startIdx = k;
                            }
                        }
                    }
                } else {
                    startIdx = 0;
                }
            } else {
                startIdx = 0;
            }
            if (1 == m_objAttrib.getKind()) {
                for (i = 0; i < m_alOptionList.size(); i++) {
                    szListItem = m_alOptionList.get(i);

                    if (startIdx == -1) {
                        /* Default value있는 경우 예외처리해야하는데..*/
                        String szTemp = getNewMethod("", szListItem[0], arSkipList);
                        if (szTemp.equals(getAdapter().getItem(nPos))) {
                            objValue = true;
                            break;
                        }
                    } else {
                        String[] szTemp = szListItem[0].split("=");

                        if (startIdx < szTemp.length && szTemp[startIdx].equals(getAdapter().getItem(nPos))) {
                            objValue = true;
                            break;
                        }
                    }

                }
            } else {
                szValue = "";
                for (j = 0; j < szListItem.length; j++) {

                    if (1 == m_objAttrib.getItemDisplayInfoAt(j))
                        continue;

                    if (j > 0 && szValue.length() > 0) {
                        szValue += "\t" + szListItem[j];
                    } else {
                        szValue += szListItem[j];
                    }
                }

                if (!szValue.equals(getAdapter().getItem(nPos))) {
                    for (i = 0; i < m_alOptionList.size(); i++) {
                        szListItem = m_alOptionList.get(i);
                        szValue = "";
                        for (j = 0; j < szListItem.length; j++) {
                            if (1 == m_objAttrib.getItemDisplayInfoAt(j))
                                continue;

                            if (j > 0 && szValue.length() > 0) {
                                szValue += "\t" + szListItem[j];
                            } else {
                                szValue += szListItem[j];
                            }
                        }

                        if (szValue.equals(getAdapter().getItem(nPos))) {
                            objValue = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!objValue) {
            szListItem = m_alOptionList.get(nPos);
        }
        szValue = "";
        if (nCol < szListItem.length) {
            try {
                szValue = szListItem[nCol];
            } catch (Exception e) {
                String szTemp = szListItem[0];
                szValue = szTemp;
            }

            if (0 <= szValue.indexOf("=")) {
                szValue = szValue.substring(0, szValue.indexOf("="));
                szValue = szValue.trim();
            }

        } else {
            if (0 < szListItem.length) {
                String[] szItem = szListItem[0].split("=");
                if (nCol <= szItem.length) {
                    try {
                        szValue = szItem[nCol];
                    } catch (Exception e) {
                        String szTemp = szItem[0];
                        szValue = szTemp;
                    }

                    if (0 <= szValue.indexOf("=")) {
                        szValue = szValue.substring(0, szValue.indexOf("="));
                        szValue = szValue.trim();
                    }
                }
            }

        }

        return szValue;
    }

    public void setItem(int p_nPos) {

        if (p_nPos == 0 || m_objAttrib.getIsDefaultValue()) {
            if (p_nPos == 0 && true == m_objAttrib.getIsDefaultValue())
                p_nPos = 1;
        } else if (!m_objAttrib.isLoadField()) {
            p_nPos--;
        }

        if (m_alOptionList != null) {
            if (p_nPos < m_alOptionList.size()) {
                setSelection(p_nPos);
            }
        }
    }

    public void setFirstComboText() {

        String szValue = getValue();
        String szDefaultValue = "";

        if (!Utility.isNullOrEmpty(szValue) && szValue.equals(m_objAttrib.getDefaultValue())) {
            return;
        }

        if (m_objAttrib.getIsDefaultValue()) {
            szDefaultValue = m_objAttrib.getDefaultValue();

            if (m_alOptionList != null) {
                if (m_alOptionList.size() > 0) {
                    try {
                        if (!szDefaultValue.equals(m_alOptionList.get(0)[0]))
                            m_alOptionList.set(0, new String[]{szDefaultValue});
                    } catch (Exception e) {
                        Log.e("ComboofAtom", "Error in adding Default Value");
                        m_alOptionList.add(0, new String[]{szDefaultValue});
                    }
                }
            } else {
                m_alOptionList = new ArrayList<String[]>();
                m_alOptionList.add(0, new String[]{szDefaultValue});
            }
        } else {
            if (m_alOptionList != null && m_alOptionList.size() > 0)
                szDefaultValue = getItemValue(0, 0);
            else {
                m_alOptionList = new ArrayList<String[]>();
                m_alOptionList.add(0, new String[]{""});
            }

        }

        ArrayList<String> currentAdapterlist = null;

        if (objAdapter != null) {
            currentAdapterlist = objAdapter.arAdapter;
        }

        if (currentAdapterlist != null) {
            if (currentAdapterlist.size() > 0) {
                if (!szDefaultValue.equals(currentAdapterlist.get(0)))
                    currentAdapterlist.add(0, szDefaultValue);

            } else {
                currentAdapterlist.add(0, szDefaultValue);
            }
        } else {
            currentAdapterlist = new ArrayList<String>();
            currentAdapterlist.add(0, szDefaultValue);
        }

        setArrayAdapter(currentAdapterlist, this);

        setValue(szDefaultValue);
    }

    public void setItem() {
        if (m_alOptionList != null) {
            if (0 < m_alOptionList.size()) {
                setSelection(0);
            }
        }
    }

    public int getIndexOfValue(String p_szValue) {

        int nIndex = -1;
        for (int i = 0; i < m_alOptionList.size(); i++) {
            for (int j = 0; j < m_alOptionList.get(i).length; j++) {
                if (p_szValue.equals(m_alOptionList.get(i)[j])) {
                    nIndex = i;
                    m_objAttrib.getIsDefaultValue();
                    return nIndex;
                }
            }
        }

        return nIndex;
    }

    public void setFocusControl() {
        View objAtomTemp = null;

        Atom objAtom = m_objAttrib.getTargetAtom();
        LightJDoc objDoc = objAtom.getDocument();
        Atom objFocusAtom = objDoc.getFocusAtom();
        if (objFocusAtom instanceof Land) {
            Scrollable objScrollAtom = objFocusAtom.getScrollAtom();
            if (null != objScrollAtom) {
                objAtomTemp = objScrollAtom.getAlterView(objFocusAtom, objScrollAtom.getSelectedRow());
                if (null == objAtomTemp) {
                    objAtomTemp = objScrollAtom.getFocusControl(objFocusAtom);
                }
            } else {
                objAtomTemp = ((Land) objFocusAtom).getAlterView();
            }

            if (null != objAtomTemp) {
                if (this != objAtomTemp) {
                    if (objAtomTemp instanceof AlterView) {
                        AlterView objAlterView = (AlterView) objAtomTemp;
                        objAlterView.resetFocusControl();
                    }
                }
            }
        }

        Scrollable objScrollAtom = objAtom.getScrollAtom();
        if (null != objScrollAtom) {
            if (objScrollAtom instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom objScrollAtomTemp;
                objScrollAtomTemp = (ExtensionScrollAtom) objScrollAtom;

                m_nRowIndex = objScrollAtomTemp.getViewPosition(this);
                objScrollAtom.setSelectedRow(m_nRowIndex);

                if (!(objFocusAtom instanceof Check) && null != objFocusAtom) {
                    View objTempView = objScrollAtomTemp.getAtomView(objFocusAtom, m_nRowIndex);
                    if (null != objTempView) {
                        objTempView.clearFocus();
                    }
                }
            } else if (-1 != m_nRowIndex) {
                objScrollAtom.setSelectedRow(m_nRowIndex);
            }
        }

        objDoc.setFocusAtom(objAtom);
    }

    public void removeOptionList(int p_nRemove) {
        int nSize = m_alOptionList.size();

        if (-1 < p_nRemove && p_nRemove < nSize) {
            m_alOptionList.remove(p_nRemove);

            setCurrentAdapter_rawAction();
        }
    }

    public void removeAll() {
        m_alOptionList = null;
    }

    public void insertOptionList(int nIndex, String p_szValue) {

        m_nIndex = nIndex;
        int nSize;
        if (null == m_alOptionList) {
            m_alOptionList = new ArrayList<String[]>();
        }
        if (m_objAttrib.getIsDefaultValue() && m_alOptionList.size() == 0) {
            m_alOptionList.add(new String[]{""});
        }

        nSize = m_alOptionList.size();

        if (-1 == nIndex) {
            nIndex = nSize;
        }
        if (-1 < nIndex) {
            String[] szValue = p_szValue.split(",");

            m_alOptionList.add(nIndex, szValue);
            setCurrentAdapter_rawAction();
            setFocusView(getSelectedView());
        }
    }

    public void addMemoryHelpItem(int nIndex, String p_szValue) {
        if (null == m_alOptionList) {
            m_alOptionList = new ArrayList<String[]>();

            if (m_objAttrib.getIsDefaultValue()) {
                m_alOptionList.add(new String[]{""});
                setCurrentAdapter();
            }
        }

        int nSize = m_alOptionList.size();

        if (m_objAttrib.getIsDefaultValue() && -1 != nIndex && nSize > nIndex) {
            nIndex++;
        }

        if (-1 == nIndex || nSize <= nIndex) {
            nIndex = nSize;
        }

        if (-1 < nIndex) {
            if (nIndex < nSize) {
                String[] szValue = m_alOptionList.get(nIndex);

                if (0 == szValue.length) {
                    szValue[0] = new String(p_szValue);
                    m_alOptionList.set(nIndex, szValue);
                } else if (1 == szValue.length) {
                    String szTemp = szValue[0] + "=" + p_szValue;
                    szValue[0] = new String(szTemp);
                    m_alOptionList.set(nIndex, szValue);
                } else if (1 < szValue.length) {
                    String[] szTemp = new String[szValue.length + 1];

                    int i = 0;
                    for (; i < szValue.length; i++) {
                        szTemp[i] = szValue[i];
                    }

                    szTemp[i] = p_szValue;

                    m_alOptionList.set(nIndex, szTemp);
                }
            } else {
                String[] szValue = p_szValue.split(",");

                m_alOptionList.add(nIndex, szValue);
            }


            setCurrentAdapter();

            setFocusView(getSelectedView());
        }
    }

    private void setCurrentAdapter() {
        ArrayList<String> alString = new ArrayList<String>();
        String szRealValue = "";

        if (m_objAttrib.getIsDefaultValue()) {
            String szData = m_objAttrib.getDefaultValue();

            alString.add(szData);
        }

        ArrayList<Integer> skipList = new ArrayList<>();

        if(m_objAttrib.getMemory().contains("\u000b")) {

            String[] split = m_objAttrib.getMemory().split("\u000b");

            if (split != null && split.length > 0) {
                String[] exIndex = split[0].split(",");

                for (int i = 0; i < exIndex.length; i++) {
                    try {
                        skipList.add(Integer.parseInt(exIndex[i]) - 1);
                    } catch (Exception e) {

                    }
                }
            }
        }

        for (int i = 0; i < m_alOptionList.size(); i++) {
            szRealValue = "";

            for (int k = 0; k < m_alOptionList.get(i).length; k++) {
                String szSplitData = m_alOptionList.get(i)[k];
                if (m_objAttrib.getMemory().contains("\u000b")) {
                    szRealValue = getNewMethod(szRealValue, szSplitData, skipList);
                } else {
                    szRealValue = getOldMethod(szRealValue, szSplitData, k);
                }
            }

            if (false == StringLib.isEmpty(szRealValue) || (0 != i)) {
                alString.add(szRealValue);
            }
        }

        setArrayAdapter(alString, this);
    }

    private void setCurrentAdapter_rawAction() {
        ArrayList<String> alString = new ArrayList<String>();
        String szRealValue = "";

        if (m_objAttrib.getIsDefaultValue()) {
            String szData = m_objAttrib.getDefaultValue();

            alString.add(szData);
        }

        ArrayList<Integer> skipList = new ArrayList<>();

        if (m_objAttrib.getMemory().contains("\u000b")) {

            String[] split = m_objAttrib.getMemory().split("\u000b");

            if (split != null && split.length > 0) {
                String[] exIndex = split[0].split(",");

                for (int i = 0; i < exIndex.length; i++) {
                    try {
                        skipList.add(Integer.parseInt(exIndex[i]) - 1);
                    } catch (Exception e) {

                    }
                }
            }
        }

        for (int i = 0; i < m_alOptionList.size(); i++) {
            szRealValue = "";

            for (int k = 0; k < m_alOptionList.get(i).length; k++) {
                String szSplitData = m_alOptionList.get(i)[k];
                if (m_objAttrib.getMemory().contains("\u000b")) {
                    szRealValue = getNewMethod(szRealValue, szSplitData, skipList);
                } else {
                    szRealValue = getOldMethod(szRealValue, szSplitData, k);
                }
            }

            if (false == StringLib.isEmpty(szRealValue) || (0 != i)) {
                if (0 == i && (!m_objAttrib.getIsDefaultValue())) {
                    if (false == StringLib.isEmpty(m_alOptionList.get(i)[0]) && 0 < alString.size()) {
                        alString.set(0, szRealValue);
                    } else if (false == StringLib.isEmpty(m_alOptionList.get(i)[0]) && 0 == alString.size()) {
                        alString.add(szRealValue);
                    }
                } else {
                    alString.add(szRealValue);
                }
            }
        }
        if (m_objAttrib.isSorted()) {
            sortItem();
        }
        setArrayAdapter(alString, this);
    }

    private String getOldMethod(String szRealValue, String szSplitData, int nIndex) {
        String szData = szSplitData;
        int nIdxPos = szData.indexOf("=");

        if (-1 != nIdxPos) {
            szData = szData.substring(nIdxPos + 1);
        }

        if (nIndex > 0) {
            szRealValue += "\t" + szData;
        } else {
            szRealValue += szData;
        }

        return szRealValue;
    }

    private String getNewMethod(String szRealValue, String szSplitData, ArrayList<Integer> skipList) {
        String szData = szSplitData;
        String[] szTemp = szData.split("=");

        for (int m = 0; m < szTemp.length; m++) {
            if (!skipList.contains(m)) {
                if (m > 0 && szRealValue.length() > 0) {
                    szRealValue += "\t" + szTemp[m];
                } else {
                    szRealValue += szTemp[m];
                }
            }
        }

        return szRealValue;
    }

    private void sortItem() {
        Comparator<String[]> compareDesc = new Comparator<String[]>() {

            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(String[] item1, String[] item2) {
                return ((String) item1[0]).compareTo((String) item2[0]);
            }
        };
        Collections.sort(m_alOptionList, compareDesc);
    }

    public void setArSkipList(ArrayList<Integer> p_arSkipList) {
        arSkipList = p_arSkipList;
    }

    public int getSelectIndex() {
        Atom objAtom = m_objAttrib.getTargetAtom();
        Scrollable objScrollAtom = objAtom.getScrollAtom();

        if (objScrollAtom instanceof ExtensionScrollAtom) {
            ExtensionScrollAtom objAtomTemp = null;
            objAtomTemp = (ExtensionScrollAtom) objScrollAtom;

            int selectIndex = objAtomTemp.getViewPosition(this);
            String val = objAtomTemp.getValue(selectIndex, m_objAttrib.getProperVar());

            if (val == null) {
                return m_nSelectIndex;
            }

            for (int i = 0; i < m_alOptionList.size(); i++) {
                String szTemp = Arrays.toString(m_alOptionList.get(i));
                String szValue = szTemp.substring(1, szTemp.length() - 1);

                if (val.equals(szValue)) {
                    return i;
                }
            }
        }

        return m_nSelectIndex;
    }

    public void setSelectIndex(int p_nIndex) {
        m_nSelectIndex = p_nIndex;
    }

    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public void onDrawReport(Paint p_paint, Canvas p_canvas, Rect rect) {

    }
}
