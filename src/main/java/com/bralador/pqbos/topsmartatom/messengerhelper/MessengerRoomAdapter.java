/*
 * Binds a caller-owned list of MessengerRoom entries to RecyclerView rows. The list is kept by
 * reference, so after the caller changes it the adapter has to be told through RecyclerView's
 * notify calls before the rows match. All rows are one view type, built in code by RoomHolder with
 * the document's activity context. onBindViewHolder fills every field of a row on each bind and
 * loads the picture with Glide.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The messenger's room list: per room the other user's picture, name, last message and date, and
 * a mark when a message came after this user's last visit.
 */
public class MessengerRoomAdapter extends RecyclerView.Adapter<MessengerRoomAdapter.RoomHolder> {

	/**
	 * The same list object the caller passed; getItemCount and binding read it live.
	 */
	private final ArrayList<MessengerRoom>	m_alRooms;
	private final LightJDoc					m_objDoc;

	public MessengerRoomAdapter(ArrayList<MessengerRoom> alRooms, LightJDoc objDoc) {
		m_alRooms = alRooms;
		m_objDoc = objDoc;
	}

	@Override
	public RoomHolder onCreateViewHolder(ViewGroup wndParent, int nViewType) {
		// Ignores the parent and the view type, because every row is the same code-built layout.
		return new RoomHolder(m_objDoc.getActivityCtx());
	}

	@Override
	public void onBindViewHolder(RoomHolder objHolder, int nPosition) {
		// Views are recycled, so each bind below sets every field, including the new mark's
		// visibility; skipping one would leave a previous room's value showing.
		MessengerRoom objRoom = m_alRooms.get(nPosition);
		objHolder.m_wndName.setText(objRoom.getRoomName());
		// A null last message is shown as empty text.
		objHolder.m_wndLastMessage.setText(objRoom.getRoomLastMessage() == null ? "" : objRoom.getRoomLastMessage());
		// Example: a 23-character stamp keeps its first 16 characters, while a null or shorter
		// date is passed through unchanged.
		String strDate = objRoom.getRoomLastDate();
		// "yyyy-MM-dd HH:mm:ss.SSS" is shown to the minute
		objHolder.m_wndDate.setText(strDate != null && strDate.length() > 16 ? strDate.substring(0, 16) : strDate);
		objHolder.m_wndNew.setVisibility(objRoom.isNewChatMsg() ? TextView.VISIBLE : TextView.GONE);
		// Loads the picture address as a bitmap into the row's image, and shows the app icon
		// instead when loading fails.
		Glide.with(m_objDoc.getActivityCtx()).load(objRoom.getimageString()).asBitmap().error(R.drawable.icon).into(objHolder.m_wndPicture);
	}

	@Override
	public int getItemCount() {
		return m_alRooms.size();
	}

	/** One row of the room list. */
	static class RoomHolder extends RecyclerView.ViewHolder {

		final ImageView	m_wndPicture;
		final TextView	m_wndName;
		final TextView	m_wndLastMessage;
		final TextView	m_wndDate;
		final TextView	m_wndNew;

		RoomHolder(Context context) {
			// The row's LinearLayout is the item view itself; itemView is cast back to it below.
			super(new LinearLayout(context));
			// 8dp converted to pixels for this screen; every size in the row is a multiple of it,
			// so the picture is 40dp square.
			int nPad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
			LinearLayout wndRow = (LinearLayout) itemView;
			// RecyclerView.LayoutParams let the row span the list's width and wrap its own height.
			wndRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			wndRow.setGravity(Gravity.CENTER_VERTICAL);
			wndRow.setPadding(nPad, nPad, nPad, nPad);

			m_wndPicture = new ImageView(context);
			m_wndPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			wndRow.addView(m_wndPicture, new LinearLayout.LayoutParams(nPad * 5, nPad * 5));

			LinearLayout wndTexts = new LinearLayout(context);
			wndTexts.setOrientation(LinearLayout.VERTICAL);
			wndTexts.setPadding(nPad, 0, nPad, 0);
			m_wndName = new TextView(context);
			m_wndName.setTypeface(Typeface.DEFAULT_BOLD);
			m_wndName.setTextColor(Color.BLACK);
			m_wndLastMessage = new TextView(context);
			m_wndLastMessage.setSingleLine(true);
			m_wndLastMessage.setTextColor(Color.DKGRAY);
			wndTexts.addView(m_wndName);
			wndTexts.addView(m_wndLastMessage);
			// A zero width with weight 1 gives the text column all the width left over by the
			// picture and the side column.
			wndRow.addView(wndTexts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

			LinearLayout wndSide = new LinearLayout(context);
			wndSide.setOrientation(LinearLayout.VERTICAL);
			// The date and the new mark sit right-aligned, one under the other.
			wndSide.setGravity(Gravity.END);
			m_wndDate = new TextView(context);
			m_wndDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			m_wndDate.setTextColor(Color.GRAY);
			m_wndNew = new TextView(context);
			// A fixed label; onBindViewHolder only switches it between visible and gone.
			m_wndNew.setText("N");
			m_wndNew.setTextColor(Color.WHITE);
			m_wndNew.setBackgroundColor(Color.rgb(230, 60, 60));
			m_wndNew.setPadding(nPad / 2, 0, nPad / 2, 0);
			wndSide.addView(m_wndDate);
			wndSide.addView(m_wndNew);
			wndRow.addView(wndSide);
		}
	}
}
