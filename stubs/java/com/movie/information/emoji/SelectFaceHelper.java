// Stand-in for the emoji library com.movie.information.emoji, which no registry here serves: a
// small replacement written from this app's callers. The face picker is built in code inside the
// tool view it is given (a ViewGroup): rows of the faces of EmojiParser, then a delete key.
package com.movie.information.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectFaceHelper {
    private static final int COLUMNS = 8;
    private final Context context;
    private OnFaceOprateListener mOnFaceOprateListener;

    public interface OnFaceOprateListener {
        /** A face was picked: its text code, drawn as the emoji. */
        void onFaceSelected(SpannableString spanEmojiStr);

        /** The delete key was pressed. */
        void onFaceDeleted();
    }

    public SelectFaceHelper(Context context, View toolView) {
        this.context = context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i <= EmojiParser.FACES.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                panel.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setPadding(0, dip(8), 0, dip(8));
            if (i < EmojiParser.FACES.length) {
                final int face = EmojiParser.FACES[i];
                key.setText(new String(Character.toChars(face)));
                key.setTextSize(24);
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFaceOprateListener.onFaceSelected(faceSpan(face));
                    }
                });
            } else {
                key.setText("删除");
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFaceOprateListener.onFaceDeleted();
                    }
                });
            }
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ((ViewGroup) toolView).addView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mOnFaceOprateListener = listener;
    }

    private int dip(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The face's text code with an image of the emoji over it, for a comment box. */
    private SpannableString faceSpan(int face) {
        String code = EmojiParser.toCode(face);
        String emoji = new String(Character.toChars(face));
        int size = dip(20);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(emoji, (size - paint.measureText(emoji)) / 2,
                size - paint.descent(), paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, size, size);
        SpannableString span = new SpannableString(code);
        span.setSpan(new ImageSpan(drawable, code), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
