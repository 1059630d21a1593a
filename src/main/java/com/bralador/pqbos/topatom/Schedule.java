package com.bralador.pqbos.topatom;

/**
 * A schedule kept with a form's record: its value is stored in its own table under the record's
 * key when the record is saved.
 */
public class Schedule extends Land
{
}
