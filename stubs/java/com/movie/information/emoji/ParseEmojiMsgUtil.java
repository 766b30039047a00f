// Stand-in for the emoji library com.movie.information.emoji, which no registry here serves: a
// small replacement written from this app's callers (see EmojiParser for the text codes).
package com.movie.information.emoji;

import android.content.Context;
import android.text.SpannableString;

public class ParseEmojiMsgUtil {

    /**
     * The message to send for the text of a comment box. A face picked with SelectFaceHelper
     * already stands there as its text code; a face typed from the keyboard becomes its code.
     */
    public static String convertToMsg(CharSequence text, Context context) {
        String str = text.toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (EmojiParser.isFace(codePoint)) {
                sb.append(EmojiParser.toCode(codePoint));
            } else {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /** The text to show for a message whose faces EmojiParser.parseEmoji made emoji again. */
    public static SpannableString getExpressionString(Context context, String str) {
        if (str == null) {
            return null;
        }
        return new SpannableString(str);
    }
}
