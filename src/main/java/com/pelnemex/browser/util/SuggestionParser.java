/*
 * Pulls suggestion strings out of an XML stream. It steps through the pull-parser events and, for
 * each suggestion element, appends the value of that element's first attribute to a list, which it
 * returns once the document ends.
 */
package com.pelnemex.browser.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析搜索建议
 */
public class SuggestionParser {
    public List parseSuggestions(InputStream in) throws IOException,
        XmlPullParserException {
        List suggestions = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the parser's first event, so the list exists before any
                    // START_TAG adds to it.
                    suggestions = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // CompleteSuggestion tags add nothing, and every other tag apart from
                    // suggestion is also skipped.
                    if (name.equals("CompleteSuggestion")) {
                    } else if (name.equals("suggestion")) {
                        // Attribute index 0 is read whatever its name, so the first attribute of
                        // the element must carry the text.
                        suggestions.add(parser.getAttributeValue(0));
                    }
                    break;
            }
            event = parser.next();
        }
        // When the input has no suggestion tags, the list comes back empty.
        return suggestions;
    }
}
