package BelvaTec;

public enum ComparisonOperator
{
    NONE, EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, IS, IS_NOT, TRUE, FALSE, IN, NOT_IN, LIKE
}
