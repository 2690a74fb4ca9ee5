/*
 * Hosts the account screen as an activity whose content sits in a drawer opened from the start
 * edge, and swaps one of five pre-built pages into a single frame container. onCreate inflates the
 * layout and looks up each view by resource name through ResourceHelper. It then builds every page
 * once and shows the account page. Pages navigate by calling back into renewView, so the same page
 * objects, and the state they hold, are reused for the activity's lifetime. The drawer's slide
 * callback ties the floating ball's visibility to the drawer and finishes the activity when the
 * offset reaches zero, and onDestroy resets the static coolDown values of the password and phone
 * pages.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.FloatBallController;
import com.fensatia.center.utils.ResourceHelper;

public class AccountCenter extends Activity implements OnClickListener {
	private FrameLayout contentView;
	private DrawerLayout drawerLayout;
	/**
	 * Page codes accepted by renewView; each selects one of the page fields below.
	 */
	public static final int PAGE_ACCOUNT = 0;
	public static final int PAGE_PASSWORD = 1;
	public static final int PAGE_PHONE = 2;
	public static final int PAGE_IDENTIFICATION = 3;
	public static final int PAGE_GIFT = 4;

	/**
	 * Set only by renewView; onClick checks its type to decide whether back closes the activity or
	 * returns to the account page.
	 */
	private ViewProvider currentPage; // 当前显示的页面

	private AccountPage accountPage;
	private PasswordPage passwordPage;
	private PhonePage phonePage;
	private IdentificationPage identificationPage;
	private GiftPage giftPage;

	public TextView tv_title;
	private Button btn_back;
	private ImageView iv_close;
	
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getInstance().getLayoutIdByName("gamble_account"));
		mActivity = this;
		contentView = findViewById(ResourceHelper.getInstance().getIdByName("gamble_center_view"));
		drawerLayout = findViewById(ResourceHelper.getInstance().getIdByName("gamble_drawer_layout"));

		tv_title = findViewById(ResourceHelper.getInstance().getIdByName("gamble_title"));
		btn_back = findViewById(ResourceHelper.getInstance().getIdByName("gamble_back"));
		iv_close = findViewById(ResourceHelper.getInstance().getIdByName("gamble_close"));
		
		drawerLayout.addDrawerListener(new DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// While the drawer is not reported open the floating ball is hidden; while it is
				// open the ball is shown full, and if the offset in that branch is 0 the activity
				// is finished.
				if (!drawerLayout.isDrawerOpen(Gravity.START)) {// 判断是否关闭
					FloatBallController.getInstance().disappear();
				} else {
					FloatBallController.getInstance().displayFull(mActivity);
					if (slideOffset == 0) {
						mActivity.finish();
					}
				}
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				
			}
		});
		

		btn_back.setOnClickListener(this);
		iv_close.setOnClickListener(this);

		// 新建所有页面
		accountPage = new AccountPage(this);
		// Every page is constructed here, before anything is shown, so their constructors run now;
		// GiftPage, for instance, starts its gift list request at this point.
		passwordPage = new PasswordPage(this);
		phonePage = new PhonePage(this);
		giftPage = new GiftPage(this);
		identificationPage = new IdentificationPage(this);

		drawerLayout.openDrawer(Gravity.START); // 开始就处于打开的状态。
		renewView(AccountCenter.PAGE_ACCOUNT); // 默认展示账号管理页面
	}

	public void renewView(int viewCode) {
		// Clearing the container first keeps exactly one page in it and detaches the previous
		// content, since a view that still has a parent cannot be added again when its page is
		// revisited.
		contentView.removeAllViews();

		// A code outside PAGE_ACCOUNT..PAGE_GIFT matches no case and leaves currentPage as it was,
		// so the previous page is added back.
		switch (viewCode) {
		case PAGE_ACCOUNT:
			currentPage = accountPage;
			break;
		case PAGE_PASSWORD:
			currentPage = passwordPage;
			break;
		case PAGE_PHONE:
			currentPage = phonePage;
			break;
		case PAGE_IDENTIFICATION:
			currentPage = identificationPage;
			break;
		case PAGE_GIFT:
			currentPage = giftPage;
			break;
		}
		contentView.addView(currentPage.getContent());
		currentPage.getContent().requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Example: on the phone page, back calls renewView(PAGE_ACCOUNT); on the account page
		// itself, back finishes the activity.
		if (v.getId() == btn_back.getId()) {// 返回按钮
			if (currentPage instanceof AccountPage) {// 如果当前页面是首页
				finish();
			} else {
				renewView(PAGE_ACCOUNT);
			}
		} else if(v.getId() == iv_close.getId()){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// coolDown is static on both page classes, so it outlives this activity; setting it to 60
		// here means the next AccountCenter starts those pages from that value.
		PasswordPage.coolDown = 60;
		PhonePage.coolDown = 60;
	}
}
