package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.RatingBar;

import com.bralador.pqbos.topsmartatom.RatingBarAtom;

/**
 * View of a rating atom: five stars in half steps. The value is the rating as text ("3.5").
 */
public class RatingBarofAtom extends RatingBar {

	public RatingBarofAtom(Context context, final RatingBarAtom objAtom) {
		super(context);
		setNumStars(5);
		setStepSize(0.5f);
		setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar wndBar, float fRating, boolean bFromUser) {
				// Only user changes go back to the atom, so setValue from the atom does not echo
				// back.
				if (bFromUser)
					objAtom.setValue(getValue());
			}
		});
	}

	public String getValue() {
		// E.g. 3.5 stars read "3.5" and 3 stars read "3.0".
		return String.valueOf(getRating());
	}

	/** Text that is not a number clears the stars. */
	public void setValue(String strValue) {
		float fRating;
		try {
			// Null text fails on trim and is caught here as well, clearing the stars.
			fRating = Float.parseFloat(strValue.trim());
		} catch (RuntimeException e) {
			fRating = 0f;
		}
		setRating(fRating);
	}
}
