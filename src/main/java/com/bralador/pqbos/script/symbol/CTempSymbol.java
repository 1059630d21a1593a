package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CTempSymbol extends CSymbol implements ISerializeX {

	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException {
		super.serialize(archive);
	}
	@Override
	public int getSymbolKind() {
		return 3;
	}
	
	/**
	 * 덧셈 연산자 
	 */
	public boolean plus(CSymbol left, CSymbol right) {
		// A type 3 operand on either side makes + a string join, checked before any numeric case.
		if( left.getType() == 3 || right.getType() == 3 ) {
			setType(3);
			setValue(left.toStringX() + right.toStringX());
		}
		else if( left.getType() == 1 && right.getType() == 1 ) {
			// Only two type 1 operands keep integer arithmetic; for example, 1 and 2.5 fall to the
			// double branch and give 3.5.
			setType(1);
			setValue(left.toInt() + right.toInt());
		}
		else {
			setType(2);
			setValue(left.toDouble() + right.toDouble());
		}

		return true;

	}

	/**
	 * 뺄셈 연산자 
	 */
	public boolean minus(CSymbol left, CSymbol right) {
		// Same int-or-double rule as plus, but with no string case; multiply below follows the
		// same rule.
		if( left.getType() == 1 && right.getType() == 1 ) {
			setType(1);
			setValue(left.toInt() - right.toInt());
		}
		else {
			setType(2);
			setValue(left.toDouble() - right.toDouble());
		}
		return true;
	}
	
	/**
	 * 곱셈 연산자 
	 */
	public boolean multiply(CSymbol left, CSymbol right) {
		if( left.getType() == 1 && right.getType() == 1 ) {
			setType(1);
			setValue(left.toInt() * right.toInt());
		}
		else {
			setType(2);
			setValue(left.toDouble() * right.toDouble());
		}
		return true;
	}
	
	/**
	 * 나눗셈 연산자 
	 */
	public boolean division(CSymbol left, CSymbol right) {
		// The result is always type 2, so 7 / 2 gives 3.5. A zero divisor returns false with the
		// type set but the previous value left in place.
		setType(2);
		double r = right.toDouble();
		if( 0 == r )
			return false;		
		setValue(left.toDouble() / r);
		return true;
	}
	
	/**
	 * 나머지 연산자 
	 */
	public boolean modulus(CSymbol left, CSymbol right) {
		setType(1);
		// The divisor is read as an int and widened to double, so the remainder is a double that
		// TypeX.toInt converts back. For example, 7 % 3 gives 1.0 and then 1, while -7 % 3 gives
		// -1 because Java keeps the dividend's sign. A zero divisor returns false without a value.
		double r = right.toInt();
		if( 0 == r )
			return false;		
		setValue(TypeX.toInt(left.toInt() % r));
		return true;
	}
	
	/**
	 * 문자 결합 연산자 
	 */
	public boolean concat(CSymbol left, CSymbol right) {
		setType(3);
		setValue(left.toStringX() + right.toStringX());
		
		return true;
	}
	
	/**
	 * == 연산자
	 */
	public boolean equal(CSymbol left, CSymbol right) {
		setType(1);

		// Two strings compare by exact text. A single string side is parsed as a double, so "3.0"
		// equals a numeric 3, and text that fails to parse gives 0.
		if( left.getType() == 3 && right.getType() == 3 ) {
			setValue(left.toStringX().equals(right.toStringX()) ? 1:0);
		}
		else if( left.getType() == 3 || right.getType() == 3 ) {
			try {
				double lv = left.getType() == 3 ? Double.parseDouble(left.toStringX()) : left.toDouble();
				double rv = right.getType() == 3 ? Double.parseDouble(right.toStringX()) : right.toDouble();
				setValue(lv==rv ? 1:0);
			} catch (NumberFormatException e) {
				setValue(0);
			}
		}
		else {
			setValue(left.toDouble()==right.toDouble() ? 1:0);
		}

		return true;
	}

	/**
	 * Less than 연산자 
	 */
	public boolean lessThan(CSymbol left, CSymbol right) {
		setType(1);

		// Two strings are ordered by compareTo, which is lexicographic, so "10" < "9" yields 1;
		// any other mix compares as doubles.
		if( left.getType() == 3 && right.getType() == 3 ) {
			setValue(left.toStringX().compareTo(right.toStringX()) < 0 ? 1:0);
		}
		else {
			setValue(left.toDouble() < right.toDouble() ? 1:0);
		}
		return true;
	}

	/**
	 * Greater than 연산자 
	 */
	public boolean greaterThan(CSymbol left, CSymbol right) {
		setType(1);

		if( left.getType() == 3 && right.getType() == 3 ) {
			setValue(left.toStringX().compareTo(right.toStringX()) > 0 ? 1:0);
		}
		else {
			setValue(left.toDouble() > right.toDouble() ? 1:0);
		}
		return true;
	}

	/**
	 * Less than equal 연산자 
	 */
	public boolean lessEqual(CSymbol left, CSymbol right) {
		setType(1);

		if( left.getType() == 3 && right.getType() == 3 ) {
			setValue(left.toStringX().compareTo(right.toStringX()) <= 0 ? 1:0);
		}
		else {
			setValue(left.toDouble() <= right.toDouble() ? 1:0);
		}
		return true;
	}

	/**
	 * Greater than equal 연산자 
	 */
	public boolean greaterEqual(CSymbol left, CSymbol right) {
		// Uses the same string-versus-double split as lessThan, greaterThan and lessEqual.
		setType(1);
		
		if( left.getType() == 3 && right.getType() == 3 ) {
			setValue(left.toStringX().compareTo(right.toStringX()) >= 0 ? 1:0);
		}
		else {
			setValue(left.toDouble() >= right.toDouble() ? 1:0);
		}
		
		return true;
	}

	/**
	 * == 연산자의 반대
	 */
	public boolean notEqual(CSymbol left, CSymbol right) {
		setType(1);
		if( left.getType() == 3 && right.getType() == 3 ) {
			setValue(left.toStringX().equals(right.toStringX()) ? 0:1);
		}
		else {
			// Unlike equal, this branch also covers two non-string operands. Any parse failure
			// counts as not equal and gives 1.
			try {
				double lv = left.getType() == 3 ? Double.parseDouble(left.toStringX()) : left.toDouble();
				double rv = right.getType() == 3 ? Double.parseDouble(right.toStringX()) : right.toDouble();
				setValue(lv!=rv ? 1:0);
			}catch (Exception e) {
				setValue(1);
			}
		}
		return true;
	}

	/**
	 * And 연산자 
	 */
	public boolean and(CSymbol left, CSymbol right) {
		setType(1);
		// Both operands are converted through toBoolean, and Java's && skips the right-hand
		// conversion when the left is false; or below does the same with || when the left is true.
		setValue(left.toBoolean() && right.toBoolean() ? 1:0);
		return true;
	}

	/**
	 * OR 연산자 
	 */
	public boolean or(CSymbol left, CSymbol right) {
		setType(1);
		setValue(left.toBoolean() || right.toBoolean() ? 1:0);
		return true;
	}
	/**
	 * Negate 연산자 
	 */
	public boolean negate(CSymbol left) {
		// The result keeps the operand's type, but a type 3 operand is given a negated double
		// value. Types other than 1, 2 and 3 get no new value.
		setType(left.getType());
		switch (left.getType()) {
			case 1 : setValue(left.toInt() * -1); break;
			case 2 : setValue(left.toDouble() * -1); break;
			case 3 : setValue(left.toDouble() * -1); break;
		}
		return true;
	}
	/**
	 * Square ^ 연산자 
	 */
	public boolean Op_Square(CSymbol left, CSymbol right) {
		// Integer powers are truncated by the int cast: 2^10 gives 1024, but 2^-1 gives 0.5, which
		// casts to 0.
		if( left.getType() == 1 && right.getType() == 1 ) {
			setType(1);
			 setValue((int)Math.pow(left.toInt(), right.toInt()) );
		}
		else {
			setType(2);
			setValue(Math.pow(left.toDouble(), right.toDouble()) ) ;
		}
		return true;
	}
	
}
