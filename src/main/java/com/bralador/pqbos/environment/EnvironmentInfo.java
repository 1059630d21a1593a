/*
 * Holds the settings one project runs with as a plain bean: private fields with defaults and
 * one-line accessors, with no checks and no field derived from another. Being Serializable, an
 * instance is copied whole when it is passed between activities. Every field except the licence
 * grant travels with it, and in the copy the grant reads as not granted until it is set again.
 * Some fields have only a getter, so they read their defaults here, and some have only a setter.
 */
package com.bralador.pqbos.environment;

import java.io.Serializable;

/**
 * The settings a project runs with: server, user, licence and display options. It travels between
 * activities as the intent extra "EnvInfo".
 */
public class EnvironmentInfo implements Serializable {

	/**
	 * Fixed at 1, so older serialised copies still read after fields are added. Such a field then
	 * arrives with Java's default (false, 0 or null), not the initialiser written here, because
	 * deserialisation does not run field initialisers.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Text fields start as empty strings, not null; the setters store whatever they are given,
	 * null included.
	 */
	private String	m_strProjectName = "";	// project (folder) name
	private String	m_strProjectCode = "";	// project licence code
	private String	m_strPackageName = "";	// application package
	private String	m_strQPMname = "";	// file name of the form being opened
	private String	m_strStartQpmName = "";	// first form of the project
	private String	m_strFirstModelPath = "";	// path of the first form opened
	/**
	 * The address and the configured URL are kept apart, and nothing here derives one from the
	 * other; EnterpriseEnvironment reads the URL as its server address.
	 */
	private String	m_strServerAddress = "";	// application server address (scheme, host, port, context)
	private String	m_strServerUrl = "";	// application server URL as configured
	/**
	 * Port 80 and SSL off are independent defaults; setting SSL does not change the port.
	 */
	private int	m_nServerPort = 80;
	private boolean	m_bSSL = false;
	/**
	 * The default 30000 is 30 seconds.
	 */
	private int	m_nTimeOut = 30000;	// connection and read time-out in milliseconds
	private boolean	m_bEnableReport = false;
	private String	m_strStructDataServerUrl = "";
	private String	m_strDeveloperUrl = "";
	private String	m_strUserId = "";
	private String	m_strUserPwd = "";
	private String	m_strSecurityPass = "";	// pass of locked forms
	private boolean	m_bClosedoor = false;	// forms are locked
	private String	m_strDepInfo = "";	// department codes, comma separated
	/**
	 * Kept until it is replaced; nothing here clears it when a later form opens.
	 */
	private String	m_strFailMessage = "";	// why the last form could not be opened
	private String	m_strLicenseCompany = "";
	private transient boolean	m_bLicenseAppGranted;	// granted in this process only: a copy from an intent is unchecked
	private String	m_strMOSLicenseNumber = "";
	private String	m_strMOSDateCheck = "";
	private String	m_strAppMarket = "";
	private String	m_strMarketLicense = "";
	private String	m_strFirebaseProjectID = "";
	private String	m_strLoginProject = "";
	private boolean	m_bAutoLogin = false;
	private boolean	m_bMDMapp = false;
	/**
	 * Starts true and can be set but not read through this class.
	 */
	private boolean	m_bKRLocale = true;
	private boolean	m_bBKMODAL = false;	// open the first form as a modal window
	private int	m_nBKMODALX = 0;
	private int	m_nBKMODALY = 0;
	private int	m_nDispalyMode = 0;	// 0 normal, 1 document, 2 input
	private int	m_nViewAlignment = 0;
	private int	m_nViewColor = 0;	// 1: paint the form colour behind the form
	private int	m_nMapType = 0;	// 0 Google maps, else the local map application
	/**
	 * Debug and demo modes start off; demo mode has no setter here.
	 */
	private boolean	m_bDebuggingMode = false;
	private boolean	m_bDemoVersion = false;
	private boolean	m_bEbook = false;
	private boolean	m_bUserApp = false;
	private boolean	m_bAdApp = false;
	private boolean	m_bFixedSize = false;
	private boolean	m_bLocalTopcomm = false;	// data is kept in the local database
	private boolean	m_bUseMultiDB = false;
	private boolean	m_bServerChanged = false;
	private boolean	m_bChangeSuccess = false;
	private boolean	m_bShowMarket = false;
	/**
	 * The start logo is shown and the end logo hidden unless a caller changes them.
	 */
	private boolean	m_bShowStartLogo = true;
	private boolean	m_bShowEndLogo = false;

	public String getProjectName()	{	return m_strProjectName;	}
	public void setProjectName(String value)	{	m_strProjectName = value;	}
	public String getProjectCode()	{	return m_strProjectCode;	}
	public void setProjectCode(String value)	{	m_strProjectCode = value;	}
	public String getPackageName()	{	return m_strPackageName;	}
	public void setPackageName(String value)	{	m_strPackageName = value;	}
	public String getstrQPMname()	{	return m_strQPMname;	}
	public void setstrQPMname(String value)	{	m_strQPMname = value;	}
	public String getStartQpmName()	{	return m_strStartQpmName;	}
	public void setStartQpmName(String value)	{	m_strStartQpmName = value;	}
	public void setFirstModelPath(String value)	{	m_strFirstModelPath = value;	}
	public String getServerAddress()	{	return m_strServerAddress;	}
	public void setServerAddress(String value)	{	m_strServerAddress = value;	}
	public String getServerUrl()	{	return m_strServerUrl;	}
	public void setServerUrl(String value)	{	m_strServerUrl = value;	}
	public int getServerPort()	{	return m_nServerPort;	}
	public void setServerPort(int value)	{	m_nServerPort = value;	}
	/**
	 * isSSL and getSSL return the same field.
	 */
	public boolean isSSL()	{	return m_bSSL;	}
	public boolean getSSL()	{	return m_bSSL;	}
	public void setSSL(boolean value)	{	m_bSSL = value;	}
	public int getTimeOut()	{	return m_nTimeOut;	}
	/**
	 * Stored as given, including zero or negative values.
	 */
	public void setTimeOut(int value)	{	m_nTimeOut = value;	}
	public boolean isEnableReport()	{	return m_bEnableReport;	}
	public void setEnableReport(boolean value)	{	m_bEnableReport = value;	}
	public String getStructDataServerUrl()	{	return m_strStructDataServerUrl;	}
	public void setStructDataServerUrl(String value)	{	m_strStructDataServerUrl = value;	}
	public String getDeveloperUrl()	{	return m_strDeveloperUrl;	}
	public void setDeveloperUrl(String value)	{	m_strDeveloperUrl = value;	}
	public String getUserId()	{	return m_strUserId;	}
	public void setUserId(String value)	{	m_strUserId = value;	}
	public String getUserPwd()	{	return m_strUserPwd;	}
	public void setUserPwd(String value)	{	m_strUserPwd = value;	}
	/**
	 * The pass and the lock flag have no setter in this class, so instances built here read them
	 * as empty and false.
	 */
	public String getSecurityPass()	{	return m_strSecurityPass;	}
	public boolean getClosedoor()	{	return m_bClosedoor;	}
	public String getDepInfo()	{	return m_strDepInfo;	}
	public void setDepInfo(String value)	{	m_strDepInfo = value;	}
	public String getFailMessage()	{	return m_strFailMessage;	}
	public void setFailMessage(String value)	{	m_strFailMessage = value;	}
	/**
	 * Has a getter only, so instances built here read it as empty.
	 */
	public String getLicenseCompany()	{	return m_strLicenseCompany;	}
	/** 1 when the app licence was granted in this process, else -1 (unchecked or refused). */
	public int getLicenseAppStatus()	{	return m_bLicenseAppGranted ? 1 : -1;	}
	/**
	 * Only the value 1 grants; 0, -1 or any other number leaves the grant off, and
	 * getLicenseAppStatus then returns -1.
	 */
	public void setLicenseAppStatus(int value)	{	m_bLicenseAppGranted = value == 1;	}
	public String getMOSLicenseNumber()	{	return m_strMOSLicenseNumber;	}
	public void setMOSLicenseNumber(String value)	{	m_strMOSLicenseNumber = value;	}
	public String getMOSDateCheck()	{	return m_strMOSDateCheck;	}
	public void setMOSDateCheck(String value)	{	m_strMOSDateCheck = value;	}
	public String getAppMarket()	{	return m_strAppMarket;	}
	public void setAppMarket(String value)	{	m_strAppMarket = value;	}
	public String getMarketLicense()	{	return m_strMarketLicense;	}
	public void setMarketLicense(String value)	{	m_strMarketLicense = value;	}
	public String getFirebaseProjectID()	{	return m_strFirebaseProjectID;	}
	public void setFirebaseProjectID(String value)	{	m_strFirebaseProjectID = value;	}
	public void setLoginProject(String value)	{	m_strLoginProject = value;	}
	public boolean getAutoLogin()	{	return m_bAutoLogin;	}
	public void setAutoLogin(boolean value)	{	m_bAutoLogin = value;	}
	public boolean getMDMapp()	{	return m_bMDMapp;	}
	public void setMDMapp(boolean value)	{	m_bMDMapp = value;	}
	public void setKRLocale(boolean value)	{	m_bKRLocale = value;	}
	public boolean getBKMODAL()	{	return m_bBKMODAL;	}
	public void setBKMODAL(boolean value)	{	m_bBKMODAL = value;	}
	public void setBKMODALX(int value)	{	m_nBKMODALX = value;	}
	public void setBKMODALY(int value)	{	m_nBKMODALY = value;	}
	public int getDispalyMode()	{	return m_nDispalyMode;	}
	/**
	 * Values outside 0 to 2 are stored as given; this setter does not check the range.
	 */
	public void setDispalyMode(int value)	{	m_nDispalyMode = value;	}
	public int getViewAlignment()	{	return m_nViewAlignment;	}
	public int getViewColor()	{	return m_nViewColor;	}
	public int getMapType()	{	return m_nMapType;	}
	public boolean isDebuggingMode()	{	return m_bDebuggingMode;	}
	public void setDebuggingMode(boolean value)	{	m_bDebuggingMode = value;	}
	public boolean isDemoVersion()	{	return m_bDemoVersion;	}
	public boolean isEbook()	{	return m_bEbook;	}
	public void setEbook(boolean value)	{	m_bEbook = value;	}
	public boolean isUserApp()	{	return m_bUserApp;	}
	public void setUserApp(boolean value)	{	m_bUserApp = value;	}
	public boolean isAdApp()	{	return m_bAdApp;	}
	public boolean isFixedSize()	{	return m_bFixedSize;	}
	public boolean isLocalTopcomm()	{	return m_bLocalTopcomm;	}
	public void setLocalTopcomm(boolean value)	{	m_bLocalTopcomm = value;	}
	public boolean isUseMultiDB()	{	return m_bUseMultiDB;	}
	/**
	 * The multi-database flag and the local-database flag are separate, and both may be true at
	 * once.
	 */
	public void setUseMultiDB(boolean value)	{	m_bUseMultiDB = value;	}
	/**
	 * The server-changed and change-success flags are set separately; setting one never sets or
	 * clears the other.
	 */
	public boolean isServerChanged()	{	return m_bServerChanged;	}
	public void setServerChanged(boolean value)	{	m_bServerChanged = value;	}
	public boolean isChangeSuccess()	{	return m_bChangeSuccess;	}
	public void setChangeSuccess(boolean value)	{	m_bChangeSuccess = value;	}
	public boolean isShowMarket()	{	return m_bShowMarket;	}
	public void setShowMarket(boolean value)	{	m_bShowMarket = value;	}
	public boolean isShowStartLogo()	{	return m_bShowStartLogo;	}
	public void setShowStartLogo(boolean value)	{	m_bShowStartLogo = value;	}
	public boolean isShowEndLogo()	{	return m_bShowEndLogo;	}
	public void setShowEndLogo(boolean value)	{	m_bShowEndLogo = value;	}
}
