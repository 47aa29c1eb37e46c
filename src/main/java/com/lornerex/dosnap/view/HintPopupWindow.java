/*
 * A popup that shows one string resource in a padded, colored text view. It dismisses itself when
 * the text is tapped or, being outside-touchable, when the user touches outside it.
 */
package com.lornerex.dosnap.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornerex.dosnap.R;

/**
 * 首次使用时的提示气泡：一段文字，点一下或点外面就消失。
 */
public class HintPopupWindow extends PopupWindow {

    public HintPopupWindow(Context context, int stringRes) {
        super(context);
        TextView hint = new TextView(context);
        // 12dp of padding converted to pixels for the current screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        hint.setPadding(pad, pad, pad, pad);
        hint.setText(stringRes);
        hint.setTextColor(context.getResources().getColor(R.color.hintpopup_text));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setBackgroundColor(context.getResources().getColor(R.color.hintpopup_bg));
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(hint);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null transparent background lets the outside-touch dismissal work.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps key input.
        setFocusable(false);
    }
}
