// Stand-in for XRichText (not served): a scrolling column of text and image blocks, each added
// at an index; images (local paths or URLs) are loaded with Glide.
package com.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class RichTextView extends ScrollView {

    /** The blocks, top to bottom. */
    protected final LinearLayout allLayout;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void clearAllLayout() {
        allLayout.removeAllViews();
    }

    /** The index after the last block: adding there appends. */
    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        addBlock(index, textView);
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        ImageBlock image = new ImageBlock(getContext(), imagePath);
        image.setAdjustViewBounds(true);
        addBlock(index, image);
        Glide.with(getContext()).load(imagePath).into(image);
    }

    protected void addBlock(int index, View block) {
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        block.setPadding(0, gap, 0, gap);
        allLayout.addView(block, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** An image block, which keeps the path it shows. */
    static class ImageBlock extends ImageView {
        final String path;

        ImageBlock(Context context, String path) {
            super(context);
            this.path = path;
        }
    }
}
