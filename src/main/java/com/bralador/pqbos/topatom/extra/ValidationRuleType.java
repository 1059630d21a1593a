package com.bralador.pqbos.topatom.extra;

/**
 * The validation rules an input can check its text against; the archive keeps the ordinal.
 */
public enum ValidationRuleType
{
	/**
	 * The archive keeps ordinals, so inserting or reordering constants changes what stored rules
	 * mean.
	 */
	None,
	Number,
	Alphabet,
	AlphaNumeric,
	Email,
	Phone,
	Url
}
