/*
 * Declares no members of its own; all behavior comes from RegexExtractFunction.
 */
package BelvaTec;

public class DefaultRegexExtractFunction extends RegexExtractFunction {
}
