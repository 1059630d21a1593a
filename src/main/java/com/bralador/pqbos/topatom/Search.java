package com.bralador.pqbos.topatom;

/**
 * The search atom of a form: the document finds it to run the form's search.
 */
public class Search extends Land
{
}
