package com.bralador.pqbos.topatom;

/**
 * Attribute of an oval (Oval); it has the drawn-atom settings only.
 */
public class OvalAttrib extends LookAttrib
{
}
