package com.bralador.pqbos.topatom;

/**
 * Attribute of a vertical slider (VerticalSliderAtom); the slider settings.
 */
public class VerticalSliderAttrib extends SliderAttrib
{
}
