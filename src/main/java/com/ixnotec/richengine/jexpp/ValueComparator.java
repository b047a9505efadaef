/*
 * Decides a comparison between two operands after resolving both through ValueMapper. EQUAL and
 * NEQUAL use string equality, and the four ordering operators compare whole numbers.
 */
package com.ixnotec.richengine.jexpp;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.jexpp.parser.Operator;

public class ValueComparator {

    /**
     * Operands that do not parse as an int, such as "2.5" or "3000000000", make the result false,
     * as does any operator other than the four handled here.
     */
    private static boolean compareStringNumbers(String val1, String val2, Operator operator) {
        boolean result = false;
        try {
            int int1 = Integer.parseInt(val1);
            int int2 = Integer.parseInt(val2);

            if (operator == LogicalExpressionEvaluator.GT) {
                result = int1 > int2;
            } else if (operator == LogicalExpressionEvaluator.GTE) {
                result = int1 >= int2;
            } else if (operator == LogicalExpressionEvaluator.LT) {
                result = int1 < int2;
            } else if (operator == LogicalExpressionEvaluator.LTE) {
                result = int1 <= int2;
            }
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }

    public static boolean evaluateExpression(Operator operator, String operand1, String operand2, RenderingEngine renderingEngine) {
        operand1 = ValueMapper.getValue(operand1, renderingEngine).trim();
        // Only the second operand has its double quotes removed, so 5 GT a quoted "3" compares 5
        // with 3 and is true, while a quoted first operand keeps its quotes.
        operand2 = ValueMapper.getValue(operand2, renderingEngine).trim().replace("\"", "");
        // Operators are matched by reference against the evaluator's constants, and any other
        // operator yields false.
        if (operator == LogicalExpressionEvaluator.EQUAL) {
            return operand1.equals(operand2);
        } else if (operator == LogicalExpressionEvaluator.NEQUAL) {
            return !operand1.equals(operand2);
        } else if (operator == LogicalExpressionEvaluator.GT ||
                operator == LogicalExpressionEvaluator.GTE ||
                operator == LogicalExpressionEvaluator.LT ||
                operator == LogicalExpressionEvaluator.LTE) {
            return compareStringNumbers(operand1, operand2, operator);
        } else {
            return false;
        }
    }
}
