package de.welletra.cloupload;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prettify.PrettifyParser;
import prettify.parser.Prettify;
import syntaxhighlight.ParseResult;

/**
 * Turns source code into HTML that Html.fromHtml shows in colour, one colour per kind of token.
 * The language is given as a file extension, e.g. "java".
 */
public class PrettifyHighlighter {
	private static final Map<String, String> COLORS = new HashMap<String, String>();
	static {
		COLORS.put(Prettify.PR_STRING, "#2E7D32");
		COLORS.put(Prettify.PR_KEYWORD, "#1565C0");
		COLORS.put(Prettify.PR_COMMENT, "#808080");
		COLORS.put(Prettify.PR_TYPE, "#6A1B9A");
		COLORS.put(Prettify.PR_LITERAL, "#C62828");
		COLORS.put(Prettify.PR_PUNCTUATION, "#455A64");
		COLORS.put(Prettify.PR_PLAIN, "#000000");
		COLORS.put(Prettify.PR_TAG, "#1565C0");
		COLORS.put(Prettify.PR_DECLARATION, "#6A1B9A");
		COLORS.put(Prettify.PR_SOURCE, "#000000");
		COLORS.put(Prettify.PR_ATTRIB_NAME, "#EF6C00");
		COLORS.put(Prettify.PR_ATTRIB_VALUE, "#2E7D32");
	}

	private final PrettifyParser parser = new PrettifyParser();

	public String highlight(String language, String code) {
		StringBuilder html = new StringBuilder();
		int done = 0;
		for (ParseResult result : parser.parse(language, code)) {
			int start = result.getOffset();
			int end = start + result.getLength();
			html.append(escape(code.substring(done, start)));
			String color = COLORS.get(styleKey(result.getStyleKeys()));
			String text = escape(code.substring(start, end));
			if (color == null)
				html.append(text);
			else
				html.append("<font color=\"").append(color).append("\">").append(text).append("</font>");
			done = end;
		}
		return html.append(escape(code.substring(done))).toString();
	}

	private static String styleKey(List<String> keys) {
		return keys.isEmpty() ? Prettify.PR_PLAIN : keys.get(0);
	}

	/** Escapes the text and keeps its spaces and tabs, which HTML would collapse. */
	private static String escape(String text) {
		return TextUtils.htmlEncode(text).replace(" ", "&#160;").replace("\t", "&#160;&#160;&#160;&#160;");
	}
}
