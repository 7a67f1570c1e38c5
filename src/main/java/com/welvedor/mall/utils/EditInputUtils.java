/*
 * Restricts what an EditText accepts by appending input filters: one drops spaces, the other keeps
 * only letters and digits. Both go through addFilter, which puts the new filter after the view's
 * current ones instead of replacing them.
 */
package com.welvedor.mall.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 输入限制，每个方法追加自己的 InputFilter，保留已有的
 */
public class EditInputUtils {

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = source.subSequence(start, end).toString();
                // Returning null keeps the typed text as is; otherwise the space-free copy
                // replaces the inserted range, e.g. pasting "a b" inserts "ab".
                return s.contains(" ") ? s.replace(" ", "") : null;
            }
        });
    }

    /**
     * 禁止输入特殊字符（只允许文字和数字）
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (Character.isLetterOrDigit(source.charAt(i))) {
                        sb.append(source.charAt(i));
                    }
                }
                // Null means every character passed, so the original input and its spans are kept;
                // if any character was dropped, e.g. "a-1" gives "a1", the filtered string
                // replaces it.
                return sb.length() == end - start ? null : sb.toString();
            }
        });
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Copying into an array one longer keeps every existing filter in its place and puts the
        // new one last.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
