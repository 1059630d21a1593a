package com.bralador.pqandroid.model.gmap;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.Toast;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.WifiLibrary;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.topatom.utils.RecycleUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.File;
import java.util.ArrayList;

public class MapModelActivity extends MapBaseActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        SensorEventListener, OrientationManager.OrientationChangeListener {
    
    private InputBarManager m_objInputBar;
    private ModelView m_objModelView;
    private EnvironmentInfo m_objEnvironmentInfo;
    private SQLModel m_objSQLModel;
    private String m_strModelPath;
    private LightJDoc m_objDocument;
    private ControlBarManager m_objControlBar;
    private boolean m_bModalAtivity;
    private DMTDoc m_objDMTDocument = null;
    private ReceiverManager m_objReceiverManager;
    private PageFlipView mFlipView = null;
    private boolean userClose = false;
    
    // 폼이동 애니매이션
    private int[] m_arFormAnimation;
    private Bundle bundle;
    
    public void closeModelView(String strRefVarList, boolean bAbortDataservce){
        //연결된 모델을 종료시키기 위해서는 결과값을 넘겨줘야 하기 때문에 RETURN으로 처리한다.
        
        if(null == this.m_objDocument) {
            return;
        }
        
        // 이북이면서 사용자가 닫은 경우가 아니면 스크립트 이벤트 없이 바로 종료한다.
        if(m_objEnvironmentInfo.isEbook() && ( !m_objEnvironmentInfo.isEbook() || !userClose)) {
            Intent intent = new Intent();
            
            if (!StringLib.isEmpty(strRefVarList)) {
                ConnectionModel objConnectionModel = new ConnectionModel();
                String strRefVarValues = objConnectionModel.makeSendDataString(strRefVarList,this.m_objDocument);
                if (strRefVarValues != null) {
                    intent.putExtra("BKMODELREFVARINFO", strRefVarValues);
                }
            }
            String strParentSaveQuery = this.m_objDocument.getActionManager().getParentSaveQuery();
            if(strParentSaveQuery != null) {
                intent.putExtra("ParentSaveQuery", strParentSaveQuery);
            }
            if (m_bModalAtivity) {
                intent.putExtra("isModal", true);
            }
            setResult(RESULT_OK, intent);
            
            finish();
            
            if(m_arFormAnimation != null) {
                // Index 3 is enter2 and index 2 is exit2, the pair used when returning to the
                // previous form.
                overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
            }
        } else if(-1 != this.m_objDocument.executeScriptAction(-1, 35, null, true) ) { //closeappself
            this.m_objDocument.executeScriptAfterAction(-1, 35, null);
            
            Intent intent = new Intent();
            
            if(m_bModalAtivity) {
                intent.putExtra("isModal", true);
            }
            if (!StringLib.isEmpty(strRefVarList)) {
                ConnectionModel objConnectionModel = new ConnectionModel();
                String strRefVarValues = objConnectionModel.makeSendDataString(strRefVarList,this.m_objDocument);
                if (strRefVarValues != null) {
                    intent.putExtra("BKMODELREFVARINFO", strRefVarValues);
                }
            }
            
            String strParentSaveQuery = this.m_objDocument.getActionManager().getParentSaveQuery();
            if(strParentSaveQuery != null) {
                intent.putExtra("ParentSaveQuery", strParentSaveQuery);
            }
            
            // The result has to be set before finish(), or the parent gets no result data.
            setResult(RESULT_OK, intent);
            
            finish();
            
            //부모가 있을경우
            if ( null != this.m_objDocument.getParentDoc()) {
                // 부모창에 자식창의 타이틀명을 전달한다.
                String strTitle = this.m_objDocument.getFrameAttrib().getTitle();
                String[] strTitleParams = { strTitle };
                
                // Event 86 passes the child's title to the parent document after this activity has
                // called finish(), since the parent document object is still reachable.
                if( ( -1 ) != ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAction(-1, 86, strTitleParams, true) ) {
                    ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAfterAction(-1, 86, strTitleParams);
                }
            }
            
            if(m_arFormAnimation != null) {
                overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
            }
        } else if(bAbortDataservce){ 
            Intent intent = new Intent();
            
            if (m_bModalAtivity) {
                intent.putExtra("isModal", true);
            }
            if (!StringLib.isEmpty(strRefVarList)) {
                ConnectionModel objConnectionModel = new ConnectionModel();
                String strRefVarValues = objConnectionModel.makeSendDataString(strRefVarList,this.m_objDocument);
                if (strRefVarValues != null) {
                    intent.putExtra("BKMODELREFVARINFO", strRefVarValues);
                }
            }
            String strParentSaveQuery = this.m_objDocument.getActionManager().getParentSaveQuery();
            if(strParentSaveQuery != null) {
                intent.putExtra("ParentSaveQuery", strParentSaveQuery);
            }
            setResult(RESULT_OK, intent);
            
            finish();
            
            //부모가 있을경우
            if ( null != this.m_objDocument.getParentDoc()) {
                // 부모창에 자식창의 타이틀명을 전달한다.
                String strTitle = this.m_objDocument.getFrameAttrib().getTitle();
                String[] strTitleParams = { strTitle };
                
                if( ( -1 ) != ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAction(-1, 86, strTitleParams, true) ) {
                    ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAfterAction(-1, 86, strTitleParams);
                }
            }
            
            if(m_arFormAnimation != null) {
                overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Every step below runs before super.onDestroy(); the document is passed to the base class
        // for the length of that call and cleared afterwards.
        if((WifiLibrary.activity != null) && WifiLibrary.b_isinitialized) WifiLibrary.checkWifiStatus();
        if( isServiceRunning() ) {
            Intent intent = new Intent(getApplicationContext(), BaseService.class);
            stopService(intent);
        }
        
        //START:TTS를 종료시킨다.
        if( null != this.m_objDocument ) {
            this.m_objDocument.stopTtsAppDestroy();
            this.m_objDocument.stopAllMediaVoiceDestroy();
        }
        //END
        
        if( null != this.mFlipView ) {
            this.mFlipView.recycleAllPage();
            this.mFlipView = null;
        }
        
        if( null != this.m_objDocument ) {
            // The child-document registration is cleared before the document tears itself down.
            LauncherApplication.getInstance().clearChildDoc();
            this.m_objDocument.onDestroyProc();
        }
        if( null != this.m_objInputBar ) {
            this.m_objInputBar.onDestroyProc();
        }
        if( null != this.m_objModelView ) {
            this.m_objModelView.onDestroyProc();
            this.m_objModelView = null;
        }
        if(m_objDMTDocument!=null){
            LauncherApplication.getInstance().clearChildDoc();
            m_objDMTDocument.onDestroyProc();
            m_objDMTDocument = null;
        }
        if( null != this.m_objReceiverManager) this.m_objReceiverManager.unregisterReceiverManager(this);
        
        
        /********* Ebook 일때 환경정보를 백업 해 놓은 Hashmap 에 있는 정보를 지우고 가장 마지막 키값을 참조하여서 전역변수에도 적용한다. ***/
        if(null != EbookInfo.ebookInfoHashMap && userClose){
            
            // The key map is indexed from 0 to size-1, so the topmost entry sits at size-1; with
            // three books, key map entry 2 is removed and entry 1 becomes the current one.
            int lastIndex = EbookInfo.ebookInfoHashMap.size()  - 1;
            
            EbookInfo.ebookInfoHashMap.remove(EbookInfo.key);
            EbookInfo.ebookKeyMap.remove(Integer.valueOf(lastIndex));
            
            //이북정보가 남아있다면
            if(EbookInfo.ebookInfoHashMap.size() != 0){
                lastIndex = lastIndex - 1;
                //이전 이북 정보의 키값을 가져옴.
                String lastKey = EbookInfo.ebookKeyMap.get(lastIndex);
                
                EbookInfo ebookinfo = EbookInfo.ebookInfoHashMap.get(lastKey);
                
                if(ebookinfo != null){
                    //이전 이북 환경정보를 전역변수에 적용시킴
                    EbookInfo.s_DMTFrameAttrib = ebookinfo.getP_DMTFrameAttrib();
                    EbookInfo.s_DMTDoc = ebookinfo.getP_DMTDoc();
                    EbookInfo.s_nDrawingPage = ebookinfo.getP_nDrawingPage();
                    EbookInfo.s_nAllPage= ebookinfo.getP_nAllPage();
                    EbookInfo.s_nPage = ebookinfo.getP_nPage();
                    EbookInfo.s_strModelPath= ebookinfo.getP_strModelPath();
                    EbookInfo.s_strPagePath = ebookinfo.getP_strPagePath();
                    EbookInfo.key= ebookinfo.getP_key();
                    
                    this.m_objEnvironmentInfo.setstrQPMname(lastKey + ".QEB");
                    
                    // 시작/종료 애니메이션이 설정되어 있는 경우 적용한다.
                    long nAniNo = EbookInfo.s_DMTFrameAttrib.getFormAnimation();
                    int[] arAnimation = {0, 0, 0, 0};
                    
                    if(0 <= nAniNo ) arAnimation = getFormAnimation(nAniNo);
                    
                    // e-book 일 경우 애니메이션이 기본값이면 플립뷰를 초기화한다.
                    if(m_objEnvironmentInfo.isEbook() && arAnimation[0] == 0) {
                        this.initFlipView();
                    }
                }
            }
            
        }
        m_objControlBar = null;
        
        LogWriterLib.flush();
        
        RecycleUtils.unbindDrawables(findViewById(R.id.FrameLayoutMain));
        System.gc();
        
        // The parent document becomes the data service's active document once this child is gone.
        if( null != this.m_objDocument ) {
            if(this.m_objDocument.getParentDoc() instanceof  LightJDoc) {
                DataService.setLightJDoc((LightJDoc)this.m_objDocument.getParentDoc());
                DataService.s_environmentInfo = ((LightJDoc)this.m_objDocument.getParentDoc()).getEnvironmentInfo();
            }
            
            super.setTempLighJDoc( this.m_objDocument );
        }
        
        // The temporary document handed to the base class is only valid during super.onDestroy();
        // it is reset to null straight after.
        super.onDestroy();
        
        super.setTempLighJDoc(null);
    }
    
    /**
     * 재로그인 Dialog 호출.
     */
    private void loginAgain() {
        if(!MessageDialog.s_bSessionDialogOn) {
            new LoginManager(this, this.m_objEnvironmentInfo).executeSessionLogin();
            // The session-dialog flag is reset after the login call returns.
            MessageDialog.s_bSessionDialogOn = false;
        }
    }
    
    private boolean loginChange() {
        new LoginManager(this, this.m_objEnvironmentInfo).executeSessionLogin();
        // The result is whether the server changed, read after the session login call returns.
        return this.m_objEnvironmentInfo.isServerChanged();
    }
    
    private void autologinAgain() {       
        new LoginManager(this, this.m_objEnvironmentInfo).executeAutologinAgain();
    }    
    
    //한접에서 다른 것을 호출하기 위해 접속화면으로 줌.
    private void doEngineExecute(String strQPM, String strArguments, String strModelVars) {
        
        Intent qchannel = new Intent(getApplicationContext(), MenuFileActivity.class);
        
        Bundle bundle = new Bundle();
        
        bundle.putBoolean("BKOPENEXECUTOR", true);
        bundle.putString("BKPROJECTNAME", strQPM);
        if(!StringLib.isEmpty(strModelVars)) {
            ConnectionModel objConnectionModel = new ConnectionModel();
            String strRefVarValues = objConnectionModel.makeSendDataString(strModelVars, this.m_objDocument);
            bundle.putString("BKMODELVARIABLE", strRefVarValues );
        }
        qchannel.putExtras(bundle);
        
        try{
            startActivityForResult(qchannel, 23);
        }catch (ActivityNotFoundException e){
            Toast.makeText(this, getString (R.string.msg_mapmodelactivity_1), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    private void changeServer(String strID, String strPW, String strServerName) {
        this.m_objEnvironmentInfo.setUserId(strID);
        this.m_objEnvironmentInfo.setUserPwd(strPW);
        
        ArrayList<DeptInfo> arDeptInfo = UserInfo.getDepInfoArray();
        // Only the first department's code is replaced by the server name; with an empty list this
        // step is skipped.
        if(arDeptInfo.size() > 0) {
            DeptInfo objDeptInfo = arDeptInfo.get(0);
            objDeptInfo.setDeptCode(strServerName);
        }
        
        if(this.loginChange()) {
            // A new query generator state is built only after a successful change, so queries
            // target the new server.
            this.m_objSQLModel.setQueryGeneratorState(QueryGeneratorFactory.createQueryGeneratorState(
                    LauncherApplication.getInstance().getStateManager(), SQLModel.s_bUseMultiDB ) );
            this.m_objEnvironmentInfo.setChangeSuccess(true);
        } else {
            this.m_objEnvironmentInfo.setChangeSuccess(false);
        }
    }
    
    /**
     * GPS 설정창 호출.
     */
    private void showGPSOption() {
        Intent objIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(objIntent);
    }
    
    /**
     * External 실행기 인터페이스
     *
     * @param arParams 문자열 Array
     */
    private void doProgramExecute(String strPackageName, String strQPM, CStringArray arParams) {
        
        // The target class is assumed to be named <package>.<strQPM>.
        ComponentName stComponentName = new ComponentName(strPackageName, strPackageName + "." + strQPM);
        
        Intent stIntent = new Intent(Intent.ACTION_VIEW );
        stIntent.setComponent(stComponentName);
        
        if(arParams!=null){
            // temp carries over between loop turns, so an element that is neither CVariantX nor
            // String repeats the previous value, or "" if it is the first.
            String temp = "";
            String str[] = new String[arParams.size()];
            
            for(int index = 0; index < arParams.size(); index++){
                if(arParams.get(index) instanceof CVariantX){
                    temp = ((CVariantX)arParams.get(index)).toStringX();
                }else if(arParams.get(index) instanceof String){
                    temp = (String)arParams.get(index);
                }
                // Only the exact token "@path", in any case, is resolved to a real file path
                // against the project.
                if(temp.toLowerCase().equals("@path")){
                    temp = FileLib.getRealFilepath(temp, this.m_objDocument.getProjectName());
                }
                
                str[index] = temp;
                str[index] = str[index].trim();
            }
            Bundle bundle = new Bundle();
            // The same array is sent under both keys so that either receiver can read it.
            bundle.putStringArray( "MBIZ_DATA" , str);
            bundle.putStringArray( "SMART_DATA"  ,str);
            stIntent.putExtras(bundle);
        }
        
        try{
            startActivityForResult(stIntent, 23);
        }
        catch (android.content.ActivityNotFoundException e)
        {
            Toast.makeText(this, getText(R.string.msg_mapmodelactivity_1).toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /***
     * 자식 모델 파일의 경로를 구한다.
     * 우선순위 : 앱 저장경로 > 모델경로 > System 저장경로
     *
     * @param fileName : 파일이름
     */
    private File getChildModelFile(String fileName) {
        File objFile = null;
        
        String strPath;
        String strProjectName = this.m_objEnvironmentInfo.getProjectName();
        
        //앱폴더에 있는지 확인
        if(!StringLib.isEmpty(strProjectName) ) {
            strPath = FileLib.getProjectPath(strProjectName)+"/"+fileName;
            objFile = new File( strPath );
            
            return objFile;
            //현재 파일이 있는 폴더에서 같이 있는지 확인
        } else  {
            // m_strModelPath must be non-null here or the File constructor throws.
            strProjectName = new File(this.m_strModelPath).getParent();
            strPath =  strProjectName+"/"+fileName;
            objFile = new File(strPath);
            
            if( objFile != null && objFile.exists()) {
                return objFile;
            } else {
                strPath =  FileLib.getDeployPath() + "/" + fileName;
                objFile = new File(strPath);
                return objFile;
            }
        }
    }
    
    /*************************************************
     *
     * 폼 이동 애니매이션 구하기.
     * 결과 : [0]종료1, [1]시작1, [2]종료2, [3]시작2
     *
     *************************************************/
    private int[] getFormAnimation(long dwFunctionEx) {
        
        // 넘어온 Animation 값을 비트 구간별로 나누어 구해낸다.
        long nLine2 = (long)Math.pow(2, 11);
        // Bands are split at bit 11, 21, 31, 41 and 43: bits 0-10 are enter1, 11-20 exit1, 21-30
        // exit2, 31-40 enter2, 41-42 speed1, and everything from bit 43 up is speed2.
        long nLine3 = (long)Math.pow(2, 21);
        long nLine4 = (long)Math.pow(2, 31);
        long nLine5 = (long)Math.pow(2, 41);
        long nLine6 = (long)Math.pow(2, 43);
        
        int[] arAni = new int[4];
        
        int nEnter1 = 0;
        int nExit1 = 0;
        int nExit2 = 0;
        int nEnter2 = 0;
        int nSpeed1 = 0;
        int nSpeed2 = 0;
        
        // 시작1 - line2
        int nTemp = (int)(dwFunctionEx % nLine2);
        if( 0 < nTemp ) {
            dwFunctionEx = dwFunctionEx - nTemp;
            // With at most one bit set in the low 11 bits, log2 gives that bit's position; bit 0
            // (value 1) gives nEnter1 = 2 and bit 1 (value 2) gives 3, so a flag of 4 yields 4,
            // the zoom entry when moving forward.
            nEnter1 = (int)(Math.log(nTemp) / Math.log(2)) + 2;
        }
        
        // 종료1 - line3
        nTemp = (int)(dwFunctionEx % nLine3);
        if( 0 < nTemp ) {
            dwFunctionEx = dwFunctionEx - nTemp;
            // Strips the bits below 2^21 left after the first band, so each band holds at most one
            // set bit; 2^10 alone gives log2 = 10 and nExit1 = 1, so values count from 1 upward.
            nExit1 = (int)(Math.log(nTemp) / Math.log(2)) - 9;
        }
        
        // 종료2 - line4
        nTemp = (int)(dwFunctionEx % nLine4);
        if( 0 < nTemp ) {
            dwFunctionEx = dwFunctionEx - nTemp;
            nExit2 = (int)(Math.log(nTemp) / Math.log(2)) - 19;
        }
        
        // 시작2 - line5
        long lnTemp = dwFunctionEx % nLine5;
        if( 0 < lnTemp ) {
            dwFunctionEx = dwFunctionEx - lnTemp;
            // A set bit at position 31 gives nEnter2 = 2, which maps to a fade-in when not moving
            // forward.
            nEnter2 = (int)(Math.log(lnTemp) / Math.log(2)) - 29;
        }
        
        // 속도1 - line6
        lnTemp = dwFunctionEx % nLine6;
        if( 0 < lnTemp ) {
            dwFunctionEx = dwFunctionEx - lnTemp;
            // Bit 41 gives speed 1 (fast) and bit 42 gives speed 2 (slow); no bit here leaves
            // speed 0, the normal rate.
            nSpeed1 = (int)(Math.log(lnTemp) / Math.log(2)) - 40;
        }
        
        // 속도2 - line6 이상
        lnTemp = dwFunctionEx / nLine6;
        if( 0 < lnTemp ) {
            // lnTemp = 1 (only bit 43 set) gives speed 1 and lnTemp = 2 gives speed 2; if several
            // bits above 43 are set, the log rounds down to the highest one.
            nSpeed2 = (int)(Math.log(lnTemp) / Math.log(2)) + 1;
        }
        
        arAni[0] = getExitAnimation(nSpeed1, nExit1);
        arAni[1] = getEnterAnimation(nSpeed1, nEnter1, true);
        arAni[2] = getExitAnimation(nSpeed2, nExit2);
        arAni[3] = getEnterAnimation(nSpeed2, nEnter2, false);
        
        return arAni;
    }
    
    /*************************************************
     *
     * 시작 애니메이션 구하기
     *
     *************************************************/
    private int getEnterAnimation(int nAnimationSpeed, int nAnimationEnter, Boolean bMoveTo) {
        int nRetValue = 0;
        
        if(bMoveTo){
            // 보통속도
            if( 0 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = 0;
                        break;
                    case 3:
                        nRetValue = R.anim.form_fade_in;
                        break;
                    case 4:
                        nRetValue = R.anim.form_zoom_enter;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_left_in;
                        break;
                    case 6:
                        nRetValue = R.anim.form_slide_right_in;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_up_in;
                        break;
                    case 8:
                        nRetValue = R.anim.form_push_down_in;
                        break;
                    case 9:
                        nRetValue = R.anim.form_rotate_in;
                        break;
                    default:
                        nRetValue = R.anim.form_flip_in;		// 기본 애니메이션
                        break;
                }
            }
            // 빠르게
            else if( 1 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = 0;
                        break;
                    case 3:
                        nRetValue = R.anim.form_fade_in_fast;
                        break;
                    case 4:
                        nRetValue = R.anim.form_zoom_enter_fast;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_left_in_fast;
                        break;
                    case 6:
                        nRetValue = R.anim.form_slide_right_in_fast;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_up_in_fast;
                        break;
                    case 8:
                        nRetValue = R.anim.form_push_down_in_fast;
                        break;
                    case 9:
                        nRetValue = R.anim.form_rotate_in_fast;
                        break;
                    default:
                        nRetValue = R.anim.form_flip_in;		// 기본 애니메이션
                        break;
                }
            }
            // 느리게
            else if( 2 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = 0;
                        break;
                    case 3:
                        nRetValue = R.anim.form_fade_in_slow;
                        break;
                    case 4:
                        nRetValue = R.anim.form_zoom_enter_slow;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_left_in_slow;
                        break;
                    case 6:
                        nRetValue = R.anim.form_slide_right_in_slow;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_up_in_slow;
                        break;
                    case 8:
                        nRetValue = R.anim.form_push_down_in_slow;
                        break;
                    case 9:
                        nRetValue = R.anim.form_rotate_in_slow;
                        break;
                    default:
                        nRetValue = R.anim.form_flip_in;		// 기본 애니메이션
                        break;
                }
            }
            
            // e-book 일 경우 0, 1 값이면 애니메이션을 적용하지 않는다.
            if((nAnimationEnter == 1 || nAnimationEnter == 0) && m_objEnvironmentInfo.isEbook() ) nRetValue = 0;
            
            // e-book 일 경우 2 값이면 빈 애니메이션을 돌려준다.
            if(nAnimationEnter == 2 && m_objEnvironmentInfo.isEbook())
                nRetValue = -1;		// empty animation
        }
        else
        {
            // 보통속도
            if( 0 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = R.anim.form_fade_in;
                        break;
                    case 3:
                        nRetValue = R.anim.form_zoom_enter;
                        break;
                    case 4:
                        nRetValue = R.anim.form_slide_left_in;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_right_in;
                        break;
                    case 6:
                        nRetValue = R.anim.form_push_up_in;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_down_in;
                        break;
                    case 8:
                        nRetValue = R.anim.form_rotate_in;
                        break;
                    case 9:
                        nRetValue = 0;
                        break;
                    default:
                        nRetValue = 0;
                        break;
                }
            }
            // 빠르게
            else if( 1 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = R.anim.form_fade_in_fast;
                        break;
                    case 3:
                        nRetValue = R.anim.form_zoom_enter_fast;
                        break;
                    case 4:
                        nRetValue = R.anim.form_slide_left_in_fast;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_right_in_fast;
                        break;
                    case 6:
                        nRetValue = R.anim.form_push_up_in_fast;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_down_in_fast;
                        break;
                    case 8:
                        nRetValue = R.anim.form_rotate_in_fast;
                        break;
                    case 9:
                        nRetValue = 0;
                        break;
                    default:
                        nRetValue = 0;
                        break;
                }
            }
            // 느리게
            else if( 2 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = R.anim.form_fade_in_slow;
                        break;
                    case 3:
                        nRetValue = R.anim.form_zoom_enter_slow;
                        break;
                    case 4:
                        nRetValue = R.anim.form_slide_left_in_slow;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_right_in_slow;
                        break;
                    case 6:
                        nRetValue = R.anim.form_push_up_in_slow;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_down_in_slow;
                        break;
                    case 8:
                        nRetValue = R.anim.form_rotate_in_slow;
                        break;
                    case 9:
                        nRetValue = 0;
                        break;
                    default:
                        nRetValue = 0;
                        break;
                }
            }
        }
        
        return nRetValue;
    }
        
    private void openChildModel(String strParam1, String strParam2, String strParam3) {
        boolean bIsFile = false;
        File objFile = null;
        
        objFile = getChildModelFile(strParam1);
        // getChildModelFile never returns null, so only existence and being a regular file decide
        // whether the file is opened by path.
        if( objFile.exists()  && objFile.isFile() ) {
            bIsFile = true;
        }
        
        if(bIsFile) {
            openThreadChildModel(objFile.getPath(), strParam2, strParam3, null, this.m_objEnvironmentInfo, false);
            
        } else if ( !strParam1.endsWith("qpm") && !strParam1.endsWith("QPM") ) {
            // 문서의 Stream으로 연다.
            openThreadChildModel(strParam1, strParam2, strParam3, this.m_objDocument.getInputStream(strParam1), this.m_objEnvironmentInfo, false);
        } else {
            //저장된 모델이 없습니다.
            MessageDialog.showAlertDialog(this, getText(R.string.msg_alarm).toString(), strParam1+" "+getText(R.string.msg_menumanageractivity_2).toString());
        }
    }
    
    @Override
    protected void openChildActivity(String strModelName, String strRefModelVar, String strBkModelModal, boolean isOpenPage) {
        Intent intent;
        // A non-zero map type always reopens this class; otherwise orientation and e-book mode
        // choose the activity.
        if( this.m_objEnvironmentInfo.getMapType() != 0 ) {
            intent = new Intent(this, MapModelActivity.class);
        } else {
            if( null != this.m_objDocument && this.m_objDocument.getFrameAttrib().isHorizontalView() ) {
                intent = new Intent(this, LandScapeMapModelActivity.class);
            } else {
                if(this.m_objEnvironmentInfo.isEbook()) {		// e-book 일경우 PortraitMapModelActivity 로 이동
                    intent = new Intent(this, PortraitMapModelActivity.class);
                }else {
                    intent = new Intent(this, MapModelActivity.class);
                }
            }
        }
        intent.putExtra("_BKMODELNAME", strModelName);
        intent.putExtra("EnvInfo", this.m_objEnvironmentInfo);
        
        if(null != this.m_objDocument) {
            ConnectionModel objConnectionModel = new ConnectionModel();
            String strRefVarValues = objConnectionModel.makeSendDataString(strRefModelVar, this.m_objDocument);
            intent.putExtra("BKMODELREFVARINFO", strRefVarValues );
            intent.putExtra("_BKPARENTDOC", this.m_objDocument.getFilePath() );
            intent.putExtra("isOpenPage", isOpenPage);
            if(!StringLib.isEmpty(strBkModelModal)) {
                // The parent scale is saved only when this document is not modal itself, so nested
                // modals keep the first non-modal scale.
                if( ! this.m_objDocument.isModalAtivity() ) {
                    GraphicLib.s_fParentsScale = GraphicLib.s_fScale;
                    GraphicLib.s_fParentsScaleY = GraphicLib.s_fScaleY;
                }
                intent.putExtra("_BKMODELMODAL", strBkModelModal );
            }
        }
        
        // Request code 1 marks a child-model return, while 23 is used for external launches.
        startActivityForResult(intent, 1);
    }
}
