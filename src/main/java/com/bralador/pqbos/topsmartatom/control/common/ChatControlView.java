/*
 * Builds a messenger room's chat screen in code and keeps the lists its two adapters show.
 * Messages are held in m_alTalks. addMsg only appends, so the caller follows it with
 * invalidateMsg, invalidateLastMsg or clearChat to redraw. ChatAdapter draws each row: it compares
 * the sender with the name from setUserName to place the bubble, and compares the time stamp with
 * the other user's latest visit to show the unread mark. Pictures picked in the gallery come back
 * through the activity to setSendInputImage. It fills matching lists of URIs and file paths, which
 * the getters hand out for sending and clearImageList empties. The back and send buttons get no
 * click handlers here; their getters hand them out.
 */
package com.bralador.pqbos.topsmartatom.control.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaGalleryActivity;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.messengerhelper.MessengerTalk;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The chat screen of a messenger room: a title bar with a back button, the messages (this user's
 * on the right, marked "1" until the other user has visited after them), the pictures waiting to
 * be sent, and the input with its picture and send buttons.
 */
public class ChatControlView extends LinearLayout {

	/**
	 * Request code the form's activity sees with the picked pictures.
	 */
	private static final int	REQUEST_PICTURES = 30;

	private final SmartMessenger			m_objAtom;
	/**
	 * 6 dp in pixels; sizes below are multiples of it, e.g. the profile picture is 6 × 6 = 36 dp
	 * square and the picture strip 12 × 6 = 72 dp high.
	 */
	private final int						m_nPad;
	/**
	 * Messages in display order; ChatAdapter binds row n to element n.
	 */
	private final ArrayList<MessengerTalk>	m_alTalks		= new ArrayList<MessengerTalk>();
	/**
	 * Matches m_alImagePaths by index: the path at i is the file for the URI at i.
	 * setSendInputImage and clearImageList keep both lists the same size.
	 */
	private final ArrayList<Uri>			m_alImages		= new ArrayList<Uri>();
	private final ArrayList<String>			m_alImagePaths	= new ArrayList<String>();
	private final Button					m_wndBack;
	private final ImageView					m_wndProfile;
	private final TextView					m_wndTitle;
	private final RecyclerView				m_wndChatList;
	private final RecyclerView				m_wndImageList;
	private final EditText					m_wndInput;
	private final Button					m_wndSend;
	private final ChatAdapter				m_objChatAdapter = new ChatAdapter();
	/**
	 * Compared with each message's user to tell this user's messages from the other user's.
	 */
	private String							m_strUserName;
	/**
	 * The other user's latest visit as time stamp text; while null, every message of this user
	 * shows as unread.
	 */
	private String							m_strOtherLatestVisit;
	/**
	 * Shown beside each of the other user's messages.
	 */
	private Bitmap							m_bmpOtherProfile;

	public ChatControlView(Context context, SmartMessenger objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_nPad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
		setOrientation(VERTICAL);

		LinearLayout wndBar = new LinearLayout(context);
		wndBar.setGravity(Gravity.CENTER_VERTICAL);
		wndBar.setBackgroundColor(Color.rgb(90, 120, 160));
		m_wndBack = new Button(context);
		m_wndBack.setText("<");
		m_wndProfile = new ImageView(context);
		m_wndProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);
		m_wndTitle = new TextView(context);
		m_wndTitle.setTextColor(Color.WHITE);
		m_wndTitle.setPadding(m_nPad, 0, m_nPad, 0);
		wndBar.addView(m_wndBack);
		wndBar.addView(m_wndProfile, new LayoutParams(m_nPad * 6, m_nPad * 6));
		wndBar.addView(m_wndTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		addView(wndBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		m_wndChatList = new RecyclerView(context);
		m_wndChatList.setLayoutManager(new LinearLayoutManager(context));
		m_wndChatList.setAdapter(m_objChatAdapter);
		addView(m_wndChatList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		m_wndImageList = new RecyclerView(context);
		m_wndImageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		m_wndImageList.setAdapter(new ImageAdapter());
		// Hidden until setSendInputImage gets at least one picture.
		m_wndImageList.setVisibility(GONE);
		addView(m_wndImageList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_nPad * 12));

		LinearLayout wndInputBar = new LinearLayout(context);
		wndInputBar.setGravity(Gravity.CENTER_VERTICAL);
		Button wndPictures = new Button(context);
		wndPictures.setText("+");
		wndPictures.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPictures();
			}
		});
		m_wndInput = new EditText(context);
		m_wndSend = new Button(context);
		m_wndSend.setText("Send");
		wndInputBar.addView(wndPictures);
		wndInputBar.addView(m_wndInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		wndInputBar.addView(m_wndSend);
		addView(wndInputBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Background and the atom's font for the title and the input. */
	public void setRoomLandStyle() {
		setBackgroundColor(Color.rgb(200, 215, 230));
		m_wndInput.setBackgroundColor(Color.WHITE);
		Attrib objAttrib = m_objAtom.getAttrib();
		// The title and the input both take the font stored under the atom's font key.
		GraphicLib.setFontStyle(m_wndTitle, objAttrib.getFont(objAttrib.getFontKey()));
		GraphicLib.setFontStyle(m_wndInput, objAttrib.getFont(objAttrib.getFontKey()));
	}

	/** Pictures come back to the form's activity (request 30), which hands them to setSendInputImage. */
	private void openPictures() {
		Intent objIntent = new Intent(getContext(), EBookMultiMediaGalleryActivity.class);
		// Passes the atom's variable name, so the answer can be matched to this messenger.
		objIntent.putExtra("MULTIMEDIA_VAR", m_objAtom.getVarName());
		objIntent.putExtra("MULTIMEDIA_TYPE", 1);
		((Activity) m_objAtom.getDocument().getActivityCtx()).startActivityForResult(objIntent, REQUEST_PICTURES);
	}

	public TextView getChat_title() {
		return m_wndTitle;
	}

	public EditText getChat_Data() {
		return m_wndInput;
	}

	public View getChat_Send() {
		return m_wndSend;
	}

	public View getChatbackButton() {
		return m_wndBack;
	}

	public RecyclerView.Adapter<?> getm_chatApdater() {
		return m_objChatAdapter;
	}

	public void setUserName(String strUserName) {
		m_strUserName = strUserName;
	}

	public void setOtherProfile(Bitmap bmpProfile) {
		m_bmpOtherProfile = bmpProfile;
		m_wndProfile.setImageBitmap(bmpProfile);
	}

	public void setOtherLatestVisit(String strLatestVisit) {
		m_strOtherLatestVisit = strLatestVisit;
	}

	public void addMsg(MessengerTalk objTalk) {
		// The row appears only after invalidateMsg or another notify call.
		m_alTalks.add(objTalk);
	}

	public void clearChat() {
		m_alTalks.clear();
		m_objChatAdapter.notifyDataSetChanged();
	}

	public int getChatListSize() {
		return m_alTalks.size();
	}

	public void invalidateMsg() {
		// Announces one new row at the end, which matches a single addMsg call.
		m_objChatAdapter.notifyItemInserted(m_alTalks.size() - 1);
	}

	/** The read marks change when the other user visits. */
	public void invalidateLastMsg() {
		// Every row is rebound, as one new visit time can clear the mark on many messages at once.
		m_objChatAdapter.notifyDataSetChanged();
	}

	public int getLastVisiblePosition() {
		// RecyclerView gives -1 (NO_POSITION) when no row is visible.
		return ((LinearLayoutManager) m_wndChatList.getLayoutManager()).findLastVisibleItemPosition();
	}

	public void scrollToPosition(int nPosition) {
		// Guards an empty list, where scrollToBottom passes -1.
		if (nPosition >= 0)
			m_wndChatList.scrollToPosition(nPosition);
	}

	public void scrollToBottom() {
		scrollToPosition(m_alTalks.size() - 1);
	}

	/** Pictures given without a file path are copied to the temp folder, as uploads need a file. */
	public void setSendInputImage(ArrayList<Uri> alImages, ArrayList<String> alImagePaths) {
		m_alImages.clear();
		m_alImagePaths.clear();
		if (alImages != null)
			m_alImages.addAll(alImages);
		for (int i = 0; i < m_alImages.size(); i++) {
			// A path that is missing makes a copy, whether the path list is null, shorter, or
			// holds null at i; e.g. three URIs with paths ["a", null] keep "a" and copy the second
			// and third pictures.
			String strPath = alImagePaths != null && i < alImagePaths.size() ? alImagePaths.get(i) : null;
			m_alImagePaths.add(strPath != null ? strPath : copyToTemp(m_alImages.get(i), i));
		}
		m_wndImageList.getAdapter().notifyDataSetChanged();
		// The strip is shown only while pictures wait, and hidden for a null or empty list.
		m_wndImageList.setVisibility(m_alImages.isEmpty() ? GONE : VISIBLE);
	}

	private String copyToTemp(Uri objUri, int nIndex) {
		// The index is added to the millisecond time because pictures of one batch can be copied
		// within the same millisecond.
		File objFile = new File(FileLib.getTempPath(), "chat_" + System.currentTimeMillis() + "_" + nIndex);
		try (InputStream objIn = getContext().getContentResolver().openInputStream(objUri);
			 OutputStream objOut = new FileOutputStream(objFile)) {
			// Try-with-resources closes both streams even when the copy fails.
			FileLib.copy(objIn, objOut);
		} catch (IOException | RuntimeException e) {
			Log.e("ChatControlView", "Cannot copy " + objUri + ": " + e.getMessage());
		}
		return objFile.getPath();
	}

	public ArrayList<Uri> getImageList() {
		// Returns the list field itself, so changes made by the caller change this view's state.
		return m_alImages;
	}

	public ArrayList<String> getImageFilePathList() {
		return m_alImagePaths;
	}

	public int getImageListCount() {
		return m_alImages.size();
	}

	public void clearImageList() {
		m_alImages.clear();
		m_alImagePaths.clear();
		// Leaves the strip's visibility as it is; setImageRecyclerViewGone hides it.
		m_wndImageList.getAdapter().notifyDataSetChanged();
	}

	public void setImageRecyclerViewGone() {
		m_wndImageList.setVisibility(GONE);
	}

	/** One message: the bubble with text or a picture, its time, and the unread mark or the sender. */
	private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.TalkHolder> {

		@Override
		public TalkHolder onCreateViewHolder(ViewGroup wndParent, int nViewType) {
			// Each row is built in code by TalkHolder, with no layout file.
			return new TalkHolder(wndParent.getContext());
		}

		@Override
		public void onBindViewHolder(TalkHolder objHolder, int nPosition) {
			MessengerTalk objTalk = m_alTalks.get(nPosition);
			// A message with no user counts as the other user's.
			boolean bMine = objTalk.getUser() != null && objTalk.getUser().equals(m_strUserName);
			objHolder.m_wndRow.setGravity(bMine ? Gravity.END : Gravity.START);
			objHolder.m_wndPicture.setVisibility(bMine ? GONE : VISIBLE);
			// Set on every row, even when hidden, so a reused row never keeps an old picture.
			objHolder.m_wndPicture.setImageBitmap(m_bmpOtherProfile);
			objHolder.m_wndSender.setText(bMine ? "" : objTalk.getUser());
			String strTime = objTalk.getTimeStamp();
			// Characters 11 to 15, e.g. "HH:mm" from a stamp like "yyyy-MM-dd HH:mm:ss"; stamps
			// shorter than 16 characters show no time.
			objHolder.m_wndTime.setText(strTime != null && strTime.length() >= 16 ? strTime.substring(11, 16) : "");
			// time stamps of one format compare as text
			boolean bUnread = bMine && (m_strOtherLatestVisit == null || (strTime != null && strTime.compareTo(m_strOtherLatestVisit) > 0));
			// Only this user's messages can be unread; e.g. with equal dates, a stamp ending
			// "12:05:00" is greater than a visit ending "12:00:00", so the message shows "1".
			objHolder.m_wndUnread.setVisibility(bUnread ? VISIBLE : GONE);
			if (objTalk.isImage()) {
				objHolder.m_wndText.setVisibility(GONE);
				objHolder.m_wndImage.setVisibility(VISIBLE);
				// For a picture message, the message text itself is what Glide loads.
				Glide.with(getContext()).load(objTalk.getMessage()).into(objHolder.m_wndImage);
			} else {
				objHolder.m_wndImage.setVisibility(GONE);
				objHolder.m_wndText.setVisibility(VISIBLE);
				objHolder.m_wndText.setText(objTalk.getMessage());
				((GradientDrawable) objHolder.m_wndText.getBackground()).setColor(bMine ? Color.rgb(255, 235, 51) : Color.WHITE);
			}
		}

		@Override
		public int getItemCount() {
			return m_alTalks.size();
		}

		class TalkHolder extends RecyclerView.ViewHolder {

			final LinearLayout	m_wndRow;
			final ImageView		m_wndPicture;
			final TextView		m_wndSender;
			final TextView		m_wndText;
			final ImageView		m_wndImage;
			final TextView		m_wndUnread;
			final TextView		m_wndTime;

			TalkHolder(Context context) {
				super(new LinearLayout(context));
				// itemView is the LinearLayout passed to super above.
				m_wndRow = (LinearLayout) itemView;
				// RecyclerView.LayoutParams, as the row is a direct child of the RecyclerView.
				m_wndRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				m_wndRow.setPadding(m_nPad, m_nPad / 2, m_nPad, m_nPad / 2);
				m_wndPicture = new ImageView(context);
				m_wndPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				m_wndRow.addView(m_wndPicture, new LayoutParams(m_nPad * 6, m_nPad * 6));

				LinearLayout wndColumn = new LinearLayout(context);
				wndColumn.setOrientation(VERTICAL);
				m_wndSender = new TextView(context);
				m_wndSender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				LinearLayout wndBubbleRow = new LinearLayout(context);
				wndBubbleRow.setGravity(Gravity.BOTTOM);
				m_wndUnread = new TextView(context);
				m_wndUnread.setText("1");
				m_wndUnread.setTextColor(Color.rgb(230, 180, 0));
				m_wndText = new TextView(context);
				m_wndText.setTextColor(Color.BLACK);
				m_wndText.setPadding(m_nPad, m_nPad, m_nPad, m_nPad);
				GradientDrawable objBubble = new GradientDrawable();
				objBubble.setCornerRadius(m_nPad * 2);
				// Each holder gets its own GradientDrawable, so setColor in onBindViewHolder
				// colours only this bubble.
				m_wndText.setBackground(objBubble);
				m_wndImage = new ImageView(context);
				m_wndImage.setAdjustViewBounds(true);
				m_wndTime = new TextView(context);
				m_wndTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				m_wndTime.setPadding(m_nPad / 2, 0, m_nPad / 2, 0);
				wndBubbleRow.addView(m_wndUnread);
				wndBubbleRow.addView(m_wndText);
				// 30 × 6 = 180 dp wide; setAdjustViewBounds lets the height follow the picture's
				// proportions.
				wndBubbleRow.addView(m_wndImage, new LayoutParams(m_nPad * 30, ViewGroup.LayoutParams.WRAP_CONTENT));
				wndBubbleRow.addView(m_wndTime);
				wndColumn.addView(m_wndSender);
				wndColumn.addView(wndBubbleRow);
				m_wndRow.addView(wndColumn);
			}
		}
	}

	/** The pictures waiting to be sent, as thumbnails. */
	private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup wndParent, int nViewType) {
			ImageView wndImage = new ImageView(wndParent.getContext());
			wndImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			wndImage.setPadding(m_nPad / 2, m_nPad / 2, m_nPad / 2, m_nPad / 2);
			wndImage.setLayoutParams(new RecyclerView.LayoutParams(m_nPad * 12, m_nPad * 12));
			// An empty anonymous subclass, as RecyclerView.ViewHolder is abstract.
			return new RecyclerView.ViewHolder(wndImage) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder objHolder, int nPosition) {
			// Thumbnails load straight from the URIs, not from the copied files.
			Glide.with(getContext()).load(m_alImages.get(nPosition)).into((ImageView) objHolder.itemView);
		}

		@Override
		public int getItemCount() {
			return m_alImages.size();
		}
	}
}
