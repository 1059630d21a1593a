package com.bralador.pqbos.topatom;

/**
 * Attribute of a vertical range slider (VerticalRangeSliderAtom); the range slider settings.
 */
public class VerticalRangeSliderAttrib extends RangeSliderAttrib
{
}
