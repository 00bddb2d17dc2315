/*
 * Hosts a stack of child activity pages inside one tab. Each page is started through the activity
 * group under its page name, its decor view is added to a ViewFlipper, and the name is pushed onto
 * a TabStack, so the flipper's children and the stack entries stay in the same order. Going back
 * either pops the top view and entry, or, for a named page, removes the views above it and fires
 * that tab's back event with the passed data. With only one page left, back handling goes to the
 * parent activity.
 */
package com.peldelia.emp.client.core.activitys;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.exception.AppException;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.demo.R;

public class BaseGroupActivity extends BaseActivity {

    /**
     * Page names in push order. Its size is used as the flipper's child count when views are
     * removed, so every add or remove on vf must be matched here.
     */
    protected TabStack stack;
    protected ViewFlipper vf;

    /**
     * 返回@param url，并传递@param jsonData（isObject 为 true 时按JSON对象传递）。
     */
    public void back(String url, String jsonData, boolean isObject) {
        // stack中超过1个页面时，在vf内回退
        if (stack.size() > 1) {
            vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

            // url=null 说明是按下后退键！
            if (url == null) {
                // showPrevious runs first so the animation leaves the top view; then the last
                // child, at index size - 1, is removed and its entry popped.
                vf.showPrevious();
                vf.removeViewAt(stack.size() - 1);
                stack.pop();
            } else {
                if (stack.size() != 0) {
                    int indexByViewsName = stack.getIndexByViewsName(getReallyPage(url));
                    // tab 页签中不存在时 indexByViewsName 为 -1

                    if (indexByViewsName != -1) {
                        // Passing the found index minus one makes clearStack remove that many
                        // views from the end. For example, with 4 pages and index 2, clearStack(1)
                        // calls removeViews(2, 2) and drops the last two children.
                        clearStack(indexByViewsName - 1);
                        vf.setDisplayedChild(vf.getChildCount() - 1);// 显示栈顶的页面
                        doTabBack(jsonData, isObject);// 传递参数，回调对应页面
                    } else {
                        AppException.raise("tab 页签中不存在" + url);
                    }
                }
            }
        } else {
            // 只有一个vf页面（也就是stack中只有一个的时候），交给父activity处理后退
            ((BaseActivity) this.getParent()).pressBackKey();
        }

    }

    /**
     * 清空stack和vf
     */
    public void clearStack() {
        vf.removeAllViews();
        stack.clear();
    }

    /**
     * 移除vf中最后index + 1个views，并同步弹出stack
     */
    public void clearStack(int index) {
        // The start index is size minus the count, so only the top index + 1 children go; this
        // holds only while vf has exactly stack.size() children.
        vf.removeViews(stack.size() - (index + 1), index + 1);
        stack.popSome(index);
    }

    /**
     * 通知stack中第一个页面对应的activity触发返回事件
     */
    public void doTabBack(String jsonData, boolean isObject) {
        String first = stack.getFirst();// 取stack中第一个页面
        Log4j.debug(first);
        // The page name is also the activity id used in switchActivity, so the group returns the
        // activity started for that page.
        BaseActivity activity = (BaseActivity) this.getMactivityGroup().getActivity(first);

        Log4j.debug(activity.toString());
        Log4j.debug(jsonData);
        // 回调activity的返回事件
        activity.fireOnBackEvent(jsonData, isObject);
    }

    /**
     * BaseActivity.goBack(url, data, animation, isObject) passes isObject here; back always applies
     * the right-push animations.
     */
    @Override
    public void goBack(String url, String jsonData, boolean isObject) {
        back(url, jsonData, isObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_content);// 1.给布局
        // The stack must exist before switchActivity below, which pushes the first page onto it.
        stack = new TabStack();// 2.拿来栈
        vf = (ViewFlipper) findViewById(R.tab.content);// 3.取ViewFlipper

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String jsonData = intent.getStringExtra("jsonData");
            if (jsonData == null) {
                jsonData = "{}";
            }
            if (url != null) {
                switchActivity(getReallyPage(url), jsonData, R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stack.size() > 1) {
                // Back with several pages pops one page inside the tab, and returning true marks
                // the key as handled.
                back(null, "{}", false);
            } else {
                flag = false;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 在vf中加入一个新的activity，url是name，inAnimation和outAnimation是进入和离开的动画
     */
    @SuppressWarnings("deprecation")
    public void switchActivity(String url, String jsonData, int inAnimation, int outAnimation) {
        // 生成一个新的activity
        App app = (App) getApplicationContext();
        // When found, the model supplies the activity class to start and is marked used; the page
        // url travels as jsUrl together with the payload.
        ActivityModel model = app.getInstance("utile");
        Intent intent = new Intent();
        if (model != null) {
            intent.setClassName(this.getPackageName(), model.getClassName());
            intent.putExtra("jsonData", jsonData);
            intent.putExtra("jsUrl", url);
            intent.putExtra("model", model.getClassName());
            model.setUsed(true);
        }
        // The url is the group's activity id, the same name pushed onto the stack and later looked
        // up in doTabBack.
        View decorView = getMactivityGroup().startActivity(url, intent).getDecorView();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        decorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A missing animation resource is ignored, and the flipper keeps its previous animations.
        try {
            vf.setInAnimation(AnimationUtils.loadAnimation(this, inAnimation));
            vf.setOutAnimation(AnimationUtils.loadAnimation(this, outAnimation));
        } catch (Resources.NotFoundException e) {
        }
        // addView appends at the end, and showNext moves to that new page; the name is pushed only
        // after the view is in place.
        vf.addView(decorView);
        vf.showNext();// 显示下一个
        stack.push(url);
    }

}
