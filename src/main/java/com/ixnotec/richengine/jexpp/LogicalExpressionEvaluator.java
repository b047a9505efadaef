package com.ixnotec.richengine.jexpp;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.jexpp.parser.Operator;

/**
 * Evaluates guard expressions: comparisons (==, !=, &gt;, &gt;=, &lt;, &lt;=) of operands that
 * ValueMapper resolves, joined by &amp;&amp; and ||, negated by ! and grouped by parentheses. A
 * bare operand holds when its value is "true". An empty expression holds.
 */
public class LogicalExpressionEvaluator {
    public static final Operator EQUAL = new Operator("==");
    public static final Operator NEQUAL = new Operator("!=");
    public static final Operator GTE = new Operator(">=");
    public static final Operator LTE = new Operator("<=");
    public static final Operator GT = new Operator(">");
    public static final Operator LT = new Operator("<");
    private static final Operator[] COMPARISONS = {EQUAL, NEQUAL, GTE, LTE, GT, LT};

    private final String expr;
    private final RenderingEngine engine;
    private int pos;

    private LogicalExpressionEvaluator(String expr, RenderingEngine engine) {
        this.expr = expr;
        this.engine = engine;
    }

    public static boolean evaluate(String expression, RenderingEngine engine) {
        if (expression == null || expression.trim().isEmpty()) {
            return true;
        }
        // Precedence from loosest to tightest: ||, then &&, then !, then a comparison, then a bare
        // operand.
        return new LogicalExpressionEvaluator(expression, engine).or();
    }

    private boolean or() {
        boolean value = and();
        while (skip("||")) {
            // and() is called first, and with a non-short-circuit |, so the right side's tokens
            // are always consumed. Writing value || and() would skip them and leave pos in
            // mid-expression.
            value = and() | value;
        }
        return value;
    }

    private boolean and() {
        boolean value = unary();
        while (skip("&&")) {
            // Same reason as in or(): the right side is always parsed, so pos moves past it.
            value = unary() & value;
        }
        return value;
    }

    private boolean unary() {
        // A ! followed by = is the != operator, not a negation.
        if (peek("!") && !peek("!=")) {
            pos++;
            return !unary();
        }
        if (skip("(")) {
            boolean value = or();
            // A missing closing parenthesis is tolerated, because skip just returns false.
            skip(")");
            return value;
        }
        String left = operand();
        // The order of COMPARISONS matters. >= and <= are tried before > and <; otherwise "a >= 1"
        // would match > and leave an empty right operand, since operand() stops at =.
        for (Operator operator : COMPARISONS) {
            if (skip(operator.getSymbol())) {
                return ValueComparator.evaluateExpression(operator, left, operand(), engine);
            }
        }
        // For example, a bare Agree holds only when its value trims to "true", in any letter case.
        return "true".equalsIgnoreCase(ValueMapper.getValue(left, engine).trim());
    }

    /**
     * An operand runs to the next operator or parenthesis, except inside double quotes.
     */
    private String operand() {
        skipSpaces();
        StringBuilder sb = new StringBuilder();
        // An unmatched quote makes the operand run to the end of the expression.
        boolean quoted = false;
        while (pos < expr.length()) {
            char c = expr.charAt(pos);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && ("=!<>()&|".indexOf(c) >= 0)) {
                break;
            }
            // Quote characters stay in the operand, so the comparator receives "yes" with its
            // quotes.
            sb.append(c);
            pos++;
        }
        return sb.toString().trim();
    }

    private void skipSpaces() {
        while (pos < expr.length() && Character.isWhitespace(expr.charAt(pos))) {
            pos++;
        }
    }

    private boolean peek(String token) {
        skipSpaces();
        return expr.startsWith(token, pos);
    }

    private boolean skip(String token) {
        if (peek(token)) {
            pos += token.length();
            return true;
        }
        return false;
    }
}
