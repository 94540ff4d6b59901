/*
 * Stand-in helper for the channel SDK stand-ins (HuanJuYou SdkManager, Quick User): the floating menu a channel SDK
 * puts on the game's screen after sign-in, here a row of plain buttons on the activity's window. An item ends the
 * session, so the menu goes away when one is pressed.
 */
package standin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class ChannelMenu {

    private static final String TAG = "channel_menu";

    private ChannelMenu() {
    }

    public static void show(Activity activity, String[] labels, final Runnable[] actions) {
        if (activity == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewWithTag(TAG) != null) {
            return;
        }
        final LinearLayout menu = new LinearLayout(activity);
        menu.setTag(TAG);
        for (int i = 0; i < labels.length; i++) {
            final Runnable action = actions[i];
            Button item = new Button(activity);
            item.setText(labels[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decor.removeView(menu);
                    action.run();
                }
            });
            menu.addView(item);
        }
        decor.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
