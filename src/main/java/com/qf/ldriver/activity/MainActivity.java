/*
 * Hosts the five main pages in a ViewPager with a row of text tabs built in code. Titles and
 * fragments are parallel arrays, so tab i shows page i. Each page's loadData runs when its page is
 * selected. After the first layout, loadData also runs for the starting page and for page 3. Tab
 * taps jump straight to the page without animation.
 */
package com.qf.ldriver.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.fragment.IntercomFragment;
import com.qf.ldriver.fragment.JMessageFragment;
import com.qf.ldriver.fragment.MainFragment;
import com.qf.ldriver.fragment.MessageFragment;
import com.qf.ldriver.fragment.MineFragment;
import com.qf.ldriver.ui.BaseFragment;
import com.qf.ldriver.ui.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面:底部标签切换各页面
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * titles[i] labels fragments[i]. Both arrays must keep the same length and order.
     */
    private final String[] titles = {"首页", "对讲", "消息", "系统消息", "账户"};
    /**
     * The fragment instances are created once per activity and handed out by the pager adapter,
     * which always returns these same objects.
     */
    private final BaseFragment[] fragments = {new MainFragment(), new IntercomFragment(), new JMessageFragment(),
            new MessageFragment(), new MineFragment()};
    private ViewPager viewPager;
    private LinearLayout tabs;

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        // A limit of fragments.length, 5, lets the pager keep every page around once built. The
        // max(1, ...) keeps the value from dropping below 1.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.length));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires only when the page actually changes, so the starting page is handled by
                // the post below.
                fragments[position].loadData();
            }
        });
        // Posting waits until the pager has been laid out, so getCurrentItem() returns the real
        // starting page.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                fragments[viewPager.getCurrentItem()].loadData();
                // 好友缓存:消息页和系统消息页的好友列表都读它
                fragments[3].loadData();
            }
        });
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row evenly, so each of the five tabs takes a fifth.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false switches without a scroll animation. onPageSelected still
                    // fires when the index changes.
                    viewPager.setCurrentItem(index, false);
                }
            });
            tabs.addView(tab);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }
}
