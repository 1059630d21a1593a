package com.bralador.pqbos.operate.calculate;

import com.bralador.pqbos.topatom.extra.Token;

import java.util.ArrayList;

/**
 * Compiles an atom formula such as "price * (qty - 1)" or the condition "a >= 1 && b == 2" into
 * tokens in postfix order. Operators: || && == != < > <= >= + - * / % and unary minus "~";
 * "=" and "<>" are read as "==" and "!=".
 */
public class PQOPCompiler {

	/**
	 * Two-character operators come before their one-character prefixes, so "<=" is not read as "<"
	 * followed by "=".
	 */
	private static final String[] s_arOperators = { "||", "&&", "==", "!=", "<>", "<=", ">=", "<", ">", "=", "+", "-", "*", "/", "%", "(", ")" };

	public ArrayList<Token> doCompile(String strFormula) {
		ArrayList<Token> alOutput = new ArrayList<Token>();
		ArrayList<String> alStack = new ArrayList<String>();
		boolean bOperand = false;	// the last token was an operand, so a '-' is binary
		int nPos = 0;
		int nLength = strFormula.length();
		while (nPos < nLength) {
			char ch = strFormula.charAt(nPos);
			if (Character.isWhitespace(ch)) {
				nPos++;
			}
			else if (Character.isDigit(ch) || ch == '.') {
				int nEnd = nPos;
				// Any run of digits and dots is one number token, so "1.2.3" stays a single token.
				while (nEnd < nLength && (Character.isDigit(strFormula.charAt(nEnd)) || strFormula.charAt(nEnd) == '.')) {
					nEnd++;
				}
				alOutput.add(new Token(Token.NUMBER, strFormula.substring(nPos, nEnd)));
				nPos = nEnd;
				bOperand = true;
			}
			else if (Character.isLetter(ch) || ch == '_') {
				int nEnd = nPos;
				// A name starts with a letter or underscore and may go on with digits, for example
				// qty_2.
				while (nEnd < nLength && (Character.isLetterOrDigit(strFormula.charAt(nEnd)) || strFormula.charAt(nEnd) == '_')) {
					nEnd++;
				}
				alOutput.add(new Token(Token.VARIABLE, strFormula.substring(nPos, nEnd)));
				nPos = nEnd;
				bOperand = true;
			}
			else {
				String strOp = null;
				for (String strCandidate : s_arOperators) {
					if (strFormula.startsWith(strCandidate, nPos)) {
						strOp = strCandidate;
						break;
					}
				}
				if (strOp == null) {
					nPos++;	// a character that is no part of a formula
					continue;
				}
				nPos += strOp.length();
				if (strOp.equals("(")) {
					alStack.add(strOp);
				}
				else if (strOp.equals(")")) {
					while (!alStack.isEmpty() && !last(alStack).equals("(")) {
						alOutput.add(new Token(Token.OPERATOR, alStack.remove(alStack.size() - 1)));
					}
					// An unmatched ")" is dropped without error.
					if (!alStack.isEmpty()) {
						alStack.remove(alStack.size() - 1);
					}
				}
				else {
					// A '-' at the start, after an operator or after "(" is unary: "-a * b"
					// compiles to a ~ b *.
					strOp = strOp.equals("=") ? "==" : strOp.equals("<>") ? "!=" : strOp.equals("-") && !bOperand ? "~" : strOp;
					// unary minus binds to the right, every other operator to the left
					while (!alStack.isEmpty() && !strOp.equals("~") && precedence(last(alStack)) >= precedence(strOp)) {
						// Equal strength pops too, which makes operators left-associative: "8 - 3
						// - 1" compiles to 8 3 - 1 -, which is 4.
						alOutput.add(new Token(Token.OPERATOR, alStack.remove(alStack.size() - 1)));
					}
					alStack.add(strOp);
				}
				// Only ")" leaves an operand behind; after any other operator a '-' is unary.
				bOperand = strOp.equals(")");
			}
		}
		while (!alStack.isEmpty()) {
			String strOp = alStack.remove(alStack.size() - 1);
			// An unclosed "(" is dropped at the end.
			if (!strOp.equals("(")) {
				alOutput.add(new Token(Token.OPERATOR, strOp));
			}
		}
		return alOutput;
	}

	private static String last(ArrayList<String> alStack) {
		return alStack.get(alStack.size() - 1);
	}

	/** Binding strength of an operator; 0 for "(". */
	private static int precedence(String strOp) {
		switch (strOp) {
			case "||":	return 1;
			case "&&":	return 2;
			case "==":
			case "!=":	return 3;
			case "<":
			case ">":
			case "<=":
			case ">=":	return 4;
			case "+":
			case "-":	return 5;
			case "*":
			case "/":
			case "%":	return 6;
			// Highest strength: "~" pops nothing when pushed and is popped by every binary
			// operator, so "-2 * 3" compiles to 2 ~ 3 *.
			case "~":	return 7;
			// 0 keeps "(" on the stack until its ")" arrives.
			default:	return 0;
		}
	}
}
