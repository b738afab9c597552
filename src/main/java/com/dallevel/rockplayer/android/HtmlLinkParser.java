/*
 * Downloads a page as UTF-8 and turns the href value of each anchor tag into a playlist entry; one
 * instance handles web folders and .html/.htm names. Fetch errors are printed, not thrown, so a
 * failed download yields an empty or partial list.
 */
package com.dallevel.rockplayer.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlLinkParser extends PlayListParser {

	static void registerHandlers() {
		HtmlLinkParser parser = new HtmlLinkParser();
		PlayListParser.addParser(WEB_FOLDER, parser);
		PlayListParser.addParser("html", parser);
		PlayListParser.addParser("htm", parser);
	}

	@Override
	public PlayList2 parse(String url) {
		PlayList2 result = new PlayList2();

		StringBuffer builder = new StringBuffer(1024);
		BufferedReader input = null;
		try {
			URL urlObject = new URL(url);
			URLConnection urlConnection = urlObject.openConnection();
			input = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
			String fileLine;
			while ((fileLine = input.readLine()) != null) {
				// Lines are joined with no separator, so a tag split across lines can still match,
				// since "." in the pattern does not cross line breaks.
				builder.append(fileLine);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Searching links from the html code
		Matcher matcher = Pattern.compile("<[ \\t]*a.*?href=['\"](.*?)['\"]").matcher(builder);

		while (!matcher.hitEnd()) {
			if (matcher.find()) {
				// Each entry is the href value (group 1).
				String link = matcher.group(1);
				if (link != null) {
					// Links are stored exactly as written, so relative ones are not resolved
					// against url.
					result.add(link);
				}
			}
		}
		return result;
	}
}
