/*
 * Keeps at most one float view attached. showFloatView removes any previous one, inflates the
 * layout, picks the menu from mCustomerFloatConfigs as it is at that moment, wires the ball's tap
 * and drag, and adds the whole layout over the activity's decor view; hideFloatView detaches it.
 * mCustomerFloatConfigs is public shared state and must be filled before showFloatView for the
 * customer-service menu to appear.
 */
package com.ralrotia.account.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball over the game's activity (layout sy37_windows_pop): a draggable ball
 * (DragViewLayout sq_wm_layout with the ball hide_btn) whose tap opens or closes its menu in
 * sq_ll_customer_root_view: the customer-service menu when the login gave customer-service
 * entries, otherwise the common menu.
 */
public class SqFloatViewManager {

    private static SqFloatViewManager instance;

    /**
     * Read only when the view is shown; changing it afterwards does not swap a menu that is
     * already attached.
     */
    public List<CustomerFloatConfig> mCustomerFloatConfigs = new ArrayList<>();

    /**
     * The root attached last, which hideFloatView uses to find and detach it.
     */
    private View floatRoot;

    public static synchronized SqFloatViewManager getInstance() {
        if (instance == null) {
            instance = new SqFloatViewManager();
        }
        return instance;
    }

    public void showFloatView(Activity activity) {
        // Removing the old root first keeps repeated calls, such as one per activity, from
        // stacking several balls.
        hideFloatView();
        View root = LayoutInflater.from(activity).inflate(SqResUtils.getLayoutId(activity, "sy37_windows_pop"), null);
        final DragViewLayout dragView = (DragViewLayout) root.findViewById(SqResUtils.getId(activity, "sq_wm_layout"));
        View ball = root.findViewById(SqResUtils.getId(activity, "hide_btn"));
        final ViewGroup menu = (ViewGroup) root.findViewById(SqResUtils.getId(activity, "sq_ll_customer_root_view"));
        // If the layout lacks any of the three views, nothing is shown, and floatRoot stays null
        // from the hide above.
        if (dragView == null || ball == null || menu == null) {
            LogUtil.e("float view layout has no ball, not shown");
            return;
        }
        if (mCustomerFloatConfigs != null && !mCustomerFloatConfigs.isEmpty()) {
            menu.addView(new CustomerFloatMenuLayout(activity));
        } else {
            menu.addView(new CommonFloatMenuLayout(activity));
        }
        // The menu starts hidden, so the first tap opens it.
        menu.setVisibility(View.GONE);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the menu lets the ball return to the screen edge; opening first brings
                // the ball fully into view and then shows the menu.
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                    dragView.stayEdge();
                } else {
                    dragView.showComplete();
                    menu.setVisibility(View.VISIBLE);
                }
            }
        });
        dragView.setOnDragCallBack(new DragViewLayout.OnDragCallBack() {
            @Override
            public void onStartDrag() {
                // Starting a drag closes the menu so it is not left behind while the ball moves.
                menu.setVisibility(View.GONE);
            }

            @Override
            public void onStayEdge() {
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stored only after the root has been added to the decor view.
        floatRoot = root;
    }

    public void hideFloatView() {
        // The parent check covers a root that is no longer attached; floatRoot is cleared either
        // way.
        if (floatRoot != null && floatRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatRoot.getParent()).removeView(floatRoot);
        }
        floatRoot = null;
    }
}
