/*
 * Places an EditText's caret after its last character by collapsing the selection to the text
 * length, so for "abc" the caret lands at index 3.
 */
package com.torvovan.ibmcu.utils;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

/**
 * 格式化工具类
 */

public class JFormatUtils {

    /**
     * 设置名称获取焦光标至字符串末尾
     *
     * @param editText
     */
    public static void setEditTextEndFocus(EditText editText) {
        Editable etable = editText.getText();
        Selection.setSelection(etable, etable.length());
    }

}
