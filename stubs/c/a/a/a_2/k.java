// Stand-in for a bottom-sheet dialog library (not served here): the dialog builder. a() adds a
// button, e() builds and shows the dialog; each button calls its listener with the dialog and
// the button's index.
package c.a.a.a_2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class k {

    private final Dialog dialog;
    private final LinearLayout content;
    private final TextView message;

    public k(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(18);
        content.addView(message);
    }

    public k c(o style) {
        // BOTTOM_SHEET, the only style: at the bottom, full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public k d(String text) {
        message.setText(text);
        return this;
    }

    /** Adds a button; -1 for a colour keeps the default. */
    public k a(String text, int textColor, int backgroundColor, n actionStyle, l alignment,
               final DialogInterface.OnClickListener listener) {
        final int index = content.getChildCount() - 1;
        Button button = new Button(content.getContext());
        button.setText(text);
        if (textColor != -1) {
            button.setTextColor(textColor);
        }
        if (backgroundColor != -1) {
            button.setBackgroundColor(backgroundColor);
        }
        button.setTypeface(null, actionStyle == n.POSITIVE ? Typeface.BOLD : Typeface.NORMAL);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(dialog, index);
            }
        });
        // JUSTIFIED, the only alignment: the button spans the width.
        content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public Dialog e() {
        dialog.setContentView(content);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
