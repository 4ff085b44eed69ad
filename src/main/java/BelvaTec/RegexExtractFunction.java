/*
 * Extracts text with a regular expression. params[0] is the pattern, params[1] picks the match by
 * zero-based ordinal, params[2] holds option words and params[3] picks the group. Without
 * params[1] the first match is used, and a non-numeric ordinal counts as 0.
 */
package BelvaTec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexExtractFunction extends BaseFunction2 implements ArrayResolver{
	
	@Override
	public String evaluate(String text, String[] params) throws DriverException {
		
		// At least the pattern is required. Empty input text is returned unchanged, and an empty
		// pattern yields an empty string.
		if(params.length < 1){
			throw new DriverException(StringUtil.nameOf(this), "You must set at least one parameter.");
		}
		
		if(StringUtil.isNullOrEmpty(text)){
			return text;
		}
		
		if(StringUtil.isNullOrEmpty(params[0])){
			return "";
		}
		
		int groupIndex = -1;
		if(params.length > 1){
			groupIndex = StringUtil.parseInt(params[1], 0);
		}
		
		int matcherOption = 0;
		if(params.length > 2){
			String optSpec = params[2].toLowerCase();
			// "singleline" lets the dot match line breaks.
			if(optSpec.indexOf("singleline") >= 0){
				matcherOption |= Pattern.DOTALL;
			}
			if(optSpec.indexOf("multiline") >= 0){
				matcherOption |= Pattern.MULTILINE;
			}
			if(optSpec.indexOf("ignorecase") >= 0){
				matcherOption |= Pattern.CASE_INSENSITIVE;
			}
			if(optSpec.indexOf("ignorepatternwhitespace") >= 0){
				matcherOption |= Pattern.COMMENTS;
			}
		}

		String groupName = null;
		if(params.length > 3){
			groupName = params[3];
		}

		Matcher matcher = ((matcherOption ==0 )? Pattern.compile(params[0])
				: Pattern.compile(params[0], matcherOption)).matcher(text);
		
		// Example: the text "a1 b2", the pattern "\\d" and ordinal 1 skip "1" and return "2". An
		// ordinal past the last match returns an empty string.
		if(groupIndex < 0){
			return matcher.find() ? extractGroup(matcher, groupName) : "";
		}
		int ordinal = 0;
		while(matcher.find()){
			if(ordinal == groupIndex){
				return extractGroup(matcher, groupName);
			}
			ordinal++;
		}
		
		return "";
	}

	private String extractGroup(Matcher matcher, String groupName) throws DriverException{
		
		if(StringUtil.isNullOrEmpty(groupName)){
			return matcher.group();
		}
		
		// For "all", group 0 and every capture group are joined with commas. A group that took no
		// part in the match is appended as the text null.
		if(StringUtil.equalsIgnoreCase(groupName, "all")){
			int groupCount = matcher.groupCount() + 1;
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<groupCount; i++){
				sb.append( matcher.group(i));
				if(i < groupCount -1){
					sb.append(',');
				}
			}
			return sb.toString();
		}
		
		if(StringUtil.isInteger(groupName)){
			return matcher.group(StringUtil.parseInt(groupName, 0));
		}

		throw new DriverException(StringUtil.nameOf(this),
				"Do not support named group on this platform.");
		
	}
	
	
}
