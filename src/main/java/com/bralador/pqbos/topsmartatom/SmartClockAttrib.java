package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;

/**
 * Settings shared by the clock atoms; the kinds of clock add their own.
 */
public abstract class SmartClockAttrib extends LandAttrib {
}
