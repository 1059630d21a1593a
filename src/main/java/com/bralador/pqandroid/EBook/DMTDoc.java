package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The master of an e-book: the views whose atoms show on every page, read like a form.
 */
public class DMTDoc extends LightJDoc {

	public DMTDoc(EnvironmentInfo objEnvironmentInfo) {
		// All reading is done by LightJDoc; DMTFrame sets the frame and flip view before
		// serialize.
		super(objEnvironmentInfo);
	}
}
