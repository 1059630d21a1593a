package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The alert dialog of the runtime; its builder can also list items with an icon each.
 */
public class AlertDialogEx {

	/** An alert dialog builder that also takes a list of items with icons. */
	public static class Builder extends AlertDialog.Builder {

		public Builder(Context objContext) {
			super(objContext);
		}

		/** Lists the items, each with the icon of the same position (0: none). */
		public Builder setItems(final CharSequence[] arItems, final int[] arIcons, DialogInterface.OnClickListener listener) {
			final Context objContext = getContext();
			// In select_dialog_item, text1 is the TextView that holds each label.
			ArrayAdapter<CharSequence> objAdapter = new ArrayAdapter<CharSequence>(objContext,
					android.R.layout.select_dialog_item, android.R.id.text1, arItems) {
				@Override
				public View getView(int nPosition, View convertView, ViewGroup parent) {
					View objView = super.getView(nPosition, convertView, parent);
					TextView objText = (TextView) objView.findViewById(android.R.id.text1);
					// With no icons array, or one shorter than the items, a row gets 0, which
					// means no icon.
					int nIcon = arIcons != null && nPosition < arIcons.length ? arIcons[nPosition] : 0;
					// Puts the icon to the left of the label, at the icon's own size.
					objText.setCompoundDrawablesWithIntrinsicBounds(nIcon, 0, 0, 0);
					// 12 dp converted to pixels; at a density of 2.0 that is 24 px.
					objText.setCompoundDrawablePadding((int) (12 * objContext.getResources().getDisplayMetrics().density));
					return objView;
				}
			};
			// Through setAdapter, a tap passes the row position to the listener and closes the
			// dialog.
			setAdapter(objAdapter, listener);
			return this;
		}
	}
}
