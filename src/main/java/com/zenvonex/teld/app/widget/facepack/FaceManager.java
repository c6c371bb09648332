/*
 * Singleton that loads the face list from the "emoji" asset, maps each bracketed text code to a
 * drawable name, and splits the faces found into fixed-size pages for the picker. init must run
 * before pages is read, since the constructor leaves every list empty. The same code-to-drawable
 * map is used by replaceEmojiSpans, which highlightText calls, to swap codes in message text for
 * centred image spans; createFaceSpan builds the span for a single picked face.
 */
package com.zenvonex.teld.app.widget.facepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceManager {

    private static FaceManager instance;
    /**
     * Each page holds 20 faces plus the delete item, 21 cells, which fills three rows of the
     * seven-column grid.
     */
    private int pageSize = 20;//符情每页显示的个数
    /**
     * Keyed by the bracketed code such as "[annoy]", with the drawable name without its extension
     * as the value.
     */
    private HashMap<String, String> expressionMap;
    private List<FaceItem> faceItems;
    /**
     * Read directly by FaceRelativeLayout, which builds one grid per inner list.
     */
    public List<List<FaceItem>> pages;//显示表情的页

    private FaceManager() {
        expressionMap = new HashMap<String, String>();
        faceItems = new ArrayList<FaceItem>();
        pages = new ArrayList<List<FaceItem>>();
    }


    public static FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    /**
     * 加载emoji列表
     */
    public static List<String> loadEmojiList(Context context) {
        List<String> data = null;
        try {
            data = new ArrayList<String>();
            // Each line of the UTF-8 asset becomes one entry; any IOException yields null, which
            // parseEmojiList treats as nothing to load.
            InputStream in = context.getResources().getAssets().open("emoji");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                data.add(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * 高亮显示
     *
     * @param text       要显示的数据源文字
     */
    public SpannableString highlightText(Context context, String text, int emojioSize) {
        SpannableString spannableString = new SpannableString(text);
        if (text.length() > 0) {
            String reply = " 回复 ";
            // Only the first " 回复 " and the first colon are used; a colon before the reply marker
            // is handled like a missing marker.
            int start = text.indexOf(reply);
            int end = text.indexOf(":");
            if (start == -1 || end == -1 || start >= end) {
                // Without a usable marker, text up to the first colon is grey and the rest darker;
                // with no colon the text stays uncoloured.
                if (end != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(Color
                            .parseColor("#727272")), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new ForegroundColorSpan(Color
                            .parseColor("#3D3D3D")), end, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            else {
                // For "A 回复 B:hi", start is 1 and end is 6, giving grey 0-1 for the sender, darker
                // 1-4, grey 5-6 for the target and darker from 6.
                spannableString.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#727272")), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#3D3D3D")), start, start + reply.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#727272")), start + reply.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#3D3D3D")), end, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        // Emoji failures are logged and the colour spans are still returned.
        try {
            replaceEmojiSpans(context, spannableString, 0, emojioSize);
        }
        catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }

        return spannableString;
    }

    public SpannableString createFaceSpan(Context context, int resId, String name) {
        // Blank padding items have no name, so no span is built for them.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Bitmap faceImage = BitmapFactory.decodeResource(context.getResources(), resId);
        // The face is scaled to a 22 dp square and the full-size bitmap freed.
        Bitmap largeFaceImage = Bitmap.createScaledBitmap(faceImage, TeldUtils.dp2px(22.0F),
                TeldUtils.dp2px(22.0F), true);
        faceImage.recycle();
        CenteredImageSpan imgSpan = new CenteredImageSpan(context,
                largeFaceImage);

        SpannableString spannableString = new SpannableString(name);
        // The span covers the whole code, so the text keeps "[annoy]" while the image is shown.
        spannableString.setSpan(imgSpan, 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 递归的将文本内的表情符号替换为表情图片
     *
     * @param text      文本
     * @param spanStart 从第几位开始
     */
    public void replaceEmojiSpans(Context context, SpannableString text, int spanStart, int emojioSize) {
        // Matches a '[' then one or more characters other than ']' then ']'; the map lookup below
        // needs the exact string.
        String regex = "\\[[^\\]]+\\]";
        final Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        final Matcher m = p.matcher(text);
        while (m.find()) {
            String emojiStr = m.group();
            // Earlier matches were handled by outer calls, so only matches at or after spanStart
            // count.
            if (m.start() < spanStart) {
                continue;
            }
            String resid = expressionMap.get(emojiStr);
            // Codes missing from the map, or whose drawable isn't found, are left as plain text.
            if (TextUtils.isEmpty(resid)) {
                continue;
            }
            int id = context.getResources().getIdentifier(resid, "drawable", context.getPackageName());

            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                Bitmap largeEmoji = Bitmap.createScaledBitmap(bitmap, emojioSize,
                        emojioSize, true);
                bitmap.recycle();
                CenteredImageSpan span = new CenteredImageSpan(context,
                        largeEmoji);
                int endIndex = m.start() + emojiStr.length();
                text.setSpan(span, m.start(), endIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Each call replaces one code and hands the rest to a fresh call; for "[a]x[b]"
                // the first call spans 0-3 and recurses from 3, where [b] at 4 is spanned and,
                // ending at the string's end, stops. Recursion depth grows with the number of
                // codes replaced.
                if (endIndex < text.length()) {
                    replaceEmojiSpans(context, text, endIndex, emojioSize);
                }
                // The loop stops here because the recursive call has handled everything after this
                // code.
                break;
            }
        }

    }


    public void init(Context context) {
        // Calling init again appends a second copy of every face and page, as the lists are not
        // cleared.
        parseEmojiList(loadEmojiList(context), context);
    }

    private void parseEmojiList(List<String> data, Context context) {
        if (data != null) {
            try {
                String[] emoji = null;
                for (String line : data) {
                    //annoy.png,[annoy]
                    emoji = line.split(",");
                    // The drawable name is the file name up to its last dot; a line without a
                    // comma or without a dot throws, and the catch below ends parsing there,
                    // leaving pages unbuilt.
                    String resid = emoji[0].substring(0,
                            emoji[0].lastIndexOf("."));

                    // The code is mapped even when its drawable is missing, but only faces with a
                    // found drawable reach the picker.
                    expressionMap.put(emoji[1], resid);
                    int id = context.getResources().getIdentifier(
                            resid, "drawable",
                            context.getPackageName());

                    if (id != 0) {
                        FaceItem item = new FaceItem();
                        item.setResId(id);
                        item.setName(emoji[1]);
                        item.setResName(resid);
                        faceItems.add(item);
                    }
                }
                // Integer division happens first, so this equals faceItems.size() / 20 + 1: 45
                // faces give 2 + 0.1, rounded up to 3 pages, and no faces still give one page.
                int page = (int) Math.ceil(faceItems.size() / pageSize + 0.1);
                for (int ii = 0; ii < page; ii++) {
                    pages.add(createPage(ii));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private List<FaceItem> createPage(int index) {
        // For page 2 of 45 faces, fromIndex 40 and toIndex 60 clamped to 45 give 5 faces.
        int fromIndex = index * pageSize;
        int toIndex = fromIndex + pageSize;
        if (toIndex > faceItems.size()) {
            toIndex = faceItems.size();
        }
        List<FaceItem> page = new ArrayList<FaceItem>();
        page.addAll(faceItems.subList(fromIndex, toIndex));

        // Short pages are padded with nameless items, 15 in that example, so every page has 20
        // cells before the delete item.
        if (page.size() < pageSize) {
            for (int i = page.size(); i < pageSize; i++) {
                page.add(new FaceItem());
            }
        }

        // After padding the size is always 20, so each page ends with the delete item at position
        // 20.
        if (page.size() == pageSize) {
            FaceItem item = new FaceItem();
            item.setResId(R.drawable.face_del_icon);
            page.add(item);
        }
        return page;
    }


}
