package com.ixnotec.chat.BR.evaluators;

import com.ixnotec.chat.BR.BRPojo.AbstractCondition;
import com.ixnotec.profile.ProfileManager;

import java.util.HashMap;
import java.util.List;

/**
 * Evaluates the condition of a business rule. "and", "or" and "not" combine nested conditions;
 * "equals", "not-equals", "greater-than", "less-than" and "contains" compare two operands, each the
 * value of a parameter of that name, else of a visitor profile field of that name, else the text
 * itself.
 */
public class EvaluatorFactory {

    public interface Evaluator {
        Object evaluate(AbstractCondition condition, String type, HashMap<String, Object> params);
    }

    /**
     * Ignores type; the type passed to evaluate decides.
     */
    public static Evaluator getEvaluator(String type) {
        return EvaluatorFactory::evaluateCondition;
    }

    private static boolean evaluateCondition(AbstractCondition condition, String type, HashMap<String, Object> params) {
        List<Object> items = condition.getConditions();
        switch (type) {
            // Stops at the first false; an empty list is true.
            case "and":
                for (Object item : items) {
                    if (!evaluateItem(item, params)) return false;
                }
                return true;
            // Stops at the first true; an empty list is false.
            case "or":
                for (Object item : items) {
                    if (evaluateItem(item, params)) return true;
                }
                return false;
            case "not":
                // The whole list is evaluated as one item, so this is true unless every item
                // holds.
                return !evaluateItem(items, params);
            default:
                // Only the first two items are used; fewer than two throws
                // IndexOutOfBoundsException.
                return compare(type, operand(items.get(0), params), operand(items.get(1), params));
        }
    }

    private static boolean evaluateItem(Object item, HashMap<String, Object> params) {
        if (item instanceof AbstractCondition) {
            AbstractCondition c = (AbstractCondition) item;
            return evaluateCondition(c, c.getType(), params);
        }
        if (item instanceof List) {
            for (Object o : (List<?>) item) {
                if (!evaluateItem(o, params)) return false;
            }
            return true;
        }
        return Boolean.parseBoolean(String.valueOf(item));
    }

    private static String operand(Object item, HashMap<String, Object> params) {
        // Lookup order: parameter, profile field, literal. E.g. "age" with no parameter and
        // profile age 30 gives "30"; "18" stays "18".
        String name = String.valueOf(item);
        if (params != null && params.containsKey(name)) {
            return String.valueOf(params.get(name));
        }
        Object field = ProfileManager.getInstance().getProfileField(name);
        return field != null ? String.valueOf(field) : name;
    }

    private static boolean compare(String type, String left, String right) {
        switch (type) {
            case "equals":
                return left.equals(right);
            case "not-equals":
                return !left.equals(right);
            case "contains":
                return left.contains(right);
            // Both sides must parse as numbers, else NumberFormatException; "30" > "18" compares
            // 30.0 with 18.0.
            case "greater-than":
                return Double.parseDouble(left) > Double.parseDouble(right);
            case "less-than":
                return Double.parseDouble(left) < Double.parseDouble(right);
            default:
                throw new IllegalArgumentException("Unknown condition type " + type);
        }
    }
}
