package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.ValueAtom;

/**
 * Base of the atoms that show web content (an HTML tag, a page, media or an HTML editor) in a
 * view of their own.
 */
public class WebAtom extends ValueAtom
{
}
