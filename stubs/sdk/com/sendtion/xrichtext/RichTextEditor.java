// Stand-in for XRichText's editor (not served): the rich text column with editable text blocks;
// images go in at the cursor, and the blocks are read back as EditData.
package com.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditor extends RichTextView {

    /** One block: its text, or the path of its image. */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    /** Starts with one empty text block to type in. */
    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEditTextAtIndex(0, "");
    }

    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = new EditText(getContext());
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackground(null);
        editText.setText(text);
        addBlock(index, editText);
    }

    /** The blocks in order, empty text blocks included. */
    public List<EditData> buildEditData() {
        List<EditData> data = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View block = allLayout.getChildAt(i);
            EditData item = new EditData();
            if (block instanceof EditText) {
                item.inputStr = ((EditText) block).getText().toString();
            } else if (block instanceof ImageBlock) {
                item.imagePath = ((ImageBlock) block).path;
            }
            data.add(item);
        }
        return data;
    }

    /**
     * Puts an image at the cursor of the text block being edited, splitting its text around the
     * image, or at the end when no text block has focus; a text block follows the image.
     */
    public void insertImage(String imagePath) {
        View focused = allLayout.getFocusedChild();
        if (focused instanceof EditText) {
            EditText editText = (EditText) focused;
            String text = editText.getText().toString();
            int cursor = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
            editText.setText(text.substring(0, cursor));
            int index = allLayout.indexOfChild(editText) + 1;
            addEditTextAtIndex(index, text.substring(cursor));
            addImageViewAtIndex(index, imagePath);
        } else {
            addImageViewAtIndex(getLastIndex(), imagePath);
            addEditTextAtIndex(getLastIndex(), "");
        }
    }
}
