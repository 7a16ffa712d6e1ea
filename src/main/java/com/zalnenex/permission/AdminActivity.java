/*
 * Hosts an admin screen with three image tabs that switch fragments in one content container, and
 * keeps the serial port open for the activity's lifetime. onCreate inflates the layout, wires the
 * tab and exit clicks through initView, opens the port with CommActivity.initPort and raises the
 * static isAdmin flag. onDestroy lowers the flag and closes the port, so the two calls pair up.
 * Every tab click goes through setTabSelection. It creates each fragment on its first selection
 * and afterwards only hides and shows it, so each fragment keeps its state while another tab is on
 * screen.
 */
package com.zalnenex.permission;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.fragment.HistoryFragment;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.myOnClickListener;

public class AdminActivity extends BaseActivity {

    private ImageView ivManager, ivQC, ivHistory;
    private LinearLayout llExit;

    private FragmentManager fragmentManager;
    /**
     * Each is created on the first selection of its tab and kept for the activity's life; null
     * means that tab's fragment has never been added to the transaction.
     */
    private Fragment managerFragment, qcAdminFragment, historyAdminFragment;

    /**
     * Static, so other classes can read it without a reference to this activity; it is true from
     * the end of onCreate until onDestroy runs.
     */
    public static boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        initView();
        CommActivity.initPort();
        isAdmin = true;
    }

    /**
     * Because super is not called, no view or fragment state is written to the bundle. On
     * recreation no earlier fragments are restored, so the null fragment fields in setTabSelection
     * match what is in the container.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAdmin = false;
        CommActivity.Close();
    }

    private void initView() {
        ivManager = (ImageView) findViewById(R.id.ivManager);
        ivQC = (ImageView) findViewById(R.id.ivQC);
        ivHistory = (ImageView) findViewById(R.id.ivHistory);

        ivHistory.setOnClickListener(listener);
        ivQC.setOnClickListener(listener);
        ivManager.setOnClickListener(listener);

        llExit = (LinearLayout) findViewById(R.id.llExit);
        llExit.setOnClickListener(new myOnClickListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Exit takes the same path as the back key, so any back handling in BaseActivity
                // applies here too.
                AdminActivity.this.onBackPressed();
            }
        });
        llExit.setOnTouchListener(new MYonTouchListener());

        fragmentManager = getFragmentManager();
        // Tab 1 is shown on start; fragmentManager must be assigned before this call because
        // setTabSelection begins a transaction on it.
        setTabSelection(1);
    }

    /**
     * This is a field initializer, so it already exists when initView, called from onCreate,
     * attaches it to the three tab icons.
     */
    View.OnClickListener listener = new myOnClickListener() {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ivManager: // 系统及用户管理
                    setTabSelection(1);
                    break;
                case R.id.ivQC: // 质控品管理
                    setTabSelection(2);
                    break;
                case R.id.ivHistory: // 患者历史记录
                    setTabSelection(3);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Accepts 1 to 3. Any other index still resets all icons, hides every fragment and commits,
     * which leaves nothing shown. Example: index 2 with qcAdminFragment already created hides all
     * three fragments, shows that one again and sets the pressed QC icon.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        ivManager.setImageResource(R.drawable.admin_nav1_normal);
        ivQC.setImageResource(R.drawable.admin_nav2_normal);
        ivHistory.setImageResource(R.drawable.admin_nav3_normal);
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        if (managerFragment != null) {
            transaction.hide(managerFragment);
        }
        if (qcAdminFragment != null) {
            transaction.hide(qcAdminFragment);
        }
        if (historyAdminFragment != null) {
            transaction.hide(historyAdminFragment);
        }

        switch (index) {
            case 1:
                if (managerFragment == null) {
                    managerFragment = new ManagerFragment();
                    transaction.add(R.id.content, managerFragment);
                } else {
                    transaction.show(managerFragment);
                }
                ivManager.setImageResource(R.drawable.admin_nav1_pressed);

                break;
            case 2:
                if (qcAdminFragment == null) {
                    // 如果qcAdminFragment为空，则创建一个并添加到界面上
                    qcAdminFragment = new QualityControlFragment();
                    transaction.add(R.id.content, qcAdminFragment);
                } else {
                    // 如果qcAdminFragment不为空，则直接将它显示出来
                    transaction.show(qcAdminFragment);
                }
                ivQC.setImageResource(R.drawable.admin_nav2_pressed);
                break;
            case 3:
                if (historyAdminFragment == null) {
                    // 如果historyAdminFragment为空，则创建一个并添加到界面上
                    historyAdminFragment = new HistoryFragment();
                    transaction.add(R.id.content, historyAdminFragment);
                } else {
                    // 如果historyAdminFragment不为空，则直接将它显示出来
                    transaction.show(historyAdminFragment);
                }
                ivHistory.setImageResource(R.drawable.admin_nav3_pressed);
                break;
            default:
                break;
        }
        // The commit is applied asynchronously, so the fragment change appears after this method
        // returns.
        transaction.commit();
    }

}
