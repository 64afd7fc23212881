/*
 * Hands out one shared DividerItemDecoration that uses the separator drawable. It is built on the
 * first call from that call's context, and later calls return the same instance whatever context
 * they pass.
 */
package com.ixravio.cura.ui.elements.decoration;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.ui.elements.R;

public final class DecoratorFactory {
    private static DividerItemDecoration mListDecorator;

    public static RecyclerView.ItemDecoration getDefaultRecyclerDecorator(Context context) {
        if (mListDecorator == null) {
            mListDecorator = new DividerItemDecoration(ContextCompat
                    .getDrawable(context, R.drawable.separator));
        }
        return mListDecorator;
    }
}
