/*
 * Keeps a chosen view above the soft keyboard. A global-layout listener on root compares the root
 * view's height with the visible window frame. When the gap looks like a keyboard, it scrolls root
 * up just enough to uncover scrollToView plus ortherHeight; otherwise it scrolls back to 0. Each
 * call registers one more listener, so call it once per root.
 */
package com.jaldalia.cw.util;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**控制输入法，避免键盘挡住输入框**/
public class KeyboardLayoutUtil {
    public static void controlKeyboardLayout(final View root, final View scrollToView, final int ortherHeight) {
        try {
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //比较Activity根布局与当前布局的大小
                            Rect r = new Rect();
                            root.getWindowVisibleDisplayFrame(r);
                            int heightDiff = root.getRootView().getHeight() - r.bottom;
                            Log.i("aaa", "显示rootInvisibleHeight：" + heightDiff);
                            if (heightDiff > 300) {
                                //面积差超过大于一定的范围,我们就可以宣布,键盘弹出了
                                //获取scroll的窗体坐标，算出被其覆盖的高度，往上推一样的高度即可。
                                int[] location = new int[2];
                                scrollToView.getLocationInWindow(location);
                                // Example: a visible bottom of 1200 and a view with top 1100 and
                                // height 200 give 100, so with ortherHeight 20 root scrolls to
                                // 120. Zero or less means the view is already visible, so nothing
                                // moves.
                                int srollHeight = (location[1] + scrollToView.getHeight()) - r.bottom;
                                if (srollHeight > 0) {
                                    root.scrollTo(0, srollHeight + ortherHeight);
                                }
                                Log.i("aaa", "显示");
                            } else {
                                //键盘隐藏
                                root.scrollTo(0, 0);
                                Log.i("aaa", "隐藏");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
