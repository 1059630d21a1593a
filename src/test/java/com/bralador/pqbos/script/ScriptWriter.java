package com.bralador.pqbos.script;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.exe.CIfExe;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.item.CSymItem;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Writes a compiled script as CScriptServer.loadScriptFile and CFormExe.serialize read it: the
 * bytes of a .QSC file, which are also the script part of a .QPM form.
 * <pre>
 *   ScriptWriter w = new ScriptWriter();
 *   ScriptWriter.Block f = w.function("Twice", "n");                // user function, parameter n
 *   f.ret(f.op("*", f.var("n"), f.num(2)));                          // return n * 2
 *   f.op("&amp;", f.str("a"), f.var("n"), f.str("b"));                   // ("a" &amp; n) &amp; "b"
 *   ScriptWriter.Block h = w.function("IM30");                       // handler of event 30
 *   h.let("x", h.call("Twice", h.num(21)));                          // x = Twice(21); x is a form variable
 *   h.when(h.op("&gt;", h.var("x"), h.num(40)),                       // if / else (else may be null)
 *       () -&gt; h.let("big", h.str("yes")),
 *       () -&gt; h.let("big", h.str("no")));
 *   h.loop(h.op("&lt;", h.var("i"), h.num(3)),                        // while i &lt; 3
 *       () -&gt; h.let("i", h.op("+", h.var("i"), h.num(1))));
 *   h.run(h.action("FUNC", 226, h.str("hi")));                       // FUNC member 226 with one argument
 *   h.run(h.set("FORM", "edit1", 203, h.str("new")));                // property 203 of atom edit1: target, name, id, value, args
 *   h.let("v", h.get("FORM", "#3", 203));                            // read it from the atom of script index 3
 *   h.run(h.action("FORM", "edit1", 344));                           // a method of atom edit1
 *   h.let("g", h.action("GLOBAL", "Twice", -1, h.num(2)));           // a function of the global script
 *   w.function("edit1_1524");                                        // atom event: var name _ event id
 *   w.main().let("ready", w.main().num(1));                          // top-level code, run by initScript
 *   byte[] qsc = w.toByteArray();                                    // a .QSC file
 *   new FormWriter(...).script(w::writeTo);                          // or the script part of a form
 *   LightJDoc doc = w.toDocument();                                  // or: a form without atoms running it
 *   doc.CallFunction("Twice", ScriptWriter.args(4), ret);
 * </pre>
 * Names: a function's parameters and locals (Block.local) come first, then the form's symbols:
 * the servers FUNC, GLOBAL, FORM, PARENT_FORM, {@literal @}Service (slots 0-4), variables and
 * functions; an unknown name becomes a new form variable. A member target is one of these names
 * (a server or a variable holding an object); with a member name the call goes to the target's
 * named getProperty/setProperty/action (atoms of FORM, functions by name with id -1), with "#n"
 * to the member of the atom of script index n in the target's document.
 * Operators (COpItem ids 0-15): + - * / % &amp; (concat) = &lt; &gt; &lt;= &gt;= &lt;&gt; AND OR NEG ^.
 * Every object names its class, so the bytes read the same wherever they stand in an archive.
 */
public class ScriptWriter {

	/**
	 * An operator's index in this list is its COpItem id, so the order is fixed.
	 */
	public static final List<String> OPS = Arrays.asList("+", "-", "*", "/", "%", "&", "=", "<", ">", "<=", ">=", "<>", "AND", "OR", "NEG", "^");

	// a symbol: kind 0 variable, 1 constant (value), 2 function (exe id), 4 server slot
	private static final class Sym {
		final String m_strName;
		final int m_nKind;
		final Object m_objValue;
		int m_nExeID = -1;

		Sym(String strName, int nKind, Object objValue) {
			m_strName = strName;
			m_nKind = nKind;
			m_objValue = objValue;
		}
	}

	/**
	 * Either a function head (CFuncExe, no expression, carries locals and parameter count) or a
	 * statement. m_nNext is the next statement's exe id, or -1 to end. m_nElse is the false branch
	 * or loop exit of a CIfExe.
	 */
	private static final class Node {
		final Class<?> m_clsNode;
		final Expr m_objExpr;
		final ArrayList<Sym> m_alLocals = new ArrayList<Sym>();
		int m_nParams;
		int m_nNext = -1;
		int m_nElse = -1;

		Node(Class<?> clsNode, Expr objExpr) {
			m_clsNode = clsNode;
			m_objExpr = objExpr;
		}
	}

	/** An expression in postfix order: {op id} for an operator, {symbol, scope, kind, member, argc, name, context} for a symbol item. */
	public static final class Expr {
		final ArrayList<int[]> m_alItems = new ArrayList<int[]>();

		Expr add(Expr... arExpr) {
			for (Expr objExpr : arExpr) {
				m_alItems.addAll(objExpr.m_alItems);
			}
			return this;
		}

		Expr item(int... arItem) {
			m_alItems.add(arItem);
			return this;
		}
	}

	private final ArrayList<Sym> m_alSymbols = new ArrayList<Sym>();
	private final ArrayList<Node> m_alNodes = new ArrayList<Node>();
	private final ArrayList<String> m_alStrings = new ArrayList<String>();
	/**
	 * This stays -1 while main has no statements.
	 */
	private int m_nEntry = -1;
	private final Block m_objMain;

	public ScriptWriter() {
		// Servers take symbol slots 0-4 in this order because items refer to symbols by index.
		for (String strServer : new String[] { "FUNC", "GLOBAL", "FORM", "PARENT_FORM", "@Service" }) {
			m_alSymbols.add(new Sym(strServer, 4, null));
		}
		m_objMain = new Block(null, null);
		// Main's first statement becomes the entry.
		m_objMain.m_alOpen.add(nId -> m_nEntry = nId);
	}

	/** The top-level code, which CFormExe.execute (initScript) runs. */
	public Block main() {
		return m_objMain;
	}

	/** A user function or handler (IM30, edit1_1524, ...); its parameters take args[1..]. */
	public Block function(String strName, String... arParams) {
		Node objFunc = new Node(CFuncExe.class, null);
		objFunc.m_nParams = arParams.length;
		Sym objSym = new Sym(strName, 2, null);
		// A function's exe id is the index of its node in the execute table.
		objSym.m_nExeID = m_alNodes.size();
		m_alNodes.add(objFunc);
		m_alSymbols.add(objSym);
		Block objBlock = new Block(objFunc, objSym);
		// The function's first statement is linked as the next of its head node.
		objBlock.m_alOpen.add(nId -> objFunc.m_nNext = nId);
		// Parameters are the first locals, so parameter i is local i and takes args[i + 1].
		return objBlock.local(arParams);
	}

	/** The statements of the top-level code or of a function, and the expressions they use. */
	public final class Block {
		private final Node m_objFunc;
		private final Sym m_objFuncSym;
		private ArrayList<IntConsumer> m_alOpen = new ArrayList<IntConsumer>();	// links still to point at the next statement

		private Block(Node objFunc, Sym objFuncSym) {
			m_objFunc = objFunc;
			m_objFuncSym = objFuncSym;
		}

		public Block local(String... arNames) {
			for (String strName : arNames) {
				m_objFunc.m_alLocals.add(new Sym(strName, 0, null));
			}
			return this;
		}

		public Expr num(int nValue)			{	return constant(nValue);	}
		public Expr num(double dValue)		{	return constant(dValue);	}
		public Expr str(String strValue)	{	return constant(strValue);	}

		public Expr var(String strName) {
			int[] arRef = ref(strName);
			// Item layout: symbol, scope, kind 0 (read), member 0, argc 0, no name, no context.
			return new Expr().item(arRef[0], arRef[1], 0, 0, 0, -1, -1);
		}

		/** An operator of OPS on its operands (one for NEG); more than two chain from the left. */
		public Expr op(String strOp, Expr... arOperands) {
			int nId = OPS.indexOf(strOp);
			if (nId < 0) {
				throw new IllegalArgumentException("Unknown operator " + strOp);
			}
			// op("-", a, b, c) gives a b - c -. A single operand gives a NEG.
			Expr objExpr = new Expr().add(arOperands[0]);
			for (int i = 1; i < arOperands.length; i++) {
				objExpr.add(arOperands[i]).item(nId);
			}
			return arOperands.length == 1 ? objExpr.item(nId) : objExpr;
		}

		/** A call of a user function declared by ScriptWriter.function. */
		public Expr call(String strFunc, Expr... arArgs) {
			// The function must be declared before the call, which a function can satisfy for
			// itself, as recursion needs. Only kind-2 symbols match.
			for (int i = 0; i < m_alSymbols.size(); i++) {
				if (m_alSymbols.get(i).m_nKind == 2 && m_alSymbols.get(i).m_strName.equals(strFunc)) {
					return new Expr().add(arArgs).item(i, 0, 2, 0, arArgs.length, -1, -1);
				}
			}
			throw new IllegalArgumentException("No function " + strFunc);
		}

		public Expr get(String strTarget, int nMember, Expr... arArgs) {
			return member(3, strTarget, null, nMember, null, arArgs);
		}

		public Expr get(String strTarget, String strName, int nMember, Expr... arArgs) {
			return member(3, strTarget, strName, nMember, null, arArgs);
		}

		public Expr set(String strTarget, int nMember, Expr objValue, Expr... arArgs) {
			return member(4, strTarget, null, nMember, objValue, arArgs);
		}

		public Expr set(String strTarget, String strName, int nMember, Expr objValue, Expr... arArgs) {
			return member(4, strTarget, strName, nMember, objValue, arArgs);
		}

		public Expr action(String strTarget, int nMember, Expr... arArgs) {
			return member(5, strTarget, null, nMember, null, arArgs);
		}

		public Expr action(String strTarget, String strName, int nMember, Expr... arArgs) {
			return member(5, strTarget, strName, nMember, null, arArgs);
		}

		/** name = value */
		public Block let(String strName, Expr objValue) {
			int[] arRef = ref(strName);
			// Kind 1 stores the value computed before it into the target.
			add(CExprExe.class, new Expr().add(objValue).item(arRef[0], arRef[1], 1, 0, 0, -1, -1));
			return this;
		}

		/** An expression as a statement (a call). */
		public Block run(Expr objExpr) {
			add(CExprExe.class, objExpr);
			return this;
		}

		/** Sets the function's return value and leaves it. */
		public Block ret(Expr objValue) {
			// Assigning to the function's own symbol sets its return. With no open links left, the
			// next statement is not linked after it, so this path ends here.
			add(CExprExe.class, new Expr().add(objValue).item(m_alSymbols.indexOf(m_objFuncSym), 0, 1, 0, 0, -1, -1));
			m_alOpen = new ArrayList<IntConsumer>();
			return this;
		}

		/** if (cond) then else otherwise; otherwise may be null. */
		public Block when(Expr objCond, Runnable objThen, Runnable objOtherwise) {
			Node objIf = add(CIfExe.class, objCond);
			objThen.run();
			// The then-branch's loose ends are kept aside. The false branch starts through
			// m_nElse. With no otherwise, m_nElse goes straight to whatever follows.
			ArrayList<IntConsumer> alThenEnds = m_alOpen;
			m_alOpen = new ArrayList<IntConsumer>();
			m_alOpen.add(nId -> objIf.m_nElse = nId);
			if (objOtherwise != null) {
				objOtherwise.run();
			}
			// Both branches end at the next statement added.
			m_alOpen.addAll(alThenEnds);
			return this;
		}

		/** while (cond) body */
		public Block loop(Expr objCond, Runnable objBody) {
			Node objIf = add(CIfExe.class, objCond);
			// Ends of the body link back to the condition. Only the condition's false link leaves
			// the loop.
			int nHead = m_alNodes.indexOf(objIf);
			objBody.run();
			for (IntConsumer objLink : m_alOpen) {
				objLink.accept(nHead);
			}
			m_alOpen = new ArrayList<IntConsumer>();
			m_alOpen.add(nId -> objIf.m_nElse = nId);
			return this;
		}

		/**
		 * The new node takes id = size, and every open link points at it. The node's own next then
		 * becomes the only open link.
		 */
		private Node add(Class<?> clsNode, Expr objExpr) {
			Node objNode = new Node(clsNode, objExpr);
			int nId = m_alNodes.size();
			m_alNodes.add(objNode);
			for (IntConsumer objLink : m_alOpen) {
				objLink.accept(nId);
			}
			m_alOpen = new ArrayList<IntConsumer>();
			m_alOpen.add(nNext -> objNode.m_nNext = nNext);
			return objNode;
		}

		private Expr constant(Object objValue) {
			// Every constant gets a new symbol, even when its value is already in the table.
			m_alSymbols.add(new Sym(null, 1, objValue));
			return new Expr().item(m_alSymbols.size() - 1, 0, 0, 0, 0, -1, -1);
		}

		private Expr member(int nKind, String strTarget, String strName, int nMember, Expr objValue, Expr[] arArgs) {
			int[] arRef = ref(strTarget);
			int nName = -1;
			int nContext = -1;
			// "#n" sets the context to atom n and leaves no name. Other names are stored once in
			// m_alStrings and referenced by index.
			if (strName != null && strName.startsWith("#")) {
				nContext = Integer.parseInt(strName.substring(1));
			}
			else if (strName != null) {
				if (!m_alStrings.contains(strName)) {
					m_alStrings.add(strName);
				}
				nName = m_alStrings.indexOf(strName);
			}
			// Arguments go first, then the value of a set, then the member item.
			Expr objExpr = new Expr().add(arArgs);
			if (objValue != null) {
				objExpr.add(objValue);
			}
			return objExpr.item(arRef[0], arRef[1], nKind, nMember, arArgs.length, nName, nContext);
		}

		// {index, scope}: a local (scope 1) or a form symbol (scope 0), made a form variable when new
		private int[] ref(String strName) {
			// Locals shadow form symbols of the same name.
			if (m_objFunc != null) {
				for (int i = 0; i < m_objFunc.m_alLocals.size(); i++) {
					if (m_objFunc.m_alLocals.get(i).m_strName.equals(strName)) {
						return new int[] { i, 1 };
					}
				}
			}
			for (int i = 0; i < m_alSymbols.size(); i++) {
				// Constants have null names, so they are never matched.
				if (strName.equals(m_alSymbols.get(i).m_strName)) {
					return new int[] { i, 0 };
				}
			}
			m_alSymbols.add(new Sym(strName, 0, null));
			return new int[] { m_alSymbols.size() - 1, 0 };
		}
	}

	/** The .QSC bytes. */
	public byte[] toByteArray() {
		ArchiveWriter ar = new ArchiveWriter();
		writeTo(ar);
		return ar.toByteArray();
	}

	/** Writes the script (entry id, execute table, symbol table, temp strings) into an archive, e.g. FormWriter.script(w::writeTo). */
	public void writeTo(ArchiveWriter ar) {
		ar.writeInt(m_nEntry);
		ar.writeInt(m_alNodes.size());
		for (Node objNode : m_alNodes) {
			// Nodes are written in creation order, so their positions are the exe ids used by
			// links.
			tag(ar, objNode.m_clsNode).writeInt(objNode.m_nNext);
			// A null expression marks a function head.
			if (objNode.m_objExpr == null) {
				ar.writeInt(objNode.m_alLocals.size());
				for (Sym objSym : objNode.m_alLocals) {
					writeSymbol(ar, objSym);
				}
				ar.writeInt(objNode.m_nParams);
				continue;
			}
			ar.writeInt(objNode.m_objExpr.m_alItems.size());
			for (int[] arItem : objNode.m_objExpr.m_alItems) {
				// A one-int item is an operator, and a seven-int item is a symbol.
				tag(ar, arItem.length == 1 ? COpItem.class : CSymItem.class);
				for (int nValue : arItem) {
					ar.writeInt(nValue);
				}
			}
			// Only a CIfExe carries a false link.
			if (objNode.m_clsNode == CIfExe.class) {
				ar.writeInt(objNode.m_nElse);
			}
		}
		ar.writeInt(m_alSymbols.size());
		for (Sym objSym : m_alSymbols) {
			writeSymbol(ar, objSym);
		}
		ar.writeInt(m_alStrings.size());
		for (String strValue : m_alStrings) {
			ar.writeString(strValue);
		}
	}

	/** A form without atoms holding the script, read and started as a form's script is (serializeScript, initScript). */
	public LightJDoc toDocument() throws PQSerializeException {
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		doc.setContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
		doc.serializeScript(new CArchiveX(new ByteArrayInputStream(toByteArray())));
		doc.initScript();
		return doc;
	}

	/** Script call arguments: [count, values...], each value set with CVariantX.setValue(Object). */
	public static CVariantX[] args(Object... arValues) {
		CVariantX[] arArgs = new CVariantX[arValues.length + 1];
		// Slot 0 holds the argument count, so the values start at 1.
		arArgs[0] = new CVariantX(arValues.length);
		for (int i = 0; i < arValues.length; i++) {
			arArgs[i + 1] = new CVariantX();
			arArgs[i + 1].setValue(arValues[i]);
		}
		return arArgs;
	}

	/** Calls the script function strFunc of doc with the values given as its arguments (none: no list); its result as text. */
	public static String call(LightJDoc doc, String strFunc, Object... arValues) {
		CVariantX ret = new CVariantX();
		// With no values, no argument list is passed.
		doc.CallFunction(strFunc, arValues.length == 0 ? null : args(arValues), ret);
		return ret.toStringX();
	}

	private static ArchiveWriter tag(ArchiveWriter ar, Class<?> cls) {
		return ar.writeUInt16(0xFFFF).writeString(cls.getName());
	}

	private static void writeSymbol(ArchiveWriter ar, Sym objSym) {
		tag(ar, objSym.m_nKind == 2 ? CFuncSymbol.class : CSymbol.class);
		// Value type codes: 1 int, 2 double, 3 string, 0 none.
		if (objSym.m_objValue instanceof Integer) {
			ar.writeInt(1).writeInt((Integer)objSym.m_objValue);
		}
		else if (objSym.m_objValue instanceof Double) {
			ar.writeInt(2).writeDouble((Double)objSym.m_objValue);
		}
		else if (objSym.m_objValue instanceof String) {
			ar.writeInt(3).writeString((String)objSym.m_objValue);
		}
		else {
			ar.writeInt(0);
		}
		ar.writeInt(objSym.m_nKind);
		if (objSym.m_nKind == 2) {
			ar.writeString(objSym.m_strName).writeInt(objSym.m_nExeID);
		}
	}
}
