package cz.dallavex.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates (part of) SQL statement, that is enclosed in parentheses, e.g.
 * <code>(a = b) OR (c = 100)</code>. It allows to create both simple
 * conditions like column comparisons and complex ones either with
 * <code>and</code> or <code>or</code> relations.
 */
public class Condition {

    /**
     * This enumeration determines the logical relation between two subsequent
     * rules in the sequence (see {@link #ruleList}).
     */
    enum RuleType {
        AND, OR;
    }

    /**
     * List of SQL rules, that compose the resulting condition. Each rule can be
     * only a fragment of meaningless SQL (containing argument placeholders),
     * that is populated with real argument values during building.
     */
    protected List<Rule> ruleList = null;

    /**
     * Constructor initializes class instance in the same way as {@link #Condition(java.lang.String, java.lang.Object)}.
     *
     * @param condition Actual condition, e.g., <code>a = b</code>.
     */
    public Condition(String condition) {
        ruleList = new ArrayList<>();
        // A null argument means this rule adds nothing to the argument list when the condition is
        // built.
        addRule(null, condition, null);
    }

    /**
     * Constructor initializes class instance with the <code>first</code> rule
     * in the sequence.
     *
     * @param condition Actual condition, e.g., <code>a = b</code>. If argument
     * placeholder consists of only a question sign, it is filled with a value
     * given by the <code>arg</code> parameter value.
     * @param arg Optional value to fill the argument placeholder in
     * <code>condition</code>.
     */
    public Condition(String condition, Object arg) {
        ruleList = new ArrayList<>();
        addRule(null, condition, arg);
    }

    /**
     * Adds next rule in the sequence with <code>or</code> relation flag.
     *
     * @param condition Actual condition, e.g., <code>a = b</code>.
     * @return Reference to the builder for chaining purposes.
     */
    public Condition or(String condition) {
        addRule(RuleType.OR, condition, null);
        return this;
    }

    /**
     * Unlike the one-argument form, a non-null arg is appended to the argument list when this rule
     * is built.
     */
    public Condition or(String condition, Object arg) {
        addRule(RuleType.OR, condition, arg);
        return this;
    }

    /**
     * The nested condition is stored as the parameter with a null expression. The build method
     * relies on that null to recognise it, and wraps its whole output in one more pair of
     * parentheses.
     */
    public Condition or(Condition other) {
        addRule(RuleType.OR, null, other);
        return this;
    }

    public Condition and(String condition) {
        addRule(RuleType.AND, condition, null);
        return this;
    }

    public Condition and(String condition, Object arg) {
        addRule(RuleType.AND, condition, arg);
        return this;
    }

    public Condition and(Condition other) {
        addRule(RuleType.AND, null, other);
        return this;
    }

    /**
     * The first rule's relation is always forced to null, so no leading AND or OR is emitted
     * whatever the caller passed. For example, new Condition("a = ?", 1).and("b = ?", 2) yields
     * "(a = ?) AND (b = ?)".
     */
    protected void addRule(RuleType type, String condition, Object arg) {
        RuleType finalType = ruleList.size() == 0 ? null : type;
        ruleList.add(new Rule(finalType, condition, arg));
    }

    /**
     * Appends the SQL text and, in the same left-to-right order, each non-null rule parameter to
     * arguments, so list positions match placeholder positions. Nested conditions append into the
     * same list at their own place. The example above adds [1, 2].
     */
    public String build(List<Object> arguments) {
        StringBuilder sql = new StringBuilder();
        for (Rule rule : ruleList) {
            if (rule.getExpression() == null) { // Nested condition
                if (rule.getType() != null) {
                    sql.append(" ");
                    sql.append(rule.getType() == RuleType.AND ? "AND" : "OR");
                    sql.append(" ");
                }
                sql.append("(");
                // The cast holds because a null expression is only created by or(Condition) and
                // and(Condition).
                sql.append(((Condition)rule.getParameter()).build(arguments));
                sql.append(")");
            } else { // Common rule
                if (rule.getType() != null) {
                    sql.append(" ");
                    sql.append(rule.getType() == RuleType.AND ? "AND" : "OR");
                    sql.append(" ");
                }
                sql.append("(");
                sql.append(rule.getExpression());
                sql.append(")");
                // A null parameter is skipped, so a placeholder in such a rule has no value added
                // for it.
                if (rule.getParameter() != null) {
                    arguments.add(rule.getParameter());
                }
            }
        }
        return sql.toString();
    }

    /**
     * An individual sequence rule for building SQL.
     */
    class Rule {

        /**
         * Type of the relation that connects this and the previous rule in the
         * sequence. Can be <code>null</code> for single rule or first rule in
         * the sequence.
         */
        private RuleType mType;
        /**
         * Absolute rule expression. It should contain argument placeholder as
         * a single question sign characters in case an argument is provided.
         * The placeholders are purely for human orientation, an actual argument
         * of arbitrary data type is only in the {@link #mParameter} attribute.
         */
        private String mExpression;
        /**
         * An optional value to populate the argument placeholder in that is
         * part of the {@link #mExpression}, or a nested condition when the
         * expression is <code>null</code>.
         */
        private Object mParameter;

        public RuleType getType() {
            return mType;
        }

        public String getExpression() {
            return mExpression;
        }

        public Object getParameter() {
            return mParameter;
        }

        /**
         * Constructor builds the class instance with given initial values.
         *
         * @param type Relation between the rule and the previous rule in the
         * sequence. Can be <code>null</code>, in such case is ignored.
         * @param expression Rule expression.
         * @param parameter Optional value for the argument placeholder.
         */
        public Rule(RuleType type, String expression, Object parameter) {
            mType = type;
            mExpression = expression;
            mParameter = parameter;
        }
    }
}
