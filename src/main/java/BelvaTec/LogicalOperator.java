/*
 * The AND and OR operators, plus an Unknown value.
 */
package BelvaTec;

public enum LogicalOperator
{
    And, Or, Unknown
}
