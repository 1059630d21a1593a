package com.bralador.pqbos.script.server;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Script-callable built-in functions; each raw_ method takes the script arguments in pParams
 * starting at index 1, writes its result into vRet and returns 0 on success, 9 for a bad argument
 * list, 7 for a server or date failure and 14 for an unsupported option.
 */
public class CFuncServer extends CExeServer
{
	public static Context s_Context;

	/**
	 * Returns the numeric code of the first encoded character of pParams[1], using pParams[2] as
	 * charset or UTF-16LE by default; "unicode" is taken as UTF-16LE. Empty input leaves -1.
	 */
	public int raw_GetASCII(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		vRet.setValue( -1 );

		String sSrc = pParams[1].toStringX();
		if( sSrc.length() == 0 )
			return 0;

		String sCharset;
		if( 2 < pParams.length )
			sCharset = pParams[2].toStringX();
		else
			sCharset = StandardCharsets.UTF_16LE.name();
		if( sCharset.equalsIgnoreCase( "unicode" ) )
			sCharset = StandardCharsets.UTF_16LE.name();

		try {
			// The hex text from bytesToHex is parsed by Integer.decode, so more than four bytes of
			// code or a sign overflow throws and drops into the byte-combining fallback below.
			vRet.setValue( Integer.decode( bytesToHex( sSrc.getBytes( sCharset ), sCharset ) ).intValue() );
		}
		catch( Exception e ) {
			// fall back to combining the encoded bytes directly
			try {
				byte[] bytes = sSrc.getBytes( sCharset );
				if( 3 == bytes.length )
					vRet.setValue( bytes[0] << 16 | bytes[1] << 8 | bytes[2] );
				else if( 2 == bytes.length ) {
					int nHigh;
					byte nLow;
					// EUC-KR keeps the lead byte first; every other two-byte charset here is read
					// as little-endian, low byte first.
					if( sCharset.equalsIgnoreCase( "EUC-KR" ) ) {
						nHigh = bytes[0] << 8;
						nLow = bytes[1];
					}
					else {
						nHigh = bytes[1] << 8;
						nLow = bytes[0];
					}
					vRet.setValue( nHigh | nLow );
				}
				else {
					byte b = bytes[0];
					// A negative byte is masked to 0..255, e.g. (byte)0xB0 gives 176 instead of
					// -80.
					if( b < 0 )
						vRet.setValue( b & 0xff );
					else
						vRet.setValue( b );
				}
			}
			catch( Exception ee ) {
				// The last fallback is the UTF-16 code unit of the first character, with no
				// charset applied.
				vRet.setValue( sSrc.charAt( 0 ) );
			}
		}

		return 0;
	}
	/**
	 * Builds "0x" plus the hex of the bytes, setting apart up to the first two bytes (for 3 or 4
	 * bytes) or four bytes (for 5 or more) when they look like byte-order-mark values, then orders
	 * the rest by the detected or named endianness.
	 */
	public String bytesToHex(byte[] in,String charType)
	{
		final StringBuilder builder = new StringBuilder();
		int bombstart = -1;
		// Inputs of one or two bytes never have a BOM scan, so a lone "FF" or "00" byte stays in
		// the character hex.
		if( in.length > 4 ) bombstart =3;
		else if( in.length > 2 ) bombstart =1;
		// leading byte-order-mark bytes are collected apart from the character bytes
		StringBuilder bom = new StringBuilder();
		int i = 0;
		for(byte b : in ) {
			String temp = String.format("%02X",b);
			// Only bytes within the leading BOM window are tested; a matching value later in the
			// data is kept as character data.
			if( i <= bombstart )
				switch (temp)
				{
					case "00":
					case "FF":
					case "EF":
					case "BB":
					case "BF":
					case "FE": bom.append(temp);
						break;

					default:
								builder.append(String.format("%02X",b));
								break;
				}
			else builder.append(String.format("%02X", b));
			i++;
		}
		// The collected BOM is a string of hex digits, so it never equals "UTF-8" and this branch
		// is not taken.
		if( bom.toString().equalsIgnoreCase("UTF-8") )
		{
			return "0x"+builder.toString();
		}
		else if(bom.toString().toUpperCase().contains("FEFF") || charType.equalsIgnoreCase( StandardCharsets.UTF_16BE.toString() ))
		{
			// Big-endian order keeps the hex as is, e.g. "0041" gives "0x0041".
			return "0x"+litorBig( builder.toString(),false );
		}
		else if(bom.toString().toUpperCase().contains("FFFE") || charType.equalsIgnoreCase( StandardCharsets.UTF_16LE.toString() ))
		{
			// Little-endian reverses byte pairs, e.g. "4100" gives "0x0041".
			return "0x"+litorBig( builder.toString(),true );
		}
		else
		{
			return "0x"+builder.toString();
		}
	}
	/**
	 * Copies the hex two digits at a time, in reverse pair order when littleendian is set; the hex
	 * length must be even, or substring throws.
	 */
	public String litorBig(String hex,boolean littleendian)
	{
		StringBuilder temp = new StringBuilder();
		if( littleendian )
			for( int i = hex.length(); 0 < i ;i -= 2)
			{
				temp.append(hex.substring(i-2,i));
			}
		else
			for( int i = 0;i < hex.length() ; i+=2)
			{
				temp.append(hex.substring(i,i+2));
			}
		return temp.toString();
	}
	/**
	 * Turns the integer in pParams[1] into a one-character string; values above 0xFFFF are cut to
	 * their low 16 bits by the char cast.
	 */
	public int raw_GetChar(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		vRet.setValue( -1 );

		vRet.setValue( Character.toString( ( char )pParams[ 1 ].toInt() ) );

		return 0;
	}

	public int raw_GetDatabase(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		int nDBNo = 0;
		// A type-3 argument is treated as a database name and looked up to an index; any other
		// type is used directly as the index.
		if( pParams[1].getType() == 3 )
		{
			String sDBNo = pParams[1].toStringX();
			nDBNo = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager().getDbIndex( sDBNo );
		}
		else nDBNo = pParams[1].toInt();

		try
		{
			DataSourceInfo objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager().getDataSourceInfo( nDBNo );
			CDatabaseX objDB = new CDatabaseX( nDBNo, objDataSourceInfo );
			vRet.setValue( new CDBServer( m_objDoc, objDB ) );
		}
		catch( Exception e )
		{
			Log.e( "CFuncServer", "raw_GetDatabase : objDataSourceInfo is Null" );
			// Scripts see 0 instead of a database object when the data source cannot be read.
			vRet.setValue( 0 );
		}

		return 0;
	}

	/**
	 * Four entries (slot 0 plus R, G, B) give the packed RGB value; the two-entry form reads its
	 * argument but always returns 0.
	 */
	public int raw_GetRGB(CVariantX pParams[], CVariantX vRet)
	{
		if( (pParams != null) && (4 == pParams.length) )
		{
			int R = pParams[1].toInt();
			int G = pParams[2].toInt();
			int B = pParams[3].toInt();


			vRet.setValue( new Color( R, G, B ).getRGB() );

		}
		else if( (pParams != null) && (2 == pParams.length) )
		{
			pParams[1].toStringX();


			vRet.setValue( 0 );
		}
		else
			return 9;

		return 0;
	}

	/**
	 * Returns the server time formatted by the pattern in pParams[1]; an empty string is returned
	 * when there is no valid server.
	 */
	public int raw_GetServerDateTime(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		String sFmt = pParams[1].toStringX();
		String sSrvTimeDefault = "";
		vRet.setValue( sSrvTimeDefault 	);
		if( !isValidServer() )
			return 0;
		int nYear;
		int nMonth;
		int nDay;
		int nHour;
		int nMin;
		int nSec;
		String sSrvTime = "";
		if(m_objDoc.isLocalTopcomm())
  		{
  			// For a local store the device clock stands in for the server clock.
  			Calendar rightNow = Calendar.getInstance();
			nYear = rightNow.get(Calendar.YEAR);
			nMonth = rightNow.get(Calendar.MONTH)+1;
			nDay = rightNow.get(Calendar.DATE);
			nHour = rightNow.get(Calendar.HOUR_OF_DAY);
			nMin = rightNow.get(Calendar.MINUTE);
			nSec = rightNow.get(Calendar.SECOND);

			// Index 0 is an unused placeholder so the fields line up with {1}..{6}; e.g. 2024, 3,
			// 5, 9, 7, 2 gives "2024-03-05 09:07:02.000".
			sSrvTime = MessageFormat.format("{1,number,0000}-{2,number,00}-{3,number,00} {4,number,00}:{5,number,00}:{6,number,00}.000", "", nYear,    nMonth,    nDay,    nHour,  nMin,    nSec);
  		}
  		else
  		{
	  		try
	  		{
	  			SQLModel objSQLMdl;
				objSQLMdl = m_objDoc.getSQLModel();
				int nStateIndex = 0;
				String sQuery = "SELECT CURRENT_TIMESTAMP " + "FROM " + objSQLMdl.getStateManager(nStateIndex).getOwnerWithDBName("TOP_COMM") + ".TOP_DEP";
				Object aOBJ[] = DataService.executeOpenRowX(SqlQueryLib.getDBMSQuery( sQuery, objSQLMdl, nStateIndex) , "51", nStateIndex, "TOP_COMM", false );
				if( aOBJ == null || aOBJ.length == 0 )
				{
					System.err.println( s_Context.getText(R.string.msg_cfuncserver_1).toString() );
					return 0;
				}
				sSrvTime =  (String)aOBJ[0];
		  		// For database kind 1 the returned timestamp has no milliseconds, so ".000" is
		  		// added to match the first parse pattern.
		  		if( 1 == objSQLMdl.getStateManager(nStateIndex).getDBKind() )
		  			 sSrvTime += ".000";
	  		}
	  		catch( PQRemoteException eo )
			{
        		return 7;

			}
	  		catch( PQDataServiceException eo )
			{
        		return 7;

			}
	  		catch( PQLocalDBException eo )
			{
        		return 7;

			}
	  		catch( PQSessionTimeOutException eo )
			{
        		return 7;

			}


  		}
		SimpleDateFormat mySDF = null;
		Date SrvTime = null;

		try
			{
			mySDF = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
			SrvTime = mySDF.parse( sSrvTime );
			}
		catch( Exception e )
			{
			// Without milliseconds the first pattern fails, so a second pattern without them is
			// tried.
			try
				{
				mySDF = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
				SrvTime = mySDF.parse( sSrvTime );
				}
			catch( Exception ee )
				{
				Log.e( "CFuncServer", "Error in SeverCurrentTime" );
				return 7;
				}
			}
		try
			{
			// letters that are not date/time patterns are masked and copied back from the format afterwards
			String sSrvTimeFmt = sFmt.replaceAll( "[a-zA-Z&&[^YyDdhHMmSs]]", "_" );
			if( StringLib.isEmpty( sSrvTimeFmt ) )
				sSrvTimeFmt = "yyyy/MM/dd HH:mm:ss";

			mySDF = new SimpleDateFormat( sSrvTimeFmt );
			sSrvTime = mySDF.format( SrvTime );

			String sFinalRet = "";

			// The formatted text is assumed to keep the same length as the pattern, so each "_"
			// maps back to the letter at the same position in sFmt.
			for( int ii = 0; ii < sSrvTime.length(); ii++ )
				{
				if( '_' == sSrvTime.charAt( ii ) )
					{
					sFinalRet += sFmt.charAt( ii );
					}
				else
					{
					sFinalRet += sSrvTime.charAt( ii );
					}
				}
			vRet.setValue( sFinalRet );
			}
		catch( Exception ee )
			{
			Log.e( "CFuncServer", "Illegal Error in SeverCurrentTime" );
			return 7;
			}

		return 0;
	}

	public int raw_IsExistDirectory(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		try {
			String sDocPath = pParams[1].toStringX();

			sDocPath = FileLib.getRealFilepath( sDocPath, m_objDoc.getProjectName() );
			File fi = new File( sDocPath );
			vRet.setValue(fi.exists() && fi.isDirectory() );
		}
		catch( Exception e ) {
			vRet.setValue( false );
		}
		return 0;
	}

	public int raw_IsExistFile(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		try {
			String sDocPath = pParams[1].toStringX();

			sDocPath = FileLib.getRealFilepath( sDocPath, m_objDoc.getProjectName() );
			File fi = new File( sDocPath );
			boolean bExist = fi.exists() && !fi.isDirectory();
			vRet.setValue( bExist );
		}
		catch( Exception e ) {
			vRet.setValue( false );
		}

		return 0;
	}

	public int raw_LoginInfo(CVariantX pParams[], CVariantX vRet)
	{
		// Needs the database index in pParams[1] and the info code in pParams[2].
		if( pParams == null || 2 > pParams.length )
			return 9;

		vRet.setValue(0);
		int nDBNo = pParams[1].toInt();
		StateManager rState = m_objDoc.getSQLModel().getStateManager( 0 );
		DataSourceInfo objDS = rState.getDataSourceInfo( nDBNo );

		switch( pParams[2].toInt() )
			{
			case 1057:
				vRet.setValue( objDS.getDepName() );
				break;

			case 1056:
				vRet.setValue( objDS.getDepCode() );
				break;

			case 1058:
				vRet.setValue( rState.getUserId() );
				break;

			case 1059:
				vRet.setValue( rState.getUserName() );
				break;

			case 1060:
				vRet.setValue( rState.getUserPassword() );
				break;

			case 1061:
				vRet.setValue( rState.getGroupCode() );
				break;

			case 1062:
				vRet.setValue( rState.getGroupName() );
				break;

			case 1063:
				vRet.setValue( objDS.getOwnerWithDBName() );
				break;

			case 1064:
				vRet.setValue( TypeX.toString( objDS.getDBKind() ) );
				break;

			case 1065:
				vRet.setValue( objDS.getDBName() );
				break;

			case 1066:
				vRet.setValue( objDS.getDBServerName() );
				break;

			case 1067:
				// Codes 1067 to 1070 are not supported and return 14; unknown codes keep the
				// result 0.
				return 14;

			case 1068:
				return 14;

			case 1069:
				return 14;

			case 1070:
				return 14;
			}

		return 0;
	}

	/**
	 * Quotes pParams[1] as an SQL string literal by doubling single quotes, e.g. O'Neil gives
	 * 'O''Neil'; an empty value gives the keyword NULL without quotes.
	 */
	public int raw_MakeSQLString(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		String sSrc = pParams[1].toStringX();

		if( StringLib.isEmpty( sSrc ) )
			vRet.setValue( "NULL" );
		else
			vRet.setValue( "'" + sSrc.replace("'", "''") + "'" );

		return 0;
	}

	public int raw_MoveToDirectory( CVariantX pParams[], CVariantX vRet ) throws PQScriptException
	{
		if( pParams == null || 2 > pParams.length )
			return 9;

		try {
			String sSrcPath = pParams[1].toStringX();
			String sDestPath = pParams[2].toStringX();

			sSrcPath = FileLib.getRealFilepath( sSrcPath, m_objDoc.getProjectName() );
			sDestPath = FileLib.getRealFilepath( sDestPath, m_objDoc.getProjectName() );

			File srcfile = new File( sSrcPath );
			File destfile = new File( sDestPath );

			// Scoped-storage paths go through DocumentsContract, which needs the parent URI of the
			// source; plain paths use File.renameTo.
			if( Build.VERSION.SDK_INT >= 24 && (FileLib.isScopedStorage(s_Context, srcfile) || FileLib.isScopedStorage(s_Context, destfile)) ) {
				DocumentFile srcDocFile = FileLib.getDocumentFile(s_Context, srcfile, true);
				DocumentFile destFile = FileLib.getDocumentFile(s_Context, destfile, false);

				DocumentsContract.moveDocument( s_Context.getContentResolver(),
                                      srcDocFile.getUri(),
                                      srcDocFile.getParentFile().getUri(),
                                      destFile.getUri());

			} else {
				if( !srcfile.exists() )
					if( !srcfile.createNewFile() )
						vRet.setValue( false );
				if( !srcfile.renameTo( destfile ) ) {
					vRet.setValue( false );
					return 0;
				}

				if( srcfile.exists() )
					srcfile.delete();

				vRet.setValue( true );
			}
		}
		catch( Exception e ) {
			Log.e( "cfuncserver", "Error on File Move Directory" );
			vRet.setValue( false );
		}

		return 0;
	}

	/**
	 * Fetches a file over http or ftp to a local path, then optionally shows it. pParams[0] holds
	 * the argument count; args are source, destination, show flag, FTP user and password.
	 */
	public int raw_OpenServerFile(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		int nParams = pParams[0].toInt();
		String sDocSrcPath = pParams[1].toStringX().trim();
		if( 6 > sDocSrcPath.length() )
			return 9;

		String sFTPPrefix =sDocSrcPath.substring(0,6).toLowerCase();
		// The first six lowercased characters must begin with "ftp:" or "http:"; shorter input is
		// rejected before this.
		if( sFTPPrefix.indexOf("ftp:") != 0 && sFTPPrefix.indexOf("http:") != 0 )
			return 9;

		sDocSrcPath = sDocSrcPath.trim().replace("\\\\", "/").replace("\\", "/");
		String sDocDestPath;

		if( 1 < nParams )
			sDocDestPath = pParams[2].toStringX().replace("\\", "/");
		else
			sDocDestPath = "";

		boolean bShow = true;
		if( 2 < nParams )
			bShow = pParams[3].toBoolean();

		String sTargetFileName =sDocSrcPath.substring(sDocSrcPath.lastIndexOf("/")+1);
		if( sDocDestPath.length() == 0 )
			sDocDestPath = FileLib.getDeployPath() + "/.temp/" + sTargetFileName;
		else {
			// A destination containing "@" is resolved as a project path; any other destination is
			// replaced by the Download folder with the source file name.
			if( sDocDestPath.contains("@") )
				sDocDestPath = FileLib.getRealFilepath( sDocDestPath, m_objDoc.getProjectName() );
			else
				sDocDestPath = Environment.getExternalStorageDirectory().toString()+"/Download/" +sTargetFileName;

			String sFileName = sDocDestPath.substring(sDocDestPath.lastIndexOf("/")+1);
			if(!sFileName.equals( sTargetFileName ))
			{
				if(sDocDestPath.lastIndexOf("/")== sDocDestPath.length()-1 )
					sDocDestPath = sDocDestPath.substring(0,sDocDestPath.length()-1);
				sDocDestPath = String.format( "%s/%s", sDocDestPath, sTargetFileName );
			}
		}

		File destf = new File( sDocDestPath );
		if( destf.exists() )
			destf.delete();
		else
			if( destf.isDirectory() )
				destf.mkdir();

		try {
			if(sFTPPrefix.indexOf("http") == 0)  {
				// The http download runs asynchronously, so showFile below may run before it ends.
				new DownFileFromURL(s_Context).execute( sDocSrcPath, sDocDestPath );
			}
			else {
				FTPClient client = new FTPClient();
				client.setControlEncoding( "euc-kr" );
				client.setConnectTimeout( ((LightJDoc)m_objDoc).getEnvironmentInfo().getTimeOut() );
				String aID = "anonymous";
				if( 3 < nParams )
					aID = pParams[4].toStringX();
				String aPWD = "";
				if( 4 < nParams )
					aPWD = pParams[5].toStringX();

				// "ftp://" prefix is skipped, the rest is host[:port][/path]
				String sTemp = sDocSrcPath.substring( 6 );
				String sPath = "";
				int nPathIndex = sTemp.indexOf( '/' );
				if( -1 < nPathIndex ) {
					String sURL = sTemp.substring( 0, nPathIndex );
					sPath = sTemp.substring( nPathIndex );
					sTemp = sURL;
				}

				String aURL = sTemp;
				// Port 21 is the default; an explicit port must parse as an integer or the outer
				// handler shows the error dialog.
				int nPort = 21;
				int nIndex = aURL.indexOf( ':' );
				if( -1 < nIndex ) {
					aURL = sTemp.substring( 0, nIndex );
					nPort = Integer.parseInt( sTemp.substring( nIndex + 1 ) );
				}

				try {
					if( 0 == nPort )
						client.connect( aURL );
					else
						client.connect( aURL, nPort );

					if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
						Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
						Toast.makeText( ctx, ctx.getString( R.string.msg_cfuncserver_18 ), Toast.LENGTH_SHORT ).show();
					}
					else {
						client.setSoTimeout( ((LightJDoc)m_objDoc).getEnvironmentInfo().getTimeOut() );

						if( !client.login( aID, aPWD ) ) {
							Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
							Toast.makeText( ctx, ctx.getString( R.string.msg_cfuncserver_19 ), Toast.LENGTH_SHORT ).show();
						}
						else {
							client.enterLocalPassiveMode();
							client.setFileType( FTPClient.BINARY_FILE_TYPE );
							client.setBufferSize( 1048576 );

							if( !StringLib.isEmpty( sDocDestPath ) )
								client.cwd( sDocDestPath );

							File file = new File(sDocDestPath);

							FileOutputStream is = null;
							if(!file.exists())
							{
								if( FileLib.isScopedStorage( s_Context, file ) ) {
									DocumentFile destFile = FileLib.getDocumentFile(s_Context, file, false);

									if( destFile == null )
										return 9;

									String fileUri = file.getPath().substring(file.getPath().lastIndexOf("/")+1 );
									destFile.createFile("*/*", fileUri);
									destFile = destFile.findFile( fileUri );

									is = (FileOutputStream) s_Context.getContentResolver().openOutputStream(destFile.getUri());

								} else {
									file.createNewFile();
									is = new FileOutputStream(file);
								}
							}

							// A REST command is sent with the file name as offset argument before
							// retrieval.
							client.rest( file.getName() );

							try {

								boolean bResult = client.retrieveFile( file.getName(), is );

								if( !bResult )
 								{
									int nCode = client.getReplyCode();
									Log.e("ftp code : " , String.valueOf( client.getReplyCode() ));
									Log.e("ftp : " , client.getReplyString());
									if( nCode == 550 || client.getReplyString().contains( "No such file or directory" ) ) {
										// When the name alone is not found, the full path from the
										// URL is retried into the same stream.
										bResult = client.retrieveFile( sPath, is );
										if( !bResult ) {
											Log.e("ftp code : " , String.valueOf( client.getReplyCode() ));
											Log.e("ftp : " , client.getReplyString());

											Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
											Toast.makeText( ctx, "ftp : " + ctx.getString( R.string.msg_cfuncserver_21 ), Toast.LENGTH_SHORT ).show();
										}
									}
								}
							} finally {
								if (is != null)
									is.close();
							}
							client.logout();
						}
					}
				}
				catch( Exception ee ) {
					Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText( ctx, ctx.getString( R.string.msg_cfuncserver_18 ), Toast.LENGTH_SHORT ).show();
				}
			}
		}
		catch( Exception e ) {
			MessageDialog.showMessageDialog( s_Context.getText(R.string.msg_error).toString(), s_Context.getString( R.string.msg_scriptaction_1 ), 1013, 1071 );
			return 0;
		}

		if( bShow )
 			showFile( sDocDestPath );

		return 0;
	}
}
