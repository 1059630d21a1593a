/*
 * Applies one script operator, chosen by this item's symbol id, to one or two operand symbols. The
 * result goes into a temporary symbol from getTempSymbol. evaluate first handles operands of type
 * 0, then sends operands of type 10, 11 or 12 down a reduced plus/minus path and everything else
 * to the full set of CTempSymbol operations. Both operands are then passed to releaseTempSymbol.
 * Serialization and initialization add nothing beyond the superclass.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class COpItem extends CExprItem implements ISerializeX {
	/**
	 * Operator codes compared against getSymbolId(); being final and initialized with constants,
	 * they can serve as switch case labels in evaluate.
	 */
	private final int s_PLUS        = 0;
	private final int s_MINUS       = 1;
	private final int s_MULTIPLY    = 2;
	private final int s_DIVISION    = 3;
	private final int s_MODULUS     = 4;
	private final int s_CONCAT      = 5;
	private final int s_EQUAL       = 6;
	private final int s_LESS_THAN   = 7;
	private final int s_GREATER_THAN= 8;
	private final int s_LESS_EQUAL	= 9;
	private final int s_GREATER_EQUAL=10;
	private final int s_NOT_EQUAL   = 11;
	private final int s_AND        	= 12;
	private final int s_OR        	= 13;
	private final int s_NEGATE        	= 14;
	private final int s_OPSQUARE        	= 15;

	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException {
		super.serialize(archive);
	}

	@Override
	public boolean initialize(CObjectX object) {
		return true;
	}
	
	/**
	 * Only the negate code (14) counts as unary; every other id takes two operands.
	 */
	public boolean isUnary() {
		if( this.s_NEGATE == getSymbolId() ) {
			return true;
		}
		return false;
	}
	/**
	 * 표현식 accumulator.
	 */
	public CSymbol evaluate(CSymbol top_esr, CSymbol top_osr) {
		// With no left operand, or no temp symbol to write into, the method returns null and
		// releases neither operand.
		if( null == top_esr ) {
			return null;
		}
		CTempSymbol symbol = (CTempSymbol)getTempSymbol();
		if( null == symbol ) {
			return null;
		}
		
		int id = getSymbolId();
		
		// If either operand has type 0, comparison and logical operators store 0, and other
		// operators copy the non-zero-typed operand; the operator switches below still run
		// afterwards.
		if( top_esr.getType() == 0 || ( top_osr != null && top_osr.getType() == 0 ) ) {
			if( this.s_EQUAL == id
					|| this.s_LESS_THAN == id
					|| this.s_GREATER_THAN == id
					|| this.s_LESS_EQUAL == id
					|| this.s_GREATER_EQUAL == id
					|| this.s_NOT_EQUAL == id
					|| this.s_AND == id 
					|| this.s_OR == id) {
				symbol.setValue(0);
			}
			else if( top_esr.getType() == 0 ) {
				symbol.copy(top_osr);
			}
			else if( top_osr != null && top_osr.getType() == 0 ) {
				symbol.copy(top_esr);
			}
		}
		
		// 피연산자 타입이 10, 11, 12 인 경우에는 더하기/빼기만 처리한다.
		if( 10 == top_esr.getType() 
				|| ( top_osr != null && 10 == top_osr.getType() ) 
				|| 12 == top_esr.getType()
				|| ( top_osr != null && 12 == top_osr.getType() ) 
				|| 11 == top_esr.getType()
				|| ( top_osr != null && 11 == top_osr.getType() )) {
			// Every operator other than plus and minus leaves the temp symbol as the type-0 block
			// left it, or untouched.
			switch (id) {
				case s_PLUS : symbol.Op_Plus(top_esr, top_osr); break;
				case s_MINUS : symbol.Op_Minus(top_esr, top_osr); break;
			}
		}
		else {
			// top_osr is passed through as given; only negate ignores it.
			switch (id) {
				case s_PLUS : symbol.plus(top_esr, top_osr); break;
				case s_MINUS : symbol.minus(top_esr, top_osr); break;
				case s_MULTIPLY : symbol.multiply(top_esr, top_osr); break;
				case s_DIVISION : symbol.division(top_esr, top_osr); break;
				case s_MODULUS : symbol.modulus(top_esr, top_osr); break;
				case s_CONCAT : symbol.concat(top_esr, top_osr); break;
				case s_EQUAL : symbol.equal(top_esr, top_osr); break;
				case s_LESS_THAN : symbol.lessThan(top_esr, top_osr); break;
				case s_GREATER_THAN : symbol.greaterThan(top_esr, top_osr); break;
				case s_LESS_EQUAL : symbol.lessEqual(top_esr, top_osr); break;
				case s_GREATER_EQUAL : symbol.greaterEqual(top_esr, top_osr); break;
				case s_NOT_EQUAL : symbol.notEqual(top_esr, top_osr); break;
				case s_AND : symbol.and(top_esr, top_osr); break;
				case s_OR : symbol.or(top_esr, top_osr); break;
				case s_NEGATE : symbol.negate(top_esr); break;
				case s_OPSQUARE : symbol.Op_Square(top_esr, top_osr); break;
			}
		}

		// Operands are handed back only after the operations above have read them; top_osr may be
		// null here.
		releaseTempSymbol(top_esr);
		releaseTempSymbol(top_osr);
		
		return symbol;
	}

}
