// Stand-in for the emoji library com.movie.information.emoji, which no registry here serves: a
// small replacement written from this app's callers. A face travels to and from the server as a
// text code, its Unicode code point in hex between brackets ("[1f601]"); on screen it is the
// emoji character.
package com.movie.information.emoji;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {
    /** The faces of the picker, by code point. */
    static final int[] FACES = {
            0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f609, 0x1f60a, 0x1f60c, 0x1f60d,
            0x1f60f, 0x1f612, 0x1f613, 0x1f614, 0x1f616, 0x1f618, 0x1f61a, 0x1f61c,
            0x1f61d, 0x1f61e, 0x1f620, 0x1f621, 0x1f622, 0x1f623, 0x1f628, 0x1f62a,
            0x1f62d, 0x1f630, 0x1f631, 0x1f632, 0x1f633, 0x1f637, 0x1f64f };
    private static final Pattern CODE = Pattern.compile("\\[([0-9a-f]{4,5})\\]");
    private static EmojiParser instance;

    public static EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    static String toCode(int codePoint) {
        return "[" + Integer.toHexString(codePoint) + "]";
    }

    static boolean isFace(int codePoint) {
        for (int face : FACES) {
            if (face == codePoint) {
                return true;
            }
        }
        return false;
    }

    /** The message with the text code of each face turned into the emoji; other text stays. */
    public String parseEmoji(String msg) {
        if (msg == null) {
            return null;
        }
        Matcher m = CODE.matcher(msg);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int codePoint = Integer.parseInt(m.group(1), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    isFace(codePoint) ? new String(Character.toChars(codePoint)) : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
