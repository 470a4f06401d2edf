/*
 * Grammar of the selection expressions: arithmetic and logic expressions
 * over numbers, named symbols, constants, functions, region filters and
 * intervals. The parser builds the tree of OpNode operators evaluated by
 * Evaluator; every identifier that is not a function name becomes a symbol
 * of the lexer's SymbolTable.
 *
 * Precedence, lowest first: || && ! (comparisons, in) | ^ & (<< >>) (+ -)
 * (* / %) (unary - + ~) ** primary.
 */
grammar CoreGrammar;

options {
    backtrack = true;
    memoize = true;
}

@header {
package gaia.cu1.tools.coreselect;

import java.util.ArrayList;
import java.util.List;
}

@lexer::header {
package gaia.cu1.tools.coreselect;
}

@lexer::members {
    private SymbolTable symTab = new SymbolTable();

    public SymbolTable getSymbolTable() {
        return symTab;
    }

    /** @return true if the next non-blank character is an opening parenthesis */
    private boolean followedByParen() {
        int i = 1;
        while (Character.isWhitespace(input.LA(i))) {
            i++;
        }
        return input.LA(i) == '(';
    }

    /** Lexical errors are not skipped: they end the parse. */
    @Override
    public void reportError(RecognitionException e) {
        throw new IllegalArgumentException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
    }
}

@members {
    private static final String ARITH_FUNC = "gaia.cu1.tools.coreselect.ArithFunc$";
    private static final String REGION_FUNC = "gaia.cu1.tools.coreselect.RegionFunc$";

    /** Syntax errors are not recovered from: they are thrown. */
    @Override
    protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }

    @Override
    public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow) throws RecognitionException {
        throw e;
    }

    /** Marks an arithmetic node constant when all its children are, so that it can be folded. */
    private static OpNode c(OpNode n) {
        if (n.isArithmetic() && n.numberOfChildren() > 0 && n.allChildrenConst()) {
            n.markAsConst();
        }
        return n;
    }

    /** @return the value of a decimal literal with an optional unit (times in ns, angles in rad) */
    private static double number(String text) {
        double f = 1.0;
        String[][] units = { { "muas", "" + Math.PI / 648.e9 }, { "mas", "" + Math.PI / 648.e6 },
                { "min", "6e10" }, { "yr", "" + 365.25 * 86400e9 }, { "d", "8.64e13" }, { "h", "3.6e12" },
                { "ns", "1" }, { "s", "1e9" } };
        for (String[] u : units) {
            if (text.endsWith(u[0])) {
                f = Double.parseDouble(u[1]);
                text = text.substring(0, text.length() - u[0].length());
                break;
            }
        }
        return Double.parseDouble(text) * f;
    }

    /** @return the value of a constant #PI, #E, #DEG (degrees per radian) or #RAD (radians per degree) */
    private static double constant(String text) {
        if (text.equals("#PI")) return Math.PI;
        if (text.equals("#E")) return Math.E;
        if (text.equals("#DEG")) return 180.0 / Math.PI;
        return Math.PI / 180.0;
    }

    /** @return the function node of that name with the arguments as children */
    private OpNode function(String name, List<OpNode> args) throws RecognitionException {
        String lower = name.toLowerCase();
        if (lower.equals("ifthenelse") && args.size() == 3) {
            return new LogicOp.IfThenElse(args.get(0), args.get(1), args.get(2));
        }
        if ((lower.equals("odd") || lower.equals("even")) && args.size() == 1) {
            OpNode mod = c(new ArithOp.Modulo(args.get(0), new NumericLiteral(2)));
            return lower.equals("odd") ? new LogicOp.Ne(mod, new NumericLiteral(0)) : new LogicOp.Eq(mod,
                    new NumericLiteral(0));
        }
        String cls = Character.toUpperCase(name.charAt(0)) + lower.substring(1);
        String pack = null;
        for (String p : new String[] { ARITH_FUNC, REGION_FUNC }) {
            try {
                Class.forName(p + cls);
                pack = p;
                break;
            } catch (ClassNotFoundException e) {
                // try the next family of functions
            }
        }
        OpNode f = pack == null ? null : Util.getObject(pack, name);
        if (f == null) {
            throw new FailedPredicateException(input, "function", "no function " + name);
        }
        for (OpNode a : args) {
            f.addChild(a);
        }
        if (f instanceof ArithFunc.Near) {
            f.setArithmetic(false);
        }
        return c(f);
    }
}

@rulecatch {
    catch (RecognitionException re) {
        throw re;
    }
}

expr returns [OpNode node]
    : e=orExpr EOF { $node = $e.node; }
    ;

orExpr returns [OpNode node]
    : a=andExpr { $node = $a.node; } ( '||' b=andExpr { $node = new LogicOp.OrIf($node, $b.node); } )*
    ;

andExpr returns [OpNode node]
    : a=notExpr { $node = $a.node; } ( '&&' b=notExpr { $node = new LogicOp.AndIf($node, $b.node); } )*
    ;

notExpr returns [OpNode node]
    : '!' n=notExpr { $node = new LogicOp.Not($n.node); }
    | r=relExpr { $node = $r.node; }
    ;

relExpr returns [OpNode node]
    : a=bitOr { $node = $a.node; }
      ( '==' b=bitOr { $node = new LogicOp.Eq($node, $b.node); }
      | '!=' b=bitOr { $node = new LogicOp.Ne($node, $b.node); }
      | '<'  b=bitOr { $node = new LogicOp.Lt($node, $b.node); }
      | '<=' b=bitOr { $node = new LogicOp.Le($node, $b.node); }
      | '>'  b=bitOr { $node = new LogicOp.Gt($node, $b.node); }
      | '>=' b=bitOr { $node = new LogicOp.Ge($node, $b.node); }
      | 'in' l=intervalList { $l.node.addChild($node); $node = $l.node; }
      )?
    ;

/* A union of intervals; the tested value is added as the last child. */
intervalList returns [OpNode node]
    : i=interval { $node = new LogicOp.IntervalList($i.node); } ( ',' j=interval { $node.addChild($j.node); } )*
    ;

/* The one-sided nodes compare their bound with the tested value v: IntLe(a) is a <= v, IntGe(b) is b >= v. */
interval returns [OpNode node]
    : ('['|'(') ':' (']'|')') { $node = new LogicOp.IntTrue(); }
    | ('['|'(') ':' b=bitOr ( ']' { $node = new LogicOp.IntGe($b.node); } | ')' { $node = new LogicOp.IntGt($b.node); } )
    | '[' a=bitOr ':' (']'|')') { $node = new LogicOp.IntLe($a.node); }
    | '(' a=bitOr ':' (']'|')') { $node = new LogicOp.IntLt($a.node); }
    | '[' a=bitOr (':'|',') b=bitOr ( ']' { $node = new LogicOp.IntCC($a.node, $b.node); }
                                    | ')' { $node = new LogicOp.IntCO($a.node, $b.node); } )
    | '(' a=bitOr (':'|',') b=bitOr ( ']' { $node = new LogicOp.IntOC($a.node, $b.node); }
                                    | ')' { $node = new LogicOp.IntOO($a.node, $b.node); } )
    | '[' a=bitOr ']' { $node = new LogicOp.IntEq($a.node); }
    | ':' b=bitOr { $node = new LogicOp.IntGe($b.node); }
    | ':' { $node = new LogicOp.IntTrue(); }
    | a=bitOr ':' b=bitOr { $node = new LogicOp.IntCC($a.node, $b.node); }
    | a=bitOr ':' { $node = new LogicOp.IntLe($a.node); }
    | a=bitOr { $node = new LogicOp.IntEq($a.node); }
    ;

bitOr returns [OpNode node]
    : a=bitXor { $node = $a.node; } ( '|' b=bitXor { $node = c(new ArithOp.BitOr($node, $b.node)); } )*
    ;

bitXor returns [OpNode node]
    : a=bitAnd { $node = $a.node; } ( '^' b=bitAnd { $node = c(new ArithOp.BitXor($node, $b.node)); } )*
    ;

bitAnd returns [OpNode node]
    : a=shift { $node = $a.node; } ( '&' b=shift { $node = c(new ArithOp.BitAnd($node, $b.node)); } )*
    ;

shift returns [OpNode node]
    : a=additive { $node = $a.node; }
      ( '<<' b=additive { $node = c(new ArithOp.BitLshift($node, $b.node)); }
      | '>>' b=additive { $node = c(new ArithOp.BitRshift($node, $b.node)); }
      )*
    ;

additive returns [OpNode node]
    : a=multiplicative { $node = $a.node; }
      ( '+' b=multiplicative { $node = c(new ArithOp.Add($node, $b.node)); }
      | '-' b=multiplicative { $node = c(new ArithOp.Sub($node, $b.node)); }
      )*
    ;

multiplicative returns [OpNode node]
    : a=unary { $node = $a.node; }
      ( '*' b=unary { $node = c(new ArithOp.Mul($node, $b.node)); }
      | '/' b=unary { $node = c(new ArithOp.Div($node, $b.node)); }
      | '%' b=unary { $node = c(new ArithOp.Modulo($node, $b.node)); }
      )*
    ;

unary returns [OpNode node]
    : '-' u=unary { $node = c(new ArithOp.Uminus($u.node)); }
    | '+' u=unary { $node = $u.node; }
    | '~' u=unary { $node = c(new ArithOp.BitCompl($u.node)); }
    | p=power { $node = $p.node; }
    ;

/* right-associative */
power returns [OpNode node]
    : a=primary { $node = $a.node; } ( '**' e=unary { $node = c(new ArithOp.Pow($node, $e.node)); } )?
    ;

primary returns [OpNode node]
    @init { List<OpNode> args = new ArrayList<OpNode>(); }
    : NUMBER { $node = new NumericLiteral(number($NUMBER.text)); }
    | BINNUM { $node = new NumericLiteral(Long.parseLong($BINNUM.text.substring(1), 2)); }
    | OCTNUM { $node = new NumericLiteral(Long.parseLong($OCTNUM.text.substring(1), 8)); }
    | HEXNUM { $node = new NumericLiteral(Long.parseLong($HEXNUM.text.replaceFirst("^(h|0x|0X)", ""), 16)); }
    | CONST { $node = new NumericLiteral(constant($CONST.text)); }
    | 'true' { $node = new LogicOp.True(); }
    | 'false' { $node = new LogicOp.False(); }
    | f=ID '(' ( a=orExpr { args.add($a.node); } ( ',' b=orExpr { args.add($b.node); } )* )? ')'
      { $node = function($f.text, args); }
    | ID { $node = ((CustomLexerToken) $ID).getNode(); }
    | '(' e=orExpr ')' { $node = $e.node; }
    ;

BINNUM : 'b' ('0'|'1')+ ;

OCTNUM : 'o' ('0'..'7')+ ;

HEXNUM : ('h' | '0x' | '0X') HEXDIGIT+ ;

NUMBER : ( DIGIT+ ('.' DIGIT*)? | '.' DIGIT+ ) ( ('e'|'E') ('+'|'-')? DIGIT+ )? UNIT? ;

CONST : '#' ( 'PI' | 'E' | 'DEG' | 'RAD' ) ;

/* A symbol: registered in the symbol table (once per name) unless it names a function. */
ID  : ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')*
      {
          if (!followedByParen()) {
              String name = getText();
              OpNode sym = symTab.getOpNode(name);
              if (sym == null) {
                  sym = new NumericLiteral();
                  symTab.add(name, sym);
              }
              emit(new CustomLexerToken(input, ID, Token.DEFAULT_CHANNEL, state.tokenStartCharIndex, getCharIndex() - 1, sym));
          }
      }
    ;

WS  : (' '|'\t'|'\r'|'\n')+ { $channel = HIDDEN; } ;

fragment DIGIT : '0'..'9' ;

fragment HEXDIGIT : '0'..'9' | 'a'..'f' | 'A'..'F' ;

/* durations: nanoseconds, seconds, minutes, hours, days, years; angles: milli- and micro-arcseconds */
fragment UNIT : 'muas' | 'mas' | 'min' | 'yr' | 'd' | 'h' | 'ns' | 's' ;
