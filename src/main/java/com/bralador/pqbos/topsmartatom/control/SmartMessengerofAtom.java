/*
 * Shows a user's two-person chat rooms from Firebase Realtime Database in a bordered FrameLayout,
 * and swaps to a ChatControlView when a room is tapped. setSeneder starts the flow: it reads the
 * user's name under users, reads room ids from userRooms, then reads each room under rooms into
 * the list with an unread flag. Opening a room attaches listeners to message/<id> and rooms/<id>.
 * Sending pushes a MessengerTalk there, updates the room's lastMessage and lastDate, and posts a
 * push request over HTTP; images are uploaded to Firebase Storage first. createChatRoom writes new
 * rooms, and m_nCurrentRoomNum, which is -1 while the list is shown, keys every per-room path.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.SmartMessengerAttrib;
import com.bralador.pqbos.topsmartatom.control.common.ChatControlView;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerRoom;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerRoomAdapter;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalk;
import com.bralador.pqbos.topsmartatom.messengerhelper.RecyclerItemClickListener;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The room list and the open chat are two child views of this layout, and only one is attached at
 * a time. getInRoom and the back button swap them.
 */
public class SmartMessengerofAtom extends FrameLayout implements TouchControl, ShapeControl {

	private Context m_context;
	private SmartMessenger m_objAtom;
	private SmartMessengerAttrib m_objAttr;
	private LightJDoc m_objDoc;
	/**
	 * Assigned at the end of the constructor so the anonymous listeners can add and remove child
	 * views on this layout.
	 */
	private SmartMessengerofAtom m_objView;
	
	private ChatControlView m_objChatControlView;
	String TAG = "FCMManager_CHAT";
	//DB
	private FirebaseDatabase m_objDatabase;
	/**
	 * Room rows are handed to MessengerRoomAdapter. The adapter is notified by position in
	 * readRooms and in full in inValidateRoom.
	 */
	private ArrayList<MessengerRoom> m_alRoomList;
	private MessengerRoomAdapter m_objRoomAdapter;
	private View m_objRoomListView = null;
	private RecyclerView m_objRoomRecyclerView;
	private RelativeLayout m_objChatMainLayout;
	
	/**
	 * Set to the atom's variable name. getSendAtomVarName appends "$" and puts the result in front
	 * of the JSON in every push parameter.
	 */
	private String m_strSendAtomVarName;
	/**
	 * Key of the current user under users and userRooms. An empty value stops setSeneder before
	 * any read.
	 */
	private String m_strSenderPhoneNum;
	private String m_strSenderUserName,m_strReceiverUserName;
	private String m_strSenderProfile,m_strReceiverProfile;
	private String m_strPackageName;
	private String m_strProjectName;
	/**
	 * Becomes the part after "_" in the last package segment, but only if that segment has exactly
	 * one "_". It is sent as productcode.
	 */
	private String m_strCc = "";
	/**
	 * Room id used as the key under rooms and message and in the storage path. It is -1 while the
	 * room list is shown.
	 */
	private int m_nCurrentRoomNum = -1; 
	/**
	 * Filled asynchronously from users/<phone>/userName. It identifies the own side in
	 * roomUserList and names the lastVisit_ field this user writes.
	 */
	private String m_strUserName;
	private String m_strOtherName;
	/**
	 * Per-room slot (0 or 1) of the own user and of the other user in the "@"-joined room fields.
	 * Entries are appended in the same callback that appends a room, and getInRoom reads them by
	 * list position.
	 */
	private ArrayList<Integer> m_alMyIndex = new ArrayList<Integer>();
	private ArrayList<Integer> m_alOtherIndex = new ArrayList<Integer>();
	/**
	 * m_strMyLatestVisit holds the own last visit of the opened room until msgListener has
	 * scrolled to the unread messages. After that it is null, so the unread handling runs only
	 * once.
	 */
	private String m_strMyLatestVisit,m_strRoomLastDate;
	/**
	 * Timestamps are stored as text in this pattern and compared by parsing them back, so every
	 * writer must use the same pattern.
	 */
	private SimpleDateFormat m_objDf_insert;
	/**
	 * Counts the two user lookups in createChatRoom. writeChatRoomDB acts only when the count
	 * reaches 2.
	 */
	private int m_nWriteDBCall = 0;
	
	
	/**
	 * The order matters. initString needs m_objDoc, and setListLandStyle creates the RecyclerView
	 * that setRoomListListener attaches to. The user and rooms are not loaded here; that waits for
	 * setSeneder.
	 */
	public SmartMessengerofAtom(Context context, SmartMessenger objAtom) {
		super(context);
		m_context = context;
		m_objAtom = objAtom;
		
		m_objAttr = (SmartMessengerAttrib)objAtom.getAttrib();
		
		m_objDoc = m_objAtom.getDocument();
		// The Firebase database is created once and kept on the document, so every atom on it
		// shares the same instance.
		if(m_objDoc.getFirebaseDB() == null){
			m_objDoc.createFirebaseDB();			
		}
		
		m_objDatabase = m_objDoc.getFirebaseDB();
		
		m_objChatControlView = new ChatControlView(context, m_objAtom);
		m_objChatControlView.setRoomLandStyle();

		
		setSendAtom(m_objAtom.getVarName());
		initString();
		setListLandStyle();
		setRoomListListener();
		
		m_objView = this;

	}
	
	/**
	 * All three branches use the same pattern and differ only in locale. The package-name steps
	 * below depend on the "_BKMODELNAME" extra, so the context must be a MapModelActivity or the
	 * cast fails.
	 */
	public void initString( ){
		
		if(LocaleManager.getInstance().isKorean()) {
			m_objDf_insert = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA);
		}
		else if (LocaleManager.getInstance().isJapaness()) {
			m_objDf_insert = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.JAPAN);
		}
		else {
			m_objDf_insert = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		}
		
		m_strPackageName = ((MapModelActivity)m_context).getIntent().getStringExtra("_BKMODELNAME");
		m_strCc = "";
		m_strProjectName = m_objDoc.getProjectName();
		if(m_strPackageName != null){

			// The extra must contain "modelexecutor", then a ".", then a "/", or substring throws.
			// Example: "a/modelexecutor.x.y_z/b" becomes "x.y_z", then "y_z", and m_strCc becomes
			// "z".
			m_strPackageName = m_strPackageName.substring(m_strPackageName.indexOf("modelexecutor"));
			m_strPackageName = m_strPackageName.substring(m_strPackageName.indexOf(".")+1,m_strPackageName.indexOf("/"));
			m_strPackageName = m_strPackageName.replace("/", "");
			m_strPackageName = m_strPackageName.substring(m_strPackageName.lastIndexOf(".")+1);
			String[] tempArr = m_strPackageName.split("_");
			if(tempArr.length == 2){
				m_strCc = tempArr[1];
			}
		}
		else{
			// Without the extra, the app's own package is used with the same rule for the last
			// segment.
			m_strPackageName = m_context.getPackageName();
			m_strPackageName = m_strPackageName.substring(m_strPackageName.lastIndexOf(".")+1);
			String[] tempArr = m_strPackageName.split("_");
			if(tempArr.length == 2){
				m_strCc = tempArr[1];
			}
		}
		
	}
	
	
	/**
	 * strSender may name an atom, in which case its value is used, or it may hold the phone number
	 * itself. Any atom kind is accepted here, unlike getAtomAttribValue.
	 */
	public void initSender( ){
		String strSender = m_objAttr.getStrSender();
		Atom objAtom = m_objDoc.getAtomByVarName(strSender);
		if (objAtom != null) {
			setSeneder(objAtom.getValue());
		} else {
			setSeneder(strSender);
		}
		
	}
	
	/**
	 * The whole room-list layout is inflated, but only its mainChatLayout child is added to this
	 * view. That child is removed on a tap and added back by the back button.
	 */
	public void setListLandStyle(){
	    GradientDrawable objBorderDrawable = new GradientDrawable();
        objBorderDrawable.setColor(Color.WHITE);
        objBorderDrawable.setStroke(1, Color.BLACK);
        setBackground(objBorderDrawable);
		
		LayoutInflater inflater = (LayoutInflater) m_objAtom.getDocument().getActivityCtx().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_objRoomListView = inflater.inflate(R.layout.smartmessenger_roomlist,null);
		m_objRoomRecyclerView = m_objRoomListView.findViewById(R.id.smartmessenger_main_list);
		m_objChatMainLayout = m_objRoomListView.findViewById(R.id.mainChatLayout);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(m_context);
		m_objRoomRecyclerView.setLayoutManager(mLayoutManager);
		// Turning off the item animator means rows added through notifyItemInserted appear without
		// animation.
		m_objRoomRecyclerView.setItemAnimator(null);

		m_alRoomList = new ArrayList<MessengerRoom>();
		
		addView(m_objChatMainLayout);
		m_objRoomAdapter = new MessengerRoomAdapter(m_alRoomList,m_objDoc);
		m_objRoomRecyclerView.setAdapter(m_objRoomAdapter);
	}
	
	/**
	 * A tap removes the list and opens the room at that position. Long presses are ignored.
	 */
	public void setRoomListListener(){
		m_objRoomRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(m_context, m_objRoomRecyclerView,
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, final int position) {
						m_objView.removeView(m_objChatMainLayout);
						getInRoom(position);
					}
					@Override
					public void onLongItemClick(View view, int position) {}
				}));
	}
	
	/**
	 * Position -1 skips all room setup but still shows the chat view and wires its buttons. The
	 * room's last-visit values are read inside the image callbacks, before m_alRoomList is
	 * cleared, because the row data is gone after the clear. The messages listener therefore
	 * starts only once the profile image has loaded or failed.
	 */
	public void getInRoom(final int position) {
		if(position != -1){
			String strRoomName = m_alRoomList.get(position).getRoomName();
			m_objChatControlView.getChat_title().setText(strRoomName);
			m_strOtherName = strRoomName;
			m_nCurrentRoomNum = m_alRoomList.get(position).getRoomId();
			// The receiver attribute becomes the other user's ID, and sendControl reads it as the
			// push target.
			m_objAttr.setStrReceiver(m_alRoomList.get(position).getRoomUserID() );
			
			String imgUrl = m_alRoomList.get(position).getimageString();
			Glide.with(getContext()).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					m_objChatControlView.setOtherProfile(resource);
					m_strMyLatestVisit = m_alRoomList.get(position).getRoomLastVisit(m_alMyIndex.get(position) );
					m_strRoomLastDate = m_alRoomList.get(position).getRoomLastDate();
					m_objChatControlView.setOtherLatestVisit(m_alRoomList.get(position).getRoomLastVisit(
							m_alOtherIndex.get(position)));
					// The list is emptied while inside a room. The back button refills it through
					// readRooms.
					m_alRoomList.clear();
					readChats(m_nCurrentRoomNum);
					m_objChatControlView.getm_chatApdater().notifyDataSetChanged();
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
					m_objChatControlView.setOtherProfile(bm);
					m_strMyLatestVisit = m_alRoomList.get(position).getRoomLastVisit(m_alMyIndex.get(position) );
					m_strRoomLastDate = m_alRoomList.get(position).getRoomLastDate();
					m_objChatControlView.setOtherLatestVisit(m_alRoomList.get(position).getRoomLastVisit(
							m_alOtherIndex.get(position)));
					m_alRoomList.clear();
					
					readChats(m_nCurrentRoomNum);
					m_objChatControlView.getm_chatApdater().notifyDataSetChanged();
				}
			});
			
			// Listens for changes under rooms/<id> so the other user's read marker updates live.
			// Only lastVisitChangeListener's onChildChanged acts on them.
			m_objDatabase.getReference("rooms").child("" + m_nCurrentRoomNum).getRef()
					.addChildEventListener(lastVisitChangeListener);
		}
		addView(m_objChatControlView);


		// This runs on each room entry. setOnClickListener replaces the earlier listener, so
		// clicks do not pile up.
		setRoomListener();
	}
	
	/**
	 * Send has two paths. With no queued images it sends the typed text stamped with the current
	 * time, and empty text does nothing. With queued images it posts uploadImage to a Handler, so
	 * the upload runs on a later turn of the current looper.
	 */
	public void setRoomListener(){
		m_objChatControlView.getChat_Send().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( m_objChatControlView.getImageListCount() == 0){
					String strMsg = m_objChatControlView.getChat_Data().getText().toString();
					if(strMsg.isEmpty()){
						return;
					}
					
					String strDate = "";
					try {
						strDate = m_objDf_insert.format( System.currentTimeMillis() );
					}catch (Exception e){
						Log.e(TAG, "Failed to parse date");
					}
					sendControl(0, strMsg, strDate, false);
				}else{
					Handler objHandler = new Handler();
					objHandler.post(new Runnable() {
						@Override public void run() {
							uploadImage();
						}
					});
				}
			}
		});
		
		// The back button restores the list and re-reads the rooms. The listeners are detached
		// using m_nCurrentRoomNum before it is reset to -1, and reversing that order would detach
		// from the -1 paths instead.
		m_objChatControlView.getChatbackButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_alRoomList.clear();
				m_objView.removeView(m_objChatControlView);
				m_objChatControlView.clearChat();
				m_objView.addView(m_objChatMainLayout);
				readRooms();
				inValidateRoom();
				m_objDatabase.getReference("message").child("" + m_nCurrentRoomNum).getRef()
						.removeEventListener(msgListener);
				m_objDatabase.getReference("rooms").child("" + m_nCurrentRoomNum).getRef()
						.removeEventListener(lastVisitChangeListener);
				m_nCurrentRoomNum = -1;
			}
		});
		
	}
	
	/**
	 * Only the index lists are cleared here. Callers clear m_alRoomList themselves. Each child
	 * value of userRooms/<phone> is a room id, and each room is then read once with its own
	 * single-value listener. Rows therefore appear in the order those reads return.
	 */
	public void readRooms() {
		m_alMyIndex.clear();
		m_alOtherIndex.clear();
		m_objDatabase.getReference("userRooms").child(m_strSenderPhoneNum).getRef()
				.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				try{
					long lCount = dataSnapshot.getChildrenCount();
					if (lCount != 0) {
						for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
							final int nRoomID = TypeX.toInt( childSnapshot.getValue());				
				
							m_objDatabase.getReference("rooms").child("" + nRoomID).getRef()
									.addListenerForSingleValueEvent(
										new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot dataSnapshot) {
										HashMap oHashMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {});
										if (oHashMap != null) {
											String strUserList = (String) oHashMap.get("roomUserList");
											String strRoomUserID = (String) oHashMap.get("roomUserID");
											String strProfileImgString = (String) oHashMap.get("profileImg");
											String strRoomLastMsg = (String) oHashMap.get("lastMessage");
											String strRoomLastDate = (String) oHashMap.get("lastDate");
											// This first split drops trailing empty names and only
											// serves to look up lastVisit_<name> in name order.
											// Example: "Ann@Bob" reads lastVisit_Ann and
											// lastVisit_Bob.
											String[] tempArr = strUserList.split("@");
											String tempLastVisitList[] = new String[tempArr.length];
											boolean bNewChat = false;
											int currentSize = m_alMyIndex.size();
											
											for(int i = 0; i < tempArr.length; i++){
												tempLastVisitList[i] = (String)oHashMap.get( "lastVisit_" + tempArr[i]);
											}
											
											// Splitting with -1 keeps trailing empty names, so
											// "Ann@" still counts as two slots. Only rooms with
											// exactly two slots are accepted.
											tempArr = strUserList.split("@", -1);
											if( tempArr.length == 2 ){ //인원 체크 2명만 
												// Each name not equal to m_strUserName is taken as
												// the other user. Example: "Ann@Bob" with the user
												// Ann gives other index 1 and own index 0, and
												// strUserList becomes "Bob", the row's title.
												for (int i = 0; i < tempArr.length; i++) {
													if (!tempArr[i].equals(m_strUserName)) {
														strUserList = tempArr[i];
														m_strOtherName = strUserList;	
														m_alOtherIndex.add(i);
														m_alMyIndex.add((i == 0) ? 1 : 0);
													}
												}
											}
											
											// If no other user was found, the room is skipped and
											// nothing is appended, so the lists stay at the same
											// size.
											if(m_alOtherIndex.size() == currentSize){
												Log.e("SmartMessenger", "Failed to create New Room");
												return;
											}
											
											// roomUserID and profileImg are "@"-joined in the same
											// order as roomUserList, so the other user's slot
											// picks their ID and image URL.
											tempArr = strRoomUserID.split("@");
											strRoomUserID = tempArr[m_alOtherIndex.get(currentSize)];
											String strProfileImgUrl = strProfileImgString.split("@")[m_alOtherIndex.get(currentSize)];
											
											//읽은 채팅 및 새로운 채팅 구분
											if (tempLastVisitList[m_alMyIndex.get(currentSize)] != null) {
												try {
													bNewChat = m_objDf_insert.parse(tempLastVisitList[m_alMyIndex.get(currentSize)]).before(
															m_objDf_insert.parse(strRoomLastDate));
												} catch (ParseException e) {
													bNewChat = !StringLib.isEmpty(strRoomLastMsg);
												}
											} else if (!StringLib.isEmpty(strRoomLastMsg)) {
												bNewChat = true;
											}

											MessengerRoom objRoom = new MessengerRoom(nRoomID,strProfileImgUrl,strUserList,strRoomUserID,strRoomLastMsg,strRoomLastDate,tempLastVisitList);
											objRoom.setNewChatMsg(bNewChat);
											m_alRoomList.add(objRoom);
											m_objRoomAdapter.notifyItemInserted(m_alRoomList.size() -1);
										}
									}
									@Override public void onCancelled(DatabaseError databaseError) {}
								});
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override public void onCancelled(DatabaseError databaseError) {}
		});
	}

	/**
	 * Firebase calls onChildAdded once for each stored message and then for each new one. The same
	 * listener instance is used so that removeEventListener can detach it.
	 */
	public void readChats(int nRoomID) {
		m_objDatabase.getReference("message").child("" + nRoomID).getRef()
				.addChildEventListener(msgListener);
	}

	/**
	 * Additions are ignored. The first value of the other user's last visit comes from the room
	 * row in getInRoom, and later changes arrive here.
	 */
	private ChildEventListener lastVisitChangeListener = new ChildEventListener() {
		@Override
		public void onChildAdded(DataSnapshot snapshot, String s) {}

		@Override
		public void onChildChanged(DataSnapshot snapshot, String s) {
			final String key = snapshot.getKey();
			// m_strOtherName is the room title set in getInRoom, so the key is compared against
			// the other user's stored name.
			if ( key.equals("lastVisit_" + m_strOtherName) ) {
				String strLatestVisitDate = (String) snapshot.getValue();
				m_objChatControlView.setOtherLatestVisit(strLatestVisitDate);
				m_objChatControlView.invalidateLastMsg();
			}
		}

		@Override public void onChildRemoved(DataSnapshot snapshot) {}

		@Override public void onChildMoved(DataSnapshot snapshot, String s) {}

		@Override public void onCancelled(DatabaseError databaseError) {}
	};

	/**
	 * Every message in the room passes through here, including the user's own. insertMsg pushes it
	 * to the database and it comes back through this listener. sendMessage never adds it locally.
	 */
	private ChildEventListener msgListener = new ChildEventListener() {
		@Override
		public void onChildAdded(DataSnapshot snapshot, String s) {
			MessengerTalk objMsg = snapshot.getValue(MessengerTalk.class);
			addMsg(objMsg);
			inValidateMsg();

			//리스트에 노출된 메세지 모두 스크롤 내려주기
			if(m_strMyLatestVisit != null){
				try {
					// The first message newer than the own last visit scrolls to the end and shows
					// the unread notice once. Clearing m_strMyLatestVisit stops it from repeating.
					if (m_objDf_insert.parse(m_strMyLatestVisit).before(m_objDf_insert.parse(objMsg.getTimeStamp())) ) {
						m_objChatControlView.scrollToPosition(m_objChatControlView.getChatListSize() - 1);
						m_strMyLatestVisit = null;
						Toast.makeText(m_context, R.string.msg_smartmessenger_unread_message, Toast.LENGTH_LONG).show();
					}
				}catch (ParseException e){
					e.printStackTrace();
				}
			}

			
			// Reaching the room's last message while the marker is still set means there was
			// nothing unread, so the view just scrolls to the bottom.
			if( m_strMyLatestVisit != null && objMsg.getTimeStamp().equals(m_strRoomLastDate)){
				m_objChatControlView.scrollToBottom();
				m_strMyLatestVisit = null;
			}
			
			//최근 리스트 5개안에 들어 있으면 노출 시켜줌 
			if( m_objChatControlView.getLastVisiblePosition() != -1 && 
				m_objChatControlView.getChatListSize() - m_objChatControlView.getLastVisiblePosition( ) < 5 ){
				m_objChatControlView.scrollToBottom();
			}
			
			//마지막 방문 날짜 업데이트 
			String strDate = "";
			// The own visit is stamped 500 ms after whichever is later, now or the message time.
			// Example: a message stamped 1000 ms ahead of the local clock gives its own time plus
			// 500. The visit then stays after the message, and readRooms does not count it as
			// unread.
			long millisecond = 500;
			try {
				Long currentTime = System.currentTimeMillis() + millisecond;
				long msgTime = m_objDf_insert.parse(objMsg.getTimeStamp()).getTime();
				if(currentTime > msgTime) {
					strDate = m_objDf_insert.format(currentTime);
				}else{
					strDate = m_objDf_insert.format(msgTime + millisecond);
				}
			}catch (Exception e){
				Log.e(TAG, "Failed to parse date");
			}

			// This write happens for every message received, so while the room is open
			// lastVisit_<own name> keeps moving forward.
			DatabaseReference myRef = m_objDatabase.getReference("rooms");
			myRef.child("" + m_nCurrentRoomNum).getRef()
					.child("lastVisit_" + m_strUserName).setValue(strDate);
		}
		@Override public void onChildChanged(DataSnapshot snapshot, String s) {}
		@Override public void onChildRemoved(DataSnapshot snapshot) {}
		@Override public void onChildMoved(DataSnapshot snapshot, String s) {}
		@Override public void onCancelled(DatabaseError databaseError) {}
	};
	
	/**
	 * Passes the message to the chat view. inValidateMsg redraws it afterwards.
	 */
	public void addMsg(MessengerTalk objMsg){
		m_objChatControlView.addMsg(objMsg);
	}
	
	public void inValidateMsg( ){
		m_objChatControlView.invalidateMsg();
	}
	
	/**
	 * Refreshes the whole room list after readRooms has started.
	 */
	public void inValidateRoom( ){
		m_objRoomAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts a form-encoded push request and returns the result of HttpLib.executeHttpPost. Country
	 * code "3" switches to the Japanese server URL. Only parameter goes through Uri.encode; the
	 * other values are re-decoded as UTF-8 but not URL-encoded, so they must not contain "&" or
	 * "=".
	 */
	public String sendPush(String strSeneder,String strMsg){ // phoneNum, strMsg 
		// The push service sits on the licence server, next to its LicenseService.do.
		String strURL = LicenseDefine.ServerURL.replace("LicenseService.do", "firebasepush.do");
		if(LicenseDefine.countryCode.equals("3")){
			strURL = LicenseDefine.ServerURLJP.replace("LicenseService.do", "firebasepush.do");
		}
		String strSendString = null;
		try {
			strSendString =String.format("receiver=%s&packagename=%s&productcode=%s&projectname=%s&parameter=%s&title=%s&fcm=Y&type=ios&countrycode=%s&messagetype=1"
					, new String(strSeneder.getBytes(), "UTF-8")
					, new String(m_strPackageName.getBytes(), "UTF-8")
					, new String(m_strCc.getBytes(), "UTF-8")
					, new String(m_strProjectName.getBytes(), "UTF-8")
					, Uri.encode(strMsg)
					, new String(m_strProjectName.getBytes(), "UTF-8")
					, new String(getCountryCode().getBytes(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		return HttpLib.executeHttpPost(strURL, strSendString);
	}
	
	/**
	 * An empty strMessage falls back to the text in the input field. Only nCount 0 resolves the
	 * numbers and sends anything; other counts just build the JSON and scroll. An empty receiver
	 * stops before any write.
	 */
	public void sendControl(int nCount,String strMessage,String strCurrDate,boolean bImage){
		JSONObject json = new JSONObject();
		String strMsg = "";
		String strReceiver = "";
		String strSender = "";
		if(strMessage.isEmpty()){
			strMsg = m_objChatControlView.getChat_Data().getText().toString();
		}else{
			strMsg = strMessage;
		}

		if(nCount == 0){
			strReceiver = getAtomAttribValue(m_objAttr.getStrReceiver());
			strSender = getAtomAttribValue(m_objAttr.getStrSender());
			if(strReceiver.isEmpty()){
				return;
			}else{
				if( !StringLib.isEmpty(strReceiver) ) {
					// A non-numeric number becomes empty before the prefix is added. Example: with
					// the Korean locale, "123" becomes "82123" and "abc" becomes "82".
					strReceiver = StringLib.isNumeric(strReceiver) ? strReceiver : "";
					strReceiver = getRealNum(strReceiver);
				}
				if( !StringLib.isEmpty(strSender) ) {
					strSender = StringLib.isNumeric(strSender) ? strSender : "";
					strSender = getRealNum(strSender);
				}
			}
		}

		
		// The push payload carries the atom name, the room id, the own user name as "to", the text
		// and the model name.
		try{
			json.put("atomVarName",m_objAtom.getVarName());
			json.put("roomID",m_nCurrentRoomNum);
			json.put("to",m_strUserName);
			json.put("msg",strMsg);
			json.put("formDirectory",m_objAttr.getModelName());
		}catch (Exception e){
			Log.e(TAG, "Error on putting JSON DATA");
		}
		
		if(nCount == 0){
			sendMessage(json,strSender,strReceiver, strMsg, strCurrDate, bImage);
		}
		m_objChatControlView.scrollToBottom();
	}
	
	/**
	 * The push is sent before the database write. The input is cleared only for text, so text
	 * typed during an image send is kept.
	 */
	public void sendMessage(JSONObject json,String strSeneder,String strReceiver, String strMsg, String timeStamp, boolean bImage){
		sendPush(strReceiver,getSendAtomVarName() + json.toString());
		MessengerTalk objMsg = new MessengerTalk(m_strUserName, strMsg, timeStamp, bImage);
		insertMsg(objMsg);
		if(!bImage){
			m_objChatControlView.getChat_Data().setText("");
		}
	}
	
	/**
	 * Uses the hash of a random UUID string, so any int can result, including negatives. -1 is
	 * rejected and retried because -1 marks "no room" in m_nCurrentRoomNum.
	 */
	public int createNewRoomNum(){
		UUID uuid = UUID.randomUUID();
		String temp = uuid.toString();
		if( temp.hashCode() == (-1) ) {
			return createNewRoomNum();
		}
		else {
			return temp.hashCode();
		}
	}


	
	/**
	 * Lets an attribute hold either a literal or the variable name of an Input atom. In the second
	 * case the atom's current value is returned.
	 */
	public String getAtomAttribValue(String value){
		Atom objAtom = m_objDoc.getAtomByVarName(value);
		if( objAtom != null && objAtom.isKindOf(Input.class) ){
			return objAtom.getValue();
		}else{
			return value;
		}
	}
	
	/**
	 * Prefixes "82" for the Korean locale and "81" for the Japanese one. Other locales get the
	 * number unchanged.
	 */
	public String getRealNum(String phoneNum){
		if(LocaleManager.getInstance().isKorean()) {
			phoneNum = "82" + phoneNum;
		}
		else if(LocaleManager.getInstance().isJapaness()) {
			phoneNum = "81" + phoneNum;
		}
		return phoneNum;
	}
	
	/**
	 * Sent as countrycode in sendPush.
	 */
	public String getCountryCode(){

		if(LocaleManager.getInstance().isKorean()) {
			return "kr";
		}
		else if(LocaleManager.getInstance().isJapaness()) {
			return "jp";
		}
		else {
			return "us";
		}
	}
	
	/**
	 * Strips the first two digits whenever the number starts with "82" or "81", whatever the
	 * locale. Example: "81123" gives "123".
	 */
	public String removeCountryCode(String phoneNum){
		if(phoneNum.startsWith("82") ||
				phoneNum.startsWith("81")){
			return phoneNum.substring(2);
		}
		return phoneNum;
	}
	
	
	
	/**
	 * The "$" separates the variable name from the JSON that follows it in the push parameter.
	 */
	public String getSendAtomVarName() {
		return m_strSendAtomVarName + "$";
	}

	public void setSendAtom(String strSendAtomVarName) {
		m_strSendAtomVarName = strSendAtomVarName;
	}

	public ChatControlView getChatControlView(){
		return m_objChatControlView;
	}
	
	public ArrayList<MessengerRoom> getm_alRoomList( ){
		return m_alRoomList;
	}
	
	/**
	 * Switches to a new user: the room list is emptied, then the user's name and rooms are loaded.
	 * The two reads run in parallel. readRooms compares names with m_strUserName, which
	 * setUserSetting fills only when its own read returns.
	 */
	public void setSeneder(String strSender){
		m_alRoomList.clear();
			
		m_strSenderPhoneNum = strSender;
		if( m_strSenderPhoneNum.isEmpty() ){
			return;
		}
		
		setUserSetting();	
		readRooms();
	}
	
	/**
	 * Reads users/<phone> once. If there is no record, the previous m_strUserName is kept.
	 */
	public void setUserSetting(){
		m_objDatabase.getReference("users").child(m_strSenderPhoneNum).getRef()
				.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				try{
					HashMap oHashMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {});
					if (oHashMap != null) { //Old User 
						m_strUserName = (String) oHashMap.get("userName");
						m_objChatControlView.setUserName(m_strUserName);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override public void onCancelled(DatabaseError databaseError) {}
		});
	}
	
	/**
	 * push() creates a child with a generated key, which msgListener then receives. lastMessage
	 * and lastDate feed the unread check in readRooms. For images, lastMessage is the download
	 * URL.
	 */
	public void insertMsg(MessengerTalk msg){
		m_objDatabase.getReference("message").child("" + m_nCurrentRoomNum).push().setValue(msg);

		DatabaseReference myRef = m_objDatabase.getReference("rooms");
		myRef.child("" + m_nCurrentRoomNum).child("lastMessage").setValue(msg.getMessage());
		myRef.child("" + m_nCurrentRoomNum).child("lastDate").setValue(msg.getTimeStamp());
	}

	/**
	 * The TouchControl and ShapeControl members below have no effect: there is no value, no scroll
	 * position and no report drawing.
	 */
	@Override public String getValue() { return null; }
	@Override public void setValue(String value) { }

	@Override public void setScrollPosition(int nXPos, int nYPos) {}
	@Override public int getScrollColPos() { return 0; }
	@Override public int getScrollRowPos() { return 0; }
	
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {}

	@Override
	public void setScrollRect(Rect objRt) {}
	
	@Override
	public void resetBackgroundResource(Rect rcInRgn) {}
	
	@Override
	public void hideSoftInputWindow() {}

	/**
	 * onPause and onResume act on the current room id. While the list is shown the id is -1, so
	 * they target message/-1 and rooms/-1.
	 */
	public void onPause(){
		m_objDatabase.getReference("message").child("" + m_nCurrentRoomNum).getRef()
				.removeEventListener(msgListener);
		m_objDatabase.getReference("rooms").child("" + m_nCurrentRoomNum).getRef()
				.removeEventListener(lastVisitChangeListener);
	}

	public void onResume(){
		m_objDatabase.getReference("message").child("" + m_nCurrentRoomNum).getRef()
				.addChildEventListener(msgListener);
		m_objDatabase.getReference("rooms").child("" + m_nCurrentRoomNum).getRef()
				.addChildEventListener(lastVisitChangeListener);
	}
	
	/**
	 * Queued images make the Send button take the upload path in setRoomListener.
	 */
	public void setSendInputImage(ArrayList<Uri> objImgUris,ArrayList<String> objImageFilePathList){
		m_objChatControlView.setSendInputImage(objImgUris, objImageFilePathList);
	}
	
	/**
	 * Uploads start one per image and finish independently, so their messages can arrive in any
	 * order. Each successful upload fetches its download URL and sends it as an image message
	 * stamped with the same time as its storage path.
	 */
	public void uploadImage() {
		ArrayList<Uri> tempArr = m_objChatControlView.getImageList();
		ArrayList<String> tempFilePathArr = m_objChatControlView.getImageFilePathList();
		if( tempArr != null && tempArr.size() != 0){
			FirebaseStorage storage = FirebaseStorage.getInstance();
			for(int i = 0; i < tempArr.size(); i ++){
				String strDate = "";
				try {
					strDate = m_objDf_insert.format( System.currentTimeMillis() + i );
				}catch (Exception e){
	
				}
				final String finalDate = strDate;
				// Each image is stored under the room id plus a millisecond time stamp, and that
				// same time stamp becomes the message time. The loop index is added in milliseconds
				// so that images of one send never share a path.
				final StorageReference storageRef = storage.getReference().child(m_nCurrentRoomNum +"/"+ strDate);
				Uri tempUri = tempArr.get(i);
				// Above API 29 the Uri is rebuilt from the file path, so the path list must match
				// the image list by index. A null Uri stops the remaining images.
				if( Build.VERSION.SDK_INT > 29){
					File file = new File(tempFilePathArr.get(i));
					tempUri = FileLib.getFileUri(m_context, file, true);
					if(tempUri == null){
						break;
					}
				}
				if(tempUri != null) {
					storageRef.putFile(tempUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
						@Override
						public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

							storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
								@Override
								public void onSuccess(Uri uri) {
									String url = uri.toString();
									sendControl(0, url, finalDate, true);
								}
							});
						}
					});
				}
			}
		}
		// The queue is cleared as soon as the uploads are started, not when they finish.
		m_objChatControlView.clearImageList();
		m_objChatControlView.setImageRecyclerViewGone();
	}
	
	/**
	 * Reports to the script whether userRooms/<sender>/<receiver> exists. The arguments are "1"
	 * and "true" or "false".
	 */
	public void checkChatRoom(String strSender, String strReceiver){
		m_objDatabase.getReference("userRooms").child(strSender).child(strReceiver).getRef()
				.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				try{
					String[] strScriptArg = new String[2];
					strScriptArg[0] = "1";
					if (dataSnapshot.getValue() != null) {
						strScriptArg[1] = "true";
					}else{
						strScriptArg[1] = "false";
					}
					
					m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(),	EVS_TYPE.EVS_S_CHATTINGROOM_EXIST,	strScriptArg,	true);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override public void onCancelled(DatabaseError databaseError) {}
		});
	}
	
	/**
	 * Empty or identical numbers are ignored. The two user lookups run in parallel, and each one
	 * increments m_nWriteDBCall before calling writeChatRoomDB, so only the second to return goes
	 * on to write.
	 */
	public void createChatRoom(final String strSender,final String strReceiver){
		if(StringLib.isEmpty(strSender) ||
				StringLib.isEmpty(strReceiver) ||
				strSender.equals(strReceiver)){
			return ;
		}

		// the names found for an earlier room must not stand for users not found now
		m_strSenderUserName = null;
		m_strReceiverUserName = null;
		m_objDatabase.getReference("users").child(strSender).getRef()
				.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				try{
					if(dataSnapshot != null){
						HashMap oHashMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {});
						if (oHashMap != null) {
							m_strSenderUserName = (String) oHashMap.get("userName");
							m_strSenderProfile = (String) oHashMap.get("profileImg");
						}
					}
					
					m_nWriteDBCall++;
					writeChatRoomDB(strSender,strReceiver);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override public void onCancelled(DatabaseError databaseError) {}
		});
		
		m_objDatabase.getReference("users").child(strReceiver).getRef()
				.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				try{
					if(dataSnapshot != null){
						HashMap oHashMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {});
						if (oHashMap != null) {
							m_strReceiverUserName = (String) oHashMap.get("userName");
							m_strReceiverProfile = (String) oHashMap.get("profileImg");
						}
					}

					m_nWriteDBCall++;
					writeChatRoomDB(strSender,strReceiver);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override public void onCancelled(DatabaseError databaseError) {}
		});
	}
	
	/**
	 * Resets the counter, then writes the room only if both names were found. The same id goes
	 * under userRooms in both directions. Room fields are joined in sender-then-receiver order,
	 * which gives the slot order readRooms uses.
	 */
	public void writeChatRoomDB(String strSender,String strReceiver){
		if(m_nWriteDBCall == 2){
			m_nWriteDBCall = 0;
			if(m_strSenderUserName != null && m_strReceiverUserName != null){
				int nNewRoomNum = createNewRoomNum();
				DatabaseReference userRoomRef = m_objDatabase.getReference("userRooms");
				userRoomRef.child(strSender).child(strReceiver).setValue(nNewRoomNum);
				userRoomRef.child(strReceiver).child(strSender).setValue(nNewRoomNum);
				
				DatabaseReference roomRef = m_objDatabase.getReference("rooms");
				roomRef.child("" + nNewRoomNum).child("roomUserList").setValue(m_strSenderUserName+ "@" + m_strReceiverUserName);
				roomRef.child("" + nNewRoomNum).child("roomUserID").setValue(strSender+ "@" + strReceiver);
				roomRef.child("" + nNewRoomNum).child("profileImg").setValue(m_strSenderProfile + "@" + m_strReceiverProfile);
				roomRef.child("" + nNewRoomNum).child("lastDate").setValue(m_objDf_insert.format( System.currentTimeMillis() ) );
				
				m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(),EVS_TYPE.EVS_S_CREATEROOM_SUCCEED,null,	true);
			}else{
				
				// If both users are missing, message 1 names both numbers. If only one is missing,
				// message 2 names that number. The text goes to the script as the second argument
				// of the failure event.
				String strMsg =null;
				if(m_strSenderUserName == null && m_strReceiverUserName == null){
					strMsg = String.format(StringRes.msg_smartmessenger_search_failed_1, strSender,strReceiver);
				}else if(m_strSenderUserName == null){
					strMsg = String.format(StringRes.msg_smartmessenger_search_failed_2, strSender);
				}else if(m_strReceiverUserName == null){
					strMsg = String.format(StringRes.msg_smartmessenger_search_failed_2, strReceiver);
				}
				
				
				String[] strScriptArg = new String[2];
				strScriptArg[0] = "1";
				strScriptArg[1] = strMsg;	
				
				m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(),EVS_TYPE.EVS_S_CREATEROOM_FAILED,strScriptArg,	true);
			}
		}
	}

	/**
	 * Returns -1 while the room list is shown.
	 */
	public int getCurrentRoomNum(){
		return m_nCurrentRoomNum;
	}
}
